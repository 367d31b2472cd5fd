/*
 * Lets the user pick how to send a meeting invitation. onCreate reads the meetname and meetcode
 * extras and joins them with three string resources into allstr. It then stretches the root layout
 * to the full screen width and gives every option layout the same click listener. That listener
 * closes the screen on a tap on the root. A tap on the SMS option opens a message with the text
 * filled in. The other three options start the ShareActivity in the cn.com.calrito.ydt.ui.activity
 * package, and each passes a different shareType number.
 */
package com.example.voicetranslate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.com.calrito.ydt.R;
import cn.sharesdk.framework.ShareSDK;

import com.example.voicetranslate.utils.DisplayUtil;

public class InviteWayActivity extends Activity {

	RelativeLayout alllayout,smslayout,wechatlayout,postslayout,qqlayout;
	String meetname = "",meetcode = "";
	
	String allstr = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inviteway);
		alllayout = (RelativeLayout) findViewById(R.id.alllayout);
		// The root layout is widened to the screen width so that taps anywhere across it reach its
		// listener, which calls finish().
		ViewGroup.LayoutParams lp = alllayout.getLayoutParams();
		Point p = DisplayUtil.getScreenMetrics(this);
		lp.width = p.x;
		alllayout.setLayoutParams(lp);
		// The starting intent must carry extras; without them getExtras returns null and the next
		// line throws a NullPointerException.
		Bundle bundle = getIntent().getExtras();
		meetname = bundle.getString("meetname");
		meetcode = bundle.getString("meetcode");
		// Example: with meetname "Weekly" and meetcode "123456", allstr is sms_content10 +
		// "Weekly" + sms_content11 + "123456" + sms_content12. A missing extra is joined as the
		// text "null".
		allstr = getString(R.string.sms_content10)+meetname+getString(R.string.sms_content11)+meetcode+getString(R.string.sms_content12);
		smslayout = (RelativeLayout) findViewById(R.id.smslayout);
		wechatlayout = (RelativeLayout) findViewById(R.id.wechatlayout);
		postslayout = (RelativeLayout) findViewById(R.id.postslayout);
		qqlayout = (RelativeLayout) findViewById(R.id.qqlayout);
		smslayout.setOnClickListener(new BtnOnClickListener());
		wechatlayout.setOnClickListener(new BtnOnClickListener());
		postslayout.setOnClickListener(new BtnOnClickListener());
		qqlayout.setOnClickListener(new BtnOnClickListener());
		alllayout.setOnClickListener(new BtnOnClickListener());
			
	}

	private class BtnOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// A tap on a child option is handled by that child's own listener, so only taps on the
			// rest of the root land here.
			case R.id.alllayout:
				finish();
				break;
			case R.id.smslayout:
				// The smsto: URI has no number, so the user picks the recipient in the messaging
				// app, while sms_body fills in the text.
				Uri smsToUri = Uri.parse("smsto:");
				Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
						smsToUri);
				intent.putExtra("sms_body", allstr);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// no messaging app available on this device
				}
				break;
			case R.id.wechatlayout:
				share2Wechat();
				break;
			case R.id.qqlayout:
				share2Wechat1();
				break;
			case R.id.postslayout:
				share2SinaWeibo();
				break;
			}
		}
	}
	// 微信好友分享
		private void share2Wechat() {
			// The SDK is set up here before the share screen starts; the invitation text and code
			// are handed on as extras.
			ShareSDK.initSDK(this);
			Intent intent = new Intent(this,cn.com.calrito.ydt.ui.activity.ShareActivity.class);
			// 2 selects the friend share. The same numbers (2, 3, 4, 5) are used by the share
			// switch in this package's ShareActivity.
			intent.putExtra("shareType", 2);
			intent.putExtra("content", allstr);
			intent.putExtra("invitecode",meetcode);
			startActivity(intent);
		}

		// 微信朋友圈分享
		private void share2Wechat1() {
			ShareSDK.initSDK(this);
			Intent intent = new Intent(this,cn.com.calrito.ydt.ui.activity.ShareActivity.class);
			// 3 is the only value that differs from share2Wechat.
			intent.putExtra("shareType", 3);
			intent.putExtra("content", allstr);
			intent.putExtra("invitecode",meetcode);
			startActivity(intent);
		}

		// 新浪微博分享
		private void share2SinaWeibo() {
			ShareSDK.initSDK(this);
			Intent intent = new Intent(this,cn.com.calrito.ydt.ui.activity.ShareActivity.class);
			// 4 is the only value that differs from share2Wechat.
			intent.putExtra("shareType", 4);
			intent.putExtra("content", allstr);
			intent.putExtra("invitecode",meetcode);
			startActivity(intent);
		}

		// 腾讯微博分享
		@SuppressWarnings("unused")
		private void share2TenWeibo() {
			ShareSDK.initSDK(this);
			Intent intent = new Intent(this,cn.com.calrito.ydt.ui.activity.ShareActivity.class);
			// 5 is the only value that differs from share2Wechat.
			intent.putExtra("shareType", 5);
			intent.putExtra("content", allstr);
			intent.putExtra("invitecode",meetcode);
			startActivity(intent);
		}
}

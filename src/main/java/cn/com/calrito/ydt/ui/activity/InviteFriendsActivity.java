/*
 * Invite screen that shows the first eight characters of the device id as an invite code and lets
 * the user send that code. onCreate must call intview before getAscci, because getAscci writes to
 * tvInviteNum. onClick sends the code either through an SMS composer or to ShareActivity, with an
 * integer "shareType", the invite text as "content" and the code as "invitecode". share2Wechat
 * first shows a dialog whose two options send shareType 2 or 3. The other two share methods go
 * straight to ShareActivity with 4 or 5.
 */
package cn.com.calrito.ydt.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.ui.widget.mmDialog.DialogItem;
import cn.com.calrito.ydt.ui.widget.mmDialog.Tools;

import java.util.ArrayList;

public class InviteFriendsActivity extends Activity implements View.OnClickListener {

	private Button btnBack;
	private TextView tvText;
	private TextView tvInviteNum;
	private LinearLayout llSMSInvite;
	private LinearLayout llSinaWeiboInvite;
	private LinearLayout llTencentWeiboInvite;
	private LinearLayout llTencentWeixinInvite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);
		intview();
		getAscci();
	}

	/**
	 * A non-empty id is cut to its first eight characters, so a 15-character id gives an
	 * 8-character code. A null or empty id is shown unchanged.
	 */
	private void getAscci() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		if (deviceId != null && deviceId.length() > 0) {
			tvInviteNum.setText(deviceId.substring(0, 8));
		} else {
			tvInviteNum.setText(deviceId);
		}
	}

	private void intview() {
		tvText = (TextView) findViewById(R.id.title);
		btnBack = (Button) findViewById(R.id.back);
		tvText.setText(getString(R.string.invite_friends));
		btnBack.setOnClickListener(this);
		tvInviteNum = (TextView) findViewById(R.id.tvInviteNum);
		llSMSInvite = (LinearLayout) findViewById(R.id.llSMSInvite);
		llSinaWeiboInvite = (LinearLayout) findViewById(R.id.llSinaWeiboInvite);
		llTencentWeiboInvite = (LinearLayout) findViewById(R.id.llTencentWeiboInvite);
		llTencentWeixinInvite = (LinearLayout) findViewById(R.id.llTencentWeixinInvite);
		llSMSInvite.setOnClickListener(this);
		llSinaWeiboInvite.setOnClickListener(this);
		llTencentWeiboInvite.setOnClickListener(this);
		llTencentWeixinInvite.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llSMSInvite:
			// The smsto: URI has no recipient, so the user chooses who gets the message; the body
			// is sms_content1 with the displayed code filled in as its format argument.
			Uri uri = Uri.parse("smsto:");
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", getString(R.string.sms_content1, tvInviteNum.getText()));
			try {
				InviteFriendsActivity.this.startActivity(it);
			} catch (ActivityNotFoundException e) {
				// no messaging app available on this device
			}
			break;
		case R.id.llTencentWeixinInvite:
			share2Wechat();
			break;
		case R.id.llSinaWeiboInvite:
			share2SinaWeibo();
			break;
		case R.id.llTencentWeiboInvite:
			share2TenWeibo();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	private void share2Wechat() {
		// Items are added in the order they appear: a title, the first two entries of share_item,
		// and a cancel item.
		ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();
		mItems.add(new DialogItem(R.string.share, R.layout.custom_dialog_title));
		mItems.add(new DialogItem(getResources().getStringArray(R.array.share_item)[0],
				R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {
				Intent intent = new Intent(InviteFriendsActivity.this, ShareActivity.class);
				// This option sends shareType 2 and the option below sends 3; both pass the same
				// content and invitecode extras.
				intent.putExtra("shareType", 2);
				intent.putExtra("content", InviteFriendsActivity.this.getString(R.string.sms_content1, tvInviteNum.getText()));
				intent.putExtra("invitecode", tvInviteNum.getText());
				InviteFriendsActivity.this.startActivity(intent);
				super.onClick();
			}
		});
		mItems.add(new DialogItem(getResources().getStringArray(R.array.share_item)[1],
				R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {
				Intent intent = new Intent(InviteFriendsActivity.this, ShareActivity.class);
				intent.putExtra("shareType", 3);
				intent.putExtra("content", InviteFriendsActivity.this.getString(R.string.sms_content1, tvInviteNum.getText()));
				intent.putExtra("invitecode", tvInviteNum.getText());
				InviteFriendsActivity.this.startActivity(intent);
				super.onClick();
			}
		});
		mItems.add(new DialogItem(R.string.app_cancel, R.layout.custom_dialog_cancel));
		Tools.createCustomDialog(InviteFriendsActivity.this, mItems, R.style.CustomDialogOld);
	}

	/**
	 * Builds the same extras as the dialog options, with shareType 4.
	 */
	private void share2SinaWeibo() {
		Intent intent = new Intent(this, ShareActivity.class);
		intent.putExtra("shareType", 4);
		intent.putExtra("content", getString(R.string.sms_content1, tvInviteNum.getText()));
		intent.putExtra("invitecode", tvInviteNum.getText());
		startActivity(intent);
	}

	/**
	 * Builds the same extras as share2SinaWeibo, but with shareType 5.
	 */
	private void share2TenWeibo() {
		Intent intent = new Intent(this, ShareActivity.class);
		intent.putExtra("shareType", 5);
		intent.putExtra("content", getString(R.string.sms_content1, tvInviteNum.getText()));
		intent.putExtra("invitecode", tvInviteNum.getText());
		startActivity(intent);
	}

}

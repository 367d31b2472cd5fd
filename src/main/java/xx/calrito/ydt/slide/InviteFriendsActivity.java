/*
 * Shows an invite code taken from the device ID and lets the user send an invitation that contains
 * it, by SMS or through ShareSDK platforms. Each channel builds its text from the sms_content1
 * string, formatted with whatever the code view shows at that moment. getAscci fills the code view
 * during onCreate, before any button can be tapped.
 */
package xx.calrito.ydt.slide;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.ui.activity.BaseActivity;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import utils.ShareUtil;

import xx.calrito.ydt.common.ChoiceItemDialog;

public class InviteFriendsActivity extends BaseActivity {
	private TextView inviteCodeTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_invite);
		initView();
		getAscci();
	}

	private void initView() {
		inviteCodeTv = (TextView) findViewById(R.id.invite_code_tv);
		findViewById(R.id.invite_back_imv).setOnClickListener(this);
		findViewById(R.id.invite_title_tv).setOnClickListener(this);
		findViewById(R.id.invite_sms_layout).setOnClickListener(this);
		findViewById(R.id.invite_wechat_layout).setOnClickListener(this);
		findViewById(R.id.invite_sina_microblog_layout).setOnClickListener(this);
		findViewById(R.id.invite_tencent_microblog_layout).setOnClickListener(this);
		getAscci();
	}
	
	/**
	 * Reads the telephony device ID and shows its first eight characters as the invite code. A
	 * null or empty ID is passed to setText as it is, which leaves the code view blank.
	 */
	private void getAscci(){
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		if(deviceId!=null&&deviceId.length()>0){
			inviteCodeTv.setText(deviceId.substring(0, 8));
		}else{
			inviteCodeTv.setText(deviceId);	
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invite_back_imv:
		case R.id.invite_title_tv:
			finish();
			break;
		case R.id.invite_sms_layout:
			// An smsto: URI with no recipient opens a compose screen with the invitation filled in
			// through the sms_body extra. If no app can handle it, the exception is caught and the
			// tap does nothing.
			Uri uri = Uri.parse("smsto:");
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", getString(R.string.sms_content1,inviteCodeTv.getText()));
			try {
				startActivity(it);
			} catch (ActivityNotFoundException e) {
				// no messaging app available on this device
			}
			break;
		case R.id.invite_wechat_layout:
			share2Wechat();
			break;
		case R.id.invite_sina_microblog_layout:
			share2SinaWeibo();
			break;
		case R.id.invite_tencent_microblog_layout:
			share2TenWeibo();
			break;

		default:
			break;
		}
	}
	
	private void share2Wechat(){
		String[] items  = getResources().getStringArray(R.array.share_item);
		final ChoiceItemDialog dialog = new ChoiceItemDialog(this, getString(R.string.share), items);
		// Position 0 shares to WeChat friends and position 1 to WeChat Moments. Any other position
		// only closes the dialog.
		dialog.setOnChoiceItemClickListener(new ChoiceItemDialog.OnChoiceItemClickListener() {
			@Override
			public void onItemClick(int position, String content) {
				if(position==0){
					ShareUtil.showShare(true, Wechat.NAME, getApplicationContext(), getString(R.string.sms_content1,inviteCodeTv.getText()), getString(R.string.app_name), "", "");
				}else if (position==1) {
					ShareUtil.showShare(true, WechatMoments.NAME, getApplicationContext(), getString(R.string.sms_content1,inviteCodeTv.getText()), getString(R.string.app_name), "", "");
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	private void share2SinaWeibo(){
		// Shares the same invitation text, with the app name as title, through ShareSDK's Sina
		// Weibo platform.
		ShareUtil.showShare(true, SinaWeibo.NAME, getApplicationContext(), getString(R.string.sms_content1,inviteCodeTv.getText()), getString(R.string.app_name), "", "");
	}
	
	private void share2TenWeibo(){
		// Shares the same invitation text, with the app name as title, through ShareSDK's QQ
		// platform.
		ShareUtil.showShare(true, QQ.NAME, getApplicationContext(), getString(R.string.sms_content1,inviteCodeTv.getText()), getString(R.string.app_name), "", "");
	}
}

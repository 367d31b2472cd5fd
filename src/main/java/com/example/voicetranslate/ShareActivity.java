/*
 * Shows the invitation text and shares it on one platform when the user asks. initDataFirst reads
 * shareType, content and invitecode from the intent. Then initViews puts content into etInput. A
 * tap on the share button goes ahead only when Afinal.isTipNoNetWork returns false; it then starts
 * ShareSDK and hands the text to ShareUtil.showShare with the platform picked by shareType.
 * onDestroy stops the SDK again.
 */
package com.example.voicetranslate;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.ui.activity.BaseActivity;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.voicetranslate.utils.Afinal;

import java.io.File;

import utils.ShareUtil;

/**
 * 分享
 * 
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

	private ShareActivity INSTANCE;
	private View toastRoot;// 自定义的toast
	private Button btnBack;
	private TextView tvText;
	private TextView etInput;
	private Button btnShare;
	
	private final int AUTHOR_COMPLETE = 0;
	private final int COMPLETE = 1;
	private final int ERROR = 2;
	private final int CANCLE = 3;
	private File file;
	private int shareType;//2为微信分享  3 为微信朋友圈分享  4 为新浪分享 5 为腾讯微博分享 
	private String content;
	private String invitecode;

	private void initDataFirst() {
		file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()
				+ "/pic.jpg");
		// The default is -1, which matches no case in share(), so pressing share without this
		// extra does nothing.
		shareType = getIntent().getIntExtra("shareType", -1);
		content = getIntent().getStringExtra("content");
		invitecode = getIntent().getStringExtra("invitecode");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		INSTANCE = this;
		setContentView(R.layout.activity_share);
		toastRoot = getLayoutInflater().inflate(R.layout.toast_style, null);
		// This must run before initViews, because initViews writes content into etInput. Run the
		// other way round, the field would be empty.
		initDataFirst();// 先获取要接收的数据
		initViews();
		initDatas();
	}

	/**
	 * 初始化布局
	 */
	@Override
	public void initViews() {
		// Sets the title text and hooks the back button to this same onClick.
		initTopViews();// 头部视图
		etInput = (TextView) findViewById(R.id.etInput);
		btnShare = (Button) findViewById(R.id.btnShare);
		btnShare.setOnClickListener(this);
		etInput.setText(content);
	}
	/**
	 * 初始化头部视图
	 */
	private void initTopViews() {
		tvText = (TextView) findViewById(R.id.title);
		btnBack = (Button) findViewById(R.id.back);
		tvText.setText(getString(R.string.invite_friends));
		btnBack.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initDatas() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnShare:// 分享
			// Sharing goes ahead only when this check returns false.
			if(!Afinal.isTipNoNetWork(ShareActivity.this))
			{
				// Every press calls initSDK again, while stopSDK runs once, in onDestroy.
				ShareSDK.initSDK(this);
				share(shareType);	
			}
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	private void share(int i)
	{
		// Each case calls showShare with the same arguments except the platform NAME constant.
		// Example: shareType 4 passes SinaWeibo.NAME.
		switch (i) {
		case 2://微信分享
			ShareUtil.showShare(true, Wechat.NAME, getApplicationContext(),content, 
					getString(R.string.app_name), "", "");
			break;
		case 3://微信朋友圈分享
			ShareUtil.showShare(true, WechatMoments.NAME, getApplicationContext(),content
					, getString(R.string.app_name), "", "");
			break;
		case 4://新浪微博分享
			ShareUtil.showShare(true, SinaWeibo.NAME, getApplicationContext(),content
					, getString(R.string.app_name), "", "");
			break;
		case 5://腾讯微博分享
			ShareUtil.showShare(true, TencentWeibo.NAME, getApplicationContext(),content
					, getString(R.string.app_name), "", "");
			break;
		}		
	}
	
	@Override
	protected void onDestroy() {
		// Stops the SDK before the activity's own teardown; it pairs with the initSDK calls made
		// in onClick.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}
}

/*
 * Shows the text to share. When the confirm control is pressed and a network is available, it
 * passes the text to ShareUtil.showShare for the platform chosen by the "shareType" extra. All
 * extras are read once in initView. The sharing SDK is started on each confirm and stopped in
 * onDestroy.
 */
package cn.com.calrito.ydt.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.voicetranslate.utils.Afinal;

import utils.ShareUtil;

/**
 * 用于分享到微信朋友,分享到微信朋友圈,分享到新浪微薄,分享到qq,腾讯微薄
 */
public class Share2Activity extends BaseActivity {

	/**
	 * Set from the "shareType" extra, or -1 when it is absent; only values 2 to 6 lead to a share,
	 * and other values do nothing.
	 */
	private int shareType;
	private TextView shareContent;
	private String content;
	private String url;
	private String invitecode;
	private String imgUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		initView();
	}

	/**
	 * @Description : 初始化视图
	 */
	public void initView() {
		shareType = getIntent().getIntExtra("shareType", -1);
		content = getIntent().getStringExtra("content");
		invitecode = getIntent().getStringExtra("invitecode");
		url = getIntent().getStringExtra("url");
		imgUrl = getIntent().getStringExtra("imgUrl");
		shareContent = (TextView) findViewById(R.id.shared_content);
		shareContent.setText(content);

		// onClick handles all three views; the back image and the title both close the screen.
		findViewById(R.id.share_back_imv).setOnClickListener(this);
		findViewById(R.id.share_title_tv).setOnClickListener(this);
		findViewById(R.id.shared_commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// 分享内容确认
		case R.id.shared_commit:
			// When Afinal.isTipNoNetWork returns true, the share is skipped.
			if (Afinal.isTipNoNetWork(this))
				break;
			// The SDK is initialised before every share, and onDestroy stops it.
			ShareSDK.initSDK(this);
			share(shareType);
			break;
		// 点击返回按钮
		case R.id.share_back_imv:
		case R.id.share_title_tv:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * @Description : 按分享类型分享到对应平台
	 */
	private void share(int shareType) {
		switch (shareType) {// 分享到微信好友
		case 2:
			ShareUtil.showShare(true, Wechat.NAME, getApplicationContext(),
					content, getString(R.string.app_name), imgUrl, url);
			break;
		// 分享到微信朋友圈
		case 3:
			ShareUtil.showShare(true, WechatMoments.NAME,
					getApplicationContext(), content,
					getString(R.string.app_name), imgUrl, url);
			break;
		// 分享到新浪微薄
		case 4:
			// Cases 4 and 5 pass empty strings for the image and the link, so only text and app
			// name go out; cases 2, 3 and 6 also pass imgUrl and url.
			ShareUtil.showShare(true, SinaWeibo.NAME, getApplicationContext(),
					content, getString(R.string.app_name), "", "");
			break;
		// 分享到腾讯微薄
		case 5:
			ShareUtil.showShare(true, TencentWeibo.NAME,
					getApplicationContext(), content,
					getString(R.string.app_name), "", "");
			break;
		// 分享到qq
		case 6:
			ShareUtil.showShare(true, QQ.NAME, getApplicationContext(),
					content, getString(R.string.app_name), imgUrl, url);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// The SDK is stopped before the base teardown, pairing with initSDK in onClick.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}
}

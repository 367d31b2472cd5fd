/*
 * Shows the share text passed in the intent and, on commit, hands it to ShareSDK for the platform
 * chosen by the "shareType" extra. A receiver registered in initView listens for the
 * "shareSuccess" broadcast and closes the screen when it arrives. onDestroy unregisters that
 * receiver and stops ShareSDK, so initView must have run before the activity is destroyed.
 */
package cn.com.calrito.ydt.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

public class ShareActivity extends BaseActivity{
    private String content,invitecode;
    private TextView shareContent;
    private int shareType;
    ShareResultReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        initView();
    }

    public void initView(){
        mReceiver = new ShareResultReceiver();
        // Only broadcasts whose action is "shareSuccess" reach this receiver.
        IntentFilter filter = new IntentFilter("shareSuccess");
        registerReceiver(mReceiver, filter);
        // When no type is passed the value is -1, and share then matches no case and does nothing.
        shareType = getIntent().getIntExtra("shareType",-1);
        content = getIntent().getStringExtra("content");
        invitecode = getIntent().getStringExtra("invitecode");
        shareContent = (TextView)findViewById(R.id.shared_content);
        shareContent.setText(content);
        findViewById(R.id.share_back_imv).setOnClickListener(this);
        findViewById(R.id.share_title_tv).setOnClickListener(this);
        findViewById(R.id.shared_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.share_back_imv:
            case R.id.share_title_tv:
                finish();
                break;
            case R.id.shared_commit:
                // Sharing proceeds only when Afinal.isTipNoNetWork returns false. ShareSDK is
                // initialized on each commit, just before the share.
                if (!Afinal.isTipNoNetWork(this)) {
                    ShareSDK.initSDK(this);
                    share(shareType);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Types 2 to 6 map to WeChat friends, WeChat Moments, Sina Weibo, Tencent Weibo and QQ. Any
     * other value is ignored. Each call passes the application context, the content as text, the
     * app name as title, and empty strings for the last two arguments.
     */
    private void share(int type) {
        switch (type) {
            case 2:
                ShareUtil.showShare(true, Wechat.NAME, getApplicationContext(), content, getString(R.string.app_name), "", "");
                break;// 微信好友
            case 3:
                ShareUtil.showShare(true, WechatMoments.NAME, getApplicationContext(), content, getString(R.string.app_name), "", "");
                break;// 微信朋友圈
            case 4:
                ShareUtil.showShare(true, SinaWeibo.NAME, getApplicationContext(), content, getString(R.string.app_name), "", "");
                break;// sina微博
            case 5:
                ShareUtil.showShare(true, TencentWeibo.NAME, getApplicationContext(), content, getString(R.string.app_name), "", "");
                break;// 腾讯微博
            case 6:
                ShareUtil.showShare(true, QQ.NAME, getApplicationContext(), content, getString(R.string.app_name), "", "");
                break;// QQ好友
            default:
                break;
        }
    }

    /**接收分享成功广播的 Receiver*/
    private class ShareResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any "shareSuccess" broadcast closes the screen, whatever extras it carries.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in initView. ShareSDK is stopped here even when no
        // commit ever started it.
        unregisterReceiver(mReceiver);
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }
}

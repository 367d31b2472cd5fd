/*
 * Full-screen WebView page driven by Intent extras. onCreate reads url and title, turns on
 * JavaScript and DOM storage, and loads the url. The back key first walks the WebView's history.
 * onDestroy releases the WebView.
 */
package cn.com.calrito.ydt.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.com.calrito.ydt.R;

/**
 * 网页页面：标题栏（返回、标题）和一个 WebView。
 * Intent 附加: "url" 要打开的地址；"title" 标题，没有时用网页自己的标题。
 */
public class ActivityWeb extends BaseActivity {

	private WebView mWebView;
	private TextView mTitleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		String url = getIntent().getStringExtra("url");
		// final so the anonymous WebChromeClient below can read it later when deciding whether a
		// page title may replace it.
		final String title = getIntent().getStringExtra("title");

		findViewById(R.id.back).setOnClickListener(this);
		mTitleTv = (TextView) findViewById(R.id.alltitle);
		if (!TextUtils.isEmpty(title)) {
			mTitleTv.setText(title);
		}

		mWebView = (WebView) findViewById(R.id.web);
		// Pages that need scripts or DOM storage would not run correctly with the WebView
		// defaults.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// 页面里的链接仍在本页打开
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				// A non-empty title from the Intent always wins. With no title extra, each loaded
				// page's own title replaces the previous one, so the bar follows navigation.
				if (TextUtils.isEmpty(title)) {
					mTitleTv.setText(pageTitle);
				}
			}
		});
		// A missing "url" extra passes null here.
		mWebView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// 先在网页里后退，退到第一页再关闭
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the WebView's resources; mWebView must not be used after this.
		mWebView.destroy();
		super.onDestroy();
	}
}

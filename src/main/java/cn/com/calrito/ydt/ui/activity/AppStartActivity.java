/*
 * Splash screen that checks the server for a required update and then routes to the next screen.
 * onCreate registers with EventBus, resets some AppContext and preference state and calls getUrl.
 * getUrl posts to checkVersion.action on a background thread and stores the parsed fields, then
 * sends SUCESS to mHandler on the main thread. mHandler compares the server's lowest version with
 * the installed one and opens ActivityToUpdate after 1.5 s when an update is forced. Otherwise,
 * after 2 s, it routes a VIEW deep link into MainActivity and NewsInfoActivity, or sends a first
 * launch to GuideActivity and later launches to MainActivity.
 */
package cn.com.calrito.ydt.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.URLs;

import com.example.voicetranslate.beans.SharedPreferenceUtil;
import com.litesuits.android.log.Log;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import xx.calrito.ydt.activity.ActivityToUpdate;
import xx.calrito.ydt.activity.MainActivity;
import xx.calrito.ydt.util.HttpConnect;

import beltevex.message.NewsInfoActivity;

/**
 * 开屏界面
 */
public class AppStartActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The what value of the message the version-check thread sends to mHandler.
	 */
	public static final int SUCESS = 561289;// sucess的state

	HttpAsyncExecutor asyncExcutor;
	boolean flag = false;
	/**
	 * Created when the activity is constructed on the main thread, so handleMessage and the
	 * delayed Handlers inside it run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			if (msg.what == SUCESS) {
				// Both versions are compared with their dots removed and parsed as ints. Server
				// "1.2.0" gives 120 and installed "1.1.9" gives 119, so flag is true. When the
				// request failed, android_lowestVersion stays "0" and no update is forced.
				int serverCode = Integer.parseInt((android_lowestVersion));
				String code = AppStartActivity.this.getVersionName().replace(".", "");
				int nativeCode = Integer.parseInt(code);
				flag = serverCode > nativeCode;
				
				Log.e("json", "versionCode---getVersionCode()对比--->" + versionCode + "---" + getVersionCode());
				Log.e("json", "serverCode---nativeCode()对比--->" + serverCode + "---" + nativeCode);
				// An update is forced only when must_update is exactly "1" and the server minimum
				// is higher.
				if (must_update.equals("1") && flag) {
					new Handler() {
						@Override
						public void handleMessage(final Message msg) {
							{
								startActivity(new Intent(AppStartActivity.this, ActivityToUpdate.class).putExtra("versionName", versionName)
										.putExtra("info", info));
								AppStartActivity.this.finish();
							}
						}
					}.sendEmptyMessageDelayed(0, 1500);

				} else {
					if (SharedPreferenceUtil.getIsFirstLaunch(getApplicationContext())) {
						// 第一次进入该应用则进入引导界面
						SharedPreferenceUtil.setIsFirstLaunch(false, AppStartActivity.this.getApplicationContext());

						new Handler() {
							@Override
							public void handleMessage(final Message msg) {
								// In a deep link, id takes precedence: it opens MainActivity with
								// flagnum "3" and then NewsInfoActivity for that id. A meetingId
								// alone uses flagnum "1". meetingId and password go into the
								// AppContext statics even when they are null.
								Intent i_getvalue = getIntent();
								String action = i_getvalue.getAction();
								if (Intent.ACTION_VIEW.equals(action)) {
									Uri uri = i_getvalue.getData();
									if (uri != null) {

										String id = uri.getQueryParameter("id");
										String meetingId = uri.getQueryParameter("meetingId");
										String password = uri.getQueryParameter("password");
										AppContext.meetingId = meetingId;
										AppContext.password = password;
										if (id != null && !id.equals("")) {
											Intent intent = new Intent(AppStartActivity.this, MainActivity.class);
											intent.putExtra("flagnum", "3");
											startActivity(intent);
											intent = new Intent(AppStartActivity.this, NewsInfoActivity.class);
											intent.putExtra("id", id);
											intent.putExtra("flag", "1");
											startActivity(intent);
										} else if (meetingId != null && !meetingId.equals("")) {
											Intent intent = new Intent(AppStartActivity.this, MainActivity.class);
											intent.putExtra("flagnum", "1");
											startActivity(intent);
										} else {
											Intent intent = new Intent(AppStartActivity.this, MainActivity.class);
											startActivity(intent);
										}
										AppStartActivity.this.finish();
									}

								} else {
									// On a first launch without a VIEW intent, the user goes to
									// the guide instead of the main screen.
									startActivity(new Intent(AppStartActivity.this, GuideActivity.class));
									AppStartActivity.this.finish();
								}
							}
						}.sendEmptyMessageDelayed(0, 2000);
					} else {
						new Handler() {
							@Override
							public void handleMessage(final Message msg) {
								// Same deep-link routing as on a first launch. The only difference
								// is that a plain launch goes straight to MainActivity.
								Intent i_getvalue = getIntent();
								String action = i_getvalue.getAction();

								if (Intent.ACTION_VIEW.equals(action)) {
									Uri uri = i_getvalue.getData();
									if (uri != null) {

										String id = uri.getQueryParameter("id");
										String meetingId = uri.getQueryParameter("meetingId");
										String password = uri.getQueryParameter("password");
										AppContext.meetingId = meetingId;
										AppContext.password = password;
										if (id != null && !id.equals("")) {
											Intent intent = new Intent(AppStartActivity.this, MainActivity.class);
											intent.putExtra("flagnum", "3");
											startActivity(intent);
											intent = new Intent(AppStartActivity.this, NewsInfoActivity.class);
											intent.putExtra("id", id);
											intent.putExtra("flag", "1");
											startActivity(intent);
										} else if (meetingId != null && !meetingId.equals("")) {
											Intent intent = new Intent(AppStartActivity.this, MainActivity.class);
											intent.putExtra("flagnum", "1");
											startActivity(intent);
										} else {
											Intent intent = new Intent(AppStartActivity.this, MainActivity.class);
											startActivity(intent);
										}
										AppStartActivity.this.finish();
									}

								} else {
									startActivity(new Intent(AppStartActivity.this, MainActivity.class));
									AppStartActivity.this.finish();
								}
							}
						}.sendEmptyMessageDelayed(0, 2000);

					}
				}
			}
		}
	};
	private static final String url = URLs.IP + "checkVersion.action";
	/**
	 * These defaults stay in force when the request returns null. If parsing fails partway, fields
	 * set before the failing key keep their new values. For example, with "info" missing,
	 * versionName and android_lowestVersion update but must_update stays "0".
	 */
	private String versionName = "", info = "", must_update = "0", android_lowestVersion = "0";

	private int versionCode = 0;
	private boolean isConnentSuccess = false;

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		StatService.trackCustomEvent(this, "onCreate", "");
		EventBus.getDefault().register(this);
		AppContext.isNewAccountInfo = true;

		initViews();
		initDatas();
		if (AppContext.memoryCache != null)
			AppContext.memoryCache.clear();
		SharedPreferenceUtil.setIsLogining(false, this);
		SharedPreferenceUtil.setNowLanguage(this);// 根据手机语言设置当前语言
		getUrl("");
	}

	/**
	 * The EventBus tag "getUrl" lets other code rerun the check by posting to that tag. onCreate
	 * also calls it directly with an unused empty message.
	 */
	@Subcriber(tag = "getUrl")
	private void getUrl(String message) {

		new Thread() {
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				String result;
				result = HttpConnect.doPost(url, params);
				// A null response skips parsing, so mHandler decides with the default field
				// values.
				if (result == null) {
					mHandler.sendEmptyMessage(SUCESS);
				} else {
					Log.e("json", "data--->" + result.toString());
					JSONObject json;
					try {
						json = new JSONObject(result);

						versionName = json.getString("versionName");
						android_lowestVersion = json.getString("android_lowestVersion");
						// Dots are stripped here so mHandler can parse the value as an int.
						android_lowestVersion = android_lowestVersion.replace(".", "");
						info = json.getString("info");
						must_update = json.getString("must_update");
						String code = json.getString("versionCode");
						// versionCode is only logged by mHandler and plays no part in the update
						// decision.
						versionCode = Integer.parseInt(code);
						Log.e("json", "versionName--->" + versionName);

						isConnentSuccess = true;

					} catch (JSONException e1) {
						e1.printStackTrace();
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					// Sent after both catch blocks, so routing happens even when the JSON is
					// malformed.
					mHandler.sendEmptyMessage(SUCESS);
				}
			}

		}.start();

		// Runs right after the thread starts, before any response arrives.
		Log.e("getVersionName()", "getVersionName()" + getVersionName());
	}

	/**
	 * Reads the installed package's versionCode from PackageManager for the app's own package
	 * name.
	 */
	private int getVersionCode() {
		PackageManager packageManager = getApplicationContext().getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getApplicationContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionCode;
	}

	/**
	 * Same lookup as getVersionCode, but returns the versionName string that mHandler compares.
	 */
	private String getVersionName() {
		PackageManager packageManager = getApplicationContext().getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getApplicationContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionName;
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initDatas() {
	}

	// 切换语言
	public void switchLanguage(Locale locale) {
		// Changes the locale on the activity's Resources configuration in place, so strings loaded
		// afterwards use it.
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		config.locale = locale;
		resources.updateConfiguration(config, dm);
	}

	@Override
	public void onClick(View v) {
	}

}

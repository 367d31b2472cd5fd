/*
 * Drives sign-in, either by account and password or through third-party authorization, and closes
 * itself once a login result arrives. A password login checks the fields, starts LoginAsyn and
 * sets isLogin so that repeat taps are ignored. A third-party login continues from the
 * "finishloginthird" event: it fills in the current user, downloads the avatar on a worker thread,
 * uploads it through AppContext.modifyUserInfo on a second thread, and hands each stage back to
 * the main thread through handler. The third-party path posts "finishlogin"; that subscriber
 * clears the dialog and isLogin and, on result "1", opens a pending meeting before finishing.
 * EventBus registration made in initView is undone in onDestroy.
 */
package cn.com.calrito.ydt.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetRequestController;
import cn.com.calrito.ydt.net.sync.LoginAsyn;
import cn.com.calrito.ydt.net.sync.ModifyUserInfoSyncTaskBean;
import cn.com.calrito.ydt.util.StringUtil;

import com.example.voicetranslate.beans.SharedPreferenceUtil;
import com.example.voicetranslate.utils.Afinal;
import com.example.voicetranslate.utils.IntentUtils;
import com.example.voicetranslate.utils.SoftInputUtil;
import com.example.voicetranslate.utils.ToastUtils;
import com.example.voicetranslate.utils.ViewFinder;
import com.litesuits.android.log.Log;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import xx.calrito.ydt.activity.MainActivity;
import xx.calrito.ydt.meeting.JoinMeetingActivity;
import xx.calrito.ydt.util.HttpConnect;

public class LoginActivity extends BaseActivity{

	TextView btnFindPW;
	TextView btnLogin;
	TextView btRegister;
	EditText etUsername;
	EditText etPassword;
	LoginAsyn loginAsyn;
	/**
	 * Set by checkAppInstall, which onCreate runs before initView, so these flags are ready when
	 * initView hides the matching login views.
	 */
	private boolean hasInstallWeChat;
	private boolean hasInstallQQ;
	LinearLayout qq;
	LinearLayout sina;
	LinearLayout weixin;
	/**
	 * True while a request is outstanding. login(String, String, AppContext) does nothing while it
	 * is set; the finishlogin subscriber and finishThirdLogin clear it.
	 */
	private boolean isLogin = false;
	private ImageView cancelPasswd;
	SharedPreferences userInfo = null;
	private AppContext appContext;
	/**
	 * Request code for the register screen. onActivityResult reacts only to results carrying this
	 * code together with RESULT_OK.
	 */
	private final static int TOLOGIN = 110;
	/**
	 * Runs on the main thread and receives both worker-thread stages of third-party login. A what
	 * of 0 carries the downloaded avatar file path; any other what carries the upload result
	 * string.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				Log.e("LoginActivity", "ThirdLogin---头像下载完成" + msg.obj);
				String path = (String) msg.obj;
				// An empty path means the download or the save failed. Login is still reported as
				// successful with "1", and the upload step is skipped.
				if (TextUtils.isEmpty(path)) {
					EventBus.getDefault().post("1", "finishlogin");
					finish();
				} else {
					File protraitFile = new File(path);
					updateUserPhoto(protraitFile);
				}
			} else {
				Log.e("LoginActivity", "ThirdLogin---上传头像完成" + msg.obj);
				String result = (String) msg.obj;
				// The reward request is sent whether or not the upload returned a result.
				NetRequestController.postReward(LoginActivity.this,
						NetRequestController.REWARD_TYPE_PHOTO);
				// Only a non-empty result refreshes the cached photo from preferences and the
				// stored user. Either way finishlogin receives "1", so a failed upload does not
				// fail the login.
				if (!TextUtils.isEmpty(result)) {

					AppContext.currentUser.photo =SharedPreferenceUtil.getPhoto(LoginActivity.this);
					AppContext.setUsers(AppContext.currentUser.uid, AppContext.currentUser.nickname, AppContext.currentUser.photo);
					Log.e("LoginActivity", "ThirdLogin---最后返回头像地址:"+AppContext.currentUser.photo);
				}
				EventBus.getDefault().post("1", "finishlogin");
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		AppContext.loginActivity = this;
		// Must stay before initView, which reads the two flags to hide the views for packages that
		// were not found.
		checkAppInstall(); //判断是否安装有微信或QQ
		initView();       //控件初始化
		initDatas();     //数据初始化
	}
	public void initView() {
		isLogin=false;
		EventBus.getDefault().register(this);
		appContext = (AppContext) getApplication();
		etUsername = (EditText) findViewById(R.id.login_username_ed);
		cancelPasswd = (ImageView) findViewById(R.id.login_cancel_passwd);
		cancelPasswd.setOnClickListener(this);
		cancelPasswd.setVisibility(View.GONE);
		etPassword = (EditText) findViewById(R.id.login_password_ed);
		// The clear-password icon shows only when the field has both text and focus. This watcher
		// handles text changes and the focus listener below handles focus changes, so both are
		// needed to keep that rule.
		etPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0 && etPassword.isFocused()) {
					cancelPasswd.setVisibility(View.VISIBLE);
				} else {
					cancelPasswd.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		etPassword
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus && etPassword.getText().length() > 0) {
							cancelPasswd.setVisibility(View.VISIBLE);
						} else {
							cancelPasswd.setVisibility(View.GONE);
						}
					}
				});
		btnFindPW = (TextView) findViewById(R.id.login_findpasswod_tv);

		btnLogin = (TextView) findViewById(R.id.login_login_tv);
		btRegister = (TextView) findViewById(R.id.login_register_tv);
		sina = (LinearLayout) findViewById(R.id.login_sina_login);
		qq = (LinearLayout) findViewById(R.id.login_qq_login);
		weixin = (LinearLayout) findViewById(R.id.login_weixin_login);
		if (!hasInstallWeChat) {
			weixin.setVisibility(View.GONE);
		}
		if (!hasInstallQQ) {
			qq.setVisibility(View.GONE);
		}
		btnFindPW.setOnClickListener(this);
		btRegister.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		sina.setOnClickListener(this);
		qq.setOnClickListener(this);
		weixin.setOnClickListener(this);
		ViewFinder.bindDarkTouchListener(qq, sina, weixin);
		userInfo = this.getSharedPreferences("UserInfo", MODE_PRIVATE);
		// Prefills the saved credentials before the username watcher is attached below, so this
		// setText does not trigger the password clearing.
		etUsername.setText(SharedPreferenceUtil.getUsername(this));
		etPassword.setText(SharedPreferenceUtil.getPassword(this));
		etUsername.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty or all-space username also wipes the password; for example, deleting
				// the last character of "abc" clears etPassword.
				if (etUsername.getText().toString().trim().length() == 0) {
					etPassword.setText("");
				}
			}
		});

	}

	/**
	 * 判断是否安装微信或QQ
	 */
	private void checkAppInstall() {
		Intent mainIntent = new Intent();
		mainIntent.setAction(Intent.ACTION_MAIN);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		final PackageManager pm = getPackageManager();
		// Lists only activities that have a launcher entry, so a package installed without one is
		// not detected.
		List<ResolveInfo> resolves = pm.queryIntentActivities(mainIntent, PackageManager.GET_INTENT_FILTERS);
		for(ResolveInfo app:resolves){
			if (app.activityInfo.packageName.equals("com.tencent.mm")) {
				hasInstallWeChat = true;
				// A package name can match only one of the two checks, so the second test is
				// skipped once the first succeeds.
				continue;
			}
			if(app.activityInfo.packageName.equals("com.tencent.mobileqq")){
				hasInstallQQ = true;
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.login_login_tv:
			// 登陆
			SoftInputUtil.hintKbTwo(this);
			// Both fields are trimmed, so input of only spaces counts as empty. The checks run in
			// order: username, then password, then password format. Each failure shows its own
			// toast and stops.
			String username = etUsername.getText().toString().trim();
			String pwd = etPassword.getText().toString().trim();
			if (StringUtil.isEmpty(username)) {
				ToastUtils.showToast(this, getString(R.string.username_isnull));
				return;
			}
			if (StringUtil.isEmpty(pwd)) {
				ToastUtils.showToast(this,getString(R.string.password_isnull));
				return;
			}
			if (!StringUtil.checkPassword(pwd)) {
				etPassword.requestFocus();
				ToastUtils.showToast(this, getString(R.string.pwd_wrong_format));
				return;
			}
			// login is called only when this returns false; a true result leaves the request
			// unsent.
			Boolean result = Afinal.isTipNoNetWork(this);
			if (!result)
				login(username, pwd, appContext);
			break;
		case R.id.login_findpasswod_tv:
			IntentUtils.startActivity(this, FindPasswordActivity.class);
			break;

		case R.id.login_register_tv:
			IntentUtils.startActivityForResult(this, RegisterActivity.class,
					TOLOGIN);
			break;
		case R.id.login_weixin_login:
			// MainActivity.connect is set for each of these three buttons, just as it is for a
			// password login.
			Authorize.authorize(LoginActivity.this, 3, null);
			MainActivity.connect=true;
			break;
		case R.id.login_sina_login:
			Authorize.authorize(LoginActivity.this, 2, null);
			MainActivity.connect=true;
			break;
		case R.id.login_qq_login:
			Authorize.authorize(LoginActivity.this, 1, null);
			MainActivity.connect=true;
			break;
		case R.id.login_cancel_passwd:
			etPassword.setText("");
			break;
		}
	}

	/**
	 * Guarded twice: a call while isLogin is true is ignored, and an empty user or pwd does
	 * nothing. The dialog and the flag are therefore set only once a LoginAsyn has actually
	 * started.
	 */
	public void login(String user, String pwd, AppContext appContext1) {
		if (!isLogin) { // 未在登录中
			if (!user.equals("") && !pwd.equals("")) {
				loginAsyn = new LoginAsyn(user, pwd, appContext1, this);
				loginAsyn.execute("");
				MainActivity.connect=true;
				// The label follows the logining flag in preferences, the same rule onResume
				// applies.
				btnLogin.setText(SharedPreferenceUtil.getIsLogining(this)? getString(R.string.logining) : getString(R.string.login));
				isLogin = true;
				showProgressDialg(getString(R.string.string_logining));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TOLOGIN && resultCode == RESULT_OK) {
			// If the register screen returns no username, the one saved under "username" in the
			// "UserInfo" preferences is shown instead. The password is always cleared and the
			// cursor is placed after the name.
			String username = data.getStringExtra("username");
			etUsername.setText(username);
			if (TextUtils.isEmpty(username)) {
				etUsername.setText(userInfo.getString("username", ""));
			}
			etPassword.setText("");
			etUsername.setSelection(etUsername.getText().length());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 第三方登录回调,
	 * @param event
	 */
	@Subcriber(tag = "finishloginthird")
	private void finishThirdLogin(String event) {
		Log.e("LoginActivity", "ThirdLogin---开始操作" + Authorize.photoUrl);
		isLogin=false;
		AppContext.currentUser.nickname = Authorize.nickName;
		// Any sex value other than exactly "m", including null, becomes "0".
		AppContext.currentUser.sex = "m".equals(Authorize.sex) ? "1" : "0"; // 1 为男 0为女
		showProgressDialg(getString(R.string.loading));
		// The progress dialog stays up until the finishlogin subscriber dismisses it after the
		// download and upload stages.
		getBitmap(Authorize.photoUrl);

	}

	// 获取网络图片
	private void getBitmap(final String url) {
		new Thread() {
			public void run() {
				try {
					Log.e("LoginActivity", "ThirdLogin---开始下载头像");
					URL imageUrl = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) imageUrl
							.openConnection();
					// Connect and read are each limited to 8000 ms. Any Throwable, from a
					// malformed URL to a timeout, is caught and reported as an empty path, so the
					// handler still completes the login.
					conn.setConnectTimeout(8000);
					conn.setReadTimeout(8000);
					conn.setInstanceFollowRedirects(true);
					InputStream is = conn.getInputStream();
					String path = HttpConnect
							.getFilePath(BitmapFactory.decodeStream(is));
					Message.obtain(handler, 0, path).sendToTarget();
				} catch (Throwable ex) {
					ex.printStackTrace();
					Message.obtain(handler, 0, "").sendToTarget();
				}
			};
		}.start();
	}

	private void updateUserPhoto(final File protraitFile) {
		new Thread(){

			@Override
			public void run() {
				try {
					Log.e("LoginActivity", "ThirdLogin---开始上传头像");
					ModifyUserInfoSyncTaskBean bean = new ModifyUserInfoSyncTaskBean();
					// Sends the current profile fields along with the new file. An AppException
					// yields an empty result, which the handler treats as a failed upload but
					// still a completed login.
					bean.setUid(AppContext.currentUser.uid);
					bean.setFile(protraitFile);
					bean.setEmail(AppContext.currentUser.email);
					bean.setMobile(AppContext.currentUser.mobile);
					bean.setGender(AppContext.currentUser.sex);
					bean.setCity(AppContext.currentUser.city_code);
					bean.setNickname(AppContext.currentUser.nickname);
					String result = appContext.modifyUserInfo(bean);
					Message.obtain(handler, 1, result).sendToTarget();
				} catch (AppException e) {
					e.printStackTrace();
					Message.obtain(handler, 1, "").sendToTarget();
				}
			}
			
		}.start();
	}

	@Subcriber(tag = "finishlogin")
	private void login(String result) {
		// The dialog may be absent when this runs, so it is dismissed only if present.
		if(mDialog!=null&&mDialog.isShowing()){
			mDialog.dismiss();
		}
		btnLogin.setText(getString(R.string.login));
		isLogin = false;
		// Result "1" is success: a non-empty meeting id opens JoinMeetingActivity with
		// FLAG_ACTIVITY_NO_HISTORY before this activity finishes. The seven listed codes all show
		// landfail_2, anything else shows login_faild, and in every failure case the screen stays
		// open for another attempt.
		if (result.equals("1")) {
			ToastUtils.showToast(this,getString(R.string.login_success));
			MainActivity.gChannelChanged = true;

			// 进入会议室
			if (AppContext.meetingId != null && !AppContext.meetingId.equals("")) {
				Intent intent = new Intent(LoginActivity.this, JoinMeetingActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
			}
			finish();

		} else if (result.equals("-1")) {
			ToastUtils.showToast(this, getString(R.string.landfail_2));
		} else if (result.equals("-2")) {
			ToastUtils.showToast(this, getString(R.string.landfail_2));
		} else if (result.equals("-3")) {
			ToastUtils.showToast(this, getString(R.string.landfail_2));
		} else if (result.equals("-12")) {
			ToastUtils.showToast(this, getString(R.string.landfail_2));
		} else if (result.equals("-14")) {
			ToastUtils.showToast(this, getString(R.string.landfail_2));
		} else if (result.equals("-15")) {
			ToastUtils.showToast(this, getString(R.string.landfail_2));
		} else if (result.equals("-23")) {
			ToastUtils.showToast(this, getString(R.string.landfail_2));
		} else {
			ToastUtils.showToast(this, getString(R.string.login_faild));
		}
	}

	@Override
	protected void onResume() {
		// Refreshed on every resume from the preference flag; for example, the logining text
		// appears if that flag is still set when the user returns to the screen.
		btnLogin.setText(SharedPreferenceUtil.getIsLogining(this)? getString(R.string.logining) : getString(R.string.login));
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in initView, so tagged events stop reaching this instance.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}

/*
 * Registration screen: a phone number, password and SMS verification code are checked locally and
 * then sent for account creation. Tapping the code button validates the number, then asks the
 * server whether it already belongs to a user; that reply arrives through EventBus tag
 * "getpwduserinfo" and, for an unregistered number, starts the code request, whose outcome reaches
 * getValNumListener. Tapping register runs chkequest, starts RegistAsyn, and waits for the
 * EventBus tag "regist" to reach finishRegist. A shared progress dialog and the isReg and
 * isGetValNum flags keep each request from being started twice while one is pending.
 */
package cn.com.calrito.ydt.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppConfig;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.GetValNum;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.sync.GetValNumSyncTask;
import cn.com.calrito.ydt.net.sync.GetValNumSyncTaskBean;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.PwdGetUserInfoSync;
import cn.com.calrito.ydt.net.sync.RegistAsyn;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.util.AppUtils;
import cn.com.calrito.ydt.util.StringUtil;
import cn.com.calrito.ydt.util.Toaster;

import com.example.voicetranslate.utils.SoftInputUtil;
import com.example.voicetranslate.utils.ToastUtils;
import com.example.voicetranslate.utils.ViewFinder;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * 请求注册页
 */
public class RequestRegActivity extends BaseActivity implements View.OnClickListener {
	private static final int TOACTIVITY = 120;
	public boolean isSaveEmail = true;
	private Button btnValNum;//获取验证码
	private Button btnReg;//注册按钮
	private EditText etPhoneNum;//手机号
	private EditText etPassword;//密码
	private EditText etValNum;///验证码输入
	private ProgressDialog pdLogingDialog; //联网进度条提示
	private TextView tvText;
	private Button btnBack;
	private View toastRoot;//Toast弹出
	private RequestRegActivity INSTANCE;
	private AppContext appContext;
	private boolean isReg = false;
	private GetValNumSyncTask getValNumSyncTask;
	private boolean isGetValNum = false;
	private boolean isReal = false;
	/**
	 * 同一时刻只允许一个异步任务
	 */
	private static final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();
	/**
	 * Receives the code request's outcome. Both end paths dismiss the dialog, clear isGetValNum
	 * and free the shared slot so the user can ask again.
	 */
	ISyncListener getValNumListener = new ISyncListener() {
		@Override
		public void onSyncProgress(int step, int done, int total) {
			switch (step) {
			default:
				break;
			}
		}

		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			if (pdLogingDialog.isShowing()) {
				// Any exception thrown by dismiss is swallowed, so the flag and slot cleanup below
				// always runs.
				try {
					pdLogingDialog.dismiss();
				} catch (Exception e) {
				}
			}
			isGetValNum = false;
			mSyncThread.compareAndSet(getValNumSyncTask, null);
			if (result.getData() != null) {
				GetValNum getValNum = (GetValNum) result.getData();
				if (getValNum.getRESPONSE_DATA() != null) {
					HashMap map = (HashMap) getValNum.getRESPONSE_DATA();
					String number = (String) map.get("code");
					if (number != null && number.equals("1")) {
						ToastUtils.showToast(RequestRegActivity.this.getApplicationContext(), getString(R.string.qingchakanduanxindeyanzhengma));
					} else if (getValNum.getRESPONSE_MESSAGE().equals("-18")) {
						ToastUtils.showToast(RequestRegActivity.this.getApplicationContext(), getString(R.string.sjhbky));
					} else {
						ToastUtils.showToast(RequestRegActivity.this.getApplicationContext(), getString(R.string.getmeetcodefaild));
					}
				} else {
					ToastUtils.showToast(RequestRegActivity.this.getApplicationContext(), getString(R.string.huoquyanzhengmashibai));
				}
			} else {
				if (result.getResult() instanceof AppException) {
					ToastUtils.showToast(RequestRegActivity.this.getApplicationContext(), getString(R.string.huoquyanzhengmashibai));
				}
			}
		}

		@Override
		public void onSyncCancelled() {
			if (pdLogingDialog.isShowing()) {
				try {
					pdLogingDialog.dismiss();
				} catch (Exception e) {
				}
			}
			isGetValNum = false;
			mSyncThread.compareAndSet(getValNumSyncTask, null);
			// Message 1 restores the code button's enabled state and label after a cancelled
			// request.
			handler.sendEmptyMessage(1);
		}
	};
	/**
	 * Countdown value for the resend button, counting down from 180.
	 */
	private int number = 180;//获取验证码的时间，单位秒
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				btnValNum.setEnabled(true);
				btnValNum.setText(getString(R.string.getauthcode));
				break;
			// Message 2 runs the countdown on a worker thread. The UI changes are posted back to
			// the handler, so the button is only touched on the main thread.
			case 2:
				//开线程不停获取时间间隔
				new Thread(new Runnable() {
					@Override
					public void run() {
						int time = number;
						// The loop runs for number = 180 down to 0, which is 181 ticks about one
						// second apart, and the label shows each value.
						while (number >= 0) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									btnValNum.setBackgroundResource(R.drawable.shape_bg_get_vali_num_count);
									btnValNum.setText(getString(R.string.get_again) + "(" + number + ")");
									btnValNum.setClickable(false);
								}
							});
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							number--;
						}
						// After the loop, number is reset to 180 so the next countdown starts from
						// the full value, and the button returns to its normal label and
						// background.
						handler.post(new Runnable() {
							@Override
							public void run() {
								number = 180;
								btnValNum.setEnabled(true);
								btnValNum.setClickable(true);
								btnValNum.setText(R.string.getauthcode);
								btnValNum.setBackgroundResource(R.drawable.shape_bg_get_vali_num);
							}
						});
					}
				}).start();
				break;
			}
		};
	};
	SharedPreferences regInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request_reg);
		// Registration is needed before either async reply can reach the @Subcriber methods.
		// onDestroy unregisters the activity.
		EventBus.getDefault().register(this);
		etPhoneNum = (EditText) findViewById(R.id.R_etPhoneNum);
		etPassword = (EditText) findViewById(R.id.R_etPassword);
		etValNum = (EditText) findViewById(R.id.R_etValNum);
		//获取toast自定义背景
		toastRoot = getLayoutInflater().inflate(R.layout.toast_style, null);
		INSTANCE=this;
		appContext = (AppContext) getApplicationContext();
		initViews();
		initDatas();
	}

	@Override
	public void initDatas() {
	}

	@Override
	public void initViews() {
		pdLogingDialog = new ProgressDialog(this, R.style.loadingDialog);
		pdLogingDialog.setMessage(getString(R.string.release_task));
		pdLogingDialog.setCanceledOnTouchOutside(false);
		btnValNum = (Button) findViewById(R.id.btnValNum);
		btnValNum.setOnClickListener(this);
		btnReg = (Button) findViewById(R.id.btnReg);
		btnReg.setOnClickListener(this);
		tvText = (TextView) findViewById(R.id.title);
		tvText.setVisibility(View.VISIBLE);
		tvText.setText(R.string.user_reg);
		btnBack = (Button) findViewById(R.id.back);
		btnBack.setOnClickListener(this);
		ViewFinder.findViewById(this, R.id.right).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// All four fields are read on every click, including back. The phone number also serves as
		// the username.
		String mobileNo = etPhoneNum.getText().toString().trim();
		String username = mobileNo;
		String password = etPassword.getText().toString().trim();
		String valNo = etValNum.getText().toString().trim();
		switch (v.getId()) {
		case R.id.btnReg://注册
			SoftInputUtil.hintKbTwo(this);
			// The number is saved to AppConfig before validation, so it is stored even when the
			// checks below fail.
			AppConfig.getAppConfig(this).set("mobileNO", mobileNo);
			boolean rg = chkequest(username, mobileNo, password, valNo);
			if (rg) {
				// isReg blocks a second registration while one is pending; finishRegist clears it
				// when the "regist" event arrives.
				if (!isReg) {
					// Sends the username, phone and password, the current time in milliseconds as
					// a string, and the typed code; the other arguments are fixed literals.
					RegistAsyn mRegist = new RegistAsyn(username, mobileNo, password, "", "4", "", "0", "2", System.currentTimeMillis() + "", valNo,
							appContext, INSTANCE);
					mRegist.execute("");
					isReg = true;
					pdLogingDialog.show();
				}
			}
			break;
		case R.id.btnValNum://获取验证码
			SoftInputUtil.hintKbTwo(this);
			String m = mobileNo;
			if (StringUtil.isEmpty(m)) {
				Toaster.toast(INSTANCE, R.string.phone_isnull, 0, toastRoot);
				btnValNum.setEnabled(true);
			} else if (!isMobileNo(m)) {
				Toaster.toast(INSTANCE, R.string.phone_is_wrong_format, 0, toastRoot);
				btnValNum.setEnabled(true);
			} else {
				// The code request is not sent here. PwdGetUserInfoSync's reply goes to
				// getPwduserinfo, which decides whether to call getValNum.
				PwdGetUserInfoSync getpwdsync=new PwdGetUserInfoSync(m, appContext);
				getpwdsync.execute("");
			}
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * 注册完成
	 *
	 * @param code
	 */
	@Subcriber(tag = "regist")
	private void finishRegist(String code) {
		// The flag is cleared first, whatever the code, so the user can submit again after any
		// failure.
		isReg = false;
		if (pdLogingDialog.isShowing()) {
			try {
				pdLogingDialog.dismiss();
			} catch (Exception e) {
			}
		}
		if (code == null || code.equals("")) {
			ToastUtils.showToast(INSTANCE, getString(R.string.reg_failed));
		} else if (code.equals("1")) {
			Toaster.toast(INSTANCE, R.string.reg_success, 0, toastRoot);
			Intent intent = new Intent();
			intent.putExtra("username", etPhoneNum.getText().toString());
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else if (code.equals("-1")) {
			ToastUtils.showToast(this.getApplicationContext(), getString(R.string.name_invalidate));
		} else if (code.equals("-2")) {
			ToastUtils.showToast(this.getApplicationContext(), getString(R.string.baohanburongxudeciyu));
		} else if (code.equals("-3")) {
			ToastUtils.showToast(this.getApplicationContext(), getString(R.string.yonghumingyijingcunzai));
		} else if (code.equals("-4")) {
			ToastUtils.showToast(this.getApplicationContext(), getString(R.string.emailgesiyouwu));
		} else if (code.equals("-5")) {
			ToastUtils.showToast(this.getApplicationContext(), getString(R.string.emailburongyuzhuce));
		} else if (code.equals("-6")) {
			ToastUtils.showToast(this.getApplicationContext(), getString(R.string.gaiemaiyijingbeizhuce));
		} else if (code.equals("-7")) {
			ToastUtils.showToast(this.getApplicationContext(), getString(R.string.gaishoujihaoyijingbeizhucele));
		} else if (code.equals("-8")) {
			ToastUtils.showToast(this.getApplicationContext(), getString(R.string.yanzhengmaguoqi));
		} else if (code.equals("3")) {
			ToastUtils.showToast(this.getApplicationContext(), getString(R.string.disanfagnyijingbeizhuce));
		} else if (code.equals("-10")) {
			ToastUtils.showToast(this.getApplicationContext(), getString(R.string.gaishoujihaogesicuowu));
		} else if (code.equals("-11")) {
			ToastUtils.showToast(this.getApplicationContext(), getString(R.string.gaishoujihaoyijingbeizhucele));
		} else if (code.equals("-14")) {
			ToastUtils.showToast(this.getApplicationContext(), getString(R.string.yanzhengmabudui));
		} else {
			ToastUtils.showToast(this.getApplicationContext(), getString(R.string.reg_faild));
		}
	}

	/**
	 * Description : 获取验证码
	 *
	 * @param mobileNo
	 */
	private void getValNum(String mobileNo) {
		// Two guards apply: isGetValNum for this instance and the static slot across instances. If
		// the compareAndSet fails, no dialog is shown and the task is never executed.
		if (!isGetValNum) {
			SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
			GetValNumSyncTaskBean getValNumSyncTaskBean = new GetValNumSyncTaskBean();
			//用户手机
			getValNumSyncTaskBean.setUserinfo(mobileNo);
			// The operation type is sent as the fixed value "1".
			getValNumSyncTaskBean.setOperationtype("1");
			syncTaskInfo.setData(getValNumSyncTaskBean);
			getValNumSyncTask = new GetValNumSyncTask(appContext, getValNumListener);
			if (mSyncThread.compareAndSet(null, getValNumSyncTask)) {
				isGetValNum = true;
				pdLogingDialog.show();
				getValNumSyncTask.execute(syncTaskInfo);
			}
		}
	}

	/**
	 * 校验填写的用户数据，符合标准返回true
	 * 
	 * @param username
	 *            用户名
	 * @param mobileNo
	 *            手机号
	 * @param password
	 *            密码
	 * @param valNo
	 *            验证码
	 * @return true or false
	 */
	private boolean chkequest(String username, String mobileNo, String password, String valNo) {
		// Checks run in order and stop at the first failure, which shows its own toast. Only the
		// phone and password checks move focus to their field. The network check comes last, so
		// being offline is reported only once every input passes.
		boolean isOk = true;
		if (!StringUtil.checkUsername(username)) {
			isOk = false;
			showRegErrorToast(getString(R.string.phone_is_wrong_format));
		} else if (TextUtils.isEmpty(mobileNo)) {
			etPhoneNum.requestFocus();
			isOk = false;
			showRegErrorToast(getString(R.string.phone_isnull));
		} else if (!isMobileNo(mobileNo)) {
			etPhoneNum.requestFocus();
			isOk = false;
			showRegErrorToast(getString(R.string.phone_is_wrong_format));
		} else if (TextUtils.isEmpty(password)) {
			etPassword.requestFocus();
			isOk = false;
			showRegErrorToast(getString(R.string.password_isnull));
		} else if (!StringUtil.checkPassword(password)) {
			etPassword.requestFocus();
			isOk = false;
			showRegErrorToast(getString(R.string.pwd_wrong_format));
		} else if (!StringUtil.checkYZM(valNo)) {
			isOk = false;
			showRegErrorToast(getString(R.string.auth_code));
		} else if (!AppUtils.isNetworkConnected(INSTANCE)) {
			isOk = false;
			showRegErrorToast(getString(R.string.connect_internet));
		}
		return isOk;
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Description : 验证手机号是否合法
	 * 
	 * @param mobiles
	 *            手机号
	 * @return boolean true合法 false非法
	 */
	public boolean isMobileNo(String mobiles) {
		// Accepts an optional leading 0, then 1, then one of the digits 3 to 9, then exactly nine
		// digits. For example, "13812345678" (11 digits) and "013812345678" pass, while
		// "12812345678" and "1381234567" fail.
		Pattern p = Pattern.compile("^0{0,1}1[3|4|5|6|7|8|9][0-9]{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * Description : 显示错误提示
	 * 
	 * @param message
	 */
	private void showRegErrorToast(String message) {
		Toaster.toast(INSTANCE, message, 0, toastRoot);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When a started activity returns OK, its "name" extra is passed on to this screen's
		// caller as "username", and this screen closes too.
		if (resultCode == Activity.RESULT_OK) {
			Intent intent = new Intent();
			intent.putExtra("username", data.getStringExtra("name"));
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Subcriber(tag = "getpwduserinfo")
	private void getPwduserinfo(String result) {
		try {
			// The reply nests JSON inside strings: "data" holds a JSON string, and "RESPONSE_DATA"
			// inside it is parsed again.
			JSONObject json = new JSONObject(result);
			if (json.has("data")) {
				JSONObject data = new JSONObject(json.getString("data"));
				
				if (data.has("RESPONSE_DATA")) {
					JSONObject redata = new JSONObject(data.getString("RESPONSE_DATA"));
					
					if (redata.has("uid")) {
						
						String uidstr = redata.getString("uid");
						// Only a uid whose trimmed text is non-empty and not the literal "null"
						// counts as already registered. For example, uid "42" shows the toast,
						// while uid "" or "null" goes on to request a code.
						if (uidstr.trim().length() > 0 && !uidstr.trim().equals("null")) {
							showRegErrorToast(getString(R.string.thisiszhuceend));
						} else {
							AppConfig.getAppConfig(this).set("mobileNO", etPhoneNum.getText().toString().trim());
							getValNum(etPhoneNum.getText().toString().trim());
						}
					} else {
						// A missing "uid", "RESPONSE_DATA" or "data" key is treated like an
						// unregistered number: the phone is saved and a code is requested.
						AppConfig.getAppConfig(this).set("mobileNO", etPhoneNum.getText().toString().trim());
						getValNum(etPhoneNum.getText().toString().trim());
					}
				} else {
					AppConfig.getAppConfig(this).set("mobileNO", etPhoneNum.getText().toString().trim());
					getValNum(etPhoneNum.getText().toString().trim());
				}
			} else {
				AppConfig.getAppConfig(this).set("mobileNO", etPhoneNum.getText().toString().trim());
				getValNum(etPhoneNum.getText().toString().trim());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Runs a two-step password recovery: the user requests a verification code for a phone number,
 * then submits that code to move on to EditPasswordActivity. Both requests run as background tasks
 * whose results come back through EventBus methods tagged "pwnav" and "yzmfindpwd", so the screen
 * registers with the bus in initView and unregisters in onDestroy. The uid from the first reply is
 * kept and gates the second step. A Handler counts down sixty seconds before the code button can
 * be pressed again.
 */
package cn.com.calrito.ydt.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.sync.FindPwdToYanZhengSync;
import cn.com.calrito.ydt.net.sync.FwNavAsyn;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.util.StringUtil;

import com.example.voicetranslate.beans.PwNav;
import com.example.voicetranslate.utils.ToastUtils;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * @功能：找回密码
 */
@SuppressLint("HandlerLeak")
public class FindPasswordActivity extends BaseActivity {
	private static final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();
	private TextView getCodeTv;
	private EditText codeEd;
	private EditText phoneNumberEd;
	private ImageView cancelPhoneNumber;
	private AppContext appContext;
	private String mobile;
	/**
	 * 获取验证码控制 true：正在获取验证码；false：没有获取验证码
	 */
	private boolean isGetValNum = false;
	private String uid = "";
	private String nav = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		initView();
	}

	public void initView() {
		appContext = (AppContext) getApplicationContext();
		EventBus.getDefault().register(this);
		cancelPhoneNumber = (ImageView) findViewById(R.id.find_passwd_cancel_phone);
		cancelPhoneNumber.setVisibility(View.GONE);
		cancelPhoneNumber.setOnClickListener(this);
		phoneNumberEd = (EditText) findViewById(R.id.find_password_phone_ed);
		phoneNumberEd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Shows the clear button only while the phone field has text.
				if (s.length() > 0) {
					cancelPhoneNumber.setVisibility(View.VISIBLE);
				} else {
					cancelPhoneNumber.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		codeEd = (EditText) findViewById(R.id.find_password_code_ed);
		findViewById(R.id.find_password_back_imv).setOnClickListener(this);
		findViewById(R.id.find_password_title_tv).setOnClickListener(this);
		getCodeTv = (TextView) findViewById(R.id.find_password_getcode_tv);
		getCodeTv.setOnClickListener(this);
		findViewById(R.id.find_password_nextstep_tv).setOnClickListener(this);
	}

	/**
	 * 获取验证码的结果
	 */
	@Subcriber(tag = "pwnav")
	private void getPwNav(PwNav pwNav) {
		// The flag is cleared on every reply, whatever its outcome, so a failed request does not
		// block the next tap.
		isGetValNum =false;
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
		ToastUtils.showToast(this, pwNav.message);
		// A uid of "0" is treated as failure: the message is shown, but uid keeps its old value
		// and no countdown starts.
		if (!pwNav.uid.equals("0") ) {
			uid = pwNav.uid;
			// Setting time to 60 and sending one message starts the countdown; the handler
			// decrements before it shows the value, so the first label shown is 59.
			time = 60;
			handler.sendEmptyMessage(0);//开始倒计时
		}
	}
	@Override
	public void onClick(View v) {
		// The phone number is read on every click, so each branch sees the field's current text.
		mobile = phoneNumberEd.getText().toString().trim();
		switch (v.getId()) {
		case R.id.find_password_back_imv:
		case R.id.find_password_title_tv:
			finish();
			break;
		case R.id.find_passwd_cancel_phone:
			phoneNumberEd.setText("");
			break;
		case R.id.find_password_getcode_tv:
			/* 获取验证码 */
			if (StringUtil.isEmpty(mobile)) {
				ToastUtils.showToast(FindPasswordActivity.this,R.string.phone_isnull);
			} else if (!StringUtil.isMobileNO(mobile)) {
				ToastUtils.showToast(FindPasswordActivity.this,R.string.phone_is_wrong_format);
			} else if (isGetValNum) {
				ToastUtils.showToast(FindPasswordActivity.this,
						getString(R.string.geting_val));
			} else {
				// Set before the task starts, so a second tap while the request is pending only
				// shows the waiting toast.
				isGetValNum = true;
				showProgressDialg(getString(R.string.release_task));
				new FwNavAsyn( mobile, "",appContext,FindPasswordActivity.this).execute("");
			}
			break;
		case R.id.find_password_nextstep_tv:
			/* 下一步，校验验证码 */
			if (uid.equals("")) {
				ToastUtils.showToast(FindPasswordActivity.this,
						getString(R.string.notget_userinfo));
			} else if (StringUtil.isEmpty(codeEd.getText().toString().trim())) {
				ToastUtils.showToast(FindPasswordActivity.this,
						R.string.auth_code_isnull);
			} else if (StringUtil.isEmpty(mobile)) {
				ToastUtils.showToast(FindPasswordActivity.this,
						R.string.phone_isnull);
			} else {
				new FindPwdToYanZhengSync(uid,
						codeEd.getText().toString().trim(),appContext
						).execute("");
			}
			break;
		default:
			break;
		}
	}
	@Subcriber(tag = "yzmfindpwd")
	private void login(String result) {
		Log.e("FindPasswordActivity","result="+result);
		try {
			JSONObject jsonObj = new JSONObject(result);
			JSONObject js = new JSONObject(jsonObj.getString("data"));
			String code = js.getString("code");
			// Code "1" means the code was accepted, and "-13" and "-14" each show their own error
			// message. Any other non-empty code shows nothing, an empty code shows the same
			// message as "-14", and malformed JSON is only logged.
			if (code != null && !code.equals("")) {
				if (code.equals("1")) {
					Intent intent = new Intent(FindPasswordActivity.this,
							EditPasswordActivity.class);
					intent.putExtra("uid", uid);
					intent.putExtra("mobile", phoneNumberEd.getText().toString().trim());
					startActivity(intent);
					finish();
				} else if (code.equals("-13")) {
					ToastUtils.showToast(getApplicationContext(),
							getString(R.string.yanzhengmaguoqi));
				} else if (code.equals("-14")) {
					ToastUtils.showToast(getApplicationContext(),
							getString(R.string.yanzhengmabudui));
				}
			} else {
				ToastUtils.showToast(FindPasswordActivity.this,
						getString(R.string.yanzhengmabudui));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	int time = 60;


	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message lowers time by one and re-posts itself one second later until time
			// reaches 0, when the button is re-enabled with its normal label. Starting from 60,
			// the label reads 59, 58 and so on down to 1, then resets.
			time--;
			if (time <= 0) {
				getCodeTv.setEnabled(true);
				getCodeTv.setClickable(true);
				getCodeTv.setText(R.string.get_code);
			} else {
				getCodeTv.setEnabled(false);
				getCodeTv.setClickable(false);
				String secondText = getString(R.string.second_send_again);
				getCodeTv.setText(time + secondText);
				handler.sendEmptyMessageDelayed(0, 1000);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Removing pending messages stops the countdown from touching views after the screen is
		// gone.
		handler.removeMessages(0);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}

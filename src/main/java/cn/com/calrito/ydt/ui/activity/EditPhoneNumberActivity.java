package cn.com.calrito.ydt.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.GetValNum;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.sync.GetValNumSyncTask;
import cn.com.calrito.ydt.net.sync.GetValNumSyncTaskBean;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.ModifyPhoneAsyn;
import cn.com.calrito.ydt.net.sync.ModifyPwAsyn;
import cn.com.calrito.ydt.net.sync.PwdGetUserInfoSync;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.util.StringUtil;

import com.example.voicetranslate.beans.PwNav;
import com.example.voicetranslate.utils.SoftInputUtil;
import com.example.voicetranslate.utils.ToastUtils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import xx.calrito.ydt.activity.MainActivity;

/**
 * 修改手机号码
 */
public class EditPhoneNumberActivity extends BaseActivity {

	private TextView getCodeTv;
	private String phoneNumber;
	private EditText modmobile_et_account, et_code;
	private boolean isGetValNum = false;
	private AppContext appContext;
	private AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();
	private GetValNumSyncTask getValNumSyncTask;

	private View passwordLayout;
	private EditText passwordEd1, passwordEd2;
	/**
	 * 1表示修改手机号码，2表示绑定手机号
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modmobilenum);
		initView();
	}

	public void initView() {
		EventBus.getDefault().register(this);
		appContext = (AppContext) getApplicationContext();
		findViewById(R.id.edit_phone_back_imv).setOnClickListener(this);
		TextView titleTv = (TextView) findViewById(R.id.edit_phone_title_tv);
		if (!TextUtils.isEmpty(AppContext.currentUser.mobile)
				&& !AppContext.currentUser.mobile.equalsIgnoreCase("null")) {
			type = 1;
			titleTv.setText(R.string.mod_mobilenum);
		} else {
			type = 2;
			titleTv.setText(R.string.binding_phone);
		}
		findViewById(R.id.edit_phone_submit_tv).setOnClickListener(this);
		modmobile_et_account = (EditText) findViewById(R.id.edit_phone_phone_ed);
		et_code = (EditText) findViewById(R.id.edit_phone_code_ed);
		getCodeTv = (TextView) findViewById(R.id.edit_phone_getcode_tv);
		passwordLayout = findViewById(R.id.edit_phone_password_layout);
		passwordEd1 = (EditText) findViewById(R.id.edit_phone_password1_ed);
		passwordEd2 = (EditText) findViewById(R.id.edit_phone_password2_ed);

		titleTv.setOnClickListener(this);
		getCodeTv.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		SoftInputUtil.hintKbTwo(this);
		super.onBackPressed();
	}

	@Subcriber(tag = "getpwduserinfo")
	private void getPwduserinfo(String s) {
		getCodeTv.setEnabled(true);
		getCodeTv.setClickable(true);
		try {
			JSONObject object = new JSONObject(s);
			JSONObject data = new JSONObject(object.getString("data"));
			JSONObject data1 = new JSONObject(data.getString("data"));
			String uidstr = data1.getString("uid");
			if (uidstr.trim().length() > 0 && !uidstr.trim().equals("null")) {
				ToastUtils.showToast(getApplicationContext(),
						R.string.thisiszhuceend);
			} else {
				getValNum(phoneNumber);
			}

		} catch (Exception e) {
			e.printStackTrace();
			getValNum(phoneNumber);
		}

	}

	@Override
	public void onClick(View v) {
		phoneNumber = modmobile_et_account.getText().toString().trim();
		switch (v.getId()) {
		case R.id.edit_phone_back_imv:
		case R.id.edit_phone_title_tv:
			SoftInputUtil.hintKbTwo(this);
			finish();
			break;
		case R.id.edit_phone_getcode_tv:
			getVerificationCode();
			break;
		case R.id.edit_phone_submit_tv:
			updatePassword();
			break;
		}
	}

	ModifyPwAsyn pwdAsyn;

	/**
	 * 获取验证码
	 */
	private void getVerificationCode() {
		getCodeTv.setEnabled(false);
		getCodeTv.setClickable(false);
		if (StringUtil.isEmpty(phoneNumber)) {
			ToastUtils.showToast(this, R.string.phone_isnull);
			getCodeTv.setEnabled(true);
			getCodeTv.setClickable(true);
		} else if (!StringUtil.isMobileNO(phoneNumber)) {
			ToastUtils.showToast(this, R.string.phone_is_wrong_format);
			getCodeTv.setEnabled(true);
			getCodeTv.setClickable(true);
		} else {

			PwdGetUserInfoSync p = new PwdGetUserInfoSync(phoneNumber,
					appContext);
			p.execute("");

		}
	}

	boolean changePWDFail;

	/**
	 * 修改手机号码
	 */
	private void updatePassword() {
		if (type == 2 && changePWDFail
				&& !TextUtils.isEmpty(AppContext.currentUser.mobile)
				&& !AppContext.currentUser.mobile.equalsIgnoreCase("null")) {
			String password1 = passwordEd1.getText().toString().trim();
			String password2 = passwordEd2.getText().toString().trim();
			// 新密码为空
			if (TextUtils.isEmpty(password1)) {
				ToastUtils.showToast(this, R.string.join_meet_faild_5);
			}
			// 第二次密码为空
			else if (TextUtils.isEmpty(password2)) {
				ToastUtils.showToast(this, R.string.input_pwd2);
			}
			// 两次密码不一样
			else if (!password1.equals(password2)) {
				ToastUtils.showToast(this, R.string.pwd1_equally_pwd2);
			}
			// 密码格式错误
			else if (!StringUtil.checkPassword(password1)) {
				passwordEd1.requestFocus();
				ToastUtils.showToast(this, R.string.pwd_wrong_format);
			}
			// 请求服务器修改密码
			else {
				showProgressDialg(getString(R.string.release_task));
				new ModifyPwAsyn(AppContext.currentUser.uid, password2,
						AppContext.currentUser.mobile, appContext,
						EditPhoneNumberActivity.this).execute("");
			}
		} else {
			SoftInputUtil.hintKbTwo(this);
			String valNo = et_code.getText().toString().trim();
			// 判断验证码是否为空
			if (StringUtil.isEmpty(valNo)) {
				ToastUtils.showToast(this, R.string.auth_code_isnull);
			}
			// 手机号码为空
			else if (StringUtil.isEmpty(phoneNumber)) {
				ToastUtils.showToast(this, R.string.phone_isnull);
			}
			// 手机号码有误
			else if (!StringUtil.isMobileNO(phoneNumber)) {
				ToastUtils.showToast(this, R.string.phone_is_wrong_format);
			} else {
				if (type == 2) {
					// 密码框没有显示
					if (passwordLayout.getVisibility() != View.VISIBLE) {
						ToastUtils.showToast(this, R.string.get_code_first);
						return;
					}
					String password1 = passwordEd1.getText().toString().trim();
					String password2 = passwordEd2.getText().toString().trim();
					// 新密码为空
					if (TextUtils.isEmpty(password1)) {
						ToastUtils.showToast(this, R.string.join_meet_faild_5);
						return;
					}
					// 第二次密码为空
					if (TextUtils.isEmpty(password2)) {
						ToastUtils.showToast(this, R.string.input_pwd2);
						return;
					}
					// 两次密码不一样
					if (!password1.equals(password2)) {
						ToastUtils.showToast(this, R.string.pwd1_equally_pwd2);
						return;
					}

					pwdAsyn = new ModifyPwAsyn(AppContext.currentUser.uid,
							password2, phoneNumber, appContext,
							EditPhoneNumberActivity.this);
				}
				showProgressDialg(getString(R.string.release_task));
				ModifyPhoneAsyn p = new ModifyPhoneAsyn(phoneNumber, valNo,
						EditPhoneNumberActivity.this);
				p.execute("");
			}
		}
	}

	/**
	 * 修改手机号码的eventBus接受数据
	 * 
	 * @param s
	 */
	@Subcriber(tag = "modifyPhone")
	private void modifyPhone(String s) {
		try {
			MainActivity.LOGD("modifyPhone");

			JSONObject data = new JSONObject(s);
			JSONObject data2 = new JSONObject(data.getString("data"));
			String code = data2.getString("code");
			if (code.equals("1")) {
				AppContext.currentUser.mobile = phoneNumber;
				if (type == 1) {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					ToastUtils.showToast(this, R.string.modifysuccess);
					setResult(RESULT_OK);
					finish();
				} else {
					pwdAsyn.execute("");
				}
			} else {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (code.equals("0")) {
					ToastUtils.showToast(this, R.string.yanzhengmaguoqi);
				} else if (code.equals("-1")) {
					ToastUtils.showToast(this, R.string.gaishoujiyijingbeizhuce);
				} else if (code.equals("-13")) {
					ToastUtils.showToast(this, R.string.valover);
				} else if (code.equals("-14")) {
					ToastUtils.showToast(this, R.string.yanzhengmabudui);
				} else if (code.equals("-15")) {
					ToastUtils.showToast(this, R.string.valnot);
				}
			}
		} catch (JSONException e) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			ToastUtils.showToast(this, R.string.modifyfaild);
			e.printStackTrace();
		}
	}

	@Subcriber(tag = "modifyPw")
	private void modify(PwNav p) {
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
		// 修改密码成功
		if ("1".equals(p.uid)) {
			ToastUtils.showToast(this, R.string.modifysuccess);
			setResult(RESULT_OK);
			finish();
			changePWDFail = false;
		} else {
			changePWDFail = true;
			ToastUtils.showToast(this, R.string.modifyfaild);
		}

	}

	/**
	 * 获取验证码
	 * 
	 * @param mobileNo
	 */
	private void getValNum(String mobileNo) {
		if (!isGetValNum) {
			SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
			GetValNumSyncTaskBean getValNumSyncTaskBean = new GetValNumSyncTaskBean();
			getValNumSyncTaskBean.setUserinfo(mobileNo);
			// 操作类型2是变更手机号
			getValNumSyncTaskBean.setOperationtype("2");
			syncTaskInfo.setData(getValNumSyncTaskBean);
			getValNumSyncTask = new GetValNumSyncTask(appContext,
					getValNumListener);
			if (mSyncThread.compareAndSet(null, getValNumSyncTask)) {
				isGetValNum = true;
				showProgressDialg(getString(R.string.release_task));
				getValNumSyncTask.execute(syncTaskInfo);
			}
		}
	}

	ISyncListener getValNumListener = new ISyncListener() {

		@Override
		public void onSyncProgress(int step, int done, int total) {
		}

		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			isGetValNum = false;
			mSyncThread.compareAndSet(getValNumSyncTask, null);
			if (result.getData() != null) {
				GetValNum getValNum = (GetValNum) result.getData();
				if (getValNum.getRESPONSE_DATA() != null) {
					// 获取当前修改手机的状态
					String status = (String) ((HashMap) getValNum
							.getRESPONSE_DATA()).get("code");
					if (status != null && status.equals("1")) {
						time = 60;
						handler.sendEmptyMessage(0);
						ToastUtils.showToast(getApplicationContext(),
								getString(R.string.looksmsyz));
						if (type == 2) {
							passwordLayout.setVisibility(View.VISIBLE);
						}
					} else if (getValNum.getRESPONSE_MESSAGE().equals("-18")) {
						ToastUtils.showToast(getApplicationContext(),
								getString(R.string.sjhbky));
					} else {
						ToastUtils.showToast(getApplicationContext(),
								getString(R.string.getmeetcodefaild));

					}
				} else {
					ToastUtils.showToast(getApplicationContext(),
							getString(R.string.getmeetcodefaild));

				}
			} else {
				if (result.getResult() instanceof AppException) {
					ToastUtils.showToast(getApplicationContext(),
							getString(R.string.getmeetcodefaild));
				}
			}

		}

		@Override
		public void onSyncCancelled() {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			isGetValNum = false;
			mSyncThread.compareAndSet(getValNumSyncTask, null);
		}
	};

	int time = 60;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			time--;
			if (time <= 0) {
				getCodeTv.setEnabled(true);
				getCodeTv.setClickable(true);
				getCodeTv.setText(R.string.get_code);
			} else {
				getCodeTv.setEnabled(false);
				getCodeTv.setClickable(false);
				String s = getString(R.string.second_send_again);
				getCodeTv.setText(time + s);
				handler.sendEmptyMessageDelayed(0, 1000);
			}
		}
	};

	@Override
	protected void onDestroy() {
		handler.removeMessages(0);
		pwdAsyn = null;
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}

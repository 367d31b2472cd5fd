/*
 * Lets the user change the account's mobile number in two steps: request an SMS code for the new
 * number, then submit the number and the code. Button clicks start network tasks. The EventBus
 * handlers tagged getpwduserinfo and modifyPhone, and getValNumListener for the code request, act
 * on the replies. A code is requested only after the getpwduserinfo reply shows no existing uid
 * for the number. One progress dialog covers both the code request and the submit, and closing it
 * also clears the code-request guards.
 */
package cn.com.calrito.ydt.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.GetValNum;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.sync.GetValNumSyncTask;
import cn.com.calrito.ydt.net.sync.GetValNumSyncTaskBean;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.ModMobileNumSyncTask;
import cn.com.calrito.ydt.net.sync.ModifyPhoneAsyn;
import cn.com.calrito.ydt.net.sync.PwdGetUserInfoSync;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.util.StringUtil;
import cn.com.calrito.ydt.util.Toaster;

import com.example.voicetranslate.utils.SoftInputUtil;
import com.example.voicetranslate.utils.ToastUtils;
import com.example.voicetranslate.utils.ViewFinder;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class ModMobileNumActivity extends BaseActivity implements View.OnClickListener,
		DialogInterface.OnDismissListener {
	private EditText et_code;
	private EditText modmobile_et_account;
	private Button modmobile_bt_submit;
	private Button modmobile_bt_get_code;
	private Button findpwd_btnBack;
	/**
	 * The activity itself, used as the context and as the click and dismiss listener.
	 */
	private ModMobileNumActivity INSTANCE;
	private AppContext appContext;
	private View toastRoot;
	private ProgressDialog pdLogingDialog;
	/**
	 * The code-request task created last; the compareAndSet calls use it as the expected value, so
	 * they clear mSyncThread only while it still holds this task.
	 */
	private GetValNumSyncTask getValNumSyncTask;
	/**
	 * 同步线程
	 */
	private static final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();
	/** 正在发送 */
	private boolean isGetValNum = false;
	private boolean valNum = false;
	private int Max_TRY_NUM = 180;
	private int number = Max_TRY_NUM;
	private ModMobileNumSyncTask mobileNumSyncTask;

	@Override
	protected void onDestroy() {
		// Unregisters to match the register in onCreate, so the bus stops delivering events to a
		// destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modmobilenum);
		EventBus.getDefault().register(this);
		// Must be set before initViews, which passes INSTANCE as the dialog and click listener;
		// setting it later would register null listeners.
		INSTANCE = ModMobileNumActivity.this;
		toastRoot = getLayoutInflater().inflate(R.layout.toast_style, null);
		appContext = (AppContext) getApplicationContext();
		initViews();
	}

	@Override
	public void initViews() {
		// Shared by the code request and the submit; it is not made non-cancelable, so back can
		// dismiss it and that triggers onDismiss.
		pdLogingDialog = new ProgressDialog(this,R.style.loadingDialog);
		pdLogingDialog.setMessage(getString(R.string.release_task));
		pdLogingDialog.setCanceledOnTouchOutside(false);
		pdLogingDialog.setOnDismissListener(INSTANCE);

		modmobile_et_account = (EditText) findViewById(R.id.modmobile_et_account);
		et_code = (EditText) findViewById(R.id.modmobile_et_code);
		modmobile_bt_submit = (Button) findViewById(R.id.modmobile_bt_submit);
		modmobile_bt_get_code = (Button) findViewById(R.id.modmobile_bt_get_code);
		findpwd_btnBack = (Button) findViewById(R.id.back);
		findpwd_btnBack.setOnClickListener(INSTANCE);
		modmobile_bt_submit.setOnClickListener(INSTANCE);
		modmobile_bt_get_code.setOnClickListener(INSTANCE);
		((TextView) ViewFinder.findViewById(this, R.id.title))
				.setText("更改手机号码");
	}

	@Override
	public void initDatas() {
	}

	@Override
	public void onBackPressed() {
		SoftInputUtil.hintKbTwo(INSTANCE);
		super.onBackPressed();
	}



	@Subcriber(tag = "getpwduserinfo")
	private void getPwduserinfo(String s) {
		modmobile_bt_get_code.setEnabled(true);
		modmobile_bt_get_code.setClickable(true);
		try {
			JSONObject jsonobject = new JSONObject(s);
			if (jsonobject.has("data")) {
				JSONObject object = new JSONObject(jsonobject.getString("data"));
				if (object.has("RESPONSE_DATA")) {
					JSONObject object1 = new JSONObject(object.getString("RESPONSE_DATA"));
					if (object1.has("uid")) {
						String uid = object1.getString("uid");
						if (uid.trim().length() > 0 && !uid.trim().equals("null")) {
								ToastUtils.showToast(getApplicationContext(), R.string.thisiszhuceend);
							}else{
								getValNum(modmobile_et_account.getText().toString().trim());
							}
					}else{
						getValNum(modmobile_et_account.getText().toString().trim());
					}
				}else{
					getValNum(modmobile_et_account.getText().toString().trim());
				}
			}else{
				getValNum(modmobile_et_account.getText().toString().trim());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		String mobile = modmobile_et_account.getText().toString().trim();
		switch (v.getId()) {
		case R.id.modmobile_bt_get_code:
			// Disabled at once so repeated taps do not start several lookups; each validation
			// failure below turns it back on.
			modmobile_bt_get_code.setEnabled(false);
			modmobile_bt_get_code.setClickable(false);
			if (StringUtil.isEmpty(mobile)) {
				Toaster.toast(INSTANCE, R.string.phone_isnull, Toast.LENGTH_SHORT, toastRoot);
				modmobile_bt_get_code.setEnabled(true);
				modmobile_bt_get_code.setClickable(true);
			} else if (!StringUtil.isMobileNO(mobile)) {
				modmobile_bt_get_code.setEnabled(true);
				modmobile_bt_get_code.setClickable(true);
				Toaster.toast(INSTANCE, R.string.phone_is_wrong_format, Toast.LENGTH_SHORT, toastRoot);
			} else {
				// A valid number leads only to the user lookup here; the code itself is requested
				// later from getPwduserinfo.
				new PwdGetUserInfoSync(mobile, appContext).execute("");
			}
			break;
		case R.id.modmobile_bt_submit:
			SoftInputUtil.hintKbTwo(INSTANCE);
			if (StringUtil.isEmpty(et_code.getText().toString().trim())) {
				Toaster.toast(INSTANCE, R.string.auth_code_isnull, Toast.LENGTH_SHORT,toastRoot);
			} else if (StringUtil.isEmpty(modmobile_et_account.getText().toString().trim())) {
				Toaster.toast(INSTANCE,R.string.phone_isnull,Toast.LENGTH_SHORT, toastRoot);
			} else {
				String mobileNo = modmobile_et_account.getText().toString().trim();
				String valNo = et_code.getText().toString().trim();
				// Guarded so a dialog that is already showing is not shown again.
				if (!pdLogingDialog.isShowing()) {
					pdLogingDialog.show();
				}
				new ModifyPhoneAsyn(mobileNo,valNo,INSTANCE).execute("");
			}
			break;
		case R.id.back:
			SoftInputUtil.hintKbTwo(INSTANCE);
			finish();
			break;
		default:
			break;
		}
	}
	
	
	@Subcriber(tag = "modifyPhone")
	private void modifyPhone(String s) {
		if (pdLogingDialog.isShowing()) {
			pdLogingDialog.dismiss();
		}
		try {
			JSONObject object = new JSONObject(s);
			JSONObject object1 = new JSONObject(object.getString("data"));
			JSONObject object2 = new JSONObject(object1.getString("RESPONSE_DATA"));
			String code = object2.getString("code");
			if (code.equals("1")) {
				ToastUtils.showToast(INSTANCE, R.string.modifysuccess);
				AppContext.currentUser.mobile =modmobile_et_account.getText().toString().trim(); ;
				finish();
			}else
			 if (code.equals("0")) {
				ToastUtils.showToast(INSTANCE, R.string.yanzhengmaguoqi);
			}else 
			if (code.equals("-1")) {
				ToastUtils.showToast(INSTANCE, R.string.gaishoujiyijingbeizhuce);
			}else 
			if (code.equals("-13")) {
				ToastUtils.showToast(INSTANCE, R.string.valover);
			}else 
			if (code.equals("-14")) {
				ToastUtils.showToast(INSTANCE, R.string.yanzhengmabudui);
			}else 
			if (code.equals("-15")) {
				ToastUtils.showToast(INSTANCE, R.string.valnot);
			}
		} catch (JSONException e) {
			ToastUtils.showToast(INSTANCE, R.string.modifyfaild);
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Starts at most one code request: isGetValNum stops repeats from this activity, and the
	 * static mSyncThread slot holds the task so a second one cannot start while it is set. If the
	 * compareAndSet fails, nothing runs and no dialog appears.
	 */
	private void getValNum(String tel) {
		if (!isGetValNum) {
			SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
			GetValNumSyncTaskBean getValNumSyncTaskBean = new GetValNumSyncTaskBean();
			getValNumSyncTaskBean.setUserinfo(tel);
			// Operation type "2" is sent with the number as userinfo.
			getValNumSyncTaskBean.setOperationtype("2");
			syncTaskInfo.setData(getValNumSyncTaskBean);
			getValNumSyncTask = new GetValNumSyncTask(appContext,getValNumListener);
			if (mSyncThread.compareAndSet(null, getValNumSyncTask)) {
				// 开始同步
				isGetValNum = true;
				pdLogingDialog.show();
				getValNumSyncTask.execute(syncTaskInfo);

			}
		}

	}
	
	/**
	 * 验证码发送
	 */
	ISyncListener getValNumListener = new ISyncListener() {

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
		}

		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			if (pdLogingDialog.isShowing()) {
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
					String status = (String) ((HashMap) getValNum.getRESPONSE_DATA()).get("code");
					if (status != null && status.equals("1")) {
						ToastUtils.showToast(getApplicationContext(),getString(R.string.looksmsyz));
					} else if (getValNum.getRESPONSE_MESSAGE().equals("-18")) {
						ToastUtils.showToast(getApplicationContext(), getString(R.string.sjhbky));
					} else {
						ToastUtils.showToast(getApplicationContext(),	getString(R.string.getmeetcodefaild));
					}
				} else {
					ToastUtils.showToast(getApplicationContext(), getString(R.string.getmeetcodefaild));
				}
			} else {
				if (result.getResult() instanceof AppException) {
					ToastUtils.showToast(getApplicationContext(), getString(R.string.getmeetcodefaild));
				}
			}
		}

		@Override
		public void onSyncProgress(int operCode, int loaded, int total) {

		}

	};
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		isGetValNum = false;
		valNum = false;
		mSyncThread.compareAndSet(getValNumSyncTask, null);

	}
}

/*
 * Lets the user set a new password, checked twice, for the uid and mobile passed in the launching
 * intent. After local checks and a network check, resetPwd starts one ModifyPwAsyn request and
 * shows a non-cancelable dialog. The modifyPw EventBus handler closes the dialog, clears the
 * isReset guard and maps the returned code to a toast, closing the screen on success.
 */
package cn.com.calrito.ydt.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.sync.ModifyPwAsyn;
import cn.com.calrito.ydt.net.sync.ResetPwdSyncTask;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.util.StringUtil;

import com.example.voicetranslate.beans.PwNav;
import com.example.voicetranslate.utils.Afinal;
import com.example.voicetranslate.utils.ToastUtils;

import java.util.concurrent.atomic.AtomicReference;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class ModifyPswActivity extends BaseActivity implements View.OnClickListener,
	DialogInterface.OnDismissListener{
	private Button btnBack,btnRight,btnOk;
	private TextView tvText;
	private EditText etPsw1,etPsw2;
	private ModifyPswActivity INSTANCE;
	/**
	 * Set while a password request is outstanding and cleared only by the modifyPw handler, so it
	 * blocks double submission.
	 */
	private boolean isReset = false;
	/**
	 * 同步线程
	 */
	private static final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();
	private ResetPwdSyncTask resetPwdSyncTask;
	private String uid;
	private String mobile;
	private String valNo;
	private AppContext appContext;
	private View toastRoot;
	private ProgressDialog pdLogingDialog;
	
	@Override
	protected void onDestroy() {
		// Matches the register in onCreate so no events reach a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_psw);
		EventBus.getDefault().register(this);
		appContext = (AppContext) getApplicationContext();
		toastRoot = getLayoutInflater().inflate(R.layout.toast_style, null);
		initTopViews();
		pdLogingDialog = new ProgressDialog(this, R.style.loadingDialog);
		pdLogingDialog.setMessage(getString(R.string.modifying_pwd));
		// Neither back nor an outside touch can close it, so the modifyPw handler is what
		// dismisses it.
		pdLogingDialog.setCancelable(false);
		pdLogingDialog.setCanceledOnTouchOutside(false);
		pdLogingDialog.setOnDismissListener(this);
		INSTANCE = ModifyPswActivity.this;
		// Both extras are null if the launching intent did not supply them, and they are passed on
		// unchanged.
		uid = getIntent().getStringExtra("uid");
		mobile = getIntent().getStringExtra("mobile");
		
		etPsw1 = (EditText) findViewById(R.id.etPsw1);
		etPsw2 = (EditText) findViewById(R.id.etPsw2);
		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);

		
	}
	
	private void initTopViews() {
		
		btnBack = (Button)findViewById(R.id.back);
		tvText = (TextView)findViewById(R.id.title);
		tvText.setText(R.string.modify_pwd);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void initViews() {
		

	}

	@Override
	public void initDatas() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOk:
			if(StringUtil.isEmpty(etPsw1.getText().toString().trim())){
				ToastUtils.showToast(this, R.string.new_pwd_isnull);
			}else if(etPsw1.getText().toString().trim().length()<6||etPsw1.getText().toString().trim().length()>20){
				ToastUtils.showToast(this, R.string.pwd_too_lang);
			}else if(TextUtils.isEmpty(etPsw2.getText().toString().trim())){
				ToastUtils.showToast(this, R.string.input_pwd2);
			}else if(!etPsw1.getText().toString().trim().equals(etPsw2.getText().toString().trim())){
				ToastUtils.showToast(this, R.string.pw1_eqauls_pwd2);
			}else{
				// The request goes out only when Afinal.isTipNoNetWork returns false.
				if(!Afinal.isTipNoNetWork(this)){
				resetPwd();
				}
			}
			break;
		case R.id.btnCancel:
			this.finish();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
	
	@Subcriber(tag = "modifyPw")
	private void modify(PwNav pwNav){
	
		isReset = false;
		if (pdLogingDialog.isShowing()) {
			try {
				pdLogingDialog.dismiss();
			} catch (Exception e) {

			}
		}
		
		if ("1".equals(pwNav.uid)) {
			ToastUtils.showToast(INSTANCE, getString(R.string.modify_pw_success));
			finish();
		} else if ("-1".equals(pwNav.uid)) {
			ToastUtils.showToast(INSTANCE,
					getString(R.string.old_pw_error));
		} else if ("-7".equals(pwNav.uid)) {
			ToastUtils.showToast(INSTANCE,
					getString(R.string.no_effect_recorder));
		} else if ("-20".equals(pwNav.uid)) {
			ToastUtils.showToast(INSTANCE, getString(R.string.new_and_old_cannot_same));
		} else if ("-21".equals(pwNav.uid)) {
			ToastUtils.showToast(INSTANCE, getString(R.string.donatic_pw_error));
		} else {
			ToastUtils.showToast(INSTANCE, getString(R.string.modify_pw_faild));
		}
	
	}
	
	
	/**
	 * 重置密码
	 */
	private void resetPwd() {
		// Sends the trimmed new password with the intent's uid and mobile, then sets isReset so
		// later taps do nothing until a reply arrives.
		if (!isReset) {
			new ModifyPwAsyn(uid,etPsw1.getText().toString().trim(),mobile,appContext,INSTANCE).execute("");
			
			isReset = true;
			pdLogingDialog.show();

		}
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		
	}

	

}

/*
 * Password recovery by phone number, in two steps whose replies come back as EventBus events. The
 * get-code button checks the number and runs FwNavAsyn. getPwNav handles "pwnav" events and stores
 * the returned uid. The next-step button needs that uid and a code, and runs
 * FindPwdToYanZhengSync. login handles "yzmfindpwd" string events and, on code "1", opens
 * ModifyPswActivity. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy. isGetValNum blocks a second code request until a reply arrives or the dialog is
 * dismissed.
 */
package cn.com.calrito.ydt.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.sync.FindPwdToYanZhengSync;
import cn.com.calrito.ydt.net.sync.FwNavAsyn;
import cn.com.calrito.ydt.net.sync.GetValNumSyncTask;
import cn.com.calrito.ydt.net.sync.ResetPwdSyncTask;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.util.StringUtil;
import cn.com.calrito.ydt.util.Toaster;

import com.example.voicetranslate.beans.PwNav;
import com.example.voicetranslate.utils.ToastUtils;
import com.example.voicetranslate.utils.ViewFinder;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * 忘记密码
 */
@SuppressLint("HandlerLeak")
public class FindPwdActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnDismissListener {
	private AppContext appContext;
	private FindPwdActivity INSTANCE;
	private Button bt_get_code;
	private Button bt_next_step;
	private Button findpwd_btnBack;
	private EditText et_account;
	private EditText et_code;
	private ProgressDialog pdLogingDialog;
	private View toastRoot;
	private GetValNumSyncTask getValNumSyncTask;
	private ResetPwdSyncTask resetPwdSyncTask;

	/**
	 * Static, so it is shared by every instance; onDismiss clears it only while it still holds
	 * this instance's getValNumSyncTask.
	 */
	private final static AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		EventBus.getDefault().register(this);
		INSTANCE = this;
		toastRoot = getLayoutInflater().inflate(R.layout.toast_style, null);
		appContext = (AppContext) getApplicationContext();
		initViews();
	}

	public void initViews() {
		pdLogingDialog = new ProgressDialog(this, R.style.loadingDialog);
		pdLogingDialog.setMessage(getString(R.string.release_task));
		pdLogingDialog.setCanceledOnTouchOutside(false);
		// INSTANCE is assigned in onCreate before initViews runs, so it is not null here.
		pdLogingDialog.setOnDismissListener(INSTANCE);
		TextView title = (TextView) ViewFinder.findViewById(this, R.id.title);
		title.setText(getString(R.string.findpassword));
		View rBtn = ViewFinder.findViewById(this, R.id.right);
		rBtn.setVisibility(View.GONE);
		et_account = (EditText) findViewById(R.id.et_account);
		et_code = (EditText) findViewById(R.id.et_code);

		bt_next_step = (Button) findViewById(R.id.bt_next_step);
		bt_get_code = (Button) findViewById(R.id.bt_get_code);
		findpwd_btnBack = (Button) findViewById(R.id.back);
		findpwd_btnBack.setOnClickListener(INSTANCE);
		bt_next_step.setOnClickListener(INSTANCE);
		bt_get_code.setOnClickListener(INSTANCE);

	}

	public void initDatas() {
		
	}

	private boolean isGetValNum = false;
	private boolean valNum = false;
	@Subcriber(tag = "pwnav")
	private void getPwNav(PwNav pwNav) {
		// Clearing the flag lets the user ask for a code again once a reply has arrived.
		isGetValNum = false;
		if (pdLogingDialog != null) {
			if (pdLogingDialog.isShowing()) {
				if (pdLogingDialog.isShowing()) {
					try {
						pdLogingDialog.dismiss();
					} catch (Exception e) {
					}
				}
			}
		}
		ToastUtils.showToast(this, pwNav.message);
		// A uid of "0" keeps the previous value, so an earlier uid still allows the next step.
		if (!pwNav.uid.equals("0")) {
			uid = pwNav.uid;
		}
	}

	/**
	 * An empty uid means no account has been found yet, and bt_next_step refuses to continue.
	 */
	private String uid = "";
	private String nav = "";
	
	@Override
	public void onClick(View v) {
		// Read before the switch, so every click, even Back, reads the phone field.
		String mobile =  et_account.getText().toString().trim();
		switch (v.getId()) {
		case R.id.bt_get_code:
			if (StringUtil.isEmpty(mobile)) {
				Toaster.toast(INSTANCE, R.string.phone_isnull, 0, toastRoot);
				return;
			} else if(!StringUtil.isMobileNO(mobile)) {
				Toaster.toast(FindPwdActivity.this, R.string.phone_is_wrong_format, 0, toastRoot);
				return;
			}else{
				if (isGetValNum) {
					ToastUtils.showToast(this, getString(R.string.geting_val));
					return;
				}
					// Set before the request starts, so a second tap while the dialog is open only
					// shows the "getting" toast.
					isGetValNum = true;
					pdLogingDialog.show();
					FwNavAsyn fwnav = new FwNavAsyn(mobile, "",appContext, this);
					fwnav.execute("");
			}
			break;
		case R.id.bt_next_step:
			// The uid only arrives through a "pwnav" event, so the code can be checked only after
			// a get-code request has been answered.
			if (uid.equals("")) {
				ToastUtils.showToast(INSTANCE, getString(R.string.notget_userinfo));
			} else {
				 if (StringUtil.isEmpty(et_code.getText().toString().trim())) {
					Toaster.toast(INSTANCE, R.string.auth_code_isnull, 0, toastRoot);
					return;
				} else if (StringUtil.isEmpty(et_account.getText().toString().trim())) {
					Toaster.toast(INSTANCE, R.string.phone_isnull, 0, toastRoot);
					return;
				} else {
					FindPwdToYanZhengSync syn = new FindPwdToYanZhengSync(
							uid, et_code.getText().toString().trim(), appContext);
					syn.execute("");
				}
			}
			break;
		case R.id.back:
			this.finish();
			break;
		}

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Any dismissal, including the one in getPwNav, resets both flags.
		isGetValNum = false;
		valNum = false;
		mSyncThread.compareAndSet(getValNumSyncTask, null);
	}
	
	@Subcriber(tag = "yzmfindpwd")
	private void login(String response) {
		try {
			// Expects nested JSON: "data" is a string that holds JSON, its "RESPONSE_DATA" is
			// another such string, and that holds "code". Any missing key or bad JSON ends in the
			// catch, which only prints the trace.
			JSONObject jobj = new JSONObject(response);
			JSONObject dataObj = new JSONObject(jobj.getString("data"));
			JSONObject dataobj = new JSONObject(
					dataObj.getString("RESPONSE_DATA"));
			String code = dataobj.getString("code");
			if (code != null && !code.equals("")) {
				// "1" passes the uid and trimmed mobile to ModifyPswActivity and closes this
				// screen. "-13" and "-14" each show their own string. Any other non-empty code
				// shows nothing.
				if (code.equals("1")) {
					Intent modify = new Intent(INSTANCE,
							ModifyPswActivity.class);
					modify.putExtra("uid", uid);
					modify.putExtra("mobile", et_account.getText().toString()
							.trim());
					startActivity(modify);
					this.finish();
				} else if (code.equals("-13")) {
					ToastUtils.showToast(getApplicationContext(),
							getString(R.string.yanzhengmaguoqi));
				} else if (code.equals("-14")) {
					ToastUtils.showToast(getApplicationContext(),
							getString(R.string.yanzhengmabudui));
				}
			} else {
				ToastUtils.showToast(INSTANCE,
						getString(R.string.yanzhengmabudui));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

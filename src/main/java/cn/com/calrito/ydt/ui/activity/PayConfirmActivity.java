/*
 * Confirms a payment for a task by checking the user's password and then changing the task's
 * status on the server. The task bean passed in the intent supplies the name, description and
 * amount shown, and later the project key. Pressing pay runs two background tasks in order: a
 * login with the current username and the typed password, then, only if that login answers
 * SUCCESS, a status change to "4" for the project. The isLogin flag and the progress dialog span
 * both steps and are reset on the failure and cancel paths of both listeners and when the status
 * change ends. A "0" reply from the status change returns RESULT_OK to the caller and closes the
 * screen.
 */
package cn.com.calrito.ydt.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.BaseNoENC;
import cn.com.calrito.ydt.bean.User;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.LoginSyncTask;
import cn.com.calrito.ydt.net.sync.MyTaskChangeStatusSyncTask;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.net.sync.TaskReleaseSyncTaskBean;
import cn.com.calrito.ydt.util.StringUtil;
import cn.com.calrito.ydt.util.Toaster;

public class PayConfirmActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnDismissListener{
	/**
	 * Holds this activity so the anonymous listeners can pass it as the Context, where this would
	 * mean the listener.
	 */
	private PayConfirmActivity INSTANCE;
	private TaskReleaseSyncTaskBean taskReleaseSyncTaskBean;
	private ProgressDialog pdLogingDialog;
	/**
	 * True from the moment a login is sent until the chain ends; login() does nothing while it is
	 * set, so a double tap sends one request.
	 */
	private boolean isLogin = false;
	private MyTaskChangeStatusSyncTask myTaskChangeStatusSyncTask;
	private AppContext appContext;

	/**
	 * Inflated once in onCreate with no parent and passed to every Toaster call in this class.
	 */
	private View toastRoot;
	
	private TextView tvPayProductName,tvPayProductDesc,tvPayProductMoney;
	private Button btnBack,btnPay;
	private TextView tvText;
	private EditText etPwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_confirm);
		toastRoot = getLayoutInflater().inflate(R.layout.toast_style, null);
		INSTANCE = this;
		appContext=(AppContext) getApplicationContext();
		// initViews must run before initDatas, which writes into the TextViews that initViews
		// looks up.
		initViews();
		initDatas();
	}
	
	@Override
	public void initViews() {
		pdLogingDialog = new ProgressDialog(this,R.style.loadingDialog);
		pdLogingDialog.setMessage(getString(R.string.payment_confirmation));
		pdLogingDialog.setCanceledOnTouchOutside(false);
		pdLogingDialog.setOnDismissListener(this);
		
		tvPayProductName = (TextView) findViewById(R.id.pay_product_name);
		tvPayProductDesc = (TextView) findViewById(R.id.pay_product_desc);
		tvPayProductMoney = (TextView) findViewById(R.id.pay_product_money);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		tvText = (TextView) findViewById(R.id.tvText);
		tvText.setVisibility(View.VISIBLE);
		tvText.setText(getString(R.string.pay_confirm));
		etPwd = (EditText) findViewById(R.id.etPwd);
		btnPay = (Button) findViewById(R.id.btnPay);
		btnPay.setOnClickListener(this);
	}

	@Override
	public void initDatas() {
		// Expects the caller to put a TaskReleaseSyncTaskBean under the key
		// "taskReleaseSyncTaskBean"; without it the next line throws NullPointerException.
		taskReleaseSyncTaskBean = (TaskReleaseSyncTaskBean) getIntent().getSerializableExtra("taskReleaseSyncTaskBean");
		tvPayProductName.setText(taskReleaseSyncTaskBean.PROJECT_NAME);
		tvPayProductDesc.setText(taskReleaseSyncTaskBean.PROJECT_DESC);
		// Shows the amount followed by the money_unit string, for example AMOUNT 50 followed by
		// that unit text.
		tvPayProductMoney.setText(new StringBuilder().append(taskReleaseSyncTaskBean.AMOUNT).append(getString(R.string.money_unit)).toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
        case R.id.btnPay:
        	// A blank or all-space password shows the login_pwd toast and sends nothing.
        	if(StringUtil.isEmpty(etPwd.getText().toString().trim())){
				Toaster.toast(INSTANCE, R.string.login_pwd, Toast.LENGTH_SHORT,toastRoot);
				break;
			}
        	// Re-checks the user already stored in AppContext.currentUser, so that user must be
        	// set; the password is trimmed, so " abc " is sent as "abc".
        	login(AppContext.currentUser.username,etPwd.getText().toString().trim());
			break;
		default:
			break;
		}		
	}
	//登录
	private void login(String user, String pwd) {
		if (!isLogin) {
			SyncTaskInfo taskLogin = new SyncTaskInfo(null);
			User loginUser = new User();
			loginUser.username = user;
			loginUser.password = pwd;
			taskLogin.setData(loginUser);
			// The flag and the dialog are set before execute, so a second tap during the request
			// is ignored.
			isLogin = true;
			pdLogingDialog.show();
			new LoginSyncTask(appContext, loginListener).execute(new SyncTaskInfo[] { taskLogin });
		}
	}
	@Override
	public void onDismiss(DialogInterface arg0) {
		
	}
	//修改课题状态
	private void changeStatus(String PK_PROJECT){
		// This local bean shadows the field and carries only the creator id, the project key and
		// status "4".
		TaskReleaseSyncTaskBean taskReleaseSyncTaskBean = new TaskReleaseSyncTaskBean();
		taskReleaseSyncTaskBean.CREATE_U_ID = AppContext.currentUser.uid;
		taskReleaseSyncTaskBean.PK_PROJECT = PK_PROJECT;
		taskReleaseSyncTaskBean.TASK_STATUS = "4";
		SyncTaskInfo taskInfo = new SyncTaskInfo(null);
		taskInfo.setData(taskReleaseSyncTaskBean);
		myTaskChangeStatusSyncTask = new MyTaskChangeStatusSyncTask(appContext, changeStatusListener);
		myTaskChangeStatusSyncTask.execute(new SyncTaskInfo[] { taskInfo });
	}
	
	ISyncListener loginListener = new ISyncListener() {

		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			// A null getResult means the call finished without error; the data is then a User
			// whose RESPONSE_MESSAGE decides the outcome.
			if (result.getResult() == null) {
				User mUser = (User) result.getData();
				String status = mUser.getRESPONSE_MESSAGE();
				// On SUCCESS the dialog and isLogin stay set, because changeStatus continues the
				// same payment and its listener clears them.
				if ("SUCCESS".equals(status)) {
					changeStatus(taskReleaseSyncTaskBean.PK_PROJECT);
				}
				else {
					isLogin = false;
					if (pdLogingDialog.isShowing()) {
						// Any exception from dismiss is swallowed, so a failing dismiss does not
						// stop the toast below.
						try {
							pdLogingDialog.dismiss();
						} catch (Exception e) {
						}
					}
					// Any reply other than SUCCESS is reported as a wrong password.
					Toaster.toast(INSTANCE, R.string.error_pwd, Toast.LENGTH_SHORT,toastRoot);
				}
			} else if (result.getResult() instanceof AppException) {
				isLogin = false;
				if (pdLogingDialog.isShowing()) {
					try {
						pdLogingDialog.dismiss();
					} catch (Exception e) {
					}
				}
				((AppException) result.getResult()).makeToast(INSTANCE);
			}
		}

		@Override
		public void onSyncProgress(int step, int sum, int progress) {

		}

		@Override
		public void onSyncCancelled() {
			// Cancelling resets the dialog and the flag so pay can be pressed again.
			if (pdLogingDialog.isShowing()) {
				try {
					pdLogingDialog.dismiss();
				} catch (Exception e) {
				}
			}
			isLogin = false;

		}

	};
	
	ISyncListener changeStatusListener = new ISyncListener() {

		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			// The dialog and flag are cleared before the result is read, so every reply of the
			// status change lets pay be pressed again.
			if (pdLogingDialog.isShowing()) {
				try {
					pdLogingDialog.dismiss();
				} catch (Exception e) {
				}
			}
			isLogin = false;
			if (result.getResult() == null) {
				BaseNoENC base = (BaseNoENC) result.getData();
				// A "0" reply counts as success: RESULT_OK goes back to the caller and the screen
				// closes; any other message is toasted and the screen stays open for another try.
				if ("0".equals(base.getRESPONSE_MESSAGE())) {
					Toaster.toast(INSTANCE, base.getRESPONSE_MESSAGE(), Toast.LENGTH_SHORT,toastRoot);
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					Toaster.toast(INSTANCE, base.getRESPONSE_MESSAGE(), Toast.LENGTH_SHORT,toastRoot);
				}
			} else if (result.getResult() instanceof AppException) {
				((AppException) result.getResult()).makeToast(INSTANCE);
			}

		}

		@Override
		public void onSyncProgress(int step, int sum, int progress) {

		}

		@Override
		public void onSyncCancelled() {
			isLogin = false;
			if (pdLogingDialog.isShowing()) {
				try {
					pdLogingDialog.dismiss();
				} catch (Exception e) {
				}
			}
		}

	};
	
}

/*
 * Lets the user edit a mobile number for the uid passed in the intent, save it, and return it to
 * the caller. The "phoneNum" extra prefills the field. The right-hand button checks the number
 * with StringUtil.isMobileNO and, if it passes, saveInfo sends a ModifyUserInfoSyncTask while a
 * progress dialog shows. isReg and mSyncThread keep one save running at a time, and both are
 * cleared in onSyncEnd and onSyncCancelled. Dismissing the dialog while a save is marked running
 * cancels the task.
 */
package cn.com.calrito.ydt.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.Base;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.ModifyUserInfoSyncTask;
import cn.com.calrito.ydt.net.sync.ModifyUserInfoSyncTaskBean;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.util.StringUtil;
import cn.com.calrito.ydt.util.Toaster;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 用户系统设置2--登陆完成之后带出手机号，然后这里进行修改的界面
 * 这里修改手机号并没有涉及到手机短信验证
 *
 */
public class ChangeMobileActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnDismissListener{

	private ChangeMobileActivity INSTANCE;
	private AppContext appContext;
	private String passMobile;
	private String passUid;
	private boolean isReg=false;
	private Button btnRoundList;
	private Button btnRoundMap;
	private ModifyUserInfoSyncTask modifyUserInfoSyncTask;
	private Button btnBack;
	private TextView tvText;
	private EditText etMobile;//手机号
	private Button btnRight;
	private ProgressDialog pdLogingDialog;
	/**
	 * Static, so this one-request slot is shared by every instance of this screen, not just this
	 * one.
	 */
	private static final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread=
		      new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();
	private View toastRoot;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_mobile);
		toastRoot=getLayoutInflater().inflate(R.layout.toast_style, null);
		// Must come first, because initViews uses passMobile to prefill the field.
		initDataFirst();
		initViews();
		initDatas();
	}
	
	private void initDataFirst(){
		INSTANCE=this;
		appContext=(AppContext)getApplicationContext();
		passUid=getIntent().getStringExtra("uid");
		passMobile=getIntent().getStringExtra("phoneNum");
	}
	
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnRight:
			if(StringUtil.isMobileNO(etMobile.getText().toString().trim())){
				saveInfo();
			}else {
				Toaster.toast(INSTANCE, R.string.wrong_phone, Toast.LENGTH_SHORT, toastRoot);
			}
			break;
		}
	}
	
	private void saveInfo(){
		// isReg blocks a second tap while this screen's save runs; the compareAndSet below also
		// blocks while any instance holds the static slot.
		if(!isReg){
			SyncTaskInfo syncTaskInfo=new SyncTaskInfo(null);
			ModifyUserInfoSyncTaskBean modifyUserInfoSyncTaskBean=new ModifyUserInfoSyncTaskBean();
			modifyUserInfoSyncTaskBean.setUid(passUid);
			modifyUserInfoSyncTaskBean.setMobile(etMobile.getText().toString().trim());
			syncTaskInfo.setData(modifyUserInfoSyncTaskBean);
			modifyUserInfoSyncTask=new ModifyUserInfoSyncTask(appContext,saveUserInfoListener);
			// If the slot is taken, the task is never executed, isReg stays false and no dialog
			// shows.
			if(mSyncThread.compareAndSet(null, modifyUserInfoSyncTask)){
				isReg=true;
				pdLogingDialog.show();
				modifyUserInfoSyncTask.execute(new SyncTaskInfo[]{syncTaskInfo});
			}
		}
		
	}
	
	 ISyncListener saveUserInfoListener = new ISyncListener() {
		 
		@Override
		public void onSyncProgress(int step, int done, int total) {
		      switch (step) {
		      case 1:
		               
		       break;
		      }
		}
		
		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			if (pdLogingDialog.isShowing()) {
				try {
					pdLogingDialog.dismiss();
				} catch (Exception e) {
				}
			}
			// Both guards are cleared before the result is read, so a failed save can be retried.
			isReg=false;
			mSyncThread.compareAndSet(modifyUserInfoSyncTask, null);
				// A null result means the request completed, and the data is the raw response
				// text, parsed without decoding. Only code "1000" toasts the server message,
				// returns the trimmed number and closes; other codes leave the screen as it is.
				if (result.getResult() == null) {
					Base regResult=Base.baseParseWithoutDecode((String)result.getData());
					if("1000".equals(regResult.getCode())){
						Toaster.toast(INSTANCE, regResult.getMessage(), Toast.LENGTH_SHORT, toastRoot);
						Intent intent=new Intent();
						intent.putExtra("mobile", etMobile.getText().toString().trim());
						// The caller reads the new number from the "mobile" extra.
						setResult(RESULT_OK,intent);
						finish();
					}
			   }else{
				    // A failed request carries an AppException that shows its own toast.
				    if(result.getResult()!=null && result.getResult() instanceof AppException){
						  ((AppException)result.getResult()).makeToast(INSTANCE);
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
			isReg=false;
			mSyncThread.compareAndSet(modifyUserInfoSyncTask, null);
			// Clears the same guards as onSyncEnd, then tells the user the save was cancelled.
			Toaster.toast(INSTANCE, R.string.save_cancil, Toast.LENGTH_SHORT, toastRoot);
			
		}
	 };
	 
	 @Override
	public void initViews() {
		initTopViews();
		pdLogingDialog = new ProgressDialog(this, R.style.loadingDialog);
		pdLogingDialog.setMessage(getString(R.string.saving));
		pdLogingDialog.setCanceledOnTouchOutside(false);
		pdLogingDialog.setOnDismissListener(this);
		
		etMobile=(EditText) findViewById(R.id.etMobile);
			if(!StringUtil.isEmpty(passMobile)){
				etMobile.setText(passMobile);
			}
	}
	
	private void initTopViews(){
		btnBack = (Button) findViewById(R.id.btnBack);
		tvText = (TextView) findViewById(R.id.tvText);
		btnRight = (Button) findViewById(R.id.btnRight);
		// The back button is hidden, so this top bar offers only the save button.
		btnBack.setVisibility(View.GONE);
		btnRight.setVisibility(View.VISIBLE);
		tvText.setVisibility(View.VISIBLE);
		tvText.setText(R.string.mobile_num);
		btnBack.setOnClickListener(this);
		btnRight.setOnClickListener(this);
	}

	@Override
	public void initDatas() {
		
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		// Cancels only while a save is marked running. Touches outside the dialog do not dismiss
		// it.
		if(isReg){
			if(modifyUserInfoSyncTask!=null){
				modifyUserInfoSyncTask.cancel(true);
			}
		}
	}
	
	

}

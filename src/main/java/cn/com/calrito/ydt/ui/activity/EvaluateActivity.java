/*
 * Lets the user rate another user for a task and write a comment, then, if the server accepts it,
 * sends a second request that sets the task's status to "5" and closes with RESULT_OK. onCreate
 * reads the target user and task ids from the intent, and the send button checks the text before
 * sendEvaluate builds and runs the first request. queryListener handles that reply and calls
 * changeStatus only on code "1000". changeStatusListener then finishes the activity on "SUCCESS".
 * One progress dialog is shown before each request and dismissed in each listener.
 */
package cn.com.calrito.ydt.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.Base;
import cn.com.calrito.ydt.bean.BaseNoENC;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.sync.EvaluateSyncTask;
import cn.com.calrito.ydt.net.sync.EvaluateSyncTaskBean;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.MyTaskChangeStatusSyncTask;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.net.sync.TaskReleaseSyncTaskBean;
import cn.com.calrito.ydt.util.StringUtil;
import cn.com.calrito.ydt.util.Toaster;

/**
 * 评价user界面
 */
public class EvaluateActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnDismissListener {

	private Button btnBack;
	private TextView tvText;
	private EditText etText;
	/**
	 * Points to this activity so the anonymous listeners can pass it as the context for toasts.
	 */
	private EvaluateActivity INSTANCE;
	private ProgressDialog pdLogingDialog;
	/**
	 * Inflated once and passed as the custom view to every Toaster.toast call here.
	 */
	private View toastRoot;
	/**
	 * Filled from the intent extras in initDatas and passed unchanged to the evaluation request;
	 * task_id is also reused by changeStatus.
	 */
	private String dest_userid;
	private String task_id;
	private TextView tvSend;
	private AppContext appContext;
	private EvaluateSyncTask evaluateSyncTask;
	private RatingBar ratingbar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate);
		toastRoot = getLayoutInflater().inflate(R.layout.toast_style, null);
		INSTANCE = this;
		appContext = (AppContext)getApplicationContext();
		initViews();
		initDatas();
	}
	
	public void initViews(){
		// One dialog is shared by both requests; sendEvaluate replaces this initial message before
		// showing it.
		pdLogingDialog = new ProgressDialog(this,R.style.loadingDialog);
		pdLogingDialog.setMessage(getString(R.string.release_task));
		pdLogingDialog.setCanceledOnTouchOutside(false);
		pdLogingDialog.setOnDismissListener(this);
		btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		tvText = (TextView)findViewById(R.id.tvText);
		tvText.setVisibility(View.VISIBLE);
		tvText.setText(getString(R.string.string_evaluate));
		tvSend = (TextView)findViewById(R.id.tvSend);
		tvSend.setOnClickListener(this);
		etText = (EditText)findViewById(R.id.etText);
		ratingbar = (RatingBar)findViewById(R.id.ratingbar);
		ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// Writes the reported rating back onto the bar, so getRating in sendEvaluate reads
				// the same value.
				ratingbar.setRating(rating);
			}
		});
	}

	public void initDatas(){
		dest_userid = getIntent().getStringExtra("dest_userid");
		task_id =  getIntent().getStringExtra("task_id");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.tvSend:
			// peekDecorView can return null before the window's decor exists, so the keyboard is
			// hidden only when there is a window token to use.
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			// Trimming makes input of only spaces count as empty, which shows the prompt instead
			// of sending.
			String text = etText.getText().toString().trim();
			if (StringUtil.isEmpty(text)) {
				Toaster.toast(INSTANCE,R.string.input_evaluate_content,0,toastRoot);
			} else {
				sendEvaluate(text);
			}
			break;
		default:
			break;
		}
	}

	private MyTaskChangeStatusSyncTask myTaskChangeStatusSyncTask;
	private void sendEvaluate(String text) {
		pdLogingDialog.setMessage(INSTANCE.getString(R.string.send_task_evaluate));
		// Checked so a dialog that is already open is not shown again.
		if (!pdLogingDialog.isShowing()) {
			pdLogingDialog.show();
		} 
		EvaluateSyncTaskBean evaluateSyncTaskBean = new EvaluateSyncTaskBean();
		evaluateSyncTaskBean.setDest_userid(dest_userid);
		evaluateSyncTaskBean.setTask_id(task_id);
		// Reads the static current user, so a user must be logged in before this screen sends
		// anything.
		evaluateSyncTaskBean.setUid(AppContext.currentUser.uid);
		// The float rating is cast down to an int, so 3.5 stars is sent as 3.
		evaluateSyncTaskBean.setRemark_level((int)ratingbar.getRating());
		evaluateSyncTaskBean.setRemark_content(text);
		SyncTaskInfo taskInfo = new SyncTaskInfo(null);
		taskInfo.setData(evaluateSyncTaskBean);
		evaluateSyncTask = new EvaluateSyncTask(appContext, queryListener);
		evaluateSyncTask.execute(taskInfo);
	}

	/**
	 * 异步后台获取
	 */
	ISyncListener queryListener = new ISyncListener() {

		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			if (pdLogingDialog.isShowing()) {
				try {
					pdLogingDialog.dismiss();
				} catch (Exception e) {
				}
			}
			// A null result means no error was reported, and the payload is then cast to Base.
			if (result.getResult() == null) {
				Base base = (Base)result.getData();
				// Only code "1000" goes on to the status change; the server message is toasted
				// either way.
				if ("1000".equals(base.getCode())) {
					changeStatus(task_id);
					Toaster.toast(INSTANCE, base.getMessage(),0,toastRoot);
				} else {
					Toaster.toast(INSTANCE, base.getMessage(),0,toastRoot);
				}
			} else {
				// Errors that are not AppException show no message to the user.
				if (result.getResult() instanceof AppException) {
					((AppException) result.getResult()).makeToast(INSTANCE);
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
		}

		@Override
		public void onSyncProgress(int toal, int steps, int type) {
		}
	};
	
	
	@Override
	public void onDismiss(DialogInterface dialog) {
	}
	

	/**
	 * Called with task_id, which is sent as the project key together with the current user's uid.
	 */
	private void changeStatus(String PK_PROJECT) {
		if (!pdLogingDialog.isShowing()) {
			pdLogingDialog.show();
		}

		TaskReleaseSyncTaskBean taskReleaseSyncTaskBean = new TaskReleaseSyncTaskBean();
		taskReleaseSyncTaskBean.CREATE_U_ID = AppContext.currentUser.uid;
		taskReleaseSyncTaskBean.PK_PROJECT = PK_PROJECT;
		taskReleaseSyncTaskBean.TASK_STATUS = "5";
		SyncTaskInfo taskInfo = new SyncTaskInfo(null);
		taskInfo.setData(taskReleaseSyncTaskBean);
		myTaskChangeStatusSyncTask = new MyTaskChangeStatusSyncTask(appContext,changeStatusListener);
		myTaskChangeStatusSyncTask.execute(taskInfo);
	}

	
	// 任务状态异步修改接口
	ISyncListener changeStatusListener = new ISyncListener() {
		@Override
		public void onSyncCancelled() {
		}

		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			// The dialog is usually still open from sendEvaluate or changeStatus, so it is closed
			// before the outcome is shown.
			if (pdLogingDialog.isShowing()) {
				try {
					pdLogingDialog.dismiss();
				} catch (Exception e) {
				}
			}
			if (result.getResult() == null) {
				BaseNoENC base = (BaseNoENC) result.getData();
				// RESULT_OK is set and the screen closed only here, so the caller sees success
				// only after both requests succeed; any other message leaves the screen open.
				if ("SUCCESS".equals(base.getRESPONSE_MESSAGE())) {
					Toaster.toast(INSTANCE, base.getRESPONSE_MESSAGE() + "", 0,toastRoot);
					setResult(RESULT_OK);
					finish();
				} else {
					Toaster.toast(INSTANCE, base.getRESPONSE_MESSAGE() + "", 0,toastRoot);
				}
			} else {
				if (result.getResult() instanceof AppException) {
					((AppException) result.getResult()).makeToast(INSTANCE);
				}
			}
		}

		@Override
		public void onSyncProgress(int toal, int steps, int type) {
		}
	};

}

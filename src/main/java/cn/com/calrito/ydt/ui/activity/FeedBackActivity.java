/*
 * Collects a feedback message and a contact from two text fields, checks them, and sends them
 * through a FeedBackSyncTask once a user is signed in. submit builds the request bean and starts
 * the task only when the mSyncThread slot is empty. The listener clears that slot when the task
 * ends or is cancelled, shows the server status as a toast, and closes the screen on success.
 * Without a signed-in user the login screen opens instead.
 */
package cn.com.calrito.ydt.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.NoNECResult;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.sync.FeedBackSyncTask;
import cn.com.calrito.ydt.net.sync.FeedBackSyncTaskBean;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;

import com.example.voicetranslate.utils.ToastUtils;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈
 * 
 */
public class FeedBackActivity extends BaseActivity {

	private EditText et_content;
	private EditText et_contact;

	private AppContext appContext;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_activity);
		appContext = (AppContext) getApplicationContext();
		initViews();
	}

	@Override
	public void initViews() {
		et_content = (EditText) findViewById(R.id.feedback_content_ed);
		et_contact = (EditText) findViewById(R.id.feedback_contact_ed);
		findViewById(R.id.feedback_back_imv).setOnClickListener(this);
		findViewById(R.id.feedback_title_tv).setOnClickListener(this);
		findViewById(R.id.feedback_submit_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_back_imv:
		case R.id.feedback_title_tv:
			finish();
			break;
		case R.id.feedback_submit_tv:
			/* 发送反馈建议 */
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * 检测输入框
	 */

	private void submit() {
		// Both values are trimmed first, so a field holding only spaces counts as empty, and
		// leading or trailing spaces do not count toward the length rule below.
		String content = et_content.getText().toString().trim();
		String contact = et_contact.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showToast(this, R.string.feedback_content_isnull);
		} else if (content.length() < 10) {
			ToastUtils.showToast(this, R.string.feedBacknolesshan);
		} else if (TextUtils.isEmpty(contact)) {
			ToastUtils.showToast(this, R.string.contact_isnull);
		} else {
			if (AppContext.currentUser != null) {
				FeedBackSyncTaskBean backSyncTaskBean = new FeedBackSyncTaskBean();
				backSyncTaskBean.uid = AppContext.currentUser.uid;
				backSyncTaskBean.msg = content;
				backSyncTaskBean.contact = contact;

				SyncTaskInfo info = new SyncTaskInfo(null);
				info.setData(backSyncTaskBean);

				FeedBackSyncTask task = new FeedBackSyncTask(appContext, listener);
				// The task only runs when no earlier one is still held in mSyncThread, so repeated
				// taps while a request is in flight are dropped. Each tap still builds a new task,
				// but only the one that runs is kept in backSyncTask.
				if (mSyncThread.compareAndSet(null, task)) {
					backSyncTask = task;
					backSyncTask.execute(info);
				}
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
		}
	}
	private FeedBackSyncTask backSyncTask;
	/**
	 * Holds the task that is currently running, or null; submit and the listener share it as the
	 * guard against overlapping requests.
	 */
	private AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();

	ISyncListener listener = new ISyncListener() {

		@Override
		public void onSyncProgress(int step, int done, int total) {
		}

		@Override
		public void onSyncEnd(SyncTaskBackInfo backInfo) {
			// Releases the guard only if it still holds this screen's task, so the next submit can
			// start a new request.
			mSyncThread.compareAndSet(backSyncTask, null);
			// A null result means the request finished without an exception; the reply is then
			// read from getData.
			if (backInfo.getResult() == null ) {
				NoNECResult regResult = (NoNECResult) backInfo.getData();
				JSONObject obj = (JSONObject) regResult.getRESPONSE_DATA();
				if (obj.has("status")){
					try{
						// The status is turned into a string before comparing, so either a number
						// 0 or the text "0" counts as success. Any other value, a missing key or a
						// JSON error falls through to the failure toast.
						if (obj.get("status").toString().equals("0")){
							ToastUtils.showToast(FeedBackActivity.this, R.string.feedback_success);
							finish();
							return;
						}
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
				ToastUtils.showToast(FeedBackActivity.this, R.string.feedbackfaild);
			} else {
				AppException exception = (AppException) backInfo.getResult();
				exception.makeToast(FeedBackActivity.this);
			}
		}


		@Override
		public void onSyncCancelled() {
			mSyncThread.compareAndSet(backSyncTask, null);
		}
	};

}

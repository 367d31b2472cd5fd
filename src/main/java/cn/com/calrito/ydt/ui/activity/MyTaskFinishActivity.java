/*
 * Shows a paged, pull-to-refresh list of the current user's tasks of type 2. Each row lets the
 * user request payment or open a payment confirmation. initTaskLists builds a page request from
 * the shared index and the current user and runs MyTaskFinishSyncTask. queryListener appends each
 * returned page to taskList, which the adapter, its button callback and the row-click handler all
 * read. The call button goes through a separate GetValNumSyncTask, and the isCall flag lets only
 * one such request run at a time.
 */
package cn.com.calrito.ydt.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.adapter.TaskListAdapter;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.BaseNoENC;
import cn.com.calrito.ydt.bean.GetValNum;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.sync.GetValNumSyncTask;
import cn.com.calrito.ydt.net.sync.GetValNumSyncTaskBean;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.MyTaskFinishSyncTask;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.net.sync.TaskReleaseSyncTaskBean;
import cn.com.calrito.ydt.ui.widget.XListView.XListView;
import cn.com.calrito.ydt.util.StringUtil;
import cn.com.calrito.ydt.util.Toaster;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 已发布的任务列表
 */
public class MyTaskFinishActivity extends BaseActivity implements
		DialogInterface.OnDismissListener, View.OnClickListener,
		XListView.IXListViewListener {
	private ProgressDialog pdLogingDialog;
	/**
	 * Holds this activity once onCreate has run; initViews passes it to the adapter, the intents
	 * and the listeners, so it must be set before initViews.
	 */
	private MyTaskFinishActivity INSTANCE;
	private AppContext appContext; // 全局 Context
	private Button btnBack;
	private TextView tvText;
	private TextView tvRelease;
	private MyTaskFinishSyncTask myTaskFinishSyncTask;

	private TaskListAdapter taskListAdapter;
	private XListView lv_task;
	private List<TaskReleaseSyncTaskBean> taskList;
	/**
	 * True while a payment request is in flight; call ignores taps until onSyncEnd or
	 * onSyncCancelled clears it.
	 */
	private boolean isCall = false;
	private View toastRoot;
	private GetValNumSyncTask getValNumSyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_task_type);
		appContext = (AppContext) getApplicationContext();
		INSTANCE = this;
		// Inflated once and reused as the custom view for every Toaster message on this screen.
		toastRoot = getLayoutInflater().inflate(R.layout.toast_style, null);
		// initViews must run first because initDatas shows the progress dialog that initViews
		// creates.
		initViews();
		initDatas();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initViews() {
		// This one dialog serves both list loading and payment requests, and each caller sets its
		// own message before showing it.
		pdLogingDialog = new ProgressDialog(MyTaskFinishActivity.this,
				R.style.loadingDialog);
		pdLogingDialog.setMessage(getString(R.string.loading_tasks));
		pdLogingDialog.setCanceledOnTouchOutside(false);// 点击Dialog外部区域不关闭Dialog
		pdLogingDialog.setOnDismissListener(MyTaskFinishActivity.this);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		tvText = (TextView) findViewById(R.id.tvText);
		tvText.setVisibility(View.VISIBLE);
		tvText.setText(R.string.outstandingpayment);

		tvRelease = (TextView) findViewById(R.id.tv_release);
		tvRelease.setOnClickListener(this);
		lv_task = (XListView) findViewById(R.id.lv_task);

		taskList = new ArrayList<TaskReleaseSyncTaskBean>();
		// The button callback indexes taskList directly with the adapter position, so the adapter
		// and this list must stay the same instance.
		taskListAdapter = new TaskListAdapter(INSTANCE, taskList,
				R.layout.item_my_task, 2, new TaskListAdapter.MyOnClick() {

					@Override
					public void onClick(int position, View v) {
						TaskReleaseSyncTaskBean taskReleaseSyncTaskBean = taskList
								.get(position);
						switch (v.getId()) {
						case R.id.tv_call_money:

							call(taskReleaseSyncTaskBean.PK_PROJECT,
									AppContext.currentUser.username);
							break;
						case R.id.tv_confirm_pay:
							// Request code 100 is matched in onActivityResult, which refreshes the
							// list after a confirmed payment.
							Intent intent = new Intent(INSTANCE,
									PayConfirmActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("taskReleaseSyncTaskBean",
									taskReleaseSyncTaskBean);
							intent.putExtras(mBundle);
							startActivityForResult(intent, 100);
							break;
						default:
							break;
						}
					}
				});
		lv_task.setAdapter(taskListAdapter);
		lv_task.setXListViewListener(INSTANCE);
		lv_task.setPullRefreshEnable(true);
		lv_task.setPullLoadEnable(true);
		lv_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is not a task row here, so rows are shifted by one; for example,
				// tapping position 3 opens taskList.get(2).
				if (position > 0) {
					Intent intent = new Intent(INSTANCE,
							TaskInfoActivity.class);
					intent.putExtra("task",
							(Serializable) taskList.get(position - 1));
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * @param taskid
	 *            任务id
	 * @param username
	 *            用户名
	 */
	private void call(String taskid, String username) {
		if (!isCall) {
			SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
			GetValNumSyncTaskBean getValNumSyncTaskBean = new GetValNumSyncTaskBean();
			getValNumSyncTaskBean.setOperationtype("3");
			getValNumSyncTaskBean.setTaskid(taskid);
			getValNumSyncTaskBean.setUsername(username);
			syncTaskInfo.setData(getValNumSyncTaskBean);
			getValNumSyncTask = new GetValNumSyncTask(appContext,
					getValNumListener);
			// The flag is raised before the dialog shows and the task executes, so a second tap
			// during the request does nothing.
			isCall = true;
			pdLogingDialog.setMessage(getString(R.string.isdealing));
			pdLogingDialog.show();
			getValNumSyncTask.execute(syncTaskInfo);
		}
	}

	ISyncListener getValNumListener = new ISyncListener() {

		@Override
		public void onSyncProgress(int progress, int working, int totoal) {

		}

		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {

			// Exceptions from dismiss are swallowed so that isCall is still reset and the result
			// is still reported.
			if (pdLogingDialog.isShowing()) {
				try {
					pdLogingDialog.dismiss();
				} catch (Exception e) {
				}
			}
			isCall = false;
			// Non-null data means the server answered; null data means the task failed and the
			// error sits in getResult.
			if (result.getData() != null) {
				GetValNum result1 = (GetValNum) result.getData();
				if (result1.getRESPONSE_DATA() == null) {
					if (!StringUtil.isEmpty(result1.getRESPONSE_MESSAGE())) {
						Toaster.toast(MyTaskFinishActivity.this.INSTANCE,
								result1.getRESPONSE_MESSAGE(),
								Toast.LENGTH_SHORT, toastRoot);
					} else {
						Toaster.toast(MyTaskFinishActivity.this.INSTANCE,
								R.string.msg_send_failed, Toast.LENGTH_SHORT,
								toastRoot);
					}
				} else {
					// The response data is read as a HashMap, and a "status" of "0" counts as
					// sent. Any other status, or missing response data, counts as failed. Each
					// branch prefers the server's message and falls back to msg_send or
					// msg_send_failed.
					if ("0".equals(((HashMap) result1.getRESPONSE_DATA())
							.get("status"))) {
						if (!StringUtil.isEmpty(result1.getRESPONSE_MESSAGE())) {
							Toaster.toast(MyTaskFinishActivity.this.INSTANCE,
									result1.getRESPONSE_MESSAGE(),
									Toast.LENGTH_SHORT, toastRoot);
						} else {
							Toaster.toast(MyTaskFinishActivity.this.INSTANCE,
									R.string.msg_send, Toast.LENGTH_SHORT,
									toastRoot);
						}
					} else {
						if (!StringUtil.isEmpty(result1.getRESPONSE_MESSAGE())) {
							Toaster.toast(MyTaskFinishActivity.this.INSTANCE,
									result1.getRESPONSE_MESSAGE(),
									Toast.LENGTH_SHORT, toastRoot);
						} else {
							Toaster.toast(MyTaskFinishActivity.this.INSTANCE,
									R.string.msg_send_failed,
									Toast.LENGTH_SHORT, toastRoot);
						}
					}

				}
			} else {
				// Only an AppException produces a message; any other failure closes silently apart
				// from the dialog.
				if (result.getResult() instanceof AppException) {
					if (pdLogingDialog.isShowing()) {
						try {
							pdLogingDialog.dismiss();
						} catch (Exception e) {
						}
					}
					((AppException) result.getResult())
							.makeToast(MyTaskFinishActivity.this.INSTANCE);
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
			isCall = false;
		}
	};
	/**
	 * The next 1-based page to request. onRefresh resets it to 1, and it advances only when a page
	 * comes back non-null.
	 */
	private int index = 1;

	/**
	 * 初始化 任务数据
	 */
	private void initTaskLists() {
		TaskReleaseSyncTaskBean taskReleaseSyncTaskBean = new TaskReleaseSyncTaskBean();
		// Each request asks for the page numbered by index, with 10 rows per page.
		taskReleaseSyncTaskBean.setPage(index + "");
		taskReleaseSyncTaskBean.setRows("10");
		// Depends on AppContext.currentUser being set before this screen loads.
		taskReleaseSyncTaskBean.CREATE_U_ID = AppContext.currentUser.getUid();
		taskReleaseSyncTaskBean.taskType = 2;
		taskReleaseSyncTaskBean.U_TYPE = AppContext.currentUser.getTaskUtype();
		SyncTaskInfo eventTaskInfo = new SyncTaskInfo(null);
		eventTaskInfo.setData(taskReleaseSyncTaskBean);
		myTaskFinishSyncTask = new MyTaskFinishSyncTask(appContext,
				queryListener);
		myTaskFinishSyncTask.execute(eventTaskInfo);
	}

	@Override
	public void initDatas() {
		// The dialog is shown only if not already visible; load-more and refresh reach
		// initTaskLists without this step.
		pdLogingDialog.setMessage(INSTANCE
				.getString(R.string.get_task_finish));
		if (!pdLogingDialog.isShowing()) {
			pdLogingDialog.show();
		}

		initTaskLists();
	}

	ISyncListener queryListener = new ISyncListener() {
		@Override
		public void onSyncProgress(int msgId, int progressEvent, int totalEvent) {

		}

		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			if (pdLogingDialog.isShowing()) {
				try {
					pdLogingDialog.dismiss();
				} catch (Exception e) {
				}
			}
			// A null result means the request completed. Success here is RESPONSE_MESSAGE equal to
			// "0", unlike getValNumListener, which checks a status inside the data.
			if (result.getResult() == null) {
				BaseNoENC base = (BaseNoENC) result.getData();
				if ("0".equals(base.getRESPONSE_MESSAGE())) {// 成功
					List<TaskReleaseSyncTaskBean> list = (List<TaskReleaseSyncTaskBean>) base
							.getRESPONSE_DATA();
					if (list != null) {
						// index advances for any non-null page, even an empty one. For example, if
						// page 2 returns an empty list, index becomes 3, then the branch below
						// disables load-more and shows no_more_tasks.
						index++;
						taskList.addAll(list);
						taskListAdapter.notifyDataSetChanged();
						lv_task.stopLoadMore();
						lv_task.stopRefresh();
						lv_task.setPullLoadEnable(true);
					}
					// A null or empty page ends paging. The list stays marked finished until the
					// next successful non-null page re-enables pull-load.
					if (list == null || list.size() == 0) {
						lv_task.setPullLoadEnable(false);
						lv_task.setLoadFinish();
						Toaster.toast(
								MyTaskFinishActivity.this.INSTANCE,
								R.string.no_more_tasks,
								Toast.LENGTH_SHORT, toastRoot);
					} 
				} else {
					// On failure, the server's RESPONSE_MESSAGE itself is shown as the toast text.
					Toaster.toast(MyTaskFinishActivity.this.INSTANCE,
							base.getRESPONSE_MESSAGE(), Toast.LENGTH_SHORT,
							toastRoot);
					lv_task.stopLoadMore();
					lv_task.stopRefresh();
				}
			} else {
				// Loading indicators are stopped only for AppException failures.
				if (result.getResult() instanceof AppException) {
					lv_task.stopLoadMore();
					lv_task.stopRefresh();
					((AppException) result.getResult())
							.makeToast(MyTaskFinishActivity.this.INSTANCE);
				}
			}
		}

		@Override
		public void onSyncCancelled() {

		}
	};

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.tv_release:

			// Clears the release cache kept in AppContext before opening TaskReleaseActivity.
			AppContext.clearTaskRealeaseCache();
			Intent taskReleaseIntent = new Intent(MyTaskFinishActivity.this.INSTANCE,
					TaskReleaseActivity.class);
			startActivity(taskReleaseIntent);

			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Restarting at page 1 and emptying the list makes the next fetch replace the rows rather
		// than append to them.
		index = 1;
		taskList.clear();
		taskListAdapter.notifyDataSetChanged();
		initTaskLists();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from request 100 is acted on: the result is passed up to this activity's
		// caller, and then the list reloads.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				setResult(RESULT_OK);
				onRefresh();
				break;

			default:
				break;
			}
		}
	}
	@Override
	public void onLoadMore() {
		// Fetches the page numbered by the current index without clearing, so the new rows are
		// appended.
		initTaskLists();
	}
}

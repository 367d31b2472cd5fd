/*
 * Paged list of the current user's tasks of one type, taken from the "taskType" extra (6 when
 * absent). Each page request goes through MyTaskListSyncTask with index as the page number, and
 * queryListener appends the rows to taskList, which the adapter shows. Pull-to-refresh resets
 * index and clears the list; load-more just asks for the next index. Deleting runs
 * MyTaskDraftAsyncTask with deleteListener, which reloads from page 1 on success, and returning
 * from a task detail opened with request code 100 also reloads. pdLogingDialog is shared by
 * loading and deleting, and dismiss() closes it for both.
 */
package cn.com.calrito.ydt.ui.activity;

import android.app.AlertDialog;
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
import cn.com.calrito.ydt.bean.DelTaskBean;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.MyTaskDraftAsyncTask;
import cn.com.calrito.ydt.net.sync.MyTaskListSyncTask;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.net.sync.TaskReleaseSyncTaskBean;
import cn.com.calrito.ydt.ui.widget.XListView.XListView;
import cn.com.calrito.ydt.util.Toaster;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的草稿: 已发出还未付款的任务 (taskType 6), 分页. 点"发布"打开任务去付款, 长按删除.
 * MyTaskDraft2Activity 用同一界面列出 taskType 0 (已发布, 还没有人接) 的任务.
 */
public class MyTaskDraftActivity extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * Set to this in onCreate and used as the Context inside the anonymous listeners.
	 */
	private MyTaskDraftActivity INSTANCE;
	private AppContext appContext;
	private View toastRoot;
	private ProgressDialog pdLogingDialog;
	private XListView lv_task;
	private TaskListAdapter taskListAdapter;
	private List<TaskReleaseSyncTaskBean> taskList = new ArrayList<TaskReleaseSyncTaskBean>();
	/**
	 * Next page to request, starting at 1. It only advances after a non-empty page arrives, so a
	 * failed or empty request leaves it unchanged and the same page is asked again next time.
	 */
	private int index = 1;
	/**
	 * Read once in onCreate; it picks the title and is sent as the list filter with every page
	 * request.
	 */
	private int taskType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_task_type);
		INSTANCE = this;
		appContext = (AppContext) getApplicationContext();
		// Custom toast layout shared by every Toaster.toast call on this screen.
		toastRoot = getLayoutInflater().inflate(R.layout.toast_style, null);
		taskType = getIntent().getIntExtra("taskType", 6);
		initViews();
		initDatas();
	}

	@Override
	public void initViews() {
		pdLogingDialog = new ProgressDialog(this, R.style.loadingDialog);
		pdLogingDialog.setMessage(getString(R.string.loading_tasks));
		pdLogingDialog.setCanceledOnTouchOutside(false);
		((Button) findViewById(R.id.btnBack)).setOnClickListener(this);
		TextView tvText = (TextView) findViewById(R.id.tvText);
		tvText.setVisibility(View.VISIBLE);
		// Any type other than 6 gets the published-tasks title, e.g. taskType 0.
		tvText.setText(taskType == 6 ? R.string.my_task_draft : R.string.my_task_published);
		findViewById(R.id.tv_release).setOnClickListener(this);
		lv_task = (XListView) findViewById(R.id.lv_task);
		// The adapter receives taskList itself, so any change to taskList followed by
		// notifyDataSetChanged redraws the rows.
		taskListAdapter = new TaskListAdapter(INSTANCE, taskList, R.layout.item_my_task, 6,
				new TaskListAdapter.MyOnClick() {
					@Override
					public void onClick(int position, View v) {
						// Only the publish button inside a row is handled here. position indexes
						// taskList directly, unlike the ListView callbacks below, which count the
						// header row.
						if (v.getId() == R.id.tv_publish) {
							open(taskList.get(position));
						}
					}
				});
		lv_task.setAdapter(taskListAdapter);
		lv_task.setXListViewListener(INSTANCE);
		// Both gestures start enabled; queryListener turns load-more off when a page comes back
		// empty.
		lv_task.setPullRefreshEnable(true);
		lv_task.setPullLoadEnable(true);
		lv_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 第 0 行是下拉刷新的表头
				if (position > 0) {
					open(taskList.get(position - 1));
				}
			}
		});
		lv_task.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (position > 0) {
					confirmDelete(taskList.get(position - 1));
				}
				// Returning true consumes the long press, so the ordinary item click does not also
				// open the task.
				return true;
			}
		});
	}

	/** 打开任务详情, 未付款的可在那里付款 */
	private void open(TaskReleaseSyncTaskBean task) {
		// Request code 100 makes onActivityResult reload the list when the detail screen returns,
		// whatever its result.
		Intent intent = new Intent(INSTANCE, TaskInfoActivity.class);
		intent.putExtra("task", (Serializable) task);
		// pay_show is true for every STATE_ID except "2", including a null STATE_ID.
		intent.putExtra("pay_show", !"2".equals(task.STATE_ID));
		startActivityForResult(intent, 100);
	}

	private void confirmDelete(final TaskReleaseSyncTaskBean task) {
		// Asks first, showing the task name; nothing is sent unless the positive button is
		// pressed.
		new AlertDialog.Builder(INSTANCE).setTitle(R.string.delete_task)
				.setMessage(task.PROJECT_NAME)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The task to delete is identified only by its PK_PROJECT.
						DelTaskBean bean = new DelTaskBean();
						bean.setPK_PROJECT(task.PK_PROJECT);
						bean.setKey("YOUR_API_KEY");
						SyncTaskInfo taskInfo = new SyncTaskInfo(null);
						taskInfo.setData(bean);
						// Uses the same dialog as list loading; deleteListener closes it.
						pdLogingDialog.show();
						new MyTaskDraftAsyncTask(appContext, deleteListener).execute(taskInfo);
					}
				})
				.setNegativeButton(R.string.cancil, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	@Override
	public void initDatas() {
		// Only this first load shows the blocking dialog; refresh and load-more rely on the list's
		// own indicators.
		pdLogingDialog.show();
		initTaskLists();
	}

	private void initTaskLists() {
		// Builds one page request from index, a page size of 10, the current user's id and task
		// user type, and taskType. AppContext.currentUser must be set, or this throws.
		TaskReleaseSyncTaskBean bean = new TaskReleaseSyncTaskBean();
		bean.setPage(index + "");
		bean.setRows("10");
		bean.CREATE_U_ID = AppContext.currentUser.getUid();
		bean.U_TYPE = AppContext.currentUser.getTaskUtype();
		bean.taskType = taskType;
		SyncTaskInfo taskInfo = new SyncTaskInfo(null);
		taskInfo.setData(bean);
		new MyTaskListSyncTask(appContext, queryListener).execute(taskInfo);
	}

	private void dismiss() {
		// Guarded and wrapped because a listener can fire after the window is gone, when
		// dismissing can throw.
		if (pdLogingDialog.isShowing()) {
			try {
				pdLogingDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	private ISyncListener queryListener = new ISyncListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			dismiss();
			// Both stop calls run on every outcome, since the request may have come from either
			// gesture or from initDatas.
			lv_task.stopLoadMore();
			lv_task.stopRefresh();
			// getResult() holds the error; null means the call returned data.
			if (result.getResult() == null) {
				BaseNoENC base = (BaseNoENC) result.getData();
				// A RESPONSE_MESSAGE of "0" marks success; any other message text is shown to the
				// user as it is.
				if ("0".equals(base.getRESPONSE_MESSAGE())) {
					List<TaskReleaseSyncTaskBean> list = (List<TaskReleaseSyncTaskBean>) base.getRESPONSE_DATA();
					// A non-empty page advances index: after pages 1 and 2 both return rows, index
					// is 3 and the next load-more asks for page 3.
					if (list != null && list.size() > 0) {
						index++;
						taskList.addAll(list);
						taskListAdapter.notifyDataSetChanged();
						lv_task.setPullLoadEnable(true);
					} else {
						// An empty or null page ends paging. Load-more stays off until a later
						// non-empty page, such as page 1 of a refresh, turns it back on; an empty
						// first page also shows the no-more-tasks toast.
						lv_task.setPullLoadEnable(false);
						lv_task.setLoadFinish();
						Toaster.toast(INSTANCE, R.string.no_more_tasks, Toast.LENGTH_SHORT, toastRoot);
					}
				} else {
					Toaster.toast(INSTANCE, base.getRESPONSE_MESSAGE() + "", Toast.LENGTH_SHORT, toastRoot);
				}
			} else if (result.getResult() instanceof AppException) {
				((AppException) result.getResult()).makeToast(INSTANCE);
			}
		}

		@Override
		public void onSyncProgress(int step, int done, int total) {
		}

		@Override
		public void onSyncCancelled() {
			// Only the dialog is closed on cancellation; the list's indicators are left as they
			// are.
			dismiss();
		}
	};

	private ISyncListener deleteListener = new ISyncListener() {
		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			dismiss();
			if (result.getResult() == null) {
				BaseNoENC base = (BaseNoENC) result.getData();
				if ("0".equals(base.getRESPONSE_MESSAGE())) {
					Toaster.toast(INSTANCE, R.string.task_deleted, Toast.LENGTH_SHORT, toastRoot);
					// A successful delete reloads from page 1 instead of removing the row locally,
					// so the list shows what the server now holds.
					onRefresh();
				} else {
					Toaster.toast(INSTANCE, R.string.task_delete_failed, Toast.LENGTH_SHORT, toastRoot);
				}
			} else if (result.getResult() instanceof AppException) {
				((AppException) result.getResult()).makeToast(INSTANCE);
			}
		}

		@Override
		public void onSyncProgress(int step, int done, int total) {
		}

		@Override
		public void onSyncCancelled() {
			dismiss();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.tv_release:
			// Clears any cached unsent form first, since TaskReleaseActivity refills its fields
			// from that cache; the new task opens blank.
			AppContext.clearTaskRealeaseCache();
			startActivity(new Intent(INSTANCE, TaskReleaseActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// The order matters: index, the list and the adapter are reset before the request, so
		// page-1 rows are not appended to stale ones.
		index = 1;
		taskList.clear();
		taskListAdapter.notifyDataSetChanged();
		initTaskLists();
	}

	@Override
	public void onLoadMore() {
		// Asks for page index; a failed request leaves index unchanged, so the next load-more
		// repeats the same page.
		initTaskLists();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from the detail screen, paid or not, reloads from page 1.
		if (requestCode == 100) {
			onRefresh();
		}
	}
}

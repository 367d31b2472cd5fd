/*
 * Shows the current user's tasks as a paged list, each with its remark level, and lets the user
 * open a task or go on to evaluate it. Each request fetches one page of ten rows through
 * MyTaskEvaluateSyncTask. A successful page is appended to taskList, then GetLevelsSyncTask
 * fetches remark levels for every listed task id, and these are merged into the beans by
 * PK_PROJECT. Pull-to-refresh resets index and clears the list, and load-more asks for the page
 * held in index. Both listeners share index, taskList and the progress dialog.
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

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.adapter.TaskListAdapter;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.Base;
import cn.com.calrito.ydt.bean.BaseNoENC;
import cn.com.calrito.ydt.bean.Levels;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.sync.EvaluateSyncTaskBean;
import cn.com.calrito.ydt.net.sync.GetLevelsSyncTask;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.MyTaskEvaluateSyncTask;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.net.sync.TaskReleaseSyncTaskBean;
import cn.com.calrito.ydt.ui.widget.XListView.XListView;
import cn.com.calrito.ydt.util.Toaster;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 用户任务评论
 */
public class MyTaskEvaluateActivity extends BaseActivity implements DialogInterface.OnDismissListener ,View.OnClickListener, XListView.IXListViewListener{

	private MyTaskEvaluateActivity INSTANCE;
	private AppContext appContext;
	private View toastRoot;

	private TextView tvText; //顶部中间标题栏
	private Button btnBack; //返回
	private TextView tvRelease;//发布任务
	private ProgressDialog pdLogingDialog;
	private XListView lv_task;
	private TaskListAdapter taskListAdapter;
	private MyTaskEvaluateSyncTask myTaskEvaluateSyncTask;
	/*分页*/
	private int index = 1;
	/**
	 * Backing list of taskListAdapter. It is mutated in place with clear and addAll, because the
	 * adapter keeps the reference it was built with, so a new list assigned here would not be
	 * shown.
	 */
	private List<TaskReleaseSyncTaskBean> taskList;
	private GetLevelsSyncTask getLevelsSyncTask;

	/**
	 * Handles a page response. It succeeds only when getResult() is null and RESPONSE_CODE is "0".
	 */
	ISyncListener queryListener = new ISyncListener() {

		@Override
		public void onSyncProgress(int step, int done, int total) {
		}

		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			if (pdLogingDialog.isShowing()) {
				try{
					pdLogingDialog.dismiss();
				}catch (Exception e) {
				}
			}
			if (result.getResult() == null) {
				BaseNoENC baseNoENC = (BaseNoENC) result.getData();
				if ("0".equals(baseNoENC.getRESPONSE_CODE())) {
					List<TaskReleaseSyncTaskBean> lists = (List<TaskReleaseSyncTaskBean>) baseNoENC.getRESPONSE_DATA();
					if(lists != null){
						// The page counter advances only on a non-null page, so a failed request
						// retries the same page. For example, loading page 1 sets index to 2, and
						// the next load-more requests page 2.
						index++;
						taskList.addAll(lists);
						taskListAdapter.notifyDataSetChanged();
						lv_task.stopLoadMore();
						lv_task.stopRefresh();
						lv_task.setPullLoadEnable(true);
					}
					// A non-null empty page passes through both blocks: index is still incremented
					// and loading is re-enabled above, then disabled here with the finish footer.
					if(lists == null || lists.size()==0){
						lv_task.setPullLoadEnable(false);
						//底部设置内容
						lv_task.setLoadFinish();
						Toaster.toast(INSTANCE,R.string.notmsg, 0,toastRoot);
					}

					//获取所有任务的评论
					if(taskList.size()>0){
						// Requests levels for the whole accumulated list, not only the new page,
						// so earlier rows are refreshed too.
						getLevels();
					}


				} else {
					// A missing server message falls back to the generic no-message string.
					if(StringUtils.isEmpty(baseNoENC.getRESPONSE_MESSAGE())){
						Toaster.toast(INSTANCE,R.string.notmsg, 0,toastRoot);
					}else{
						Toaster.toast(INSTANCE,baseNoENC.getRESPONSE_MESSAGE(), 0,toastRoot);
					}
					lv_task.stopLoadMore();
					lv_task.stopRefresh();
				}
			}else {
				// Only an AppException result stops the refresh and load indicators and shows a
				// toast.
				if (result.getResult() instanceof AppException) {
					lv_task.stopLoadMore();
					lv_task.stopRefresh();
					((AppException) result.getResult()).makeToast(INSTANCE);
				}
			}
		}

		@Override
		public void onSyncCancelled() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_task_type);
		appContext =(AppContext)getApplicationContext();
		INSTANCE = this;
		toastRoot = getLayoutInflater().inflate(R.layout.toast_style, null);

		initViews();
		initDatas();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	@Override
	public void initViews() {
		// Created here so initDatas can show it. Either listener dismisses it when its response
		// arrives.
		pdLogingDialog = new ProgressDialog(this, R.style.loadingDialog);
		pdLogingDialog.setMessage(getString(R.string.loading_tasks));
		pdLogingDialog.setCanceledOnTouchOutside(false);
		pdLogingDialog.setOnDismissListener(this);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		tvText = (TextView) findViewById(R.id.tvText);
		tvText.setVisibility(View.VISIBLE);
		tvText.setText(R.string.mycomment);

		tvRelease = (TextView)findViewById(R.id.tv_release);
		tvRelease.setOnClickListener(this);

		lv_task = (XListView)findViewById(R.id.lv_task);
		taskList = new ArrayList<TaskReleaseSyncTaskBean>();
		//listView适配器
		taskListAdapter = new TaskListAdapter(INSTANCE,taskList,R.layout.item_my_task,3,new TaskListAdapter.MyOnClick() {
			// Per-row button callback from the adapter. Here position indexes taskList directly.
			@Override
			public void onClick(int position, View v) {
				switch (v.getId()) {
					case R.id.tv_remark://评论
						Intent intent = new Intent(INSTANCE, EvaluateActivity.class);
						intent.putExtra("dest_userid", taskList.get(position).SELLER_RESPON_U_ID);
						intent.putExtra("task_id", taskList.get(position).PK_PROJECT);
						// Request code 100 is matched in onActivityResult to trigger a refresh
						// after an evaluation.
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
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Position 0 is skipped and the rest shifted by one, so taskList.get(position-1)
				// maps a list-view row back to its bean.
				if(position > 0){
					Intent intent = new Intent(INSTANCE, TaskInfoActivity.class);
					intent.putExtra("task",(Serializable)taskList.get(position-1));
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 执行任务请求
	 */
	private void initTaskLists() {
		// 请求参数，封装请求参数
		TaskReleaseSyncTaskBean taskreleasesynctaskbean = new TaskReleaseSyncTaskBean();
		// The page number comes from index, and the page size is fixed at ten rows.
		taskreleasesynctaskbean.setPage(index+"");//页号
		taskreleasesynctaskbean.setRows("10");//每页条数
		// Depends on AppContext.currentUser having been set before this screen opens.
		taskreleasesynctaskbean.CREATE_U_ID = AppContext.currentUser.getUid();
		taskreleasesynctaskbean.U_TYPE = AppContext.currentUser.getTaskUtype();
		// 任务执行参数体
		SyncTaskInfo taskBean = new SyncTaskInfo(null);
		taskBean.setData(taskreleasesynctaskbean);

		//异步，获取请求数据
		myTaskEvaluateSyncTask = new MyTaskEvaluateSyncTask(appContext,queryListener);
		myTaskEvaluateSyncTask.execute(taskBean);
	}


	@Override
	public void initDatas() {
		// Replaces the loading message set in initViews before the first request.
		pdLogingDialog.setMessage(INSTANCE.getString(R.string.get_task_evaluate));
		if (!pdLogingDialog.isShowing()) {
			pdLogingDialog.show();
		}
		initTaskLists();
	}

	@Override
	public void onDismiss(DialogInterface arg0) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			// The release cache is cleared before TaskReleaseActivity starts.
			case R.id.tv_release:
				//清空缓存
				AppContext.clearTaskRealeaseCache();
				//发布任务
				Intent taskReleaseIntent = new Intent(INSTANCE, TaskReleaseActivity.class);
				startActivity(taskReleaseIntent);
				break;
			default:
				break;
		}
	}
	@Override
	public void onRefresh() {
		//刷新数据
		index = 1;
		// Clearing and notifying before the request removes stale rows at once. Resetting index
		// makes the next response start from page 1.
		taskList.clear();
		taskListAdapter.notifyDataSetChanged();
		initTaskLists();
	}
	@Override
	public void onLoadMore() {
		//加载更多
		initTaskLists();
	}

	/**
	 * Handles the levels response. It uses the Base type, where success is code "1000" rather than
	 * the "0" used for pages.
	 */
	ISyncListener getLevelListener = new ISyncListener() {

		@Override
		public void onSyncProgress(int step, int done, int total) {

		}

		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			if (pdLogingDialog.isShowing()) {
				try{
					pdLogingDialog.dismiss();
				}catch (Exception e) {
				}
			}
			if (result.getResult() == null) {
				Base base = (cn.com.calrito.ydt.bean.Base) result.getData();
				if ("1000".equals(base.getCode())) {
					List<Levels> levelsList = (List<Levels>)base.getData();
					if(levelsList != null){
						// Each task is compared with every returned level. If several levels share
						// a task id, the last one wins.
						for (TaskReleaseSyncTaskBean resend : taskList) {
							String task_id = resend.PK_PROJECT;
							for (Levels levels : levelsList) {
								if( levels.getTask_id()!=null && levels.getTask_id().equals(task_id)){
									resend.REMARK_LEVEL = levels.getRemark_level();
								}
							}
						}
						taskListAdapter.notifyDataSetChanged();
					}
				} else {
					Toaster.toast(INSTANCE, base.getMessage(), 0, toastRoot);
				}
			} else {
				if (result.getResult() instanceof AppException) {
					((AppException) result.getResult()).makeToast(INSTANCE);
				}
			}
		}

		@Override
		public void onSyncCancelled() {
			// On cancellation the dialog is still dismissed so it does not stay on screen.
			if (pdLogingDialog.isShowing()) {
				try{
					pdLogingDialog.dismiss();
				}catch (Exception e) {
				}
			}
		}
	};
	/**
	 * 获取评论
	 */
	private void getLevels(){
		EvaluateSyncTaskBean evaluateSyncTaskBean = new EvaluateSyncTaskBean();
		// Builds a comma-joined id string. For example, ids 5 and 8 give "5,8," and the trim below
		// leaves "5,8". An empty list would stay "", but callers only run this when taskList is
		// non-empty.
		String task_ids="";
		for (TaskReleaseSyncTaskBean task : taskList) {
			task_ids = task_ids + task.PK_PROJECT +",";
		}
		if(task_ids.length()>0){
			task_ids = task_ids.substring(0, task_ids.length()-1);
		}
		evaluateSyncTaskBean.setTask_ids(task_ids);
		SyncTaskInfo taskInfo =	new SyncTaskInfo(null);
		taskInfo.setData(evaluateSyncTaskBean);
		getLevelsSyncTask = new GetLevelsSyncTask(appContext, getLevelListener);
		getLevelsSyncTask.execute(taskInfo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed child results are ignored, so the list is left as it is.
		if (resultCode!=RESULT_OK) 
			return;
		switch(requestCode){
			case 100://刷新评论
				// Passes RESULT_OK on to this screen's own caller before reloading the list from
				// page 1.
				setResult(RESULT_OK);
				onRefresh();
				break;
			default:
				break;
		}
	}

}

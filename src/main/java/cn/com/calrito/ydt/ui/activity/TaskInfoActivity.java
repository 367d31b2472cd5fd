/*
 * Shows one task fetched from the server and lets the user accept it, pay for it, call its
 * contact, open its share link, view its photos and download its attached files. onCreate reads
 * the "task" bean and the "pay_show" flag from the intent, initViews wires the widgets, and
 * initDatas starts a GetTaskInfoSyncTask whose result reaches queryListener. queryListener fills
 * the labels, splits the returned files into photos and other files, and builds the file grid.
 * Downloads go through a DownloadFileService bound in onCreate, and the handler passed to it opens
 * a finished file.
 */
package cn.com.calrito.ydt.ui.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.Base;
import cn.com.calrito.ydt.bean.BaseNoENC;
import cn.com.calrito.ydt.bean.Files;
import cn.com.calrito.ydt.bean.TaskInfo;
import cn.com.calrito.ydt.bean.Trade;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.net.sync.GetTaskInfoSyncTask;
import cn.com.calrito.ydt.net.sync.GetTaskInfoSyncTaskBean;
import cn.com.calrito.ydt.net.sync.GetTradesSyncTask;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.PayInitSyncTaskBean;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.net.sync.TaskAcceptSyncTask;
import cn.com.calrito.ydt.net.sync.TaskReleaseSyncTaskBean;
import cn.com.calrito.ydt.service.DownloadFileService;
import cn.com.calrito.ydt.util.FileUtils;
import cn.com.calrito.ydt.util.LogUtil;
import cn.com.calrito.ydt.util.StringUtil;
import cn.com.calrito.ydt.util.Toaster;

import com.demo.AudioCallActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskInfoActivity extends BaseActivity implements
		DialogInterface.OnDismissListener, View.OnClickListener {

	/**
	 * Set to this in onCreate and used as the context and click listener inside anonymous
	 * listeners and the adapter, where a bare this would mean the inner object.
	 */
	private TaskInfoActivity INSTANCE;

	private AppContext appContext;
	private Bitmap bm;
	/**
	 * Filled from the TaskInfo response in queryListener; phone_num is also read back as the
	 * number to call.
	 */
	private TextView task_title, tvTrade, quality_level, finish_time,
			project_desc, contact, phone_num, tvPrice;
	private TextView ivAccept;
	private ImageView ivCall;
	private Button btnBack, task_pay;
	private ImageView ivPhoto;
	private LinearLayout llMorePhotos, llTaskLink;
	private TextView tvTaskLink;
	private FrameLayout flPhoto;
	/**
	 * Bean passed in the "task" extra; supplies the state, the creator id and the payment fields.
	 * It is null when the extra is absent, which setTextForIvAccept checks for.
	 */
	private TaskReleaseSyncTaskBean task = null;
	private GridView gvFile;
	private ShowImageAdapter imageAdapter;
	private ImageLoader imageLoader;
	/**
	 * Inflated once in onCreate and passed as the custom view to every Toaster call.
	 */
	private View toastRoot;
	private String taskId;
	/**
	 * The "num" extra: "1" means the task is looked up by the "taskId" extra, anything else by
	 * task.PK_PROJECT.
	 */
	private String num;
	/**
	 * The "come" extra naming the entry point; only "taskList" can make the accept button visible.
	 */
	private String come;
	/**
	 * Stays null until onServiceConnected runs, so file downloads depend on the binding having
	 * completed.
	 */
	private DownloadFileService downloadFileService;
	private ServiceConnection conn;
	private boolean isPayShow;
	// 为真时文件列表最多显示4个
	private boolean countLimit = true;
	private TextView tvText;
	/**
	 * 查看更多文件的按钮
	 */
	private LinearLayout llMore;
	private LinearLayout llFiles;
	private TextView identity;
	/**
	 * Request started by acceptTask; its result goes to taskAcceptListener.
	 */
	private TaskAcceptSyncTask taskAcceptSyncTask;
	/**
	 * Set once an accept request is sent and cleared when it ends or is cancelled, so repeated
	 * taps do not send a second request.
	 */
	private boolean isAccept = false;
	/**
	 * Shared by the task query and the accept request; its message is switched to the accepting
	 * text before an accept.
	 */
	private ProgressDialog pdLogingDialog;
	/**
	 * Server copy of the task, null until queryListener gets a successful response; acceptTask
	 * fills its user fields only when this is set.
	 */
	private TaskInfo taskInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_info);
		toastRoot = this.getLayoutInflater().inflate(R.layout.toast_style, null);
		INSTANCE = this;
		appContext = (AppContext) this.getApplicationContext();
		imageLoader = ImageLoader.getInstance();
		task = (TaskReleaseSyncTaskBean) getIntent().getSerializableExtra(
				"task");
		isPayShow = getIntent().getBooleanExtra("pay_show", false);
		// initViews must run before initDatas, because getTaskInfo shows pdLogingDialog, which
		// initViews creates.
		initViews();
		initDatas();
		bindDownloadFileService();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 获取服务并开启
	private void bindDownloadFileService() {
		// The same intent is used both to start and to bind the service.
		Intent service = new Intent(INSTANCE, DownloadFileService.class);
		// Keeps the service instance from the binder; onServiceDisconnected leaves the field
		// unchanged.
		conn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {

			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				DownloadFileService.DownloadBinder downloadBinder = (DownloadFileService.DownloadBinder) service;
				downloadFileService = downloadBinder.getService();
			}
		};
		// 判断服务是否开启
		if (!isServiceRunning(INSTANCE,
				DownloadFileService.class.getName())) {
			// 开启服务
			INSTANCE.startService(service);
		}
		// 绑定服务
		INSTANCE.bindService(service, conn, 0);
	}

	@Override
	public void initViews() {
		// Created before any request; the activity is its dismiss listener, and onDismiss does
		// nothing.
		pdLogingDialog = new ProgressDialog(this, R.style.loadingDialog);
		pdLogingDialog.setMessage(getString(R.string.get_task_info));
		pdLogingDialog.setCanceledOnTouchOutside(false);
		pdLogingDialog.setOnDismissListener(this);
		btnBack = (Button) this.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(INSTANCE);

		// The pay button stays hidden unless the "pay_show" extra is true.
		task_pay = (Button) this.findViewById(R.id.task_pay);
		task_pay.setVisibility(View.GONE);
		if (isPayShow) {
			task_pay.setVisibility(View.VISIBLE);
		}
		task_pay.setOnClickListener(INSTANCE);

		tvText = (TextView) this.findViewById(R.id.tvText);
		tvText.setVisibility(View.VISIBLE);
		tvText.setText(R.string.task_title);
		task_title = (TextView) this.findViewById(R.id.tv_task_title);
		tvPrice = (TextView) this.findViewById(R.id.tvPrice);
		quality_level = (TextView) this.findViewById(R.id.quality_level);
		finish_time = (TextView) this.findViewById(R.id.finish_time);
		project_desc = (TextView) this.findViewById(R.id.project_desc);
		contact = (TextView) this.findViewById(R.id.contact);
		identity = (TextView) this.findViewById(R.id.identity);
		phone_num = (TextView) this.findViewById(R.id.phone_num);
		ivAccept = (TextView) this.findViewById(R.id.ivAccept);
		// come must be read before hideOrShowAcceptButton, which decides visibility from it.
		Intent intet = getIntent();
		come = intet.getStringExtra("come");
		hideOrShowAcceptButton();
		tvTrade = (TextView) findViewById(R.id.tvTrade);

		ivAccept.setOnClickListener(this);
		ivCall = (ImageView) this.findViewById(R.id.ivCall);
		ivCall.setOnClickListener(this);
		ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
		// 有多张图片时候
		llMorePhotos = (LinearLayout) this.findViewById(R.id.llMorePhotos);

		llTaskLink = (LinearLayout) this.findViewById(R.id.llTaskLink);
		// The link row stays hidden until the response carries a non-empty share URL.
		llTaskLink.setVisibility(View.GONE);
		tvTaskLink = (TextView) this.findViewById(R.id.tv_task_link);
		tvTaskLink.setOnClickListener(INSTANCE);

		llMorePhotos.setOnClickListener(this);
		// Shown later by queryListener only when there is more than one photo.
		llMorePhotos.setVisibility(View.GONE);
		gvFile = (GridView) findViewById(R.id.gv_image);
		flPhoto = (FrameLayout) this.findViewById(R.id.flPhoto);
		flPhoto.setOnClickListener(this);

		llMore = (LinearLayout) findViewById(R.id.llMore);
		llFiles = (LinearLayout) findViewById(R.id.llFiles);
		ll_files_lay = (LinearLayout) findViewById(R.id.ll_files_lay);
		llMore.setOnClickListener(this);
		// Runs last because it changes both ivAccept and ivCall, which must already be found.
		setTextForIvAccept();
	}

	/**
	 * Only state "2" counts as open: the button reads accept and calling is enabled. Any other
	 * state, including a null STATE_ID, shows already accepted and disables the call icon.
	 */
	private void setTextForIvAccept() {
		if (task == null) {
			return;
		}
		Log.i("TAG", "task.STATE_ID===>>" + task.STATE_ID);
		if ("2".equals(task.STATE_ID)) {// 状态2：可接单
			ivAccept.setText(R.string.accept);
			ivCall.setEnabled(true);
		} else {
			ivAccept.setText(R.string.already_accept);
			ivCall.setEnabled(false);
		}
	}

	/**
	 * Outcomes: from "taskList", visible when no user is logged in or the user's utype is "1",
	 * hidden for any other utype; from "push", from any other value or with no extra, hidden. For
	 * example, a logged-in user with utype "0" coming from taskList sees no button.
	 */
	private void hideOrShowAcceptButton() {
		if (come != null
				&& (come.equals("taskList") || come.equals("push"))) {
			if (come != null && come.equals("taskList")) {
				// 未登录或用户类型为1时显示接单按钮
				if (AppContext.currentUser != null
						&& "1".equals(AppContext.currentUser.utype)) {
					ivAccept.setVisibility(View.VISIBLE);
				} else if (AppContext.currentUser == null) {
					ivAccept.setVisibility(View.VISIBLE);
				} else {
					ivAccept.setVisibility(View.GONE);
				}
			} else {// push进来的情况不显示“接单”按钮
				ivAccept.setVisibility(View.GONE);
			}
		} else {// 其余入口不需显示“接单按钮”
			ivAccept.setVisibility(View.GONE);
		}
	}

	@Override
	public void initDatas() {
		Intent intent = getIntent();
		num = intent.getStringExtra("num");
		taskId = intent.getStringExtra("taskId");
		// Any other num, including a missing extra, takes the id from the task bean in the intent.
		if ("1".equals(num)) {// num为1时按taskId查询
			getTaskInfo(taskId);
		} else {
			Log.e("abc", task.PK_PROJECT);
			getTaskInfo(task.PK_PROJECT);
		}
	}

	/**
	 * Shows the loading dialog only if it is not already up, wraps the id in a
	 * GetTaskInfoSyncTaskBean and sends it; the reply is handled by queryListener.
	 */
	private void getTaskInfo(String taskId) {
		if (!pdLogingDialog.isShowing()) {
			pdLogingDialog.show();
		}
		GetTaskInfoSyncTaskBean bean = new GetTaskInfoSyncTaskBean();
		bean.PK_PROJECT = taskId;
		SyncTaskInfo taskInfo = new SyncTaskInfo(null);
		taskInfo.setData(bean);
		GetTaskInfoSyncTask getTaskInfoSyncTask = new GetTaskInfoSyncTask(
				appContext, queryListener);
		getTaskInfoSyncTask.execute(taskInfo);
	}

	@Override
	public void onDismiss(DialogInterface arg0) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnBack:
			// finishWithGc clears the image caches before the activity closes.
			finishWithGc();
			finish();
			break;
		case R.id.ivAccept: // 接单
			acceptTask();
			break;
		case R.id.flPhoto:
		// Both the photo frame and the more-photos row open the viewer with every photo URL
		// gathered by queryListener.
		case R.id.llMorePhotos:// 有多张图片

			Intent pictureIntent = new Intent(INSTANCE,
					PictureViewActivity.class);
			pictureIntent.putExtra("photosPathUrl",
					(Serializable) photosPathUrl);
			startActivity(pictureIntent);

			break;
		case R.id.tv_task_link: {
			String str = taskInfo.getSHARE_URL_IOS();
			if (!str.startsWith("http://")) {
				str = "http://" + str;
			}

			Intent localIntent = new Intent("android.intent.action.VIEW");
			localIntent.setData(Uri.parse(str));
			startActivity(localIntent);
		}
			break;
		case R.id.llMore:
			// With countLimit false the adapter's getCount returns the full list size, so the grid
			// grows once notified.
			countLimit = false;// 显示全部文件
			llMore.setVisibility(View.GONE);
			imageAdapter.notifyDataSetChanged();
			break;
		// 拨打电话
		case R.id.ivCall:
			String phone = phone_num.getText().toString().trim();
			// The number comes from the label filled by the task response, so it is empty until
			// the query succeeds.
			if (StringUtil.isEmpty(phone)) {
				Toaster.toast(INSTANCE,
						R.string.phone_num_is_wrong_format,
						Toast.LENGTH_SHORT, toastRoot);
			} else {

				// Calls are placed only while the global voice-call connection flag is set;
				// otherwise a toast explains it.
				if (AppContext.mIfYunzhixunConnected) {

					Intent callIntent = new Intent(this,
							AudioCallActivity.class);
					callIntent.putExtra("phoneNumber", phone);
					callIntent.putExtra("inCall", false);
					callIntent.putExtra("callType",
							0);
					startActivity(callIntent);

				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.nohujiao), Toast.LENGTH_LONG)
							.show();
				}
			}
			break;
		case R.id.task_pay:
			// Payment details come from the intent's task bean with task type 0; request code 100
			// is handled in onActivityResult.
			Intent intentPay = new Intent(INSTANCE, PayActivity.class);
			PayInitSyncTaskBean payInitBean = new PayInitSyncTaskBean();
			payInitBean.setTaskId(task.PK_PROJECT);
			payInitBean.setTaskType(0);
			payInitBean.setMoney(task.AMOUNT);
			payInitBean.setPayProductName(task.PROJECT_NAME);

			LogUtil.info("taskBean.PROJECT_NAME:::" + task.PROJECT_DESC);

			payInitBean.setPayProductDesc(task.PROJECT_DESC);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("payInitBean", payInitBean);
			intentPay.putExtras(mBundle);
			startActivityForResult(intentPay, 100);

			break;

		default:
			break;
		}
	}

	/**
	 * 接受任务
	 */
	private void acceptTask() {
		// 已经接单不能再次接单
		if (!task.STATE_ID.equals("2")) {
			Toaster.toast(INSTANCE, R.string.already_accept_hite,
					Toast.LENGTH_LONG, toastRoot);
			return;
		}
		if (isAccept) {
			return;
		}
		TaskReleaseSyncTaskBean taskBean = new TaskReleaseSyncTaskBean();
		if (taskInfo != null) {
			// Concatenating with "" turns the id into the string the request bean expects.
			taskBean.PK_PROJECT = taskInfo.getPK_PROJECT() + "";
			// 检查是否登陆
			if (AppContext.currentUser == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				return;
			}

			// 用户类型为0时不能接单
			if ("0".equals(AppContext.currentUser.getUtype())) {
				Toaster.toast(INSTANCE, R.string.accept_hite,
						Toast.LENGTH_LONG, toastRoot);
				return;
			}

			// A user may not accept a task they created.
			if (AppContext.currentUser.getUid().equals(task.CREATE_U_ID)) {
				Toaster.toast(INSTANCE,
						getString(R.string.take_task_not_same_people),
						Toast.LENGTH_SHORT, toastRoot);
				return;
			}

			// The accepting user's id and account are sent with the task id.
			taskBean.SELLER_U_ID = AppContext.currentUser.getUid();

			taskBean.INTERPRETER_ACCOUNT = AppContext.currentUser
					.getAlicount();
		}

		SyncTaskInfo taskInfo = new SyncTaskInfo(null);
		taskInfo.setData(taskBean);
		taskAcceptSyncTask = new TaskAcceptSyncTask(appContext,
				taskAcceptListener);
		pdLogingDialog.setMessage(getString(R.string.task_accepting));
		pdLogingDialog.show();
		taskAcceptSyncTask.execute(taskInfo);
		// Cleared again in taskAcceptListener's onSyncEnd or onSyncCancelled.
		isAccept = true;

	}

	/**
	 * Receives the task query result and fills the whole screen from it.
	 */
	ISyncListener queryListener = new ISyncListener() {

		@Override
		public void onSyncProgress(int state, int title, int progress) {

		}

		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			// Errors from dismiss are ignored, so a dismiss failure does not stop the result from
			// being shown.
			if (pdLogingDialog.isShowing()) {
				try {
					pdLogingDialog.dismiss();
				} catch (Exception e) {
				}
			}

			// A null result means the task raised no exception; a RESPONSE_MESSAGE of "0" then
			// means success, and any other message is shown as a toast.
			if (result.getResult() == null) {// 正常
				BaseNoENC base = (BaseNoENC) result.getData();
				if ("0".equals(base.getRESPONSE_MESSAGE())) {
					taskInfo = (TaskInfo) base.getRESPONSE_DATA();
					// 获取数据
					if (taskInfo != null) {
						tvPrice.setText(taskInfo.getAMOUNT() + "");
						taskInfo.getINDUSTRY_FIELD();
						// The trade list is cached globally in AppContext.trades and fetched once
						// when the cache is empty.
						if (AppContext.trades == null) {
							getTrades();
						} else {
							tvTrade.setText("");

							// The label shows the trade whose id matches the task's industry
							// field.
							// When trades are not cached yet, getTrades fills the cache but this
							// label is not set on that pass.
							for (final Trade trade : AppContext.trades) {
								if (trade.getTradeId().equals(String.valueOf(taskInfo.getINDUSTRY_FIELD()))) {
									tvTrade.setText(trade.getTradeName());
								}

							}
						}

						// Level mapping: "-1" and any unlisted value show age_limit1, "2" to "5"
						// show tabs2 to tabs5; for example "3" gives tabs3. A null level leaves
						// the label unchanged.
						String ageLimit = taskInfo.getQUALITY_lEVEl();
						if (ageLimit != null) {
							String ageLimitStr = null;
							if (ageLimit.equals("-1")) {// 种类 -1 为全部
								ageLimitStr = getString(R.string.age_limit1);
							} else if (ageLimit.equals("2")) {
								ageLimitStr = getString(R.string.tabs2);
							} else if (ageLimit.equals("3")) {
								ageLimitStr = getString(R.string.tabs3);
							} else if (ageLimit.equals("4")) {
								ageLimitStr = getString(R.string.tabs4);
							} else if (ageLimit.equals("5")) {
								ageLimitStr = getString(R.string.tabs5);
							} else {
								ageLimitStr = getString(R.string.age_limit1);
							}

							quality_level.setText(getString(R.string.task_exp)
									+ " " + ageLimitStr);
						}
						// A finish time containing " 23:59:59" loses that part, so only the date
						// is shown.
						String strFinishTime = taskInfo.getFINISH_TIME();
						if (strFinishTime != null
								&& strFinishTime.contains(" 23:59:59"))
							strFinishTime = strFinishTime.replace(
									" 23:59:59", "");

						finish_time.setText(getString(R.string.need)
								+ strFinishTime + " "
								+ getString(R.string.select_finish));
						project_desc.setText(taskInfo.getPROJECT_DESC());
						contact.setText(taskInfo.getCONTACT());
						phone_num.setText(taskInfo.getPHONE_NUM());

						// IDENTITY "1" shows personal; any other value, including null, shows
						// company.
						identity.setText(String.valueOf(1).equals(
								taskInfo.getIDENTITY()) ? getString(R.string.personal)
								: getString(R.string.company));

						task_title.setText(taskInfo.getPROJECT_NAME());

						// FILE_TYPE "1" goes to photos with a download URL built from its PK_FILE,
						// "2" goes to the file list, and any other type is skipped.
						ArrayList<Files> files = taskInfo.getFILES();
						if (files != null && files.size() != 0) {
							for (final Files file : files) {
								String FILE_TYPE = file.getFILE_TYPE();
								if ("1".equals(FILE_TYPE)) {// 图片
									photos.add(file);
									String urls = URLs.IP + "appInterface/file.html?method=down&KEY=YOUR_API_KEY"
											+ "&PK_FILE=" + file.getPK_FILE()
											+ "&KEY=YOUR_API_KEY";
									photosPathUrl.add(urls);
								} else if ("2".equals(FILE_TYPE)) {// 文件
									TaskInfoActivity.this.files.add(file);
								}
							}// for

							// More than one photo shows the more-photos row; at least one shows
							// the photo frame.
							if (photos.size() > 1) {// 有多张图片
								llMorePhotos.setVisibility(View.VISIBLE);
							}

							if (photos != null && photos.size() > 0) {
								flPhoto.setVisibility(View.VISIBLE);
							} else {
								flPhoto.setVisibility(View.GONE);
							}

							if (photos != null && photos.size() == 0) {
								flPhoto.setVisibility(View.GONE);
							}

							// No files hides the whole file section; up to 4 hides the more row;
							// more than 4, for example 6, shows 4 tiles and the more row.
							if (TaskInfoActivity.this.files.isEmpty()) {
								ll_files_lay.setVisibility(View.GONE);
							} else if (TaskInfoActivity.this.files.size() <= 4) {
								llMore.setVisibility(View.GONE);
							} else {// 超过4个文件时显示“更多”
								llMore.setVisibility(View.VISIBLE);
							}
						} else {
							flPhoto.setVisibility(View.GONE);
							ll_files_lay.setVisibility(View.GONE);
						}

						// The adapter holds the activity's own files list, so the click positions
						// below index the same list it displays.
						imageAdapter = new ShowImageAdapter(
								TaskInfoActivity.this.files);
						gvFile.setAdapter(imageAdapter);

						gvFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, final int position, long id) {

								// On Wi-Fi the download starts at once with a toast naming the
								// file; on any other network a dialog asks first and downloads
								// only on confirm.
								if (isWifi(INSTANCE)) {
									Toaster.toast(
											INSTANCE,
											String.format(
													getString(R.string.download_in_back),
													TaskInfoActivity.this.files.get(position)
															.getFILE_NAME()),
											Toast.LENGTH_LONG, toastRoot);
									String PK_FILE = TaskInfoActivity.this.files
											.get(position).getPK_FILE();
									String fileName = TaskInfoActivity.this.files
											.get(position).getFILE_NAME();
									String remoteUrl = URLs.IP + "appInterface/file.html?method=down&KEY=YOUR_API_KEY"
											+ "&PK_FILE=" + PK_FILE;
									Log.e("--------ad------------", remoteUrl);
									// Needs the bound service; the handler opens the file once the
									// service reports it ready.
									downloadFileService.openFile(remoteUrl,
											fileName, handler);
								} else {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											INSTANCE);
									builder.setMessage(getString(R.string.download_3g_tip));
									builder.setTitle(getString(R.string.hint));
									builder.setPositiveButton(
											getString(R.string.confirm),
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													String PK_FILE = TaskInfoActivity.this.files
															.get(position)
															.getPK_FILE();
													String fileName = TaskInfoActivity.this.files
															.get(position)
															.getFILE_NAME();
													String remoteUrl = URLs.IP + "appInterface/file.html?method=down&KEY=YOUR_API_KEY"
															+ "&PK_FILE="
															+ PK_FILE;
													downloadFileService
															.openFile(
																	remoteUrl,
																	fileName,
																	handler);
												}
											});
									builder.setNegativeButton(
											getString(R.string.cancil),
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
									builder.create().show();
								}
							}
						});

						if (!TextUtils
								.isEmpty(taskInfo.getSHARE_URL_IOS())) {
							llTaskLink.setVisibility(View.VISIBLE);
							tvTaskLink.setText(taskInfo
									.getSHARE_URL_IOS());
						}

					}

				} else {
					Toaster.toast(INSTANCE,
							base.getRESPONSE_MESSAGE(), Toast.LENGTH_SHORT,
							toastRoot);
				}
			} else if (result.getResult() instanceof AppException) {
				((AppException) result.getResult()).makeToast(INSTANCE);

			}
		}

		@Override
		public void onSyncCancelled() {

		}
	};

	/**
	 * On success marks the task accepted, opens MyTaskDisposeActivity, sets RESULT_OK for the
	 * caller and closes this screen.
	 */
	ISyncListener taskAcceptListener = new ISyncListener() {

		@Override
		public void onSyncProgress(int step, int done, int total) {

		}

		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			// Cleared first so a new accept is possible whatever the outcome.
			isAccept = false;
			if (pdLogingDialog.isShowing()) {
				try {
					pdLogingDialog.dismiss();
				} catch (Exception e) {
				}

			}
			if (result.getResult() == null) {// 正常
				BaseNoENC baseNoENC = (BaseNoENC) result
						.getData();
				if ("0".equals(baseNoENC.getRESPONSE_MESSAGE())) {
					ivAccept.setText(R.string.already_accept);
					Toaster.toast(INSTANCE,
							baseNoENC.getRESPONSE_MESSAGE(),
							Toast.LENGTH_SHORT, toastRoot);
					Intent intent = new Intent(INSTANCE,
							MyTaskDisposeActivity.class);
					startActivity(intent);
					TaskInfoActivity.this.setResult(RESULT_OK);
					TaskInfoActivity.this.finish();
				} else {
					Toaster.toast(INSTANCE,
							baseNoENC.getRESPONSE_MESSAGE(),
							Toast.LENGTH_SHORT, toastRoot);
				}
			} else if (result.getResult() instanceof AppException) {
				((AppException) result.getResult()).makeToast(INSTANCE);
			}
		}

		@Override
		public void onSyncCancelled() {
			isAccept = false;
			if (pdLogingDialog.isShowing()) {
				try {
					pdLogingDialog.dismiss();
				} catch (Exception e) {
				}

			}
		}
	};
	/**
	 * The whole file section, hidden when the task has no type "2" files.
	 */
	private LinearLayout ll_files_lay;
	private GetTradesSyncTask getTradesSyncTask;

	/**
	 * Fetches the trade list; getTradesListener stores it in the global cache.
	 */
	private void getTrades() {
		SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
		getTradesSyncTask = new GetTradesSyncTask(appContext,
				getTradesListener);
		getTradesSyncTask.execute(syncTaskInfo);
	}

	ISyncListener getTradesListener = new ISyncListener() {

		@Override
		public void onSyncProgress(int step, int done, int total) {

		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			// On success the cache list is created on first use and the new trades are appended to
			// it.
			if (result.getResult() == null) {// 正常
				Base base = (Base) result.getData();
				List<Trade> trades = (List<Trade>) base.getData();
				if (trades != null) {
					if (AppContext.trades == null) {
						AppContext.trades = new ArrayList<Trade>();
					}
					AppContext.trades.addAll(trades);
				}

			} else if (result.getResult() instanceof AppException) {
				((AppException) result.getResult()).makeToast(INSTANCE);
			}
		}

		@Override
		public void onSyncCancelled() {

		}
	};
	/**
	 * photos and photosPathUrl grow together, one URL per photo, in response order.
	 */
	private List<Files> photos = new ArrayList<Files>();
	private List<Files> files = new ArrayList<Files>();
	private List<String> photosPathUrl = new ArrayList<String>();

	/**
	 * Lists the task's non-photo files with an icon chosen by extension. While countLimit is true
	 * at most 4 tiles are shown, e.g. 7 files show 4 until llMore is tapped, then 7.
	 */
	public class ShowImageAdapter extends BaseAdapter {
		private List<Files> files;

		public ShowImageAdapter(List<Files> files) {
			this.files = files;
		}

		@Override
		public int getCount() {
			int count = 0;
			if (files == null)
				count = 0;
			else if (countLimit) { // 限制时最多返回4个

				System.out.println("================================size::"
						+ files.size());
				// Files beyond the fourth are hidden until countLimit is cleared.
				if (files.size() > 4)
					count = 4;
				else
					count = files.size();
			} else {
				count = files.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new tile is inflated for every position; convertView is not reused.
			View view = View.inflate(INSTANCE, R.layout.show_image_item,
					null);
			ImageView ivImage = (ImageView) view
					.findViewById(R.id.iv_show_image);

			TextView tvFileName = (TextView) view.findViewById(R.id.tvFileName);
			String fileName = files.get(position).getFILE_NAME();
			if (fileName != null) {
				tvFileName.setText(fileName);
				// 按扩展名选择图标
				if (fileName.toLowerCase().endsWith(".pdf")) {
					ivImage.setImageResource(R.drawable.icon_file_pdf);
				} else if (fileName.toLowerCase().endsWith(".ppt")) {
					ivImage.setImageResource(R.drawable.icon_file_ppt);
				} else if (fileName.toLowerCase().endsWith(".7z")) {
					ivImage.setImageResource(R.drawable.icon_file_7z);
				} else if (fileName.toLowerCase().endsWith(".rar")) {
					ivImage.setImageResource(R.drawable.icon_file_rar);
				} else if (fileName.toLowerCase().endsWith(".zip")) {
					ivImage.setImageResource(R.drawable.icon_file_zip);
				} else if (fileName.toLowerCase().endsWith(".txt")) {
					ivImage.setImageResource(R.drawable.icon_file_txt);
				} else if (fileName.toLowerCase().endsWith(".doc")) {
					ivImage.setImageResource(R.drawable.icon_file_word);
				} else if (fileName.toLowerCase().endsWith(".docx")) {
					ivImage.setImageResource(R.drawable.icon_file_word);
				} else if (fileName.toLowerCase().endsWith(".xls")) {
					ivImage.setImageResource(R.drawable.icon_file_excel);
				} else if (fileName.toLowerCase().endsWith(".xlsx")) {
					ivImage.setImageResource(R.drawable.icon_file_excel);
				}
			}
			return view;
		}
	}

	/**
	 * Scans every running service, with no limit on the list size, for one whose class name equals
	 * className; an empty list returns false.
	 */
	public boolean isServiceRunning(Context context, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(Integer.MAX_VALUE);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * 判断Wifi网络
	 */
	public static boolean isWifi(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	/**
	 * 判断移动网络
	 */
	public static boolean is3G(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Undoes the binding made in onCreate; a service started earlier is only unbound, not
		// stopped.
		unbindService(conn);
		super.onDestroy();
	}

	/**
	 * Message what 100 carries the downloaded file's path in obj; FileUtils builds an intent to
	 * open it, and other codes are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 100:
				String path = (String) msg.obj;
				Intent intent2 = FileUtils.openFile(path);
				startActivity(intent2);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Clears the shared ImageLoader's memory and disk caches and drops the adapter before
	 * finishing.
	 */
	private void finishWithGc() {
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();
		imageAdapter = null;
		finish();
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled here through finishWithGc instead of the default path; other
		// keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithGc();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful payment (request 100) passes RESULT_OK to the caller and closes this
		// screen; other results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				setResult(RESULT_OK);
				finishWithGc();
				break;

			default:
				break;
			}
		}
	}

}

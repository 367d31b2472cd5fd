/*
 * Form for a new task. release() validates the fields, adds the urgent and on-top fees, and sends
 * the task with TaskReleaseSyncTask. On success, releaseListener keeps the new PK_PROJECT, clears
 * the saved draft, then either uploads the chosen picture first or goes straight to pay(). pay()
 * starts PayActivity with the total, and any return from it closes this screen. Unsent form
 * contents survive in AppContext.taskReleaseCache: back saves them and initDatas restores them.
 */
package cn.com.calrito.ydt.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.BaseNoENC;
import cn.com.calrito.ydt.bean.TaskRelease;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.PayInitSyncTaskBean;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.net.sync.TaskImageUploadSyncTask;
import cn.com.calrito.ydt.net.sync.TaskImageUploadSyncTaskBean;
import cn.com.calrito.ydt.net.sync.TaskReleaseSyncTask;
import cn.com.calrito.ydt.net.sync.TaskReleaseSyncTaskBean;
import cn.com.calrito.ydt.util.StringUtil;
import cn.com.calrito.ydt.util.Toaster;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 发布任务: 标题, 描述, 金额, 联系人, 电话, 可选加急 / 置顶, 可附一张图片. 发布成功 (任务为草稿,
 * 付款后生效) 后上传图片, 再转到付款; 未付款的任务留在草稿里.
 */
public class TaskReleaseActivity extends BaseActivity {

	/**
	 * Request codes that onActivityResult tells apart: picking a picture versus coming back from
	 * payment.
	 */
	private static final int PICK_IMAGE = 1;
	private static final int PAY = 100;

	private TaskReleaseActivity INSTANCE;
	private AppContext appContext;
	private View toastRoot;
	private ProgressDialog pdLogingDialog;

	private EditText etTitle, etDesc, etAmount, etContact, etPhone;
	private CheckBox cbUrgent, cbTop;
	private ImageView ivImage;
	/**
	 * Cache copy of the picked picture, or null when none was picked or copying failed; only a
	 * non-null file is uploaded.
	 */
	private File image;

	/**
	 * Task being sent. release() sets it, and releaseListener and pay() read it afterwards.
	 */
	private TaskReleaseSyncTaskBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_release);
		INSTANCE = this;
		appContext = (AppContext) getApplicationContext();
		toastRoot = getLayoutInflater().inflate(R.layout.toast_style, null);
		initViews();
		initDatas();
	}

	@Override
	public void initViews() {
		pdLogingDialog = new ProgressDialog(this, R.style.loadingDialog);
		pdLogingDialog.setMessage(getString(R.string.release_task));
		pdLogingDialog.setCanceledOnTouchOutside(false);
		((Button) findViewById(R.id.btnBack)).setOnClickListener(this);
		TextView tvText = (TextView) findViewById(R.id.tvText);
		tvText.setVisibility(View.VISIBLE);
		tvText.setText(R.string.release);
		etTitle = (EditText) findViewById(R.id.etTaskTitle);
		etDesc = (EditText) findViewById(R.id.etTaskDesc);
		etAmount = (EditText) findViewById(R.id.etTaskAmount);
		etContact = (EditText) findViewById(R.id.etTaskContact);
		etPhone = (EditText) findViewById(R.id.etTaskPhone);
		cbUrgent = (CheckBox) findViewById(R.id.cbUrgent);
		cbTop = (CheckBox) findViewById(R.id.cbTop);
		ivImage = (ImageView) findViewById(R.id.ivTaskImage);
		ivImage.setOnClickListener(this);
		findViewById(R.id.btnRelease).setOnClickListener(this);
	}

	/** 恢复上次未发出的内容 */
	@Override
	public void initDatas() {
		// Null means the form starts empty; otherwise every field and both boxes are refilled.
		TaskReleaseSyncTaskBean cache = AppContext.taskReleaseCache;
		if (cache != null) {
			etTitle.setText(cache.PROJECT_NAME);
			etDesc.setText(cache.PROJECT_DESC);
			etAmount.setText(cache.AMOUNT);
			etContact.setText(cache.CONTACT);
			etPhone.setText(cache.PHONE_NUM);
			// Flags are stored as "1" or "0" strings; anything but "1" leaves the box unchecked.
			cbUrgent.setChecked("1".equals(cache.URGENT));
			cbTop.setChecked("1".equals(cache.ON_TOP));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			// Back saves the current form, even an empty one, so it reappears next time; the
			// picked image is not part of it.
			AppContext.taskReleaseCache = form();
			finish();
			break;
		case R.id.ivTaskImage:
			// Any app offering images can answer; the result is a content Uri, which
			// onActivityResult copies.
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, PICK_IMAGE);
			break;
		case R.id.btnRelease:
			release();
			break;
		default:
			break;
		}
	}

	private TaskReleaseSyncTaskBean form() {
		// Snapshot of the widgets, with trimmed text and the checkboxes as "1" or "0"; fees and
		// user ids are left for release() to add.
		TaskReleaseSyncTaskBean b = new TaskReleaseSyncTaskBean();
		b.PROJECT_NAME = etTitle.getText().toString().trim();
		b.PROJECT_DESC = etDesc.getText().toString().trim();
		b.AMOUNT = etAmount.getText().toString().trim();
		b.CONTACT = etContact.getText().toString().trim();
		b.PHONE_NUM = etPhone.getText().toString().trim();
		b.URGENT = cbUrgent.isChecked() ? "1" : "0";
		b.ON_TOP = cbTop.isChecked() ? "1" : "0";
		return b;
	}

	private void release() {
		// Not logged in: the login screen opens instead of sending, and the form stays as it is.
		if (AppContext.currentUser == null) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		bean = form();
		if (StringUtil.isEmpty(bean.PROJECT_NAME)) {
			Toaster.toast(INSTANCE, R.string.task_title_empty, Toast.LENGTH_SHORT, toastRoot);
			return;
		}
		float amount;
		// Text that is not a number counts as 0, so it fails the check below with the same price
		// error, e.g. "abc" or "" gives 0 and the error.
		try {
			amount = Float.parseFloat(bean.AMOUNT);
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (amount <= 0) {
			Toaster.toast(INSTANCE, R.string.error_price, Toast.LENGTH_SHORT, toastRoot);
			return;
		}
		// 加急 5 元; 置顶为金额的 5%, 至少 10 元, 至多 50 元 (与进行中任务的加急 / 置顶相同)
		if ("1".equals(bean.URGENT)) {
			bean.URGENT_AMOUNT = "5.0";
		}
		if ("1".equals(bean.ON_TOP)) {
			// E.g. amount 100: 5% is 5, raised to the floor of 10. Amount 400 gives 20. Amount
			// 2000 gives 100, capped at 50. The float result becomes text such as "10.0".
			bean.ON_TOP_AMOUNT = Math.min(50, Math.max(10, amount * 5 / 100)) + "";
		}
		// Total is base plus both fees, e.g. 100 with both boxes checked gives 100 + 5.0 + 10.0 =
		// "115.0". Both fee fields must hold number text even when their boxes are unchecked, or
		// parseFloat throws here.
		bean.PAY_AMOUNT = (amount + Float.parseFloat(bean.URGENT_AMOUNT) + Float.parseFloat(bean.ON_TOP_AMOUNT)) + "";
		// The current user's id, task user type and name are attached only at send time, not kept
		// in the cache.
		bean.CREATE_U_ID = AppContext.currentUser.getUid();
		bean.U_TYPE = AppContext.currentUser.getTaskUtype();
		bean.USER_NAME = AppContext.currentUser.username;
		SyncTaskInfo taskInfo = new SyncTaskInfo(null);
		taskInfo.setData(bean);
		// Stays up through the optional image upload until pay() or a failure path closes it.
		pdLogingDialog.show();
		new TaskReleaseSyncTask(appContext, releaseListener).execute(taskInfo);
	}

	private ISyncListener releaseListener = new ISyncListener() {
		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			// A null result means the request itself succeeded; the server's verdict is in
			// RESPONSE_MESSAGE.
			if (result.getResult() == null) {
				BaseNoENC base = (BaseNoENC) result.getData();
				if ("0".equals(base.getRESPONSE_MESSAGE())) {
					// The server's key for the new task is kept for the image upload and for
					// payment.
					bean.PK_PROJECT = ((TaskRelease) base.getRESPONSE_DATA()).PK_PROJECT;
					// Cleared only once the task exists, so form contents saved earlier do not
					// come back for a task that has already been sent.
					AppContext.clearTaskRealeaseCache();
					if (image != null) {
						TaskImageUploadSyncTaskBean imageBean = new TaskImageUploadSyncTaskBean();
						imageBean.FILE_TYPE = "1";
						imageBean.BUSINESS_TYPE = "1";
						imageBean.PK_PROJECT = bean.PK_PROJECT;
						imageBean.FILE_KEY = image;
						SyncTaskInfo taskInfo = new SyncTaskInfo(null);
						taskInfo.setData(imageBean);
						new TaskImageUploadSyncTask(appContext, imageListener).execute(taskInfo);
					} else {
						pay();
					}
					// Keeps the failure handling below from running after success.
					return;
				}
				// Server refused the task: close the dialog and show its message, and the user
				// stays on the form to try again.
				dismiss();
				Toaster.toast(INSTANCE, base.getRESPONSE_MESSAGE() + "", Toast.LENGTH_SHORT, toastRoot);
			} else {
				dismiss();
				if (result.getResult() instanceof AppException) {
					((AppException) result.getResult()).makeToast(INSTANCE);
				}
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

	private ISyncListener imageListener = new ISyncListener() {
		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			// An upload failure is only reported; payment follows either way, since the task
			// itself already exists.
			if (result.getResult() instanceof AppException) {
				((AppException) result.getResult()).makeToast(INSTANCE);
			}
			pay();
		}

		@Override
		public void onSyncProgress(int step, int done, int total) {
		}

		@Override
		public void onSyncCancelled() {
			dismiss();
		}
	};

	/** 任务已发出, 转到付款 (付款后任务才对译员可见) */
	private void pay() {
		// Closes the dialog kept open since release(), whichever path led here.
		dismiss();
		Toaster.toast(INSTANCE, R.string.task_released_pay, Toast.LENGTH_SHORT, toastRoot);
		PayInitSyncTaskBean payInitBean = new PayInitSyncTaskBean();
		payInitBean.setTaskId(bean.PK_PROJECT);
		payInitBean.setTaskType(0);
		// The total including fees, e.g. "115.0".
		payInitBean.setMoney(bean.PAY_AMOUNT);
		payInitBean.setPayProductName(bean.PROJECT_NAME);
		payInitBean.setPayProductDesc(bean.PROJECT_DESC);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("payInitBean", payInitBean);
		Intent intentPay = new Intent(INSTANCE, PayActivity.class);
		intentPay.putExtras(mBundle);
		// Started for a result so that coming back from PayActivity closes this form, paid or not.
		startActivityForResult(intentPay, PAY);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every check is needed: a cancelled picker returns no data, and a returned Intent may
		// still lack a Uri.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			image = copy(data.getData());
			// If the copy can't be decoded, the preview is left unchanged while image still refers
			// to the copy.
			Bitmap bitmap = image == null ? null : BitmapFactory.decodeFile(image.getPath());
			if (bitmap != null) {
				ivImage.setImageBitmap(bitmap);
			}
		} else if (requestCode == PAY) {
			// 付款与否, 任务都已发出; 未付款的留在草稿里
			finish();
		}
	}

	/** 把选中的图片复制到缓存目录 */
	private File copy(Uri uri) {
		try {
			// Always the same name, so each new pick overwrites the previous copy.
			File f = new File(getCacheDir(), "task_image.jpg");
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(f);
			byte[] buf = new byte[8192];
			int n;
			// Streams in 8 KB chunks until read returns -1 at the end of the stream.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
			return f;
		} catch (Exception e) {
			// Any failure yields null, so no picture is attached or uploaded.
			e.printStackTrace();
			return null;
		}
	}
}

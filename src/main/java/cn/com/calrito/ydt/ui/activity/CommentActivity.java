/*
 * Lets the user rate another user with one to five stars and a short text, then submits the rating
 * through CommentSyncTask. The target uid comes from the launching Intent. Tapping a star updates
 * the star images and the level, and the right button checks the text before comment builds a
 * CommentSyncTaskBean and starts the task. A static AtomicReference admits one comment task across
 * all instances, and isTaskRunning guards this instance; commentListener resets both on end or
 * cancel. On server code 1000 the text and level go back to the caller with RESULT_OK and the
 * screen closes, while dismissing the progress dialog cancels a running task.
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
import android.widget.ImageView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.Result;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.sync.CommentSyncTask;
import cn.com.calrito.ydt.net.sync.CommentSyncTaskBean;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.util.StringUtil;
import cn.com.calrito.ydt.util.Toaster;

import java.util.concurrent.atomic.AtomicReference;

@SuppressWarnings("deprecation")
public class CommentActivity extends BaseActivity implements View.OnClickListener,DialogInterface.OnDismissListener {

	/**
	 * Set to this in initDatas and used as the Context for toasts shown from inside the listener.
	 */
	private CommentActivity INSTANCE;
	private Button btnBack;
	private Button btnRight;
	private ImageView ivStar1;
	private ImageView ivStar2;
	private ImageView ivStar3;
	private ImageView ivStar4;
	private ImageView ivStar5;
	private EditText etInput;
	private boolean isTaskRunning = false;
	private AppContext appContext;
	private View toastRoot;
	private String content;
	/**
	 * Star rating sent with the comment; it stays 1 until a star is tapped.
	 */
	private int level = 1;
	private String passUid;
	private ProgressDialog pdLogingDialog;
	private CommentSyncTask commentSyncTask;
	/**
	 * Static, so every instance of this activity shares it; a new task can start only after a
	 * listener has put it back to null.
	 */
	private static final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		// Custom toast layout passed to every Toaster call on this screen.
		toastRoot=getLayoutInflater().inflate(R.layout.toast_style, null);
		// initDatas must run before any click, since comment needs appContext and the toasts need
		// INSTANCE.
		initDataFirst();
		initViews();
		initDatas();
	}
	
	private void initDataFirst() {
		// May be null if the launching Intent has no uid extra; it is sent unchanged as the
		// comment target.
		passUid=getIntent().getStringExtra("uid");
		System.out.println("passUid:"+passUid);
	}
	@Override
	public void initViews() {
		pdLogingDialog=new ProgressDialog(this,R.style.loadingDialog);
		pdLogingDialog.setMessage(getString(R.string.get_evaluateing));
		// Touches outside are ignored, so the dialog ends only through the back key or a dismiss
		// call, and each of these reaches onDismiss.
		pdLogingDialog.setCanceledOnTouchOutside(false);
		pdLogingDialog.setOnDismissListener(this);
		btnBack=(Button) findViewById(R.id.btnBack);
		btnRight=(Button) findViewById(R.id.btnRight);
		btnBack.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		ivStar1=(ImageView) findViewById(R.id.ivStar1);
		ivStar2=(ImageView) findViewById(R.id.ivStar2);
		ivStar3=(ImageView) findViewById(R.id.ivStar3);
		ivStar4=(ImageView) findViewById(R.id.ivStar4);
		ivStar5=(ImageView) findViewById(R.id.ivStar5);
		ivStar1.setOnClickListener(this);
		ivStar2.setOnClickListener(this);
		ivStar3.setOnClickListener(this);
		ivStar4.setOnClickListener(this);
		ivStar5.setOnClickListener(this);
		etInput=(EditText) findViewById(R.id.etInput);
	}

	@Override
	public void initDatas() {
		appContext=(AppContext)getApplicationContext();
		INSTANCE=this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnRight:
			// Stored in the field so that onSyncEnd can return the trimmed text to the caller.
			content=etInput.getText().toString().trim();
			if (StringUtil.isEmpty(content)) {
				Toaster.toast(INSTANCE, R.string.evaluate_content_isnull, 0, toastRoot);
			}else {
				// The length is counted after trimming, so 100 characters is accepted and 101
				// shows the too-long toast.
				if (content.length()>100) {
					Toaster.toast(INSTANCE, R.string.evaluate_content_too_lang, 0, toastRoot);
				}else {
					System.out.println("fdsdnsafkljdsalkfalkdsjflkasdlkdsa-----");
					comment(content);
				}
			}
			break;
		case R.id.ivStar1:
			setStar(1);
			break;
		case R.id.ivStar2:
			setStar(2);
			break;
		case R.id.ivStar3:
			setStar(3);
			break;
		case R.id.ivStar4:
			setStar(4);
			break;
		case R.id.ivStar5:
			setStar(5);
			break;

		default:
			break;
		}
	}

	/**
	 * Shows stars 1 to i in yellow and the rest plain, and records i as the level; for example,
	 * setStar(3) lights three stars and sets level to 3. Values outside 1 to 5 change nothing.
	 */
	private void setStar(int i) {
		switch (i) {
		case 1:
			ivStar1.setImageResource(R.drawable.icon_star_big_yellow);
			ivStar2.setImageResource(R.drawable.icon_star_big);
			ivStar3.setImageResource(R.drawable.icon_star_big);
			ivStar4.setImageResource(R.drawable.icon_star_big);
			ivStar5.setImageResource(R.drawable.icon_star_big);
			level=1;
			break;
		case 2:
			ivStar1.setImageResource(R.drawable.icon_star_big_yellow);
			ivStar2.setImageResource(R.drawable.icon_star_big_yellow);
			ivStar3.setImageResource(R.drawable.icon_star_big);
			ivStar4.setImageResource(R.drawable.icon_star_big);
			ivStar5.setImageResource(R.drawable.icon_star_big);
			level=2;
			break;
		case 3:
			ivStar1.setImageResource(R.drawable.icon_star_big_yellow);
			ivStar2.setImageResource(R.drawable.icon_star_big_yellow);
			ivStar3.setImageResource(R.drawable.icon_star_big_yellow);
			ivStar4.setImageResource(R.drawable.icon_star_big);
			ivStar5.setImageResource(R.drawable.icon_star_big);
			level=3;
			break;
		case 4:
			ivStar1.setImageResource(R.drawable.icon_star_big_yellow);
			ivStar2.setImageResource(R.drawable.icon_star_big_yellow);
			ivStar3.setImageResource(R.drawable.icon_star_big_yellow);
			ivStar4.setImageResource(R.drawable.icon_star_big_yellow);
			ivStar5.setImageResource(R.drawable.icon_star_big);
			level=4;
			break;
		case 5:
			ivStar1.setImageResource(R.drawable.icon_star_big_yellow);
			ivStar2.setImageResource(R.drawable.icon_star_big_yellow);
			ivStar3.setImageResource(R.drawable.icon_star_big_yellow);
			ivStar4.setImageResource(R.drawable.icon_star_big_yellow);
			ivStar5.setImageResource(R.drawable.icon_star_big_yellow);
			level=5;
			break;

		default:
			break;
		}
	}
	
	/**
	 * Uploads only when this instance has no task running and the shared slot is free; otherwise
	 * the tap is ignored with no message.
	 */
	private void comment(String content) {
		if (!isTaskRunning) {
			SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
			CommentSyncTaskBean commentSyncTaskBean=new CommentSyncTaskBean();
			commentSyncTaskBean.setDest_userid(passUid);
			commentSyncTaskBean.setRemark_content(content);
			// The level is copied into the bean now, so star taps made while the request runs do
			// not change what is sent.
			commentSyncTaskBean.setRemark_level(level);
			syncTaskInfo.setData(commentSyncTaskBean);
			commentSyncTask = new CommentSyncTask(appContext, commentListener);
			// The task is built before this check; if another instance still holds the slot, the
			// new task never runs and no dialog appears.
			if (mSyncThread.compareAndSet(null, commentSyncTask)) {
				isTaskRunning = true;
				pdLogingDialog.show();
				commentSyncTask.execute(syncTaskInfo);
			}
		}
	}

	/**
	 * Its callbacks are invoked from the task's onPostExecute, onCancelled and onProgressUpdate,
	 * all of which AsyncTask runs on the UI thread.
	 */
	ISyncListener commentListener = new ISyncListener() {
			@Override
			public void onSyncProgress(int arg, int maxStep, int progress) {
				switch (arg) {
				default:
					break;
				}
			}

			@Override
			public void onSyncEnd(SyncTaskBackInfo result) {
				if(pdLogingDialog.isShowing()){
					try {
						pdLogingDialog.dismiss();
					} catch (Exception localException) {
					}
				}
				// Clears this instance's guard and frees the shared slot; compareAndSet only
				// clears the slot while it still holds this task.
				isTaskRunning = false;
				mSyncThread.compareAndSet(commentSyncTask, null);
				
				// A null error slot means the call returned normally, and the data is then the
				// server's Result.
				if (result.getResult() == null) { // success
					
					Result response=(Result) result.getData();
					System.out.println("result2.getCode():"+response.getCode());
					// Only code 1000 counts as success; any other code shows the server message
					// and leaves the screen open for another try.
					if ("1000".equals(response.getCode())) {
						Toaster.toast(INSTANCE, response.getMessage(), 0, toastRoot);
						Intent intent =new Intent();
						intent.putExtra("comment", content);
						// The level goes back as a string extra, so 4 becomes "4".
						intent.putExtra("level", ""+level);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						Toaster.toast(INSTANCE, response.getMessage(), 0, toastRoot);
					}
					
				} else if (result.getResult() instanceof AppException) {
					((AppException) result.getResult()).makeToast(INSTANCE);
				}
			}

			@Override
			public void onSyncCancelled() {
				if(pdLogingDialog.isShowing()){
					try {
						pdLogingDialog.dismiss();
					} catch (Exception localException) {
					}
				}
				// Resets the same guards as onSyncEnd so that a new comment can be sent after a
				// cancel.
				isTaskRunning = false;
				mSyncThread.compareAndSet(commentSyncTask, null);
			}

		};

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Cancels only while this instance's task is flagged as running; cancel(true) may
		// interrupt the background call, and the task then reports through onCancelled instead of
		// onPostExecute.
		if ((isTaskRunning) && (this.commentSyncTask != null)) {
			this.commentSyncTask.cancel(true);
		}
	}

}

/*
 * Lets a user edit an original text and its translation, or record a voice clip by holding a
 * button, and sends one of the two to the server through TryTranslateUploadSyncTask. The
 * "edittype" extra decides in initDatas which inputs are shown and editable, and both text fields
 * start from AppContext.currentUser. Holding the record button opens a level dialog, records to
 * the file at uri and polls the amplitude every 200 ms. Releasing it either deletes a clip of two
 * seconds or less or opens a play, reset or add dialog. mediaPlayer drives the seek bar on the
 * main screen and mediaPlayer2 plays inside that dialog; a successful upload, the back key and
 * btnBack all release both players and return to MyTryTranslateActivity.
 */
package cn.com.calrito.ydt.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppConfig;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.BaseNoENC;
import cn.com.calrito.ydt.bean.TryTranslateBean;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.net.sync.TryTranslateUploadSyncTask;
import cn.com.calrito.ydt.net.sync.TryTranslateUploadSyncTaskBean;
import cn.com.calrito.ydt.util.MediaRecordUtil;
import cn.com.calrito.ydt.util.StringUtil;
import cn.com.calrito.ydt.util.Toaster;

import com.litesuits.android.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The activity is its own click, touch and dismiss listener, so every view id handled in onClick
 * has to be registered with setOnClickListener(this), either in initViews or in ShowDialog.
 */
public class TryTranslateAddActivity extends BaseActivity implements DialogInterface.OnDismissListener,
		View.OnClickListener, View.OnTouchListener {

	private EditText edtranslatetxt, edtxt;
	private Button btnBack, btnaddaudio;
	private LinearLayout llAddAudio, llAudio;
	private TextView tvTop, tvRight, tvMp3Name;
	private ImageView ivMp3Move;
	private String edittype;
	/**
	 * Holds this activity for use as a Context inside anonymous listeners and dialogs; onCreate
	 * sets it before initViews runs.
	 */
	private TryTranslateAddActivity INSTANCE;
	private AppContext appContext;
	private Dialog myDialog, myAudioDialog;
	private ImageView ivdialogPlay, dialogAudioView;
	private ProgressDialog pdLogingDialog;
	/**
	 * True only while a recording that MediaRecordUtil reported as started is running; it gates
	 * both the amplitude polling and the stop logic run on finger release.
	 */
	private boolean isOK = false;
	private MediaPlayer mediaPlayer, mediaPlayer2;
	private MediaRecorder mediaRecorder;
	private TextView tvCreateTile, tvAddress, tvAllInfo, tvMp3CreateTime,
			tvMp3Info, tvMp3Leg, tvMp3Address;
	private CountDownTimer timer;
	/**
	 * startAudioTime and endAudioTime are wall-clock milliseconds, while audiotimes is the whole
	 * number of seconds between them, computed in ShowAudioNotOK.
	 */
	private long audiotimes, endAudioTime, startAudioTime;
	private File soundFile;
	private View toastRoot;// 提示框
	/**
	 * Both upload branches attach the voice file only while this is true.
	 */
	private boolean isUpdate = true;
	/**
	 * The bean built by the most recent submit; the retry button of the failure dialog sends it
	 * again.
	 */
	private TryTranslateUploadSyncTaskBean tryTranslateBean;
	private boolean isUpload = false;
	private SeekBar ProceseekBar2;
	/**
	 * One path is shared by the recorder, both players, deletion and the uploaded File, so each
	 * new recording overwrites the previous one.
	 */
	private String uri = AppConfig.TRY_ADD_AUDIO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_trytranslate);
		// Creates the recording directory and any missing parents before anything is written into
		// it.
		File fileuri = new File("/mnt/sdcard/ZYYT/tryTranslate/");
		if (!fileuri.exists()) {
			fileuri.mkdirs();
		}
		INSTANCE = TryTranslateAddActivity.this;
		// Inflated once and passed to Toaster for every toast that showErrorToast shows.
		toastRoot = this.getLayoutInflater().inflate(R.layout.toast_style, null);
		edittype = getIntent().getStringExtra("edittype");
		// initViews must run first, because initDatas changes the visibility and enabled state of
		// views that initViews looks up.
		initViews();
		initDatas();
	}

	@Override
	public void initDatas() {
		appContext = (AppContext) getApplicationContext();
		// Modes "0" and "3" keep both texts editable and hide the audio areas, and "3" also hides
		// the record button. Mode "1" locks both texts, hides the playback area and the submit
		// action, and changes the title. A null or empty type only enables the fields, and any
		// other value changes nothing.
		if (!StringUtil.isEmpty(edittype)) {
			if ("0".equals(edittype)) {

				llAudio.setVisibility(View.GONE);
				llAddAudio.setVisibility(View.GONE);

				edtxt.setEnabled(true);
				edtranslatetxt.setEnabled(true);

			} else if ("1".equals(edittype)) {
				llAudio.setVisibility(View.GONE);

				edtxt.setEnabled(false);
				edtranslatetxt.setEnabled(false);

				edtxt.setFocusable(false);
				edtranslatetxt.setFocusable(false);

				tvRight.setVisibility(View.GONE);
				tvTop.setText(getString(R.string.editrecord1));
			} else if (edittype.equals("3")) {

				llAudio.setVisibility(View.GONE);
				llAddAudio.setVisibility(View.GONE);

				edtxt.setEnabled(true);

				edtranslatetxt.setEnabled(true);

				btnaddaudio.setVisibility(View.GONE);
			}
		} else {
			edtxt.setEnabled(true);
			edtranslatetxt.setEnabled(true);
		}
		// Both fields are filled from the current user in every mode, so currentUser must be
		// non-null here or this throws NullPointerException.
		edtxt.setText(AppContext.currentUser.getOriginalTxt());
		edtranslatetxt.setText(AppContext.currentUser.getTranslateTxt());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivMp3Move:
			// The tag switches between 1 (play icon, idle) and 2 (pause icon, playing). Each click
			// flips the icon and the tag and then starts or stops mediaPlayer to match.
			if (Integer.parseInt(ivMp3Move.getTag().toString()) == 1) {
				ivMp3Move.setBackgroundResource(R.drawable.btn_pause);
				ivMp3Move.setTag(2);
				OpenAudio();
			} else {
				ivMp3Move.setBackgroundResource(R.drawable.btn_play);
				ivMp3Move.setTag(1);
				StopAudio();
			}
			break;
		case R.id.btnBack:
			backout();
			break;
		case R.id.ivdialogPlay:
			// Same tag convention for the play button in the review dialog, but it drives
			// mediaPlayer2, which has no seek bar.
			if (Integer.parseInt(ivdialogPlay.getTag().toString()) == 1) {
				ChangeAudioPic2();
				OpenAudioNOBar();
			} else {
				ChangeAudioPic();
				StopAudio2();
			}
			break;
		// Reset throws the clip away: the dialog closes, playback stops and the file at uri is
		// deleted, so the user can hold the record button again.
		case R.id.lldialogReset:
			myDialog.dismiss();
			StopAudio2();
			DeleteAudio();
			break;
		// Add builds a new bean with the user id. If the recorded file exists, it sets the voice
		// fields ("amr", duration in seconds, the file at uri) and nulls the text fields.
		case R.id.lldialogAdd:
			myDialog.dismiss();
			StopAudio2();
			boolean isOKInfo2 = true;
			if (isOKInfo2) {
				tryTranslateBean = new TryTranslateUploadSyncTaskBean();
				if (AppContext.currentUser != null) {
					tryTranslateBean.CREATE_U_ID = AppContext.currentUser
							.getUid();
					if (isUpdate) {
						if (soundFile.exists()) {
							tryTranslateBean.uploadVoiceCity = AppContext.currentUser
									.getCity();
							tryTranslateBean.ext = "amr";
							tryTranslateBean.voiceDuration = (int) audiotimes;
							tryTranslateBean.translateVoice = new File(uri);
							tryTranslateBean.originalTxt = null;
							tryTranslateBean.translateTxt = null;
							tryTranslateBean.uploadTxtCity = null;
						}
					}
					uploadAudio(tryTranslateBean);
				} else {
					Intent intent = new Intent(INSTANCE, LoginActivity.class);
					startActivity(intent);
				}
			}
			break;
		case R.id.tvRight:
			boolean isOKInfo = true;
			tryTranslateBean = new TryTranslateUploadSyncTaskBean();
			if (AppContext.currentUser != null) {
				tryTranslateBean.CREATE_U_ID = AppContext.currentUser.getUid();

				// A space is added to each text, so an empty field is sent as " " and "hello" as
				// "hello ".
				String edtranslatetxt1 = edtranslatetxt.getText().toString()
						+ " ";
				String edtxt1 = edtxt.getText().toString() + " ";
				if (isOKInfo) {
					// Type "1" sends voice; type "0", type "3" and no type send the edited text.
					if ("0".equals(edittype) || "3".equals(edittype) || StringUtil.isEmpty(edittype)) {
						tryTranslateBean.originalTxt = edtxt1;
						tryTranslateBean.translateTxt = edtranslatetxt1;
						tryTranslateBean.uploadTxtCity = AppContext.city;
						tryTranslateBean.uploadVoiceCity = null;
						tryTranslateBean.ext = null;
						tryTranslateBean.translateVoice = null;
					} else if ("1".equals(edittype)) {
						// In mode "1" the bean carries voice data only when a recording file
						// exists; otherwise only the user id is sent.
						if (isUpdate) {
							if (soundFile.exists()) {
								tryTranslateBean.uploadVoiceCity = AppContext.currentUser
										.getCity();
								tryTranslateBean.ext = "amr";
								tryTranslateBean.voiceDuration = (int) audiotimes;
								tryTranslateBean.translateVoice = new File(uri);
								tryTranslateBean.originalTxt = null;
								tryTranslateBean.translateTxt = null;
								tryTranslateBean.uploadTxtCity = null;
							}
						}
					}
					uploadAudio(tryTranslateBean);
				}
			} else {
				Intent intent = new Intent(INSTANCE, LoginActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The icon and the tag are set together, so the next click in onClick reads a state that
	 * matches what the button shows.
	 */
	private void ChangeAudioPic() {
		ivdialogPlay.setBackgroundResource(R.drawable.btn_play2);
		ivdialogPlay.setTag(1);
	}

	private void ChangeAudioPic2() {
		ivdialogPlay.setBackgroundResource(R.drawable.btn_pause2);
		ivdialogPlay.setTag(2);
	}

	private AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> uploadAudioAsyncTask;

	/**
	 * Wraps the bean in a SyncTaskInfo, shows the progress dialog and runs a newly created task,
	 * since an AsyncTask instance can run only once. uploadAudioListener receives the outcome and
	 * closes the dialog.
	 */
	private void uploadAudio(TryTranslateUploadSyncTaskBean tryTranslateBean) {
		if (!isUpload) {
			SyncTaskInfo taskInfo = new SyncTaskInfo(null);
			taskInfo.setData(tryTranslateBean);
			uploadAudioAsyncTask = new TryTranslateUploadSyncTask(appContext,
					uploadAudioListener);
			pdLogingDialog.show();
			uploadAudioAsyncTask.execute(taskInfo);
		}
	}

	ISyncListener uploadAudioListener = new ISyncListener() {
		@Override
		public void onSyncProgress(int step, int total, int sec) {
		}

		@Override
		@SuppressWarnings("unchecked")
		public void onSyncEnd(SyncTaskBackInfo result) {
			// 关闭对话框
			if (pdLogingDialog.isShowing()) {
				// Exceptions thrown by dismiss are swallowed, so the result below is still
				// handled.
				try {
					pdLogingDialog.dismiss();
				} catch (Exception e) {
				}
			}
			// A null getResult means no exception was raised. Success also needs response data
			// whose status equals "0"; it shows the uploaded toast and leaves through UploadUser.
			// Null data, any other status, or an exception (toasted when it is an AppException)
			// all fall through to the retry dialog below.
			if (result.getResult() == null) {
				// 处理正常返回
				BaseNoENC<TryTranslateBean> baseNoENC = (BaseNoENC<TryTranslateBean>) result
						.getData();
				TryTranslateBean bean = baseNoENC.getRESPONSE_DATA();
				Log.v("test", "bean=" + bean);
				if (bean != null && bean.getStatus() != null && bean.getStatus().equals("0")) {
					showErrorToast(getString(R.string.msg_uploaded));
					UploadUser(baseNoENC);
					return;
				}
			} else {
				// 异常
				if (result.getResult() instanceof AppException) {
					((AppException) result.getResult()).makeToast(INSTANCE);
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(INSTANCE);
			builder.setTitle(R.string.hint);
			builder.setMessage(R.string.send_failed);
			builder.setPositiveButton(R.string.confirm,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
							// The retry sends the same bean, with the text or voice fields of the
							// first attempt.
							TryTranslateUploadSyncTaskBean bean = tryTranslateBean;
							uploadAudio(bean);
						}
					});
			builder.setNegativeButton(R.string.cancil,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
		}

		@Override
		public void onSyncCancelled() {
			// Cancellation only closes the progress dialog and shows no retry prompt.
			if (pdLogingDialog.isShowing()) {
				try {
					pdLogingDialog.dismiss();
				} catch (Exception e) {
				}
			}
		}
	};

	private void showErrorToast(String hintMessage) {
		Toaster.toast(INSTANCE, hintMessage, 0, toastRoot);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}

	@Override
	public void initViews() {
		// Created once and reused for every upload. Its dismissal calls onDismiss, which has an
		// empty body.
		pdLogingDialog = new ProgressDialog(this, R.style.loadingDialog);
		pdLogingDialog.setMessage(getString(R.string.release_task));
		pdLogingDialog.setCanceledOnTouchOutside(false);
		pdLogingDialog.setOnDismissListener(this);
		btnBack = (Button) findViewById(R.id.btnBack);
		tvTop = (TextView) findViewById(R.id.tvText);
		tvTop.setVisibility(View.VISIBLE);
		tvTop.setText(getString(R.string.edittext1));
		edtranslatetxt = (EditText) findViewById(R.id.edtranslatetxt);
		edtxt = (EditText) findViewById(R.id.edtxt);
		btnaddaudio = (Button) findViewById(R.id.btnAddAudio);
		llAudio = (LinearLayout) findViewById(R.id.llAudio);
		llAddAudio = (LinearLayout) findViewById(R.id.llAddAudio);
		tvMp3Name = (TextView) findViewById(R.id.tvMp3Name);
		tvRight = (TextView) findViewById(R.id.tvRight);
		tvRight.setVisibility(View.VISIBLE);
		ivMp3Move = (ImageView) findViewById(R.id.ivMp3Move);
		// Tag 1 marks the player button as idle, so the first click starts playback.
		ivMp3Move.setTag(1);
		ProceseekBar2 = (SeekBar) findViewById(R.id.seekBar1);
		// Disabled so the user cannot drag it; the runnable r moves it while mediaPlayer plays.
		ProceseekBar2.setEnabled(false);
		ProceseekBar2.setOnSeekBarChangeListener(new ProcessBarListener());
		ivMp3Move.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		// The record button uses a touch listener rather than a click, because a recording lasts
		// from finger down to finger up.
		btnaddaudio.setOnTouchListener(this);
		tvRight.setOnClickListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Finger down on the record button opens the level dialog, starts recording and starts
		// polling. Finger up and cancel both end the recording, but only if it really started.
		// Returning true consumes every event, so the up or cancel of the same gesture still
		// arrives here.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (v == btnaddaudio) {
				ShowDialogAudio();
				StartMediaRecord();
				updateMicStatus();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (isOK) {
				ShowAudioNotOK();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isOK) {
				ShowAudioNotOK();
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Worked example: a start at 10000 ms and an end at 12900 ms give 2900 / 1000 = 2 seconds by
	 * integer division, which counts as too short and deletes the file. An end at 13000 ms gives 3
	 * seconds and opens the review dialog.
	 */
	private void ShowAudioNotOK() {
		if (timer != null) {
			timer.cancel();
		}
		// Clearing isOK first stops updateMicStatus from posting itself again.
		isOK = false;
		if (myAudioDialog.isShowing()) {
			myAudioDialog.dismiss();
		}
		StopmediaRecorder();
		audiotimes = (endAudioTime - startAudioTime) / 1000;
		if (audiotimes <= 2) {
			DeleteAudio();
			showErrorToast(getString(R.string.record_time_too_short));
		}else{
			ShowDialog();
		}
	}

	private void StartMediaRecord() {
		// Zeroed first, so a failure before recording begins leaves 0 instead of the previous
		// start time.
		startAudioTime = 0;
		try {
			mediaRecorder = new MediaRecorder();
			soundFile = new File(uri);
			MediaRecordUtil mrd = new MediaRecordUtil(INSTANCE);
			// If MediaRecordUtil reports failure, isOK stays false and lifting the finger does
			// nothing more.
			isOK = mrd.StartMediaRecord(soundFile, mediaRecorder);
			startAudioTime = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void OpenAudio() {
		// The player is created new just before this; stop() and reset() run only on a playing
		// player, since a player that was never prepared would throw IllegalStateException.
		if (mediaPlayer != null)
			mediaPlayer.release();
		mediaPlayer = new MediaPlayer();
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
			}
			// The file is read through its descriptor and prepared synchronously before start.
			// StrartbarUpdate then begins the 100 ms seek bar refresh.
			File file = new File(uri);
			FileInputStream fis = new FileInputStream(file);
			mediaPlayer.setDataSource(fis.getFD());
			mediaPlayer.prepare();
			mediaPlayer.start();
			StrartbarUpdate();
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer arg0) {
							// On completion the player rewinds and the button returns to play with
							// tag 1. StopAudio removes the seek bar refresh before the bar is
							// reset to 0, so r cannot move it again.
							isUpdate = true;
							if (mediaPlayer.isPlaying()) {
								mediaPlayer.stop();
							}
							mediaPlayer.seekTo(0);
							ivMp3Move.setBackgroundResource(R.drawable.btn_play);
							ivMp3Move.setTag(1);
							StopAudio();
							ProceseekBar2.setProgress(0);
						}
					});
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dialog version of OpenAudio that uses mediaPlayer2 and no seek bar; on completion
	 * ChangeAudioPic puts back the play icon.
	 */
	private void OpenAudioNOBar() {
		if (mediaPlayer2 != null)
			mediaPlayer2.release();
		mediaPlayer2 = new MediaPlayer();
		try {
			if (mediaPlayer2 != null && mediaPlayer2.isPlaying()) {
				mediaPlayer2.stop();
				mediaPlayer2.reset();
			}
			File file = new File(uri);
			FileInputStream fis = new FileInputStream(file);
			mediaPlayer2.setDataSource(fis.getFD());
			mediaPlayer2.prepare();
			mediaPlayer2.start();
			mediaPlayer2
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer arg0) {
							if (mediaPlayer2.isPlaying()) {
								mediaPlayer2.stop();
							}
							mediaPlayer2.seekTo(0);
							ChangeAudioPic();
							StopAudio2();
						}
					});
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void StopAudio() {
		// Stops mediaPlayer and cancels the seek bar refresh. An IllegalStateException from a
		// player in a state that does not allow stop is only logged.
		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				handler.removeCallbacks(r);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	private void StopAudio2() {
		// mediaPlayer2 is also reset, which clears its data source; OpenAudioNOBar creates a new
		// player before playing again.
		try {
			if (mediaPlayer2 != null) {
				mediaPlayer2.stop();
				mediaPlayer2.reset();
				ChangeAudioPic();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	private void StopmediaRecorder() {
		try {
			// The end time is taken before the recorder stops, and amplitude polling is removed so
			// no callback reads a stopped recorder.
			endAudioTime = System.currentTimeMillis();
			mHandler.removeCallbacks(mUpdateMicStatusTimer);
			MediaRecordUtil mrd = new MediaRecordUtil(INSTANCE);
			mrd.StopmediaRecorder(mediaRecorder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void StrartbarUpdate() {
		// Posts r once; r then posts itself every 100 ms until removeCallbacks(r) in StopAudio or
		// backout.
		handler.post(r);
	}

	Handler handler = new Handler();
	Runnable r = new Runnable() {
		@Override
		public void run() {
			// Position and duration are in milliseconds, and the maximum is set again on each
			// tick. For example, a duration of 5000 and a position of 2500 put the thumb at the
			// middle.
			int CurrentPosition = mediaPlayer.getCurrentPosition();
			int mMax = mediaPlayer.getDuration();
			ProceseekBar2.setMax(mMax);
			ProceseekBar2.setProgress(CurrentPosition);
			handler.postDelayed(r, 100);
		}
	};

	class ProcessBarListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Seeks only for user drags or when progress reaches the duration. Progress that r
			// sets below the duration is ignored, so the refresh does not turn into seeks.
			if (fromUser || progress >= mediaPlayer.getDuration()) {
				mediaPlayer.seekTo(progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	/**
	 * Review dialog shown after a long enough recording. Its three controls reach onClick by the
	 * ids lldialogAdd, lldialogReset and ivdialogPlay. The time label shows audiotimes followed by
	 * the "second" string.
	 */
	private void ShowDialog() {
		View warningView = View.inflate(INSTANCE,
				R.layout.alert_dialog_audio_view, null);
		LinearLayout lldialogAdd = (LinearLayout) warningView
				.findViewById(R.id.lldialogAdd);
		LinearLayout lldialogReset = (LinearLayout) warningView
				.findViewById(R.id.lldialogReset);
		ivdialogPlay = (ImageView) warningView.findViewById(R.id.ivdialogPlay);
		ivdialogPlay.setTag(1);
		TextView txtdialogTime = (TextView) warningView
				.findViewById(R.id.txtdialogTime);
		myDialog = new Dialog(INSTANCE, R.style.MyDialog);
		myDialog.setContentView(warningView);
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.show();
		lldialogAdd.setOnClickListener(this);
		lldialogReset.setOnClickListener(this);
		ivdialogPlay.setOnClickListener(this);
		txtdialogTime.setText(audiotimes + getString(R.string.second));
	}

	/**
	 * Neither the back key nor an outside touch can close this dialog, so only ShowAudioNotOK, run
	 * when the finger is released, dismisses it.
	 */
	private void ShowDialogAudio() {
		View warningView = View.inflate(INSTANCE,
				R.layout.alert_dialog_audio, null);
		dialogAudioView = (ImageView) warningView
				.findViewById(R.id.ivdialogaudio);
		myAudioDialog = new Dialog(INSTANCE, R.style.MyDialog);
		myAudioDialog.setContentView(warningView);
		myAudioDialog.setCancelable(false);
		myAudioDialog.setCanceledOnTouchOutside(false);
		myAudioDialog.show();
	}

	private void DeleteAudio() {
		MediaRecordUtil mrd = new MediaRecordUtil(INSTANCE);
		mrd.DeleteAudio(soundFile);
	}

	private final Handler mHandler = new Handler();
	private Runnable mUpdateMicStatusTimer = new Runnable() {
		public void run() {
			updateMicStatus();
		}
	};
	/**
	 * BASE divides the raw amplitude before the decibel step, and SPACE is the polling interval in
	 * milliseconds.
	 */
	private int BASE = 600;
	private int SPACE = 200;

	// Picks the recording level icon from the current amplitude and polls again
	private void updateMicStatus() {
		if (mediaRecorder != null && dialogAudioView != null) {
			if (isOK) {
				synchronized (dialogAudioView) {
					// Worked example: amplitude 6000 / 600 gives ratio 10, 20 * log10(10) = 20 and
					// 20 / 4 = 5, which picks icon_recording_4. Amplitude 1200 gives ratio 2, 20 *
					// log10(2) ≈ 6.02, so 6 and then 6 / 4 = 1, which picks icon_recording_1.
					// Below 1200 the ratio is 0 or 1, so db stays 0 and the base icon shows.
					int ratio = mediaRecorder.getMaxAmplitude() / BASE;
					int db = 0;
					if (ratio > 1) {
						db = (int) (20 * Math.log10(ratio));
					}
					switch (db / 4) {
					case 0:
						dialogAudioView.setImageResource(R.drawable.icon_recording);
						break;
					case 1:
						dialogAudioView.setImageResource(R.drawable.icon_recording_1);
						break;
					case 2:
						dialogAudioView.setImageResource(R.drawable.icon_recording_2);
						break;
					case 3:
						dialogAudioView.setImageResource(R.drawable.icon_recording_3);
						break;
					case 4:
						dialogAudioView.setImageResource(R.drawable.icon_recording_4);
						break;
					case 5:
						dialogAudioView.setImageResource(R.drawable.icon_recording_4);
						break;
					default:
						dialogAudioView.setImageResource(R.drawable.icon_recording_4);
						break;
					}
					// Posts again only while isOK holds, so the chain ends once ShowAudioNotOK
					// clears it.
					mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
				}
			}
		}
	}

	public void UploadUser(BaseNoENC<TryTranslateBean> baseNoENC) {
		TryTranslateBean data = baseNoENC
				.getRESPONSE_DATA();
		// A successful upload leaves the screen the same way the back key does.
		backout();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means a held back key runs backout only once.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			backout();
		}
		return false;
	}

	private void backout() {
		// Cancels the seek bar refresh and stops playback if mediaPlayer is playing. It then
		// releases both players, clears the user's translateVoice, opens MyTryTranslateActivity
		// and finishes this screen.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			handler.removeCallbacks(r);
			mediaPlayer.pause();
			mediaPlayer.stop();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		if (mediaPlayer2 != null) {
			mediaPlayer2.release();
		}
		AppContext.currentUser.translateVoice ="";
		Intent edittxt = new Intent(INSTANCE, MyTryTranslateActivity.class);
		startActivity(edittxt);
		finish();
	}
}

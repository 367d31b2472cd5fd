/*
 * Shows a nearby user's trial translation: the original and translated texts, their upload time
 * and city, and an optional audio clip that is downloaded to local storage and played in place.
 * onCreate makes sure the download directory exists, binds the views, fills in the data, and shows
 * the "all info" link only when either text lays out longer than four lines. initDatas builds the
 * remote URL and local path from the voice file name and starts a FinalHttp download. OpenAudio
 * later plays from that same path. Play state lives in the ivMp3Move tag and in currentPosition,
 * and a Runnable reposted every 100 ms moves the seek bar during playback.
 */
package cn.com.calrito.ydt.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppConfig;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.NearByUser;
import cn.com.calrito.ydt.bean.NoNECResult;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.PhoneRecoderSyncTask;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.util.StringUtil;
import cn.com.calrito.ydt.util.Toaster;

import com.example.voicetranslate.utils.ToastUtils;

import io.rong.imkit.RongIM;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import net.tsz.afinal.FinalHttp;

//试译界面
public class TryTranslateActivity extends BaseActivity implements View.OnClickListener,DialogInterface.OnDismissListener{

	/**
	 * Used as the Context for login, chat and toast calls.
	 */
	private TryTranslateActivity INSTANCE;
	private Button btnBack;
	private ImageView ivMp3Move;
	private TextView tvMp3Name,tvAllInfo,tvTop;
	private TextView tvCreateTile;
	private TextView tvAddress;
	private TextView tvMp3Info;
	private TextView tvMp3CreateTime;
	private TextView tvMp3Address;
	private TextView tvTxt;
	private TextView tvTranslationTxt;
	private SeekBar ProceseekBar2;
	private Button tvRight;
	/**
	 * The part of the voice URL after the last slash. It serves as both the local file name and
	 * the clip label.
	 */
	private String audioname;
	//下载地址
	private String path = AppConfig.TRY_AUDIO;
	/**
	 * The base URL; initDatas appends the voice file name to it.
	 */
	private String loaduri = "http://media.example/ydj/";
	private Bundle bundInfo = new Bundle();
	private PhoneRecoderSyncTask phoneRecoderSyncTask;
	/**
	 * Static, so it is shared across instances. phoneRecoderListener clears it only if it still
	 * holds phoneRecoderSyncTask.
	 */
	private static final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();
	//播放组件
	private MediaPlayer mediaPlayer;
	/**
	 * Values for the ivMp3Move tag. VOICE_INIT means stopped or paused and shows the play icon;
	 * VOICE_START means playing.
	 */
	private final static int VOICE_INIT = 1;
	private final static int VOICE_START = 2;
	
	private AppContext appContext;
	private NearByUser passNearByUser;
	private View toastRoot;
	private LinearLayout llAudio;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_try_translate);
		// Runs before initDatas appends the file name, so only the directory is created here.
		File mkdir = new File(path);
    	if(!mkdir.exists())
    	mkdir.mkdirs();
		INSTANCE = this;
		// Replaces the empty Bundle the field was initialised with.
		bundInfo = getIntent().getExtras();
		toastRoot = getLayoutInflater().inflate(R.layout.toast_style, null);
		initViews();
		initDatas();
		// Hidden by default. The layout listener below reveals it when needed.
		tvAllInfo.setVisibility(View.GONE);
		ViewTreeObserver obsTxt = tvTxt.getViewTreeObserver();
		obsTxt.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
	        @Override  
	        public void onGlobalLayout() {
				// Runs on every global layout. Once either text passes four lines the link becomes
				// visible, and nothing here hides it again.
				if(tvTxt.getLineCount()>4||tvTranslationTxt.getLineCount()>4){
					tvAllInfo.setVisibility(View.VISIBLE);
				}
	        }  
	    });  
	}

	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.tvAllInfo:
				toAllContentActivity();
				break;
			case R.id.ivMp3Move:
				//播放音频
				if(Integer.parseInt(ivMp3Move.getTag().toString())==VOICE_INIT){
					ivMp3Move.setBackgroundResource(R.drawable.btn_pause);
					ivMp3Move.setTag(VOICE_START);
					OpenAudio();
				}else{
					ivMp3Move.setBackgroundResource(R.drawable.btn_play);
					ivMp3Move.setTag(VOICE_INIT);
					pauseAudio();
				}
				
				break;
			case R.id.back:
				this.finish();
				break;
			default:
				break;
			}

	}
	
	//前往全部内容界面
	private void toAllContentActivity(){
			Intent intent = new Intent(this,ShowAllContentActivity.class);
			intent.putExtra("original", passNearByUser.getOriginalTxt());
			intent.putExtra("translate", passNearByUser.getTranslateTxt());
			startActivity(intent);
	}


	@Override
	public void onDismiss(DialogInterface arg0) {
		
	}
	
	//播放音频
	private void OpenAudio() {		
		// Swaps the info text for the seek bar before playback starts.
		ShowBar();
		// Each play builds a new player and releases the previous one. Resuming therefore relies
		// on currentPosition rather than on the old player's state.
		if (mediaPlayer != null)
			mediaPlayer.release();
		mediaPlayer = new MediaPlayer();
		try {
			
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			// prepare() runs synchronously on the UI thread. If the file cannot be read, for
			// example because it is still downloading, the IOException is caught below.
			mediaPlayer.prepare();
			mediaPlayer.start();
			// Resumes from the position saved by pauseAudio, or from 0 on the first play and after
			// completion.
			mediaPlayer.seekTo(currentPosition);
			// Sets the bar range and starts polling. This must follow prepare() so that
			// getDuration is valid.
			StrartbarUpdate();
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							// Rewinds and clears currentPosition so the next tap starts at 0. It
							// also stops polling, restores the info text and puts back the play
							// icon and tag.
							mediaPlayer.seekTo(0);
							mediaPlayer.pause();
							mediaPlayer.stop();
							currentPosition = 0;
							handler.removeCallbacks(r);
							ShowNoBar();
							ivMp3Move.setBackgroundResource(R.drawable.btn_play);
							ivMp3Move.setTag(VOICE_INIT);
						}
					});


		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	
	//暂停音频
	private void pauseAudio() {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.pause();
				// Saves the pause point in milliseconds for the next OpenAudio call.
				currentPosition = mediaPlayer.getCurrentPosition();
				// Stops the 100 ms poller so the bar freezes at the pause point.
				handler.removeCallbacks(r);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	

	@Override
	public void initViews() {
		llAudio = (LinearLayout) findViewById(R.id.llAudio);
		btnBack = (Button) findViewById(R.id.back);
		tvRight = (Button) findViewById(R.id.right);
		tvRight.setVisibility(View.GONE);
		tvTop =  (TextView) findViewById(R.id.title);
		tvTop.setVisibility(View.VISIBLE);
		tvTop.setText(R.string.try_translate);
		tvCreateTile = (TextView) findViewById(R.id.tvCreateTile);
		tvTxt = (TextView) findViewById(R.id.tvTxt);
		tvTranslationTxt = (TextView) findViewById(R.id.tvTranslationTxt);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvAllInfo = (TextView) findViewById(R.id.tvAllInfo);
		tvMp3Name = (TextView) findViewById(R.id.tvMp3Name);
		tvMp3Info = (TextView) findViewById(R.id.tvMp3Info);
		tvMp3CreateTime = (TextView) findViewById(R.id.tvMp3CreateTime);
		tvMp3Address = (TextView) findViewById(R.id.tvMp3Address);
		ivMp3Move = (ImageView) findViewById(R.id.ivMp3Move);
		// The initial state is stopped, so the first tap plays.
		ivMp3Move.setTag(VOICE_INIT);
		ProceseekBar2 = (SeekBar) findViewById(R.id.seekBar1);
		// Disabled, so the bar only moves through the poller's setProgress calls.
		ProceseekBar2.setEnabled(false);
		ProceseekBar2.setOnSeekBarChangeListener(new ProcessBarListener());//进度条监听事件
		ShowNoBar();
		ivMp3Move.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		tvAllInfo.setOnClickListener(this);
	}
	
	/**
	 * Playback position in milliseconds, shared by OpenAudio, pauseAudio and the completion
	 * listener.
	 */
	private int currentPosition = 0;

	
	private void ShowNoBar() {
		ProceseekBar2.setVisibility(View.GONE);
		tvMp3Info.setVisibility(View.VISIBLE);
	}
	private void ShowBar() {
		ProceseekBar2.setVisibility(View.VISIBLE);
		tvMp3Info.setVisibility(View.GONE);
	}

	Handler handler = new Handler();
	/**
	 * Reposts itself every 100 ms until removeCallbacks(r) runs. mediaPlayer must stay non-null
	 * while it is queued.
	 */
	Runnable r = new Runnable() {
		public void run() {
			int CurrentPosition = mediaPlayer.getCurrentPosition();
			ProceseekBar2.setProgress(CurrentPosition);
			handler.postDelayed(r, 100);
		}
	};

	//进度监听
	class ProcessBarListener implements SeekBar.OnSeekBarChangeListener {
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Progress set by the poller seeks only once it reaches the duration. For example,
			// with a duration of 5000 a progress of 5000 seeks to 5000.
			if (fromUser || progress >= mediaPlayer.getDuration()) {
				mediaPlayer.seekTo(progress);
			}
		}
	}
	public void StrartbarUpdate() {
		// The duration is in milliseconds, so a 12 s clip gives a max of 12000. This matches the
		// units of getCurrentPosition in the poller.
		int mMax = mediaPlayer.getDuration();
		ProceseekBar2.setMax(mMax);
		handler.post(r);
	}
	ISyncListener phoneRecoderListener = new ISyncListener() {
	public void onSyncProgress(int entity, int percent, int size) {
		}

	@SuppressWarnings("static-access")
	public void onSyncEnd(SyncTaskBackInfo result) {
			// Clears the shared slot only if it still holds this activity's task.
			mSyncThread.compareAndSet(phoneRecoderSyncTask, null);
			if(result.getResult()==null){
				NoNECResult data = (NoNECResult) result.getData();
			}
		}

	public void onSyncCancelled() {
		}
	};
	@Override
	public void initDatas() {
		appContext = (AppContext) getApplicationContext();
		// Required extra. Later lines call its getters without a null check.
		passNearByUser = (NearByUser) getIntent().getSerializableExtra("nearByUser");
		System.out.println("passNearByUser::::::"+passNearByUser);
		//判断是否存在音频
		if(!StringUtil.isEmpty(passNearByUser.getTranslateVoice())){
			llAudio.setVisibility(View.VISIBLE);
			// For example, a voice value of "x/a.mp3" makes audioname "a.mp3" and path the
			// download directory followed by "a.mp3".
			loaduri = loaduri+passNearByUser.getTranslateVoice();
			audioname = loaduri.substring(loaduri.lastIndexOf("/")+1, loaduri.length());
			path = path+audioname;
			FinalHttp fh = new FinalHttp();
			// No callback is passed, so nothing here learns when the download finishes. Playback
			// simply reads path when the user taps play.
			fh.download(loaduri, path, null);
        }
        
		tvTxt.setText(passNearByUser.getOriginalTxt());
		tvTranslationTxt.setText(passNearByUser.getTranslateTxt());
		tvCreateTile.setText(passNearByUser.getUploadTxtTime());
		tvAddress.setText(passNearByUser.getUploadTxtCity());
		// Audio metadata is filled in only when a voice file exists, matching the visibility of
		// llAudio.
		if(!StringUtil.isEmpty(passNearByUser.getTranslateVoice())){
			tvMp3Address.setText(passNearByUser.getUploadVoiceCity());
			tvMp3CreateTime.setText(passNearByUser.getUploadVoiceTime());
			// For example, a duration of "30" shows as "30", the second unit, four spaces, then
			// the size.
			tvMp3Info.setText(passNearByUser.getVoiceDuration()+getString(R.string.second)+"    "+passNearByUser.getVoiceSize());
			tvMp3Name.setText(audioname);
		}
		
	}
	
	/**
	 * Sends a logged-out user to login and refuses to chat with oneself. Otherwise it opens a
	 * private chat only while the chat SDK reports CONNECTED, and shows a reconnect toast if not.
	 */
	public void toPrivateChatView(){
		
        if(AppContext.getCurrentUser(INSTANCE)==null){
            Intent intent = new Intent(INSTANCE,LoginActivity.class);
            startActivity(intent);
        }else if(AppContext.getCurrentUser(INSTANCE).getUid().equals(passNearByUser.getUid())){
            Toaster.toast(this, getString(R.string.cannot_msgto_myself), 0, toastRoot);
        }else{
            if(RongIM.getInstance() != null && RongIM.getInstance().getCurrentConnectionStatus()== RongIM.ConnectionStatusListener.ConnectionStatus.CONNECTED){
                RongIM.getInstance().startPrivateChat(INSTANCE, passNearByUser.getUid(), passNearByUser.getUsername());
            }else{
                ToastUtils.showToast(getApplicationContext(), getString(R.string.chonglianfuw));
            }
        }
    }
	
	@Override
	protected void onDestroy() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			// Stops the poller first so it cannot query the player after it is stopped.
			handler.removeCallbacks(r);
			mediaPlayer.pause();
			mediaPlayer.stop();

		}
		// Releases the player's native resources whether or not it was playing.
		if (mediaPlayer != null)
			mediaPlayer.release();
		super.onDestroy();
	}
}

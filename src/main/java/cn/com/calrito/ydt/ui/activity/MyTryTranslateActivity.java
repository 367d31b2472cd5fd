/*
 * Shows one translation record (original text, translated text, upload time and city, and an
 * optional voice clip) for either the current user or a nearby user passed in the intent. onCreate
 * registers with EventBus and either renders the current user's cached fields at once or starts
 * GetTranslateAsyn, whose result arrives in getTranslate and is drawn by one of the two initDatas
 * methods. When a voice path is present, the clip is downloaded with FinalHttp into the audio
 * directory, and downloadState records how that went. The play button toggles a MediaPlayer that
 * resumes from currentPosition, while a Handler runnable moves the seek bar every 100 ms. The
 * right button opens a popup whose two options start TryTranslateAddActivity for editing the text
 * or the audio.
 */
package cn.com.calrito.ydt.ui.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppConfig;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.MyTranslate;
import cn.com.calrito.ydt.bean.NearByUser;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.net.sync.GetTranslateAsyn;
import cn.com.calrito.ydt.util.StringUtil;
import cn.com.calrito.ydt.util.Toaster;

import com.example.voicetranslate.utils.ToastUtils;
import com.litesuits.android.log.Log;

import java.io.File;
import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class MyTryTranslateActivity extends BaseActivity  implements View.OnClickListener {
	/**
	 * Set in onCreate after setContentView; used as the Context for toasts and intents, and handed
	 * to GetTranslateAsyn.
	 */
	private MyTryTranslateActivity INSTANCE;
	/**
	 * Download directory; the file name is appended straight to it when building downFile, with no
	 * separator added.
	 */
	private String path = AppConfig.TRY_AUDIO;
	private ImageView ivMp3Move,btnRight;
	private TextView tvTop,tvRight,tvTxt,tvTranslationTxt,tvMp3Name,tvMp3Info,tvAllInfo,tvMp3Address,tvAddress,tvCreateTile,tvMp3CreateTime;
	private SeekBar ProceseekBar2;
	private Button btnBack;

	private MediaPlayer mediaPlayer;
	private LinearLayout llAudio;
	/**
	 * Both stay empty until an initDatas method finds a voice path and fills them before calling
	 * downloadFile.
	 */
	private String downFile = "",loaduri = "";
	/**
	 * Becomes false when the intent carries any non-null "isme" string; initViews then swaps the
	 * title and clears the hints, and initDatas() renders nothing.
	 */
	boolean isme = true;
    private View btnRightView,toastRoot;
    private int screenWidth,screenHeight;
    private String  audioname;
	/**
	 * Non-null means another user's record is shown: the edit controls are hidden and the data
	 * comes from the server rather than the current user's cache.
	 */
	NearByUser nearByUser = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before GetTranslateAsyn starts, so the getTranslate handler can receive the
		// result; unregistered in onDestroy.
		EventBus.getDefault().register(this);
		if(getIntent().getExtras()!=null){
			if(getIntent().getExtras().getString("isme")!=null){
				isme = false;
			}
		}
		File file = new File(path);
		if(!file.exists())
		file.mkdirs();
		setContentView(R.layout.activity_try_translate);
		INSTANCE = this;
		initViews();
		
		toastRoot = this.getLayoutInflater().inflate(R.layout.toast_style, null);
		// Sets btnRightView, which changeInfo uses on every click.
		InitTabButtons();
		tvAllInfo.setVisibility(View.GONE);
		// Runs after each layout pass, so tvAllInfo appears once either text exceeds four lines;
		// this listener never hides it again.
		ViewTreeObserver obsTxt = tvTxt.getViewTreeObserver();
		obsTxt.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
		           @Override  
		           public void onGlobalLayout() {  
		        	   // 原文或译文超过4行时显示“查看全部”
		        	   if(tvTxt.getLineCount()>4||tvTranslationTxt.getLineCount()>4){
		        		   tvAllInfo.setVisibility(View.VISIBLE);
		        	   }
		           }  
		      });
		if(getIntent().getSerializableExtra("nearByUser")!=null){
			nearByUser = (NearByUser) getIntent().getSerializableExtra("nearByUser");
		}
		if(nearByUser!=null){
			btnRight.setVisibility(View.INVISIBLE);
			tvRight.setVisibility(View.INVISIBLE);
			// The fetched record comes back through the "getTranslate" event and is drawn by
			// initDatas(MyTranslate).
			new GetTranslateAsyn(nearByUser.uid,(AppContext)getApplication(),INSTANCE).execute("");
		}else{
			try {
				// A non-empty cached voice path means the record is already loaded; otherwise it
				// is fetched by uid, and the handler stores it in currentUser. A null currentUser
				// throws here and lands in the catch block.
				if(!StringUtil.isEmpty(AppContext.currentUser.getTranslateVoice())){
					initDatas();
				}else{
					new GetTranslateAsyn(AppContext.currentUser.uid,(AppContext)getApplication(),INSTANCE).execute("");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onClick(View v) 
	{
		// Runs before every click: it refreshes screenWidth and screenHeight, which size the
		// popup, and clears the right button's selection, which the btnRight case sets again.
		changeInfo();
		switch (v.getId())
		{
		case R.id.tvAllInfo://打开一个界面显示所有的原文和翻译
			toAllContentActivity();
			break;
		case R.id.ivMp3Move:
			// Checks the audio directory created in onCreate; OpenAudio checks the clip file
			// itself.
			File fl = new File(path);
	        if(!fl.exists()){
	        	Toaster.toast(INSTANCE, getString(R.string.my_translate_nofind_audio), 0, toastRoot);
	        }else{
				// Tag 1 means idle or paused with the play icon; tag 2 means playing with the
				// pause icon.
				if (Integer.parseInt(ivMp3Move.getTag().toString()) == 1){
					ivMp3Move.setBackgroundResource(R.drawable.btn_pause);
					ivMp3Move.setTag(2);
					OpenAudio();
				}
				else{
					ivMp3Move.setBackgroundResource(R.drawable.btn_play);
					ivMp3Move.setTag(1);
					pauseAudio();
				}
	        }
			break;

		case R.id.btnBack:
			finish();
			break;
			
		case R.id.btnRight://弹出编辑文本或音频的选项
			btnRightView.setSelected(true);
			View view1 = findViewById(R.id.btnRight);
			showGameSearchDialog(view1);
			
			break;
			
		// The popup's rows use this activity as their listener, so their clicks arrive here; m_pw
		// was set when the popup was shown.
		case R.id.lledittext:
			m_pw.dismiss();
			Intent edittxt = new Intent(INSTANCE, TryTranslateAddActivity.class);
			edittxt.putExtra("edittype", "0");
			startActivity(edittxt);
			INSTANCE.finish();
		break;

		case R.id.lleditaudio:
			m_pw.dismiss();
			Intent editaudio = new Intent(INSTANCE, TryTranslateAddActivity.class);
			editaudio.putExtra("edittype", "1");
			startActivity(editaudio);
			INSTANCE.finish();
			break;
		}
	}

	//打开一个界面显示所有的原文和翻译
	private void toAllContentActivity(){
		Intent intent = new Intent(this, ShowAllContentActivity.class);
		// For a nearby user the text is read back from the views, which may hold fallback strings;
		// for the current user it is read from the cached raw fields.
		intent.putExtra("original", nearByUser != null ? tvTxt.getText().toString() : AppContext.currentUser.getOriginalTxt());
		intent.putExtra("translate", nearByUser != null ? tvTranslationTxt.getText().toString() : AppContext.currentUser.getTranslateTxt());
    	startActivity(intent);
	}

	/**
	 * Download state codes; downloadState starts at Before, and Nothing is set only when
	 * downloadFile receives an empty path.
	 */
	int downState_Nothing = 0;
	int downState_Before = 1;
	int downState_Doing = 2;
	int downState_Success = 3;
	int downState_Failed = 4;
	int downloadState = downState_Before;
	
	//点击播放音频时候，需要判定音频是否已经下载成功
	private void OpenAudio() 
	{
			
		// While downloading, playback is refused. After a failure, the download restarts and
		// nothing plays on this click, although the icon already shows pause.
		if(downloadState == downState_Doing){
			ToastUtils.showToast(INSTANCE, getString(R.string.downloading));
		}else if(downloadState == downState_Failed){
			ToastUtils.showToast(INSTANCE, getString(R.string.downloadfaild_beginredownload));
			downloadFile(downFile);
		}else{
			File file = new File(downFile);
			if(!file.exists()){
				ToastUtils.showToast(INSTANCE, getString(R.string.no_audio));
			}else{
				ShowBar();
				// A new player is built on every play, so the paused position must come from
				// currentPosition rather than from the old player.
				if (mediaPlayer != null)
					mediaPlayer.release();
				mediaPlayer = new MediaPlayer();
				try {
					if (mediaPlayer != null && mediaPlayer.isPlaying())
					{
						mediaPlayer.pause();
						mediaPlayer.stop();
					}
					mediaPlayer.reset();
					mediaPlayer.setDataSource(downFile);
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.prepare();
					mediaPlayer.start();
					// Resumes where pauseAudio stopped: a pause at 4200 ms, then play, prepares
					// the clip, starts it, and jumps to 4200 ms.
					mediaPlayer.seekTo(currentPosition);
					StrartbarUpdate();
					
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// Resets currentPosition to 0 and stops polling, so the next play
							// starts from the beginning.
							mediaPlayer.seekTo(0);
							mediaPlayer.pause();
							mediaPlayer.stop();
							currentPosition = 0;
							handler.removeCallbacks(updateProgress);
							ShowNoBar();
							ivMp3Move.setBackgroundResource(R.drawable.btn_play);
							ivMp3Move.setTag(1);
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
		}
	
	} 
	
	private void pauseAudio(){
		try {
			if (mediaPlayer != null)
			{
				mediaPlayer.pause();
				// Saved so OpenAudio's fresh player can seek back to this point.
				currentPosition = mediaPlayer.getCurrentPosition();
				handler.removeCallbacks(updateProgress);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} 
	}
	
	@Override
	public void initViews()
	{		
		btnBack = (Button) findViewById(R.id.btnBack);
		btnRight = (ImageView) findViewById(R.id.btnRight);
		btnRight.setVisibility(View.VISIBLE);
		tvRight = (TextView) findViewById(R.id.tvRight);
		tvRight.setVisibility(View.GONE);
		tvTop = (TextView) findViewById(R.id.tvText);
		tvTop.setVisibility(View.VISIBLE);
		tvTop.setText(R.string.my_translate);
		llAudio = (LinearLayout) findViewById(R.id.llAudio);
		tvTxt = (TextView) findViewById(R.id.tvTxt);
		tvTranslationTxt = (TextView) findViewById(R.id.tvTranslationTxt);
		tvCreateTile = (TextView) findViewById(R.id.tvCreateTile);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvAllInfo = (TextView) findViewById(R.id.tvAllInfo);
		tvMp3Name = (TextView) findViewById(R.id.tvMp3Name);
		tvMp3Info = (TextView) findViewById(R.id.tvMp3Info);
		tvMp3CreateTime = (TextView) findViewById(R.id.tvMp3CreateTime);
		tvMp3Address = (TextView) findViewById(R.id.tvMp3Address);
		ivMp3Move = (ImageView) findViewById(R.id.ivMp3Move);
		ivMp3Move.setTag(1);
		ProceseekBar2 = (SeekBar) findViewById(R.id.seekBar1);
		// With the bar disabled, the user cannot drag it; its progress moves only through
		// updateProgress.
		ProceseekBar2.setEnabled(false);
		ProceseekBar2.setOnSeekBarChangeListener(new ProcessBarListener());
		ShowNoBar();
		ivMp3Move.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		tvAllInfo.setOnClickListener(this);
		// Kept hidden until an initDatas method finds a voice path.
		llAudio.setVisibility(View.GONE);
	
		if(!isme){
			tvTop.setText(getString(R.string.try_translate1));
			tvTxt.setHint("");
			tvTranslationTxt.setHint("");
		}
		
	}
	
	private void ShowNoBar(){
		ProceseekBar2.setVisibility(View.GONE);
		tvMp3Info.setVisibility(View.VISIBLE);
	}
	
	private void ShowBar(){
		ProceseekBar2.setVisibility(View.VISIBLE);
		tvMp3Info.setVisibility(View.GONE);
	}
	
	/**
	 * Seeks the player when the user moves the bar, or when the progress set in code reaches or
	 * passes the clip's duration.
	 */
	class ProcessBarListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser)
				mediaPlayer.seekTo(progress);
			else if (progress >= mediaPlayer.getDuration())
				mediaPlayer.seekTo(progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	}

	Handler handler = new Handler();
	private int currentPosition = 0;

	// 每100毫秒刷新一次播放进度
	Runnable updateProgress = new Runnable() {
		@Override
		public void run() {
			int CurrentPosition = mediaPlayer.getCurrentPosition();
			int mMax = mediaPlayer.getDuration();
			// The maximum is reset to the duration on every tick, so progress is in milliseconds.
			ProceseekBar2.setMax(mMax);
			ProceseekBar2.setProgress(CurrentPosition);
			// Reposts itself every 100 ms until it is removed on pause, on completion or in
			// onDestroy.
			handler.postDelayed(updateProgress, 100);
		}
	};

	public void StrartbarUpdate() {
		handler.post(updateProgress);
	}

	
	/**
	 * localPath only chooses the starting state, Nothing for "" and Before otherwise. The transfer
	 * itself reads the loaduri and downFile fields, and the callbacks later set Doing, Failed or
	 * Success.
	 */
	public void downloadFile(String localPath){ 
		if(downloadState == downState_Doing){
			ToastUtils.showToast(INSTANCE, "正在下载");
		}else{
			Log.v("test","录音下载地址="+loaduri);
			
			if(localPath.equals("")){
				downloadState = downState_Nothing;
			}else{
				downloadState = downState_Before;
			}
			FinalHttp fh = new FinalHttp();
			//这里可以配置相关参数
			fh.configRequestExecutionRetryCount(2);
			fh.configTimeout(15000);
			
			//下载文件
			fh.download(loaduri, downFile, new AjaxCallBack<File>(){
				
			    @Override
			    public void onLoading(long count, long current) {
			    	Log.v("test", "录音下载onLoading="+current);
			        super.onLoading(count, current);
			    }
			
			    @Override
			    public void onStart() {
			    	Log.v("test", "录音下载onStart");
			    	downloadState = downState_Doing;
			        super.onStart();
			    }
			
			    @Override
			    public void onFailure(Throwable t, int errorNo, String strMsg) {
			    	downloadState = downState_Failed;
			    	Log.v("test", "录音下载onFailure");
			    	// Removes any partial file so it is not later played as a whole clip.
			    	File SerialTalkPath = new File(downFile);  
			    	SerialTalkPath.delete(); 
			        super.onFailure(t, errorNo, strMsg);
			    }
			
				@Override
				public void onSuccess(File t) {
					downloadState = downState_Success;
					Log.v("test", "录音下载onSuccess");
					super.onSuccess(t);
				}

			});
		}
	}
	
    /**
     * Draws a nearby user's record. A null record shows the "no original" and "no translate"
     * strings, and these are also the fallbacks for blank text, unlike the prompts to add text
     * used for the user's own record.
     */
    public void initDatas(MyTranslate myTranslate){
    	MyTranslate result = myTranslate;
		if(result == null){
			tvTxt.setText(getString(R.string.no_original));
			tvTranslationTxt.setText(getString(R.string.no_translate));
		}else{
			if(!StringUtil.isEmpty(result.translateVoice)){
				llAudio.setVisibility(View.VISIBLE);
				loaduri = URLs.IP+result.translateVoice;
				// Keeps the text after the last '/': for ".../voice/a1.amr", audioname is "a1.amr"
				// and downFile is path + "a1.amr". With no '/', lastIndexOf gives -1 and the whole
				// string is kept.
				audioname = loaduri.substring(loaduri.lastIndexOf("/")+1, loaduri.length() );
				downFile = path+audioname;
				downloadFile(downFile); 
			 }
			 String original = result.originalTxt;
			 // trim() catches text made only of whitespace as well as empty text.
			 if(TextUtils.isEmpty(original.trim())||original.equals(" ")){
				 original = getString(R.string.no_original);
			 }
			 String translate = result.translateTxt;
			 if(TextUtils.isEmpty(translate.trim())||translate.equals(" ")){
				 translate = getString(R.string.no_translate); 
			 }
			 tvTxt.setText(original);
			 tvTranslationTxt.setText(translate);
	    	 tvCreateTile.setText(result.uploadTxtTime);
	    	 tvAddress.setText(result.uploadTxtCity);
	    	 if(!StringUtil.isEmpty(result.translateVoice)){
	    		 tvMp3Address.setText(result.uploadVoiceCity);
				 tvMp3CreateTime.setText(result.uploadVoiceTime);
				 // Duration, the seconds label, four spaces, then the size.
				 tvMp3Info.setText(result.voiceDuration+getString(R.string.second)+"    "+result.voiceSize);
				 tvMp3Name.setText(audioname);
	    	 }
		}
    }
    
    private void InitTabButtons() {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();// 屏幕宽（像素）
        // A tenth of the screen width minus 3 px: 1080 px gives 105 px.
        int w = screenWidth / 10 - 3;

        btnRightView = findViewById(R.id.btnRight);
        ViewGroup.LayoutParams lp1 = btnRightView.getLayoutParams();
        // The LayoutParams are changed in place and take effect at the next layout.
        lp1.width = w;
        btnRightView.setOnClickListener(this);
    }
    public void changeInfo() {
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();

		// showGameSearchDialog is reached only through onClick, which calls this method first, so
		// these sizes are current when the popup is built.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		btnRightView.setSelected(false);
    }
    protected PopupWindow m_pw;

    // 在右上角弹出编辑文本或音频的选项菜单
    private void showGameSearchDialog(View paramView) {
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(
				LAYOUT_INFLATER_SERVICE);

		View alertDialogLayout = inflater.inflate(
				R.layout.alert_dialog_audio_option, null);
		
		// A third of the screen width and a sixth of its height, and focusable: on 1080×1920 that
		// is 360×320.
		m_pw = new PopupWindow(alertDialogLayout, screenWidth / 3, screenHeight / 6, true);
		m_pw.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		paramView.getLocationOnScreen(location);
		// Pinned to the right edge, with its top just below the bottom of the button.
		m_pw.showAtLocation(paramView, Gravity.RIGHT | Gravity.TOP, 0, location[1] + paramView.getHeight());
		LinearLayout lledittext = (LinearLayout) alertDialogLayout.findViewById(R.id.lledittext);
		LinearLayout lleditaudio = (LinearLayout) alertDialogLayout.findViewById(R.id.lleditaudio);
		lledittext.setOnClickListener(this);
		lleditaudio.setOnClickListener(this);
	}
    @Override
    protected void onDestroy() {
    	EventBus.getDefault().unregister(this);
    	// Polling is removed before the player is released so the runnable does not touch the
    	// player afterwards; when paused, pauseAudio has already removed it.
    	if ((mediaPlayer != null)&&(mediaPlayer.isPlaying())) {
    		handler.removeCallbacks(updateProgress);
            mediaPlayer.pause();
            mediaPlayer.stop();
        }
    	if(mediaPlayer!=null)
    		mediaPlayer.release();
    	super.onDestroy();
    }
    /**
     * A null or empty userid means there is no record, so placeholders are shown instead.
     */
    @Subcriber(tag="getTranslate")
    private void getTranslate(MyTranslate myTranslate){
    	if(myTranslate.userid!=null&&!myTranslate.userid.equals("")){
    		// The user's own record is copied into currentUser, so the next onCreate finds a
    		// cached voice path and renders without fetching.
    		if(nearByUser==null){
	    		AppContext.currentUser.translateVoice = myTranslate.translateVoice;
	    		AppContext.currentUser.translateTxt = myTranslate.translateTxt;
	    		AppContext.currentUser.originalTxt = myTranslate.originalTxt;
	    		AppContext.currentUser.uploadTxtTime = myTranslate.uploadTxtTime;
	    		AppContext.currentUser.uploadTxtCity = myTranslate.uploadTxtCity;
	    		AppContext.currentUser.uploadVoiceCity = myTranslate.uploadVoiceCity;
	    		AppContext.currentUser.uploadVoiceTime = myTranslate.uploadVoiceTime;
	    		AppContext.currentUser.voiceDuration = myTranslate.voiceDuration;
	    		AppContext.currentUser.voiceSize = myTranslate.voiceSize;
	    		Log.v("voice","AppContext.currentUser.voiceSize="+ AppContext.currentUser.voiceSize);
	    		initDatas();
    		}else{
    			initDatas(myTranslate);
    		}
		}else{
			tvTxt.setText(getString(R.string.no_original));
			tvTranslationTxt.setText(getString(R.string.no_translate));
		}
    }
	@Override
	public void initDatas() {

		// Renders only for the user's own record with a logged-in user; blank texts are replaced
		// by prompts to add them.
		if(isme&&AppContext.currentUser!=null){
			if(!StringUtil.isEmpty(AppContext.currentUser.translateVoice)){
				llAudio.setVisibility(View.VISIBLE);
				loaduri = URLs.IP+AppContext.currentUser.translateVoice;
				audioname = loaduri.substring(loaduri.lastIndexOf("/")+1, loaduri.length() );
				downFile = path+audioname;
				downloadFile(downFile); 
			 }
			 String original = AppContext.currentUser.originalTxt;
			 if(TextUtils.isEmpty(original.trim())||original.equals(" ")){
				 original = getString(R.string.my_translate_add_original);
			 }
			 String translate = AppContext.currentUser.translateTxt;
			 if(TextUtils.isEmpty(translate.trim())||translate.equals(" ")){
				 translate = getString(R.string.my_translate_add_translate); 
			 }
			 tvTxt.setText(original);
			 tvTranslationTxt.setText(translate);
	    	 tvCreateTile.setText(AppContext.currentUser.uploadTxtTime);
	    	 tvAddress.setText(AppContext.currentUser.uploadTxtCity);
	    	 if(!StringUtil.isEmpty(AppContext.currentUser.translateVoice)){
	    		 tvMp3Address.setText(AppContext.currentUser.uploadVoiceCity);
				 tvMp3CreateTime.setText(AppContext.currentUser.uploadVoiceTime);
				 tvMp3Info.setText(AppContext.currentUser.voiceDuration+getString(R.string.second)+"    "+AppContext.currentUser.voiceSize);
				 Log.v("voice","AppContext.currentUser.voiceSize="+ AppContext.currentUser.voiceSize);
				 tvMp3Name.setText(audioname);
	    	 }
		}
	}	
}

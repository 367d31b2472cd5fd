/*
 * Runs a photo-translation screen: the user gets an image from the live camera or from the
 * gallery, text is read from it, and the text is sent for translation. The first shutter press
 * captures a frame through CameraInterface, which hands it back in setImageViewBitmap. The second
 * press runs text recognition on a worker thread. The handler then receives the recognized text as
 * message 0, starts the HTTP translation in startTranslate, and receives the reply as message 100.
 * The fields isPreview, resultBitmap, sourceData and the two language codes carry this state
 * between the button handlers, the worker threads and the handler.
 */
package xx.calrito.ydt.translate;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.ui.activity.BaseActivity;

import com.example.voicetranslate.beans.BitmapTextUtil;
import com.example.voicetranslate.beans.SharedPreferenceUtil;
import com.example.voicetranslate.utils.BitmapUtil;
import com.example.voicetranslate.utils.CameraInterface;
import com.example.voicetranslate.utils.ToastUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import view.CameraSurfaceView;

import xx.calrito.ydt.common.ChoiceItemDialog;
import xx.calrito.ydt.util.CommonUtil;
import xx.calrito.ydt.util.Constant;
import xx.calrito.ydt.util.HttpConnect;

/**
 * 拍照翻译
 */
public class CameraTranslateActivity extends BaseActivity implements CameraInterface.CamOpenOverCallback {

	private ImageView changeLanguage, lightImv, lineImv, bitmapResultImv;          //更改翻译语言、打开或关闭、扫描线、以图片显示的原生数据
	private TextView fromLanguageTv, toLanguageTv, resultTv, translateTypeTv;               //要翻译的语言、翻译成的语言、翻译结果、当前翻译模式
	private Button shutterBtn, galleryBtn;                               //快门,相册
	private CameraSurfaceView surfaceview;
	private View noneResultLayout, resultLayout;
	
	private boolean isLightOpen = false;
	/**
	 * True means the shutter will take a picture. False means a captured or picked image is under
	 * review, and the shutter starts recognition instead.
	 */
	private boolean isPreview = true;                   //按钮是否是预览状态（快门,还是打钩）
	private boolean isFromCamera;                     //图源是否是来自相机
	private Bitmap resultBitmap;
	private ObjectAnimator animator;
	private String[] languageTarget;
	/**
	 * Holds a code taken from languageTarget, not a display label; it is used both for recognition
	 * and as the srcl request field.
	 */
	private String translateFromLanguage = "zh" ;         //翻译所使用的语言源zh   en
	private String translateToLanguage = "en";
	/**
	 * Set on the UI thread from the recognition result, then read by the worker thread in
	 * startTranslate.
	 */
	private String sourceData;
	
	/**
	 * The no-argument Handler binds to the thread that builds the activity, so every worker thread
	 * reports back here to touch views; what codes 0, 10 and 100 come from the recognition,
	 * camera-open and translation threads.
	 */
	private Handler handler = new Handler(){

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			String content = (String) msg.obj;
			//解析图片，得到原文
			if(msg.what == 0){
				// Both the "error" reply and an empty reply show the no-result panel; only
				// non-empty text goes on to translation.
				if("error".equals(content)){                      //图片解析出错
					noneResultLayout.setVisibility(View.VISIBLE);
				}else if(TextUtils.isEmpty(content)){           //图片解析内容为空（没有字符）
					noneResultLayout.setVisibility(View.VISIBLE);
				}else{
					sourceData = content;
					// The progress dialog is shown after the thread starts, but message 100 cannot
					// be handled until this method returns on the same thread, so the dismiss
					// below never runs before the show.
					startTranslate();
					showProgressDialg(getString(R.string.translating));
				}
				// The animator was created before the recognition thread started, so it exists by
				// the time this message arrives.
				translateTypeTv.setVisibility(View.GONE);
				lineImv.setVisibility(View.GONE);
				animator.cancel();
			}
			if(msg.what == 10){
				TranslateFragment.showPermissionConfirmDialog(CameraTranslateActivity.this);
			}else if(msg.what == 100){
				//翻译得到结果
				if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				}
				try {
					JSONObject obj = new JSONObject(content);
					// Any nonzero errorCode, or a reply that is not JSON (caught below), dismisses
					// the dialog without showing a result.
					if(obj.getInt("errorCode") == 0){
						String result = obj.getString("translation");
						resultTv.setText(sourceData+"\n\n"+result);
						resultLayout.setVisibility(View.VISIBLE);
						// Blocks a new capture while a result is shown; doChangeCamera enables the
						// shutter again.
						shutterBtn.setEnabled(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_camera_translate);
		initView();
	}

	private void initView() {
		languageTarget = getResources().getStringArray(R.array.translate_language_code);  //获取支持的语言目标
		changeLanguage = (ImageView) findViewById(R.id.camera_change_language);
		fromLanguageTv = (TextView) findViewById(R.id.camera_from_language_tv);
		toLanguageTv = (TextView) findViewById(R.id.camera_to_language_tv);
		lightImv = (ImageView) findViewById(R.id.camera_light_imv);
		resultTv = (TextView) findViewById(R.id.camera_result_tv);
		surfaceview = (CameraSurfaceView) findViewById(R.id.camera_surfaceview);
		shutterBtn = (Button) findViewById(R.id.camera_shutter_btn);
		galleryBtn = (Button) findViewById(R.id.camera_gallery_btn);
		translateTypeTv = (TextView) findViewById(R.id.camera_translate_type_tv);
		noneResultLayout = findViewById(R.id.camera_none_result_layout);
		resultLayout = findViewById(R.id.camera_result_layout);
		lineImv = (ImageView) findViewById(R.id.camera_line);
		bitmapResultImv = (ImageView) findViewById(R.id.camera_bitmap_result_img);
		
		findViewById(R.id.camera_title_back_imv).setOnClickListener(this);
		fromLanguageTv.setOnClickListener(this);
		toLanguageTv.setOnClickListener(this);
		changeLanguage.setOnClickListener(this);
		lightImv.setOnClickListener(this);
		shutterBtn.setOnClickListener(this);
		galleryBtn.setOnClickListener(this);
		
		openCamera();          //打开相机
	}

	private void openCamera() {
		// Runs off the UI thread; the 200 ms pause and the stop call come before the open, so any
		// camera already held is released first.
		new Thread(){
			@Override
			public void run() {
				try {
					Thread.sleep(200);
					CameraInterface.getInstance().doStopCamera();
					openTheCamera();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_title_back_imv:        //返回
			finish();
			break;
		case R.id.camera_change_language:
			String fromLanguage = fromLanguageTv.getText().toString().trim();
			String toLanguage = toLanguageTv.getText().toString().trim();
			// The target label is checked because after the swap it becomes the recognition
			// source.
			if(!CommonUtil.supportParseImage(this, toLanguage)){      //如果目标语言不支持翻译（拍照翻译）
				ToastUtils.showToast(this, R.string.not_support_speak);
				return ;
			}
			//交换语言问题
			fromLanguageTv.setText(toLanguage);
			toLanguageTv.setText(fromLanguage);
			String target = translateFromLanguage;
			translateFromLanguage = translateToLanguage;
			translateToLanguage = target;
			
			String text;
			if(SharedPreferenceUtil.getHashMap(getApplicationContext()).equals("zh")){
	        	// The labels are the ones read before the swap, so "to then from" is the new
	        	// direction; for example, Chinese to English becomes "Current mode English to
	        	// Chinese".
	        	text="当前模式为"+toLanguage+"到"+fromLanguage;
	       }else{
	        	text="Current mode "+toLanguage+" to "+fromLanguage;
	       }
		   translateTypeTv.setText(text);
			break;
		case R.id.camera_from_language_tv:         //从 哪里翻译
			choiceLanguage(1);
			break;
		case R.id.camera_to_language_tv:           //翻译成
			choiceLanguage(2);
			break;
		case R.id.camera_light_imv:                    //头部  闪光灯
			openOrCloseLight();
			break;
		case R.id.camera_shutter_btn:              //翻译
			takePictureOrStartTranslate();
			break;
		case R.id.camera_gallery_btn:              //进相册
			choiceFromGalleryOrAgain();
			break;
		default:
			break;
		}
	}

	private void choiceFromGalleryOrAgain() {
		// The gallery image view being visible means a picked image is under review, so this
		// button then acts as "retake" even when isPreview is true.
		if(isPreview && bitmapResultImv.getVisibility() != View.VISIBLE ){             //从相册中选择
			Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Request code 2 is the one onActivityResult checks.
			startActivityForResult(i, 2);
		}else{                                                                 //再次拍照
			lineImv.setVisibility(View.GONE);
			if(animator!=null && animator.isRunning()){
				animator.cancel();
			}
			translateTypeTv.setVisibility(View.VISIBLE);
			bitmapResultImv.setVisibility(View.GONE);
			// The camera reopens on a worker thread, as in openCamera; the preview restarts
			// through cameraHasOpened.
			new Thread(){
				@Override
				public void run() {
					CameraInterface.getInstance().doStopCamera();
					openTheCamera();
				}
			}.start();
			isPreview = true;
			doChangeCamera();
			// The field keeps pointing at the recycled bitmap, but isPreview is now true, so the
			// next shutter press captures a new frame before any recognition.
			if(resultBitmap!=null && !resultBitmap.isRecycled()){
				resultBitmap.recycle();
			}
		}
	}

	private void takePictureOrStartTranslate() {
		// Does nothing while either result panel is visible, so a result must be cleared through
		// the gallery or retake button first.
		if(resultLayout.getVisibility() != View.VISIBLE && noneResultLayout.getVisibility() != View.VISIBLE){
			if(isPreview){
				CameraInterface.getInstance().doTakePicture(this);   //照相
				isPreview = false;
				doChangeCamera();
			}else{
				// The scan line moves from 50 px down to the surface height in 1200 ms per pass,
				// as a sign that recognition is running.
				animator = ObjectAnimator.ofFloat(lineImv, "translationY", 50,surfaceview.getHeight());
				animator.setDuration(1200L);
				Log.e("", "surfaceview.getHeight()"+ surfaceview.getHeight());
				animator.start();
				animator.setRepeatCount(1000);
				
				lineImv.setVisibility(View.VISIBLE);
				new Thread(){
					@Override
					public void run() {
						// Uses the captured or picked bitmap and the current source code; the
						// returned text, possibly null or "error", goes to the handler as message
						// 0.
						String text = new BitmapTextUtil().getText(resultBitmap, translateFromLanguage);
						Log.e("CameraTranslateActivity", "=====text===="+text);
						Message.obtain(handler, 0, text).sendToTarget();
					}
				}.start();
			}
		}
		
	}

	private void startTranslate() {
		new Thread(){

			@Override
			public void run() {
				// Form fields are srcl, tgtl and text; the raw response string goes back as
				// message 100 for JSON parsing.
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("srcl", translateFromLanguage));
				params.add(new BasicNameValuePair("tgtl", translateToLanguage));
				params.add(new BasicNameValuePair("text", sourceData));
				String result = HttpConnect.doPost(Constant.NEW_TRANSLATION, params);
				Message.obtain(handler, 100, result).sendToTarget();
			}
			
		}.start();
		
	}

	@SuppressWarnings("deprecation")
	private void openOrCloseLight() {
		if(isLightOpen){               //已开启
			CameraInterface.getInstance().closeLight();
			lightImv.setImageResource(R.drawable.new_camera_light_off);
		}else{
			CameraInterface.getInstance().openLight();
			lightImv.setImageResource(R.drawable.new_camera_light_on);
		}
		// The flag flips only after the camera call, so it tracks the icon that was just set.
		isLightOpen = !isLightOpen;
	}

	/**
	 * Same swap as the change-language button, without the support check; it is used when a picked
	 * language would match the other side.
	 */
	private void exchangeLanguage(){
		String fromLanguage = fromLanguageTv.getText().toString().trim();
		String toLanguage = toLanguageTv.getText().toString().trim();
		fromLanguageTv.setText(toLanguage);
		toLanguageTv.setText(fromLanguage);
		String target = translateFromLanguage;
		translateFromLanguage = translateToLanguage;
		translateToLanguage = target;
		
		String text;
		if(SharedPreferenceUtil.getHashMap(getApplicationContext()).equals("zh")){
        	text="当前模式为"+toLanguage+"到"+fromLanguage;
       }else{
        	text="Current mode "+toLanguage+" to "+fromLanguage;
       }
	   translateTypeTv.setText(text);
	}
	
	private void choiceLanguage(final int type) {
		String[] items = null;
		if(type == 1){
			// Source choices are limited to two entries, and position indexes languageTarget, so
			// the first two codes of that array must line up with these items.
			items = new String[]{getString(R.string.chinese),getString(R.string.language_en)};
		}else{
			items = getResources().getStringArray(R.array.translate_language_normal);
		}
		final ChoiceItemDialog dialog = new ChoiceItemDialog(this, getString(R.string.select_language),items);
		dialog.setOnChoiceItemClickListener(new ChoiceItemDialog.OnChoiceItemClickListener() {

			@Override
			public void onItemClick(int position,String content) {
				// Position -1 is handled only as a dismissal, with no change to the languages.
				if (position == -1) {
					dialog.dismiss();
				} else {
					final String text;
					if(type == 1){
						// Picking the current target as source swaps first, then overwrites the
						// source. For example, with zh to en, choosing English as source gives en
						// to zh instead of en to en.
						if(translateToLanguage.equals(languageTarget[position])){
							exchangeLanguage();
						}
						fromLanguageTv.setText(content);
						translateFromLanguage = languageTarget[position];
					}else{
						if(translateFromLanguage.equals(languageTarget[position])){
							exchangeLanguage();
						}
						toLanguageTv.setText(content);
						translateToLanguage = languageTarget[position];
					}
					if(SharedPreferenceUtil.getHashMap(getApplicationContext()).equals("zh")){
			        	text="当前模式为"+fromLanguageTv.getText().toString()+"到"+toLanguageTv.getText().toString();
			       }else{
			        	text="Current mode "+fromLanguageTv.getText().toString()+" to "+toLanguageTv.getText().toString();
			       }
				   translateTypeTv.setText(text);
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	@Override
	public void cameraHasOpened() {
		SurfaceHolder holder = surfaceview.getSurfaceHolder();
		// Called through the CamOpenOverCallback passed to doOpenCamera, once the camera is open,
		// so the preview starts only on an open device.
		CameraInterface.getInstance().doStartPreview(holder, 1);
	}

	@Override
	public void setImageViewBitmap(Bitmap bitmap) {
		// Delivered after doTakePicture, so resultBitmap holds the captured frame before the
		// second shutter press starts recognition.
		isFromCamera = true;
		resultBitmap = bitmap;
	}

	private void openTheCamera(){
		// The activity is passed as both context and open callback; this runs on worker threads,
		// which is why failure is reported through the handler and runOnUiThread.
		boolean ret = CameraInterface.getInstance().doOpenCamera(this,this);
		if(!ret){
			Message.obtain(handler, 10, "finish").sendToTarget();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(CameraTranslateActivity.this, "没有摄像头权限", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// onPause has put a reviewed image back to preview state, so the camera reopens and the
		// buttons and image are switched back to match.
		if(isPreview){
			// Reopens the camera that onStop released and sets the buttons back to capture mode.
			new Thread(){
				@Override
				public void run() {
					CameraInterface.getInstance().doStopCamera();
					openTheCamera();
				}
			}.start();
			bitmapResultImv.setVisibility(View.GONE);
			doChangeCamera();
		}else if(isFromCamera){
			new Thread(){
				@Override
				public void run() {
					CameraInterface.getInstance().doStopCamera();
					openTheCamera();
				}
			}.start();
			isPreview = true;
			doChangeCamera();
		}
		// The camera was released in onStop, so the flash is treated as off.
		isLightOpen = false;
	}
	
	/**
	 * 当镜头切换的时候调用，所有按钮切换
	 */
	public void doChangeCamera() {
		// Each mode change clears both result panels and enables the shutter again; review mode
		// also forces the flash off and sets its icon.
		shutterBtn.setEnabled(true);
		noneResultLayout.setVisibility(View.GONE);
		resultLayout.setVisibility(View.GONE);
		if (isPreview) {
			shutterBtn.setBackgroundResource(R.drawable.new_camera_takepicture);
			galleryBtn.setBackgroundResource(R.drawable.new_camera_gallery);
		} else {
			isLightOpen = false;
			CameraInterface.getInstance().closeLight();
			lightImv.setImageResource(R.drawable.new_camera_light_off);
			
			shutterBtn.setBackgroundResource(R.drawable.new_camera_done);
			galleryBtn.setBackgroundResource(R.drawable.new_camera_cancel);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		//当图片预览的时候，切换recentTask,再切换回来，应该是照相状态
		if (!isPreview) {
			isPreview = true;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The camera is released while the activity is hidden. onRestart opens it again.
		CameraInterface.getInstance().doStopCamera();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful gallery pick is handled; a cancelled pick leaves the current state
		// unchanged.
		if(2 == requestCode && RESULT_OK == resultCode){
			if(data != null){
				Uri uri = data.getData();
				resultBitmap = getBitmap(uri);
				// The picked image goes straight into review mode, and the visible image view
				// switches the gallery button to retake.
				isFromCamera = false;
				isPreview = false;                      
				doChangeCamera();
				bitmapResultImv.setImageBitmap(resultBitmap);
				bitmapResultImv.setVisibility(View.VISIBLE);
			}
			
		}
	}

	public Bitmap getBitmap(Uri uri) {
		Bitmap bitmap;
		// From KitKat on, the URI is resolved to a file path before scaling; older versions decode
		// straight from the content resolver stream. Both paths pass the same 400 and 600 bounds
		// to BitmapUtil.ratio.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			String path = BitmapUtil.getPath(this, uri);
			bitmap = BitmapUtil.ratio(path, 400f, 600f);
		} else {
			InputStream ist = null;
			try {
				ist = this.getContentResolver().openInputStream(uri);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			bitmap = BitmapUtil.ratio(BitmapFactory.decodeStream(ist), 400f, 600f);
		}
		return bitmap;
	}
	
}

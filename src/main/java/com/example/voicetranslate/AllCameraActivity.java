/*
 * Runs a screen that recognizes the text in a still image, taken with the camera or picked from
 * the gallery, and shows its translation. In live mode (cameraon true), BtnListeners drive the
 * preview, torch, shutter and gallery picker. Once a still arrives through setImageViewBitmap or
 * onActivityResult, doChangeCamera swaps in offBtnListeners for confirm mode. Confirming runs
 * networkTask on a worker thread; its text returns through handler on the UI thread, and Request
 * sends it to the translation server, whose reply fills the result views. CameraInterface is one
 * shared instance, opened on background threads, and preview begins in cameraHasOpened.
 */
package com.example.voicetranslate;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.net.URLs;

import com.example.voicetranslate.beans.BitmapTextUtil;
import com.example.voicetranslate.beans.RequestTranslate;
import com.example.voicetranslate.beans.ResponseTranslate;
import com.example.voicetranslate.utils.Afinal;
import com.example.voicetranslate.utils.BitmapUtil;
import com.example.voicetranslate.utils.CameraInterface;
import com.example.voicetranslate.utils.DisplayUtil;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;
import com.cyvomex.recognizer.OnEngineListener;
import com.cyvomex.translator.Translator;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

import view.CameraSurfaceView;

/**
 * Holds the mode flags and the views that both listener sets act on. It is also the callback that
 * CameraInterface uses to report an opened camera and a captured bitmap.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AllCameraActivity extends Activity implements CameraInterface.CamOpenOverCallback {
    CameraSurfaceView surfaceView = null;
    ImageView shutterBtn,againorother,allimage,new_photos,line;
    ImageView selectimage,nulltext;
    RelativeLayout uplayout,stoplayout;
    LinearLayout titlelayout;
    LinearLayout resultTextLayout;
    ObjectAnimator animator;

    Button new_return;
    TextView sourcetext,titletext;
    TextView resultsource,resulttarget;
	String titletextstr="";
    /**
     * Stays -1 until initViewParams replaces it with the screen ratio, which cameraHasOpened
     * passes to the preview.
     */
    float previewRate = -1f;
    /**
     * The still image to recognize. It comes from the camera callback or from a gallery pick
     * scaled by getBitmap, and networkTask reads it on its worker thread.
     */
    Bitmap new_bitmap = null;
    /**
     * Language codes sent with each recognition and translation request. A row of the language
     * popup replaces both together.
     */
    String sourceLang = "zh";
    String targetLang = "en";
    /**
     * True while the live preview is shown, false while a still waits for confirmation;
     * doChangeCamera lays out the screen by this flag.
     */
    boolean cameraon=true;
    /**
     * Set when the activity pauses in confirm mode, so a later retake stops and reopens the camera
     * instead of only restarting it.
     */
    boolean offandpause=false;
    /**
     * Set once the gallery picker has been opened; like offandpause, it makes a retake reopen the
     * camera.
     */
    boolean tuku=false;
    boolean islight=false;
    /**
     * True when new_bitmap came from the camera, false after a gallery pick. onRestart returns to
     * live mode only in the first case.
     */
    boolean iscamerabitmap=true;
    boolean issendimage=false;
    boolean isgetresult=false;
	private Translator mTranslator = null;
    ListView lv;
    PopupWindow pop;
    ScrollView resultview;

    /**
     * Button images indexed by position: 0 is the empty-result placeholder, 3 the retake image, 5
     * and 6 torch off and on, 7 the gallery image. initUI swaps in drawablesen, which must keep
     * the same order.
     */
    int[] drawables={R.drawable.nulltext,R.drawable.againfrom_1,R.drawable.againfrom_2,
    		R.drawable.againorother_1,R.drawable.againorother_2,
    		R.drawable.light_off,R.drawable.light_on,
    		R.drawable.localhostphoto_1,R.drawable.localhostphoto_2,R.drawable.new_return_1};
    int[] drawablesen={R.drawable.nulltext_en,R.drawable.againfrom_1_en,R.drawable.againfrom_2_en,
    		R.drawable.againorother_1_en,R.drawable.againorother_2_en,
    		R.drawable.light_off_en,R.drawable.light_on_en,
    		R.drawable.localhostphoto_1_en,R.drawable.localhostphoto_2_en,R.drawable.new_return_1_en};

    /**
     * Created on the thread that builds the activity, the main thread, so view changes in
     * handleMessage run on the UI thread even though networkTask posts from a worker.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String val=msg.getData().getString("value");
            // The literal "error" and an empty caption both show the placeholder and re-enable the
            // retake button. Any other text is shown as the source and sent for translation.
            if(val.equals("error")){
                resultview.setVisibility(View.VISIBLE);
                resultTextLayout.setVisibility(View.GONE);
                nulltext.setVisibility(View.VISIBLE);
                againorother.setEnabled(true);
            }
            else if(val.length() < 1){
                resultview.setVisibility(View.VISIBLE);
                resultTextLayout.setVisibility(View.GONE);
                nulltext.setVisibility(View.VISIBLE);
                againorother.setEnabled(true);
            }
            else{
            	resultTextLayout.setVisibility(View.VISIBLE);
                nulltext.setVisibility(View.GONE);
                Request(getApplicationContext(), val);
            }
            // Every branch stops the scanning line that the confirm button started.
            line.setVisibility(View.GONE);
            animator.cancel();
        }
    };
    /**
     * Runs off the UI thread because recognition of the bitmap blocks; its only output is the
     * caption sent to handler under the key "value".
     */
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            String caption = new BitmapTextUtil().getText(new_bitmap,sourceLang);
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("value", caption);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allcamera);
        initUI();
        initViewParams();
		// Only the callback listener is wired here; its results are trimmed in
		// mTranslatorlaterListener.
		mTranslator = new Translator(this, mTranslatorlaterListener, "");
  
        shutterBtn.setOnClickListener(new BtnListeners());
        againorother.setOnClickListener(new BtnListeners());
        new_photos.setOnClickListener(new BtnListeners());
        new_return.setOnClickListener(new BtnListeners());
        sourcetext.setOnClickListener(new BtnListeners());
        // Any touch refocuses the camera. Returning false leaves the event to the view's own
        // handling.
        surfaceView.setOnTouchListener(new View.OnTouchListener(){  
            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
                CameraInterface.getInstance().focusOnTouch();
                return false;  
            }  
        });
        // initViewParams has already set previewRate, which the opened camera needs when
        // cameraHasOpened starts the preview. Opening happens off the UI thread after a 100 ms
        // pause.
        Thread openThread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(100);
                    CameraInterface.getInstance().doOpenCamera(AllCameraActivity.this);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        openThread.start();
    }

    private void initUI(){
        surfaceView = (CameraSurfaceView)findViewById(R.id.camera_surfaceview);
        shutterBtn = (ImageView) findViewById(R.id.btn_shutter);
        againorother = (ImageView) findViewById(R.id.againorother);
        new_photos= (ImageView) findViewById(R.id.new_photos);
        new_return= (Button) findViewById(R.id.new_return);
        sourcetext=(TextView) findViewById(R.id.sourcetext);
        titletext=(TextView) findViewById(R.id.titletext);
        uplayout=(RelativeLayout) findViewById(R.id.uplayout);
        stoplayout=(RelativeLayout) findViewById(R.id.stoplayout);
        resultTextLayout =(LinearLayout) findViewById(R.id.resultTextLayout);
        titlelayout=(LinearLayout) findViewById(R.id.titlelayout);
        selectimage=(ImageView) findViewById(R.id.selectimage);
        allimage=(ImageView) findViewById(R.id.allimage);
        resultview=(ScrollView) findViewById(R.id.resultview);
        resultsource=(TextView) findViewById(R.id.resultsource);
        resulttarget=(TextView) findViewById(R.id.resulttarget);
        nulltext=(ImageView) findViewById(R.id.nulltext);
        // Compares one string resource with a fixed literal to tell the locale apart. Any other
        // value switches to the English image set and English title.
        if(!getString(R.string.hot_city).equals("热门城市")){
        	this.drawables=drawablesen;
        	this.titletextstr="Chinese to English";
        }
        else{
        	this.titletextstr="当前模式为中到英";
        }
        titletext.setText(getString(R.string.click_screen_focus));
        nulltext.setBackgroundResource(drawables[0]);
        new_photos.setBackgroundResource(drawables[5]);
        againorother.setBackgroundResource(drawables[7]);
        line=(ImageView) findViewById(R.id.line);
        // 240 of 255 leaves the bottom bar slightly see-through over the live preview; a still
        // raises it to 255.
        stoplayout.getBackground().setAlpha(240);
        
        // lang, flang, tlang and title are read as parallel arrays, so row p of the popup uses
        // entry p of each; the last three need at least as many entries as lang.
        final String [] list = getResources().getStringArray(R.array.lang);  
        final String [] flang = getResources().getStringArray(R.array.flang);  
        final String [] tlang = getResources().getStringArray(R.array.tlang);  
        final String [] title = getResources().getStringArray(R.array.title);
       
        LayoutInflater inflater = LayoutInflater.from(this);   
        View popView = inflater.inflate(R.layout.pop_window, null);  
        lv = (ListView) popView.findViewById(R.id.popListview);  
        // getNum converts the 73 by 52 dp popup size to pixels for the current screen density.
        pop = new PopupWindow(popView, getNum(73), getNum(52));  
        pop.setOutsideTouchable(true);  
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new ColorDrawable(0));
        BaseAdapter adapter1 = new BaseAdapter(){  
        
        	
            public long getItemId(int p) {  
             return p;  
            }  
      
     public Object getItem(int p) {  
      return list[p];  
     }  
      
     public int getCount() {  
      return list.length;  
     } 
     
     // Builds a new TextView for every row instead of reusing c; each one is 73 by 26 dp, centred,
     // with a background at alpha 150.
     public View getView(final int p, View c, ViewGroup parent) {  
         TextView tv = new TextView(AllCameraActivity.this);
         tv.setWidth(getNum(73));
         tv.setHeight(getNum(26));
         tv.setTextSize(17); 
         tv.setText(getItem(p).toString());  
         tv.setGravity(Gravity.CENTER);
         tv.setTextColor(getResources().getColor(R.color.write));
         tv.setBackgroundColor(getResources().getColor(R.color.black));
         
         tv.setOnClickListener(new View.OnClickListener() {  
          public void onClick(View view) {  
           // Choosing a row sets the label, both language codes and the title at once, and the
           // title is also kept in titletextstr for confirm mode.
           sourcetext.setText(( (TextView) view).getText());
           sourceLang=flang[p];
           targetLang=tlang[p];
           titletext.setText(title[p]);
   	    	titletextstr=title[p];
           pop.dismiss();
          }  
         });  
         tv.getBackground().setAlpha(150);
     return tv;  
     }  
    };   
      
    lv.setAdapter(adapter1);
    }

    private OnEngineListener mTranslatorlaterListener = new OnEngineListener() {
        @Override
        public void onEngineStart() {}

        @Override
        public void onEngineResult(final List listnew, int flag, String id) {
            if (listnew.size() > 0) {
                String targetstr;
                String strs = listnew.get(0).toString().replace("HOOK", "").replace("!!","").replace("！","");
                if(strs.indexOf(";")!=-1){
	            	strs=strs.substring(0, strs.indexOf(";"));
	            }
                // A one-word English source, with no space in the shown source text, keeps only
                // what comes before the first ASCII or full-width comma, so "cat, kitten" becomes
                // "cat".
                if(resultsource.getText().toString().trim().indexOf(" ")==-1&&sourceLang.equals("en")){
                    if(strs.indexOf(",")!=-1){
                        strs=strs.substring(0, strs.indexOf(","));
                    }
                    if(strs.indexOf("，")!=-1){
                        strs=strs.substring(0, strs.indexOf("，"));
                    }

                }
                // A one-character source in any language but English keeps only what comes before
                // the first period.
                if(resultsource.getText().toString().trim().length()==1&&!sourceLang.equals("en")&&strs.indexOf(".")!=-1){
                    strs=strs.substring(0, strs.indexOf("."));
                }
                    targetstr=strs;
                resulttarget.setText(targetstr);
                resultview.setVisibility(View.VISIBLE);
                againorother.setEnabled(true);
            }
        }

        @Override
        public void onEngineEnd() {

        }
    };

    /**
     * The preview surface and the still image are sized to the full screen so a captured or picked
     * image fills the preview area. The other controls get fixed dp sizes converted by
     * DisplayUtil.dip2px.
     */
    private void initViewParams(){
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        Point p = DisplayUtil.getScreenMetrics(this);
        params.width = p.x;
        params.height = p.y;
        // Must run before the camera opens, since cameraHasOpened reads previewRate.
        previewRate = DisplayUtil.getScreenRate(this); //默认全屏的比例预览
        surfaceView.setLayoutParams(params);

        ViewGroup.LayoutParams params2 = allimage.getLayoutParams();
        params2.width = p.x;
        params2.height = p.y;
        allimage.setLayoutParams(params2);

        ViewGroup.LayoutParams params5 = shutterBtn.getLayoutParams();
        params5.width = DisplayUtil.dip2px(this,48);
        params5.height = DisplayUtil.dip2px(this,48);
        shutterBtn.setLayoutParams(params5);

        ViewGroup.LayoutParams params6 = new_photos.getLayoutParams();
        params6.width= DisplayUtil.dip2px(this,60);
        params6.height =DisplayUtil.dip2px(this,30);
        new_photos.setLayoutParams(params6);

        ViewGroup.LayoutParams params7 = selectimage.getLayoutParams();
        params7.width= DisplayUtil.dip2px(this,180);
        params7.height =DisplayUtil.dip2px(this,80);
        selectimage.setLayoutParams(params7);

        ViewGroup.LayoutParams params8 = againorother.getLayoutParams();
        params8.width= DisplayUtil.dip2px(this,52);
        params8.height =DisplayUtil.dip2px(this,52);
        againorother.setLayoutParams(params8);

        ViewGroup.LayoutParams params9 = stoplayout.getLayoutParams();
        params9.height =DisplayUtil.dip2px(this,64);
        stoplayout.setLayoutParams(params9);

    }

    @Override
    public void cameraHasOpened() {
         SurfaceHolder surfaceHolder = surfaceView.getSurfaceHolder();
        CameraInterface.getInstance().doStartPreview(surfaceHolder, previewRate);
    }

    @Override
    public void setImageViewBitmap(Bitmap newbitmap) {
        new_bitmap=newbitmap;
        iscamerabitmap=true;
        stoplayout.getBackground().setAlpha(255);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(cameraon){
            Thread openThread = new Thread() {
                @Override
                public void run() {
                    CameraInterface.getInstance().doStopCamera();
                    CameraInterface.getInstance().doOpenCamera(AllCameraActivity.this);
                }
            };
            openThread.start();
            new_photos.setBackgroundResource(drawables[5]);
            islight=false;
        }else{
            if(iscamerabitmap){
                Thread openThread = new Thread() {
                    @Override
                    public void run() {
                        CameraInterface.getInstance().doStopCamera();
                        CameraInterface.getInstance().doOpenCamera(AllCameraActivity.this);
                    }
                };
                openThread.start();
                new_photos.setBackgroundResource(drawables[5]);
                islight=false;
                cameraon=true;
                doChangeCamera();
                resultview.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if(!cameraon)
            offandpause=true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The camera is released while the activity is hidden. onRestart or the retake opens it
        // again.
        CameraInterface.getInstance().doStopCamera();
    }

    /**
     * Request code 2 is the gallery pick started by BtnListeners. A cancelled pick or missing data
     * leaves the screen unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri uri = data.getData();
                        new_bitmap =getBitmap(uri);
                        iscamerabitmap=false;
                        allimage.setImageBitmap(new_bitmap);
                        allimage.setVisibility(View.VISIBLE);
                        stoplayout.getBackground().setAlpha(255);
                        cameraon=false;
                        // The picked image switches the screen to confirm mode, like a camera shot
                        // does.
                        doChangeCamera();
                    }
                }
                break;
        }
    }

	/**
	 * From KitKat on, the uri is resolved to a file path for BitmapUtil.ratio; older versions
	 * decode the content stream. Both pass the bounds 600 and 600.
	 */
	public Bitmap getBitmap(Uri uri) {

		Bitmap bitmap;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			String path = BitmapUtil.getPath(this, uri);
			bitmap = BitmapUtil.ratio(path, 600, 600);
		} else {
			InputStream inputStream = null;
			try {
				inputStream = getContentResolver().openInputStream(uri);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			bitmap = BitmapUtil.ratio(BitmapFactory.decodeStream(inputStream),
					600, 600);
		}
		return bitmap;
	}
    /**
     * Builds a new client and executor on each call. The source text is shown before the reply
     * arrives, and the request carries both language codes with the text to URLs.IP plus
     * "controller".
     */
    public void Request(Context context,final String text) {
        final LiteHttpClient liteHttpClient =  LiteHttpClient.newApacheHttpClient(context);
        HttpAsyncExecutor asyncExcutor ;
          asyncExcutor = HttpAsyncExecutor.newInstance(liteHttpClient);

        resultsource.setText(text);       
        Request req = new Request (URLs.IP + "controller", new RequestTranslate(sourceLang,targetLang,text));
        asyncExcutor.execute (req, new HttpModelHandler<ResponseTranslate>() {
         @Override
   	    protected void onFailure(HttpException e, Response response) {
            Log.v("onFailure","e: "+e);
             resultview.setVisibility(View.VISIBLE);
             resultTextLayout.setVisibility(View.GONE);
             nulltext.setVisibility(View.VISIBLE);
             againorother.setEnabled(true);
        }
         @Override
     protected void onSuccess(ResponseTranslate result, Response res) {
          // Uses the first translated text of the first translation. When either list is empty the
          // result views are left as they are.
          if(result.translation.size()>0){
            if(result.translation.get(0).translated.size()>0){
           	 String targetstr=result.translation.get(0).translated.get(0).text;
                resultsource.setText(text);
                resulttarget.setText(targetstr);
                resultview.setVisibility(View.VISIBLE);
                againorother.setEnabled(true);
            }
          }
   }
        });
     }
    /**
     * Switches the whole screen between modes by swapping listener sets: BtnListeners for the live
     * preview, offBtnListeners for a still waiting to be confirmed. The same two buttons change
     * meaning with the mode.
     */
    public void doChangeCamera(){
        if(cameraon){
            shutterBtn.setBackgroundResource(R.drawable.camera_1);
            shutterBtn.setEnabled(true);
            shutterBtn.setOnClickListener(new BtnListeners());
            againorother.setOnClickListener(new BtnListeners());
            againorother.setBackgroundResource(drawables[7]);
            stoplayout.getBackground().setAlpha(240);
            titletext.setText(getString(R.string.click_screen_focus));
            new_photos.setVisibility(View.VISIBLE);
           resultview.setVisibility(View.GONE);
            titlelayout.setVisibility(View.VISIBLE);
            allimage.setVisibility(View.GONE);
        }else{
            // The shutter becomes the confirm button and the gallery button becomes retake; the
            // torch button is hidden while a still is shown.
            allimage.setVisibility(View.VISIBLE);
            titletext.setText(titletextstr);
            shutterBtn.setBackgroundResource(R.drawable.ok_2);
            shutterBtn.setEnabled(true);
            shutterBtn.setOnClickListener(new offBtnListeners());
            againorother.setOnClickListener(new offBtnListeners());
            againorother.setBackgroundResource(drawables[3]);
            new_photos.setVisibility(View.GONE);

        }
    }
    /**
     * Measures the view with UNSPECIFIED specs so it takes its own preferred size, lays it out at
     * that size and returns its drawing cache.
     */
    public static Bitmap convertViewToBitmap(View view){
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }
    
    /**
     * Converts dp to pixels by the display density, truncating: 73 at density 1.5 gives 109.5,
     * returned as 109.
     */
    public int getNum(int num){
    WindowManager wm = this.getWindowManager();  
	DisplayMetrics dm = new DisplayMetrics();
	Display d = wm.getDefaultDisplay(); 
	d.getMetrics(dm);   
	int newnum=(int)(num*dm.density);
	return newnum;
    }
    /**
     * Handles clicks in live mode, set by onCreate and by doChangeCamera when cameraon is true.
     */
    private class BtnListeners implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case  R.id.new_return:
                    finish();
                    break;
                case R.id.sourcetext:
                    if (pop.isShowing()) {   
                        pop.dismiss();   
                       } else {   
                        pop.showAsDropDown(v);   
                      } 
                    break;
                case R.id.new_photos:
                    // islight mirrors the torch state so one button can toggle it, showing image 5
                    // for off and 6 for on.
                    if(islight){
                        CameraInterface.getInstance().closeLight();
                        new_photos.setBackgroundResource(drawables[5]);
                        islight=false;
                    }else{
                        CameraInterface.getInstance().openLight();
                        new_photos.setBackgroundResource(drawables[6]);
                        islight=true;
                    }
                    break;
                case R.id.btn_shutter:
                    // The image view is cleared before capture, and the mode switches at once; the
                    // frame itself arrives later through setImageViewBitmap.
                    allimage.setImageBitmap(null);
                    CameraInterface.getInstance().doTakePicture(AllCameraActivity.this);
                    cameraon=false;
                    doChangeCamera();
                    break;
                case R.id.againorother:
                    // Opens the gallery picker; the result comes back in onActivityResult under
                    // request code 2.
                    Intent pickIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    tuku=true;
                    startActivityForResult(pickIntent, 2);
                    break;
                // Disables the shutter, hides the result and shows the title bar.
                case R.id.againfrom:
                    shutterBtn.setBackgroundResource(R.drawable.ok_1);
                    shutterBtn.setEnabled(false);
                    resultview.setVisibility(View.GONE);
                    titlelayout.setVisibility(View.VISIBLE);
                    break;

            }
        }
    }
    /**
     * Handles clicks in confirm mode, set by doChangeCamera when cameraon is false.
     */
    private class offBtnListeners implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_shutter:
                    // Goes on only when Afinal.isTipNoNetWork returns false. Both buttons stay
                    // disabled until handler or the HTTP callbacks re-enable the retake button.
                    if(!Afinal.isTipNoNetWork(AllCameraActivity.this)){
                        titlelayout.setVisibility(View.GONE);
                        issendimage=true;
                        new Thread(networkTask).start();
                        shutterBtn.setBackgroundResource(R.drawable.ok_1);
                        shutterBtn.setEnabled(false);
                        againorother.setEnabled(false);
                        Log.e("asdf", allimage.getHeight() + "");
                        // The scanning line moves from 50 px down to the image height every 1200
                        // ms and repeats up to 1000 times until handler cancels it.
                        animator = ObjectAnimator.ofFloat(line, "translationY", 50, allimage.getHeight()).setDuration(1200);
                        animator.start();
                        animator.setRepeatCount(1000);
                        line.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.againorother:
                	// After a gallery pick or a pause in confirm mode, the camera is also fully
                	// stopped and reopened on a worker thread before live mode returns.
                	CameraInterface.getInstance().doReStartCamera();
                    if (tuku||offandpause){
                        Thread openThread = new Thread() {
                            @Override
                            public void run() {
                                CameraInterface.getInstance().doStopCamera();
                                CameraInterface.getInstance().doOpenCamera(AllCameraActivity.this);
                            }
                        };
                        openThread.start();
                    }
                    cameraon=true;
                    doChangeCamera();
                    break;
            }
        }
    }
}

/*
 * Runs a capture-and-translate screen. The user either takes a camera photo or picks an image from
 * the gallery, then drags a finger over the photo to mark a region. That region is cropped from
 * the bitmap and passed to text recognition on a worker thread. The recognized text goes through
 * the handler to an asynchronous HTTP translation request, and the source and translated text are
 * shown. The cameraon flag selects one of two modes, and doChangeCamera swaps the button listeners
 * between BtnListeners for the live preview and offBtnListeners for the frozen photo. The camera
 * itself is driven through the CameraInterface singleton, opened on background threads and
 * released in onStop.
 */
package com.example.voicetranslate;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class CameraActivity extends Activity implements CameraInterface.CamOpenOverCallback {
	/**
	 * The preview surface; its size, set in initViewParams, is also the reference size when a
	 * camera frame is cropped.
	 */
	CameraSurfaceView surfaceView = null;
	private Paint paint;
	ImageView shutterBtn, againorother, againfrom, new_photos, line,
			allimage, allimageon;
	RelativeLayout stoplayout, uplayout;
	LinearLayout titlelayout, resultTextLayout;
	Button new_return;
	ImageView nulltext,selectimage;
	ScrollView resultview;
	TextView sourcetext, titletext, resultsource, resulttarget;
	String titletextstr = "";
	/**
	 * Screen aspect rate from DisplayUtil, handed to doStartPreview; it stays -1 until
	 * initViewParams runs.
	 */
	float previewRate = -1f;
	ObjectAnimator animator;
	/**
	 * Bitmap read by networkTask for recognition; set to the crop on OK and also by getBitmap as a
	 * side effect.
	 */
	Bitmap new_bitmap = null;
	ListView lv;
	PopupWindow pop;
	String sourceLang = "zh";
	String targetLang = "en";
	/**
	 * cameraon is true in live preview mode and false while a photo is shown. offandpause records
	 * a pause during photo mode, tuku records that the gallery was opened, and islight tracks the
	 * torch state for the toggle.
	 */
	boolean cameraon = true, offandpause = false, tuku = false,
			islight = false;
	/**
	 * Full-size photo that the marked region is cropped from, whether it came from the camera or
	 * from the gallery.
	 */
	Bitmap camerabitmap = null;
	/**
	 * True when camerabitmap came from the camera, so crop coordinates are scaled against the
	 * surface size; false for gallery images, which are scaled against allimage.
	 */
	boolean iscamerabitmap = true;
	boolean issendimage = false;
	/**
	 * Last touch point, so each ACTION_MOVE draws a segment from here to the new point.
	 */
	PointF prev = new PointF();
	private Bitmap bitmap = null;
	Bitmap cacheBitmap = null;
	Canvas cacheCanvas = null;
	private Paint cachePaint = null;
	/**
	 * Bounding box of all finger strokes in allimageon coordinates: [0] min x, [1] max x, [2] min
	 * y, [3] max y.
	 */
	private float[] floatnums = new float[4];
	/**
	 * When true, the next ACTION_MOVE resets the bounding box to that point instead of growing the
	 * old one.
	 */
	boolean firsttouch = true;
	boolean isgetresult = false;
	private Translator mTranslator = null;
	/**
	 * Button images by index: 0 empty-result image, 1/2 againfrom disabled/enabled, 3/4 and 7/8
	 * the two againorother looks, 5/6 torch off/on, 9 return. drawablesen must keep the same order
	 * because initUI swaps the whole array.
	 */
	int[] drawables = { R.drawable.nulltext, R.drawable.againfrom_1,
			R.drawable.againfrom_2, R.drawable.againorother_1,
			R.drawable.againorother_2, R.drawable.light_off,
			R.drawable.light_on, R.drawable.localhostphoto_1,
			R.drawable.localhostphoto_2, R.drawable.new_return_1 };
	int[] drawablesen = { R.drawable.nulltext_en, R.drawable.againfrom_1_en,
			R.drawable.againfrom_2_en, R.drawable.againorother_1_en,
			R.drawable.againorother_2_en, R.drawable.light_off_en,
			R.drawable.light_on_en, R.drawable.localhostphoto_1_en,
			R.drawable.localhostphoto_2_en, R.drawable.new_return_1_en };

	/**
	 * Created while the activity is constructed on the main thread, so it delivers networkTask's
	 * result on the UI thread. The string "error" or an empty result shows the empty-result image
	 * and re-enables againorother. Any other text is sent for translation. Every branch then hides
	 * the scan line and stops its animation.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String val = msg.getData().getString("value");
			if (val.equals("error")) {
				resultview.setVisibility(View.VISIBLE);
				resultTextLayout.setVisibility(View.GONE);
				nulltext.setVisibility(View.VISIBLE);
				againorother.setEnabled(true);
			} else if (val.length() < 1) {
				resultview.setVisibility(View.VISIBLE);
				resultTextLayout.setVisibility(View.GONE);
				nulltext.setVisibility(View.VISIBLE);
				againorother.setEnabled(true);
			} else {
				resultTextLayout.setVisibility(View.VISIBLE);
				nulltext.setVisibility(View.GONE);
				Request(getApplicationContext(), val);
			}
			line.setVisibility(View.GONE);
			animator.cancel();
		};
	};

	/**
	 * Runs on a worker thread started by the OK button, which sets new_bitmap just before. The
	 * recognized text is passed back in a Bundle under "value" and is never touched here.
	 */
	Runnable networkTask = new Runnable() {
		@Override
		public void run() {
			String text = new BitmapTextUtil().getText(new_bitmap, sourceLang);
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", text);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		// initUI and initViewParams must both finish before the camera opens, because
		// cameraHasOpened needs the views and previewRate.
		initUI();
		initViewParams();
		mTranslator = new Translator(this, mTranslatorlaterListener, "");
		shutterBtn.setOnClickListener(new BtnListeners());
		againorother.setOnClickListener(new BtnListeners());
		againfrom.setOnClickListener(new BtnListeners());
		new_photos.setOnClickListener(new BtnListeners());
		new_return.setOnClickListener(new BtnListeners());
		sourcetext.setOnClickListener(new BtnListeners());
		allimageon.setOnTouchListener(new viewTouchLinsteners());
		surfaceView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				CameraInterface.getInstance().focusOnTouch();
				return false;
			}
		});
		// Opens the camera off the UI thread after a 100 ms delay. Once it has opened, the
		// CamOpenOverCallback ends in cameraHasOpened, which starts the preview.
		Thread openThread = new Thread() {
			@Override
			public void run() {
				try {
					sleep(100);
					CameraInterface.getInstance().doOpenCamera(CameraActivity.this);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		openThread.start();
	}

	private void initUI() {
		surfaceView = (CameraSurfaceView) findViewById(R.id.camera_surfaceview);
		shutterBtn = (ImageView) findViewById(R.id.btn_shutter);
		againorother = (ImageView) findViewById(R.id.againorother);
		againfrom = (ImageView) findViewById(R.id.againfrom);
		new_photos = (ImageView) findViewById(R.id.new_photos);
		new_return = (Button) findViewById(R.id.new_return);
		sourcetext = (TextView) findViewById(R.id.sourcetext);
		titletext = (TextView) findViewById(R.id.titletext);
		uplayout = (RelativeLayout) findViewById(R.id.uplayout);
		stoplayout = (RelativeLayout) findViewById(R.id.stoplayout);
		resultTextLayout = (LinearLayout) findViewById(R.id.resultTextLayout);
		titlelayout = (LinearLayout) findViewById(R.id.titlelayout);
		selectimage = (ImageView) findViewById(R.id.selectimage);
		allimage = (ImageView) findViewById(R.id.allimage);
		allimageon = (ImageView) findViewById(R.id.allimageon);
		resultview = (ScrollView) findViewById(R.id.resultview);
		resultsource = (TextView) findViewById(R.id.resultsource);
		resulttarget = (TextView) findViewById(R.id.resulttarget);
		nulltext = (ImageView) findViewById(R.id.nulltext);
		// The fixed literal comparison decides whether the default drawables set is kept or
		// drawablesen replaces it, and it picks the matching title text.
		if (getString(R.string.hot_city).equals("热门城市")) {
			titletextstr = "当前模式为中到英";
		} else {
			drawables = drawablesen;
			titletextstr = "Chinese to English";
		}
		titletext.setText(getString(R.string.click_screen_focus));
		nulltext.setBackgroundResource(drawables[0]);
		new_photos.setBackgroundResource(drawables[5]);
		againorother.setBackgroundResource(drawables[7]);
		againfrom.setBackgroundResource(drawables[1]);

		line = (ImageView) findViewById(R.id.line);
		stoplayout.getBackground().setAlpha(240);

		// lang, flang, tlang and title are parallel arrays: a row's position indexes all four, so
		// they must have the same length, with at least as many entries as lang, which sets the
		// row count.
		final String[] list = getResources().getStringArray(R.array.lang);
		final String[] flang = getResources().getStringArray(R.array.flang);
		final String[] tlang = getResources().getStringArray(R.array.tlang);
		final String[] title = getResources().getStringArray(R.array.title);
		View view = LayoutInflater.from(this).inflate(R.layout.pop_window,
				null);
		lv = (ListView) view.findViewById(R.id.popListview);
		// Popup size is 73 by 52 dp, converted with getNum; each row is 73 by 26 dp, so two rows
		// fit without scrolling.
		pop = new PopupWindow(view, getNum(73), getNum(52));
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new ColorDrawable(0));
		BaseAdapter adapter = new BaseAdapter() {

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return list[position];
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				TextView atv = new TextView(CameraActivity.this);
				atv.setWidth(getNum(73));
				atv.setHeight(getNum(26));
				atv.setTextSize(17);
				atv.setText(getItem(position).toString());
				atv.setGravity(Gravity.CENTER);
				atv.setTextColor(getResources().getColor(R.color.write));
				atv.setBackgroundColor(getResources().getColor(R.color.black));
				// Picking a row sets the language pair used by later recognition and translation
				// requests, and the title shown after the next OK.
				atv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						sourcetext.setText(((TextView) v).getText());
						sourceLang = flang[position];
						targetLang = tlang[position];
						titletext.setText(title[position]);
						titletextstr = title[position];
						pop.dismiss();
					}
				});
				atv.getBackground().setAlpha(150);
				return atv;
			}

			@Override
			public int getCount() {
				return list.length;
			}
		};
		lv.setAdapter(adapter);

	}

	private void initViewParams() {
		// The surface and allimage are stretched to the full screen size, so touch coordinates on
		// the overlay share one space with these views when the crop is scaled.
		LayoutParams params = surfaceView.getLayoutParams();
		Point p = DisplayUtil.getScreenMetrics(this);
		params.width = p.x;
		params.height = p.y;
		previewRate = DisplayUtil.getScreenRate(this);
		surfaceView.setLayoutParams(params);
		// 设置照片显示界面的大小
		LayoutParams sp = allimage.getLayoutParams();
		sp.width = p.x;
		sp.height = p.y;
		allimage.setLayoutParams(sp);

		LayoutParams sp3 = shutterBtn.getLayoutParams();
		sp3.width = DisplayUtil.dip2px(this, 48);
		sp3.height = DisplayUtil.dip2px(this, 48);
		shutterBtn.setLayoutParams(sp3);

		LayoutParams sp4 = new_photos.getLayoutParams();
		sp4.width = DisplayUtil.dip2px(this, 60);
		sp4.height = DisplayUtil.dip2px(this, 30);
		new_photos.setLayoutParams(sp4);
		
		LayoutParams sp5 = selectimage.getLayoutParams();
		sp5.width = DisplayUtil.dip2px(this, 180);
		sp5.height = DisplayUtil.dip2px(this, 80);
		selectimage.setLayoutParams(sp5);

		LayoutParams sp6 = againorother.getLayoutParams();
		sp6.width = DisplayUtil.dip2px(this, 52);
		sp6.height = DisplayUtil.dip2px(this, 52);
		againorother.setLayoutParams(sp6);

		LayoutParams sp7 = againfrom.getLayoutParams();
		sp7.width = DisplayUtil.dip2px(this, 52);
		sp7.height = DisplayUtil.dip2px(this, 52);
		againfrom.setLayoutParams(sp7);

		LayoutParams sp8 = stoplayout.getLayoutParams();
		sp8.height = DisplayUtil.dip2px(this, 64);
		stoplayout.setLayoutParams(sp8);
	}

	/**
	 * Click handling for live preview mode; doChangeCamera installs it when cameraon is true.
	 */
	private class BtnListeners implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.new_return:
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
				if (islight) {
					CameraInterface.getInstance().closeLight();
					new_photos.setBackgroundResource(drawables[5]);
					islight = false;
				} else {
					CameraInterface.getInstance().openLight();
					new_photos.setBackgroundResource(drawables[6]);
					islight = true;
				}
				break;
			// Clears the previous photo, triggers capture and switches to photo mode; the frame
			// then arrives through setImageViewBitmap.
			case R.id.btn_shutter:
				allimage.setImageBitmap(null);
				CameraInterface.getInstance().doTakePicture(CameraActivity.this);
				cameraon = false;
				doChangeCamera();
				break;
			case R.id.againorother:
				// Request code 2 is matched in onActivityResult. tuku makes a later retake reopen
				// the camera, because the camera may have been closed while the gallery was in
				// front.
				Intent i = new Intent(Intent.ACTION_PICK,
						Media.EXTERNAL_CONTENT_URI);
				tuku = true;
				startActivityForResult(i, 2);
				break;
			case R.id.againfrom:
				// Redo marking: puts back a fresh translucent cover, rebuilds the drawing cache
				// from it and resets the bounding box through firsttouch. OK stays disabled until
				// the next stroke ends.
				allimageon.setBackgroundResource(R.drawable.imageon);
				allimageon.setImageBitmap(null);
				allimageon.getBackground().setAlpha(100);
				allimageon.setImageAlpha(0);
				againfrom.setBackgroundResource(drawables[1]);
				againfrom.setEnabled(false);
				shutterBtn.setBackgroundResource(R.drawable.ok_1);
				shutterBtn.setEnabled(false);
				setCoverBitmap(allimageon.getBackground());
				firsttouch = true;
				resultview.setVisibility(View.GONE);
				allimageon.setEnabled(true);
				titlelayout.setVisibility(View.VISIBLE);
			default:
				break;
			}
		}
	}

	/**
	 * Click handling for photo mode; doChangeCamera installs it when cameraon is false.
	 */
	private class offBtnListeners implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_shutter:
				if (Afinal.isTipNoNetWork(CameraActivity.this))
					return;
				titlelayout.setVisibility(View.GONE);
				// Expands the stroke box by a 40 px margin on each side, clamped to the allimage
				// bounds, so text at the stroke edges is kept.
				int wucha = 40;
				float left, right, top, bottom;
				if ((floatnums[0] - wucha) < 0) {
					left = 0;
				} else {
					left = floatnums[0] - wucha;
				}
				if ((floatnums[1] + wucha) > allimage.getWidth()) {
					right = allimage.getWidth();
				} else {
					right = floatnums[1] + wucha;
				}
				if ((floatnums[2] - wucha) < 0) {
					top = 0;
				} else {
					top = floatnums[2] - wucha;
				}
				if ((floatnums[3] + wucha) > allimage.getHeight()) {
					bottom = allimage.getHeight();
				} else {
					bottom = floatnums[3] + wucha;
				}
				float surfaceWidth = surfaceView.getWidth();
				float camerabitmapwidth = camerabitmap.getWidth();
				float surfaceHeight = surfaceView.getHeight();
				float camerabitmapheight = camerabitmap.getHeight();
				float allimagewidth;
				float allimageheight;
				if (iscamerabitmap) {
					allimagewidth = surfaceView.getWidth();
					allimageheight = surfaceView.getHeight();
				} else {
					allimagewidth = allimage.getWidth();
					allimageheight = allimage.getHeight();
				}

				// Converts view coordinates to bitmap pixels. For example, with a 1080 px wide
				// view and a 540 px wide bitmap, widthbl is 2, so a stroke min x of 100 becomes 60
				// after the margin and 30 in the bitmap.
				float heightbl = allimageheight / camerabitmapheight;
				float widthbl = allimagewidth / camerabitmapwidth;
				left = left / widthbl;
				right = right / widthbl;
				top = top / heightbl;
				bottom = bottom / heightbl;
				int cjx = (int) (right - left);
				int cjy = (int) (bottom - top);
				Bitmap sendImage = Bitmap.createBitmap(camerabitmap, (int) left,
						(int) top, cjx, cjy);
				new_bitmap = sendImage;
				issendimage = true;
				new Thread(networkTask).start();
				firsttouch = true;
				shutterBtn.setBackgroundResource(R.drawable.ok_1);
				shutterBtn.setEnabled(false);
				allimageon.setEnabled(false);
				againorother.setEnabled(false);
				Log.e("asdf", "" + allimage.getHeight());
				// Scan line moves from 50 px to the bottom of the photo over 1200 ms and repeats,
				// until the handler cancels it when recognition returns.
				animator = ObjectAnimator
						.ofFloat(line, "translationY", 50,
								allimage.getHeight()).setDuration(1200);
				animator.start();
				animator.setRepeatCount(1000);
				line.setVisibility(View.VISIBLE);
				titletext.setText(titletextstr);
				break;
			case R.id.againorother:
				// Retake. If the gallery was used or the activity was paused in photo mode, the
				// camera is also stopped and reopened on a thread before returning to preview
				// mode.
				CameraInterface.getInstance().doReStartCamera();
				if (tuku || offandpause) {
					Thread openThread = new Thread() {
						@Override
						public void run() {
							CameraInterface.getInstance().doStopCamera();
							CameraInterface.getInstance().doOpenCamera(CameraActivity.this);
						}
					};
					openThread.start();
				}
				cameraon = true;
				doChangeCamera();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Only allimageon uses this listener; every event is consumed, so no other view receives the
	 * stroke.
	 */
	private class viewTouchLinsteners implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.allimageon:
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				// Stores the start point only; the bounding box first grows on ACTION_MOVE.
				case MotionEvent.ACTION_DOWN:
					prev.set(event.getX(), event.getY());
					return true;
				case MotionEvent.ACTION_UP:
					// A stroke ending enables OK and the redo button in their active images.
					shutterBtn.setBackgroundResource(R.drawable.ok_2);
					shutterBtn.setEnabled(true);
					againfrom.setBackgroundResource(drawables[2]);
					againfrom.setEnabled(true);
					return true;
				case MotionEvent.ACTION_MOVE:
					if (firsttouch) {
						// 距离左边x
						floatnums[0] = event.getX();
						// 距离右边x
						floatnums[1] = event.getX();
						// 距离上边y
						floatnums[2] = event.getY();
						// 距离下边y
						floatnums[3] = event.getY();
						firsttouch = false;
					}
					if (event.getX() < floatnums[0])
						floatnums[0] = event.getX();
					if (event.getX() > floatnums[1])
						floatnums[1] = event.getX();
					if (event.getY() < floatnums[2])
						floatnums[2] = event.getY();
					if (event.getY() > floatnums[3])
						floatnums[3] = event.getY();
					// DST_IN with a fully transparent source clears the cover pixels along a 60 px
					// round-capped line. This cuts the marked area out of the translucent overlay,
					// so the photo shows through where the user has drawn.
					float a[] = { prev.x, prev.y };
					float b[] = { event.getX(), event.getY() };
					paint.reset(); // 重置
					paint.setColor(0x00000000); // 设置颜色
					paint.setAntiAlias(false);
					paint.setStyle(Style.STROKE);
					paint.setStrokeJoin(Join.ROUND);
					paint.setStrokeCap(Cap.ROUND);
					paint.setAlpha(0);
					paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
					paint.setStrokeWidth(60);
					prev.set(event.getX(), event.getY());
					cacheCanvas.drawLine(a[0], a[1], b[0], b[1], paint);
					// Shows the updated cache and drops the background cover, which the cache now
					// replaces.
					allimageon.setImageBitmap(cacheBitmap);
					allimageon.setImageAlpha(100);
					allimageon.setBackground(null);
					return true;
				}
			default:
				break;
			}
			return true;
		}
	}

	/**
	 * Callback after the camera opens; it starts the preview on the surface with the rate computed
	 * in initViewParams.
	 */
	@Override
	public void cameraHasOpened() {
		SurfaceHolder holder = surfaceView.getSurfaceHolder();
		CameraInterface.getInstance().doStartPreview(holder, previewRate);
	}

	/**
	 * Receives the captured frame as the crop source and marks it as a camera image so the crop
	 * scales against the surface size.
	 */
	@Override
	public void setImageViewBitmap(Bitmap newbitmap) {
		camerabitmap = newbitmap;
		iscamerabitmap = true;
		stoplayout.getBackground().setAlpha(255);
	}

	/**
	 * The camera was released in onStop. In preview mode it is simply reopened. After a camera
	 * photo the camera is reopened and the screen goes back to preview, dropping the photo and any
	 * result. A gallery photo is kept, and the camera stays closed until retake.
	 */
	protected void onRestart() {
		super.onRestart();
		if (cameraon) {
			Thread openThread = new Thread() {
				@Override
				public void run() {
					CameraInterface.getInstance().doStopCamera();
					CameraInterface.getInstance().doOpenCamera(CameraActivity.this);
				}
			};
			openThread.start();
			new_photos.setBackgroundResource(drawables[5]);
			islight = false;
		} else if (iscamerabitmap) {
			Thread openThread = new Thread() {
				@Override
				public void run() {
					CameraInterface.getInstance().doStopCamera();
					CameraInterface.getInstance().doOpenCamera(CameraActivity.this);
				}
			};
			openThread.start();
			new_photos.setBackgroundResource(drawables[5]);
			islight = false;
			cameraon = true;
			doChangeCamera();
			resultview.setVisibility(View.GONE);
		}
	};

	/**
	 * Marks a pause during photo mode so retake knows it must reopen the camera.
	 */
	protected void onPause() {
		super.onPause();
		if (!cameraon) {
			offandpause = true;
		}
	};

	protected void onStop() {
		super.onStop();
		// The camera is released while the activity is hidden. onRestart or the retake opens it
		// again.
		CameraInterface.getInstance().doStopCamera();
	};

	/**
	 * Shows the picked image as the crop source. iscamerabitmap is false so the crop scales
	 * against allimage, and the screen then switches to photo mode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2 && resultCode == RESULT_OK) {
			if (data != null) {
				Uri uri = data.getData();
				camerabitmap = getBitmap(uri);
				iscamerabitmap = false;
				allimage.setImageBitmap(camerabitmap);
				allimage.setVisibility(View.VISIBLE);
				stoplayout.getBackground().setAlpha(255);
				cameraon = false;
				doChangeCamera();
			}
		}
	}

	/**
	 * On API 19 and up the image is read through a resolved file path; on older systems it is read
	 * from the content stream. Both paths pass the result through BitmapUtil.ratio with 600 by 600
	 * arguments. The result is also stored in new_bitmap.
	 */
	public Bitmap getBitmap(Uri uri) {
		Bitmap bitmap = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			String path = BitmapUtil.getPath(this, uri);// 获取图片路径
			bitmap = BitmapUtil.ratio(path, 600f, 600f);
		} else {
			InputStream ist = null;
			try {
				ist = getContentResolver().openInputStream(uri);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			bitmap = BitmapUtil.ratio(BitmapFactory.decodeStream(ist), 600f,
					600f);
		}
		new_bitmap = bitmap;
		return bitmap;
	}

	/**
	 * Copies the cover drawable into a mutable ARGB_8888 cache that strokes can erase. It also
	 * creates paint, which the touch listener resets, so this must run before the first
	 * ACTION_MOVE. A null drawable leaves the previous bitmap field in use.
	 */
	private void setCoverBitmap(Drawable drawable) {
		BitmapDrawable bd = (BitmapDrawable) drawable;
		if (bd != null) {
			bitmap = bd.getBitmap();
		}
		paint = new Paint();
		cacheBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Config.ARGB_8888);
		cacheCanvas = new Canvas();
		cacheCanvas.setBitmap(cacheBitmap);
		cacheCanvas.drawBitmap(bitmap, 0, 0, null);
		cachePaint = new Paint();
		cachePaint.setStyle(Style.STROKE);
		cachePaint.setAntiAlias(true);
		cachePaint.setStrokeJoin(Join.ROUND);
		cachePaint.setStrokeCap(Cap.ROUND);
		cachePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		cachePaint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));
	};

	/**
	 * Sends the recognized text with the current language pair to the translation endpoint,
	 * creating a new client and executor for each call. The source text is shown at once; the
	 * translation appears only when the response succeeds.
	 */
	public void Request(Context context, String text) {
		final LiteHttpClient client = LiteHttpClient.newApacheHttpClient(context);
		final HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		resultsource.setText(text);
		final Request req = new Request(URLs.IP + "controller",
				new RequestTranslate(sourceLang, targetLang, text));
		asyncExcutor.execute(req, new HttpModelHandler<ResponseTranslate>() {
			@SuppressWarnings("unchecked")

			@Override
			protected void onFailure(HttpException e, Response res) {
				Log.v("onFailure", "e: " + e);
				resultview.setVisibility(View.VISIBLE);
				resultTextLayout.setVisibility(View.GONE);
				nulltext.setVisibility(View.VISIBLE);
				againorother.setEnabled(true);
			}

			// Takes the first text of the first translation. If either list is empty, the views
			// are left unchanged.
			protected void onSuccess(ResponseTranslate responseTranslate, Response res) {
				if (responseTranslate.translation.size() > 0
						&& responseTranslate.translation.get(0).translated.size() > 0) {
					String targetstr = responseTranslate.translation.get(0).translated.get(0).text;
					resultsource.setText(text);
					resulttarget.setText(targetstr);
					resultview.setVisibility(View.VISIBLE);
					againorother.setEnabled(true);
				}
			}
		});
	}

	/**
	 * Switches the whole screen between modes from cameraon. It reinstalls the shutter and
	 * againorother listeners so the same buttons change meaning. Preview mode hides the photo and
	 * overlay and re-enables capture. Photo mode shows them with a fresh translucent cover, keeps
	 * OK disabled until a stroke is drawn, and hides the torch button.
	 */
	public void doChangeCamera() {
		if (cameraon) {
			againfrom.setVisibility(View.GONE);
			allimage.setVisibility(View.GONE);
			allimageon.setVisibility(View.GONE);
			allimageon.setImageBitmap(null);
			allimageon.setBackground(null);
			shutterBtn.setBackgroundResource(R.drawable.camera_1);
			shutterBtn.setEnabled(true);
			shutterBtn.setOnClickListener(new BtnListeners());
			againorother.setOnClickListener(new BtnListeners());
			againorother.setBackgroundResource(drawables[7]);
			stoplayout.getBackground().setAlpha(240);
			titletext.setText(getString(R.string.click_screen_focus));
			againfrom.setBackgroundResource(drawables[1]);
			againfrom.setEnabled(false);
			new_photos.setVisibility(View.VISIBLE);
			resultview.setVisibility(View.GONE);
			titlelayout.setVisibility(View.VISIBLE);
		} else {
			allimage.setVisibility(View.VISIBLE);
			allimageon.setVisibility(View.VISIBLE);
			setCoverBitmap(allimageon.getBackground());
			againfrom.setVisibility(View.VISIBLE);
			againfrom.setEnabled(false);
			shutterBtn.setBackgroundResource(R.drawable.ok_1);
			shutterBtn.setEnabled(false);
			shutterBtn.setOnClickListener(new offBtnListeners());
			againorother.setOnClickListener(new offBtnListeners());
			againorother.setBackgroundResource(drawables[3]);
			allimageon.setBackgroundResource(R.drawable.imageon);
			allimageon.setImageBitmap(null);
			allimageon.getBackground().setAlpha(100);
			allimageon.setImageAlpha(0);
			titletext.setText(getString(R.string.apply_area));
			new_photos.setVisibility(View.GONE);
			allimageon.setEnabled(true);
		}
	}

	/**
	 * Measures the view with unspecified specs so it takes its natural size, lays it out at the
	 * origin and returns its drawing cache.
	 */
	public static Bitmap convertViewToBitmap(View view) {
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();

		return bitmap;
	}

	/**
	 * Converts dp to pixels with the display density; for example, 73 dp at density 3.0 gives 219
	 * px, truncated toward zero.
	 */
	public int getNum(int num) {
		WindowManager protocol = getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		Display display = protocol.getDefaultDisplay();
		display.getMetrics(dm);
		int newnum = (int) (num * dm.density);
		return newnum;
	}

	/**
	 * Trims the engine's first result before showing it. Hook markers, double and full-width
	 * exclamation marks are removed, and anything from the first semicolon on is cut. For a single
	 * English word, text is cut at the first ASCII or full-width comma. For a one-character
	 * non-English source, text is cut at the first period. For example, "hello;hi" becomes
	 * "hello".
	 */
	private OnEngineListener mTranslatorlaterListener = new OnEngineListener() {
		@Override
		public void onEngineResult(List newList, int sessionId, String text) {
			if (newList.size() > 0) {
				String targetstr = newList.get(0).toString();
				String strs = targetstr.replace("HOOK", "").replace("!!", "").replace("！", "");
				if (strs.indexOf(";") != -1) {
					strs = strs.substring(0, strs.indexOf(";"));
				}
				if (resultsource.getText().toString().trim().indexOf(" ") == -1 && (sourceLang.equals("en"))) {
					if (strs.indexOf(",") != -1) {
						strs = strs.substring(0, strs.indexOf(","));
					}
					if (strs.indexOf("，") != -1) {
						strs = strs.substring(0, strs.indexOf("，"));
					}
				}
				if (resultsource.getText().toString().trim().length() == 1
						&& !(sourceLang.equals("en"))) {
					if (strs.indexOf(".") != -1) {
						strs = strs.substring(0, strs.indexOf("."));
					}
				}
				targetstr = strs;
				resulttarget.setText(targetstr);
				resultview.setVisibility(View.VISIBLE);
				againorother.setEnabled(true);
			}
		}
		@Override
		public void onEngineStart() {
		}
		@Override
		public void onEngineEnd() {
		}
	};
}

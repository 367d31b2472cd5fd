/*
 * Runs a camera-or-gallery text translator. The user smears over a semi-transparent cover to mark
 * a region, and the bounding box of the smear, widened by 40 pixels, is scaled into the source
 * bitmap's coordinates and cropped. A worker thread sends the crop to BitmapTextUtil for text
 * extraction, and a second thread posts that text to the translation endpoint. Both threads report
 * back through the main-thread handler, and isPreview, isFromCamera, firstTouch and the button
 * enabled states decide which screen mode and which action apply next.
 */
package xx.calrito.ydt.translate;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
 * Gets camera callbacks through CameraInterface.CamOpenOverCallback: cameraHasOpened starts the
 * preview and setImageViewBitmap hands over the captured photo. It also receives every touch on
 * the cover image, which is where the smear is drawn.
 */
public class GraffitiTranslateActivity extends BaseActivity implements CameraInterface.CamOpenOverCallback, View.OnTouchListener {
    private ImageView changeLanguage;
    private TextView fromLanguageTv;
    private TextView toLanguageTv;
    private ImageView lightImv;
    private TextView resultTv;
    private CameraSurfaceView surfaceview;
    private Button shutterBtn;
    private Button galleryBtn;
    private Button recoatBtn;
    private TextView translateTypeTv;
    private View noneResultLayout;
    private View resultLayout;
    private ImageView lineImv;
    private ObjectAnimator animator;
    private ImageView bitmapResultImv;
    private ImageView bitmapConverImv;
    private boolean isLightOpen = false;
    private String[] languageTarget;
    /**
     * True while the live preview is shown. False once a photo is taken or a gallery image is
     * picked, which switches the shutter button from capturing to translating.
     */
    private boolean isPreview = true; //是否正在显示相机的预览界面
    /**
     * Language codes sent to the servers, kept apart from the display names in the two TextViews.
     * They are swapped or replaced together with those names.
     */
    private String translateFromLanguage = "zh";
    private String translateToLanguage = "en";

    private String sourceData; //需要翻译的文字
    /**
     * Chooses which view's size maps touch coordinates onto resultBitmap: the surface view for
     * camera photos, the cover image view for gallery images.
     */
    private boolean isFromCamera;
    /**
     * Source image for cropping. It is set by the camera callback or by the gallery result, and
     * recycled when the user cancels back to the preview.
     */
    private Bitmap resultBitmap;

    /**
     * Runs on the thread that created the activity. what 0 carries the extracted text, 100 the
     * translation JSON, and 10 a failed camera open.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String data = (String) msg.obj;
            // A literal "error" string and an empty string both show the no-result panel. Any
            // other text is stored in sourceData and sent for translation.
            if (msg.what == 0) { //文字提取结果
                if ("error".equals(data)) { //获取数据出错
                    noneResultLayout.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(data)) {  //没有提取到文字
                    noneResultLayout.setVisibility(View.VISIBLE);
                } else {
                    sourceData = data;
                    startTranslate();
                    showProgressDialg(getString(R.string.translating));
                }
                // Extraction is finished here whatever the outcome, so the hint text, the scan
                // line and its animation are hidden or stopped.
                translateTypeTv.setVisibility(View.GONE);
                lineImv.setVisibility(View.GONE);
                animator.cancel();
            }
            if (msg.what==10){
                TranslateFragment.showPermissionConfirmDialog(GraffitiTranslateActivity.this);
            }else {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The result is shown only when errorCode is 0. The original text and the
                    // translation are joined with a blank line, and the shutter stays disabled
                    // until the user re-smears.
                    if (jsonObject.getInt("errorCode") == 0) {
                        String result = jsonObject.getString("translation");
                        resultTv.setText(sourceData + "\n\n" + result);
                        resultLayout.setVisibility(View.VISIBLE);
                        shutterBtn.setEnabled(false);
                        recoatBtn.setEnabled(true);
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
        setContentView(R.layout.new_activity_graffito_translate);
        initView();
    }

    private void initView() {
        languageTarget = getResources().getStringArray(R.array.translate_language_code);
        changeLanguage = (ImageView) findViewById(R.id.camera_change_language);
        fromLanguageTv = (TextView) findViewById(R.id.camera_from_language_tv);
        toLanguageTv = (TextView) findViewById(R.id.camera_to_language_tv);
        lightImv = (ImageView) findViewById(R.id.camera_light_imv);
        resultTv = (TextView) findViewById(R.id.camera_result_tv);
        surfaceview = (CameraSurfaceView) findViewById(R.id.camera_surfaceview);
        shutterBtn = (Button) findViewById(R.id.camera_shutter_btn);
        galleryBtn = (Button) findViewById(R.id.camera_gallery_btn);
        recoatBtn = (Button) findViewById(R.id.camera_recoat_btn);
        translateTypeTv = (TextView) findViewById(R.id.camera_translate_type_tv);
        noneResultLayout = findViewById(R.id.camera_none_result_layout);
        resultLayout = findViewById(R.id.camera_result_layout);
        lineImv = (ImageView) findViewById(R.id.camera_line);
        bitmapResultImv = (ImageView) findViewById(R.id.camera_bitmap_result_img);
        bitmapConverImv = (ImageView) findViewById(R.id.camera_bitmap_cover_img);
        findViewById(R.id.camera_title_back_imv).setOnClickListener(this);

        fromLanguageTv.setOnClickListener(this);
        toLanguageTv.setOnClickListener(this);
        changeLanguage.setOnClickListener(this);
        lightImv.setOnClickListener(this);
        shutterBtn.setOnClickListener(this);
        galleryBtn.setOnClickListener(this);
        recoatBtn.setOnClickListener(this);
        bitmapConverImv.setOnTouchListener(this);

        shutterBtn.setVisibility(View.VISIBLE);
        // Hint shown before the preview starts. It is replaced by the mode text once
        // doChangeCamera runs.
        translateTypeTv.setText("点击对焦 长按拍照");
        openCamera();
    }

    /**
     * Opens the camera off the main thread after a 200 ms pause. An interrupt during the pause
     * skips the open.
     */
    private void openCamera() {
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(200);
                    openTheCamera();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_title_back_imv:  //返回
                finish();
                break;
            // Swaps source and target. It is refused with a toast when the current target name
            // fails CommonUtil.supportParseImage, because the target would become the language
            // read from the image.
            case R.id.camera_change_language: //源语言和目标语言互相转换
                String fromLanguage = fromLanguageTv.getText().toString().trim();
                String toLanguage = toLanguageTv.getText().toString().trim();
                if (!CommonUtil.supportParseImage(this, toLanguage)) {
                    ToastUtils.showToast(this, R.string.not_support_speak);
                    break;
                }
                fromLanguageTv.setText(toLanguage);
                toLanguageTv.setText(fromLanguage);
                String target = translateFromLanguage;
                translateFromLanguage = translateToLanguage;
                translateToLanguage = target;
                String text;
                // The mode text is built from the pre-swap locals, so toLanguage here is the new
                // source. Chinese wording is used when the value from
                // SharedPreferenceUtil.getHashMap equals "zh".
                if (SharedPreferenceUtil.getHashMap(getApplicationContext()).equals("zh")) {
                    text = "当前模式为" + toLanguage + "到" + fromLanguage;
                } else {
                    text = "Current mode " + toLanguage + " to " + fromLanguage;
                }
                translateTypeTv.setText(text);
                break;
            case R.id.camera_from_language_tv: //选择源语言
                choiceLanguage(1);
                break;
            case R.id.camera_to_language_tv: //选择目标语言
                choiceLanguage(2);
                break;
            case R.id.camera_light_imv: //闪光灯开关
                openOrCloseLight();
                break;
            case R.id.camera_shutter_btn:
                takePictureOrStartTranslate();
                break;
            case R.id.camera_gallery_btn: //图库选择图片或取消
                choiceFromGalleryOrAgain();
                break;
            case R.id.camera_recoat_btn: //重新涂抹
                recoat();
                break;
            default:
                break;
        }
    }

    /**
     * 重新涂抹
     */
    private void recoat() {
        // Restores the cover layer to the state doChangeCamera sets for a captured image. The
        // background drawable is shown at alpha 100 of 255, and the erased image bitmap is
        // cleared.
        bitmapConverImv.setBackgroundResource(R.drawable.imageon);
        bitmapConverImv.setImageBitmap(null);
        bitmapConverImv.getBackground().setAlpha(100);
        bitmapConverImv.setAlpha(0);
        recoatBtn.setEnabled(false);
        shutterBtn.setBackgroundResource(R.drawable.new_camera_done);
        shutterBtn.setEnabled(false);
        // Rebuilds cacheBitmap from the fresh background so earlier strokes are gone. firstTouch
        // set to true makes the next move start a new bounding box.
        setCoverBitmap(bitmapConverImv.getBackground());
        firstTouch = true;
        bitmapConverImv.setEnabled(true);
    }

    /**
     * 图库选择图片或取消
     */
    private void choiceFromGalleryOrAgain() {
        //不在预览状态时取消当前图片，重新打开相机
        if (!isPreview || bitmapResultImv.getVisibility() == View.VISIBLE) {
            lineImv.setVisibility(View.GONE);
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
            translateTypeTv.setVisibility(View.VISIBLE);
            shutterBtn.setEnabled(true);
            bitmapResultImv.setVisibility(View.GONE);
            isPreview = true;
            firstTouch = true;
            // With isPreview already true, doChangeCamera hides the cover and restores the capture
            // icons before the camera is restarted.
            doChangeCamera();
            CameraInterface.getInstance().doReStartCamera();
            // Stopping and reopening the camera happens on a worker thread. The open result
            // arrives through cameraHasOpened, or as handler message 10 on failure.
            new Thread() {
                @Override
                public void run() {
                    CameraInterface.getInstance().doStopCamera();
                    openTheCamera();
                }
            }.start();
            if (resultBitmap != null && !resultBitmap.isRecycled()) {
                resultBitmap.recycle();
            }
        } else { //选择一张图片
            // Request code 2 is matched in onActivityResult.
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, 2);
        }
    }

    private void takePictureOrStartTranslate() {
        // Ignored while a result or no-result panel is visible. doChangeCamera, reached from
        // cancel or a new picture, hides those panels again.
        if (resultLayout.getVisibility() == View.VISIBLE || noneResultLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (isPreview) {  //相机预览状态
            // The captured bitmap arrives later through setImageViewBitmap. doChangeCamera then
            // shows the cover layer so the user can smear.
            CameraInterface.getInstance().doTakePicture(this);
            isPreview = false;
            doChangeCamera();
            recoatBtn.setVisibility(View.VISIBLE);
        } else {  //拍照状态
            // Without a network connection the tap does nothing and shows no message.
            if (!CommonUtil.isNetworkAvailable(this)) { //没有网络
                return;
            }
            // Widens the smear's bounding box by 40 view pixels on each side. The left and top
            // edges are clamped at 0, and the right and bottom at the cover view's size.
            int distanceout = 40;
            float left, right, top, bottom;
            if (floatnums[0] - distanceout < 0) {
                left = 0;
            } else {
                left = floatnums[0] - distanceout;
            }
            if (floatnums[1] + distanceout > bitmapConverImv.getWidth()) {
                right = bitmapConverImv.getWidth();
            } else {
                right = floatnums[1] + distanceout;
            }
            if (floatnums[2] - distanceout < 0) {
                top = 0;
            } else {
                top = floatnums[2] - distanceout;
            }
            if (floatnums[3] + distanceout > bitmapConverImv.getHeight()) {
                bottom = bitmapConverImv.getHeight();
            } else {
                bottom = floatnums[3] + distanceout;
            }
            float viewWidth = surfaceview.getWidth();
            float camerabitmapwidth = resultBitmap.getWidth();

            float viewHeight = surfaceview.getHeight();
            float camerabitmapheight = resultBitmap.getHeight();

            float allimagewidth;
            float allimageheight;
            if (isFromCamera) {//从相机生成的bitmap
                allimagewidth = surfaceview.getWidth();
                allimageheight = surfaceview.getHeight();
            } else {
                allimagewidth = bitmapConverImv.getWidth();
                allimageheight = bitmapConverImv.getHeight();
            }

            float widthRatio;
            float heightRatio;
            // Ratios are view pixels per bitmap pixel. Example: a 1080 wide view over a 540 wide
            // bitmap gives 2, so a box from 60 to 340 becomes 30 to 170 and the crop is 140 pixels
            // wide.
            heightRatio = allimageheight / camerabitmapheight;
            widthRatio = allimagewidth / camerabitmapwidth;
            left = left / widthRatio;
            right = right / widthRatio;
            top = top / heightRatio;
            bottom = bottom / heightRatio;

            int bitmapwidth = (int) (right - left);
            int bitmapheight = (int) (bottom - top);
            // Bitmap.createBitmap throws IllegalArgumentException if the scaled rectangle runs
            // past resultBitmap's edges or has zero width or height.
            final Bitmap sendImage = Bitmap.createBitmap(resultBitmap, (int) left, (int) top, bitmapwidth, bitmapheight);

            // Disables further smearing and both buttons while extraction runs. The handler
            // re-enables the shutter and recoat buttons only on a successful translation.
            firstTouch = true;
            shutterBtn.setEnabled(false);
            bitmapConverImv.setEnabled(false);
            recoatBtn.setEnabled(false);
            new Thread() {
                @Override
                public void run() {
                    BitmapTextUtil bitmapTextUtil = new BitmapTextUtil();
                    // Blocking call on the worker thread. Its string result, which may be "error"
                    // or empty, goes to the handler as what 0.
                    String jsonFromServe = bitmapTextUtil.getText(sendImage, translateFromLanguage);
                    Log.e("GraffitiTranslteActivity", "解析结果==" + jsonFromServe);
                    Message.obtain(handler, 0, jsonFromServe).sendToTarget();
                }
            }.start();
            // Moves the scan line from 50 pixels down to the bottom of the preview every 1200 ms.
            // The handler cancels it when extraction ends.
            animator = ObjectAnimator.ofFloat(lineImv, "translationY", 50, surfaceview.getHeight()).setDuration(1200);
            animator.start();
            animator.setRepeatCount(1000);
            lineImv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads sourceData and the two language codes on a worker thread, posts them as form fields
     * srcl, tgtl and text, and sends the raw response to the handler as what 100.
     */
    private void startTranslate() {
        new Thread() {
            @Override
            public void run() {
                List<BasicNameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("srcl", translateFromLanguage));
                params.add(new BasicNameValuePair("tgtl", translateToLanguage));
                params.add(new BasicNameValuePair("text", sourceData));
                String result = HttpConnect.doPost(Constant.NEW_TRANSLATION, params);
                Message.obtain(handler, 100, result).sendToTarget();
            }
        }.start();
    }

    /**
     * The flag is flipped after the call, so it always describes the state just requested.
     * onRestart and doChangeCamera reset it to false.
     */
    private void openOrCloseLight() {
        if (isLightOpen) {
            CameraInterface.getInstance().closeLight();
            lightImv.setImageResource(R.drawable.new_camera_light_off);
        } else {
            CameraInterface.getInstance().openLight();
            lightImv.setImageResource(R.drawable.new_camera_light_on);
        }
        isLightOpen = !isLightOpen;
    }

    /**
     * Swaps names and codes like the change-language button, but without the supportParseImage
     * check. choiceLanguage uses it when a pick equals the other side's language.
     */
    private void exchangeLanguage() {
        String fromLanguage = fromLanguageTv.getText().toString().trim();
        String toLanguage = toLanguageTv.getText().toString().trim();
        fromLanguageTv.setText(toLanguage);
        toLanguageTv.setText(fromLanguage);
        String target = translateFromLanguage;
        translateFromLanguage = translateToLanguage;
        translateToLanguage = target;
        String text;
        if (SharedPreferenceUtil.getHashMap(getApplicationContext()).equals("zh")) {
            text = "当前模式为" + toLanguage + "到" + fromLanguage;
        } else {
            text = "Current mode " + toLanguage + " to " + fromLanguage;
        }
        translateTypeTv.setText(text);
    }

    /**
     * type 1 picks the source from a fixed two-item list (Chinese, English). Any other type picks
     * the target from translate_language_normal. The chosen position indexes languageTarget in
     * both cases.
     */
    private void choiceLanguage(final int type) {
        String[] content = null;
        if (type == 1) {
            content = new String[]{getString(R.string.chinese), getString(R.string.language_en)};
        } else {
            content = getResources().getStringArray(R.array.translate_language_normal);
        }
        final ChoiceItemDialog dialog = new ChoiceItemDialog(this, getString(R.string.select_language), content);
        dialog.setOnChoiceItemClickListener(new ChoiceItemDialog.OnChoiceItemClickListener() {
            @Override
            public void onItemClick(int position, String content) {
                // Position -1 closes the dialog without changing anything.
                if (position == -1) {
                    dialog.dismiss();
                } else {
                    if (type == 1) {
                        // Picking the language already used as the target first swaps the two
                        // sides, so source and target never end up with the same name. The source
                        // is then overwritten with the pick.
                        if (toLanguageTv.getText().toString().equals(content)) {
                            exchangeLanguage();
                        }
                        fromLanguageTv.setText(content);
                        translateFromLanguage = languageTarget[position];
                    } else {
                        if (fromLanguageTv.getText().toString().equals(content)) {
                            exchangeLanguage();
                        }
                        toLanguageTv.setText(content);
                        translateToLanguage = languageTarget[position];
                    }
                    String text;
                    if (SharedPreferenceUtil.getHashMap(getApplicationContext()).equals("zh")) {
                        text = "当前模式为" + fromLanguageTv.getText().toString() + "到" +
                                toLanguageTv.getText().toString();
                    } else {
                        text = "Current mode " + fromLanguageTv.getText().toString() + " to " +
                                toLanguageTv.getText().toString();
                    }
                    translateTypeTv.setText(text);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking with ACTION_MASK removes the pointer index bits, so pointer-down events for
        // extra fingers reach the default branch.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Only the starting point is recorded on down. The bounding box is seeded on the
                // first move instead, so a tap without movement leaves it unchanged.
                prev.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                shutterBtn.setEnabled(true);
                // This line always uses the Chinese wording, unlike the other mode-text builders.
                String text = "当前模式为" + fromLanguageTv.getText().toString() + "到" +
                        toLanguageTv.getText().toString();
                translateTypeTv.setText(text);
                shutterBtn.setBackgroundResource(R.drawable.new_camera_done);
                // floatnums holds minX, maxX, minY and maxY of every point moved through since
                // firstTouch was last set to true.
                if (firstTouch) {
                    floatnums[0] = event.getX();
                    floatnums[1] = event.getX();
                    floatnums[2] = event.getY();
                    floatnums[3] = event.getY();
                    firstTouch = false;
                }
                if (event.getX() < floatnums[0]) {
                    floatnums[0] = event.getX();
                }
                if (event.getX() > floatnums[1]) {
                    floatnums[1] = event.getX();
                }
                if (event.getY() < floatnums[2]) {
                    floatnums[2] = event.getY();
                }
                if (event.getY() > floatnums[3]) {
                    floatnums[3]= event.getY();
                }
                float[] pointPrev = {prev.x, prev.y};
                float[] pointStop = {event.getX(), event.getY()};
                paint.reset();
                // DST_IN keeps the destination scaled by the source alpha. A paint with alpha 0
                // therefore clears a 60 pixel wide round-capped line in cacheBitmap, leaving the
                // photo beneath visible.
                paint.setColor(Color.TRANSPARENT);
                paint.setAntiAlias(false);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setAlpha(0);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                paint.setStrokeWidth(60);
                // prev advances to the current point so each move draws only the segment since the
                // last event.
                prev.set(event.getX(), event.getY());
                cacheCanvas.drawLine(pointPrev[0], pointPrev[1], pointStop[0], pointStop[1], paint);
                bitmapConverImv.setImageBitmap(cacheBitmap);
                bitmapConverImv.setAlpha(100);
                // After the first stroke the erased cacheBitmap replaces the background drawable
                // as the cover's content.
                bitmapConverImv.setBackgroundDrawable(null);
                break;
            case MotionEvent.ACTION_UP:
                shutterBtn.setEnabled(true);
                recoatBtn.setEnabled(true);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Touch state shared by onTouch, recoat, doChangeCamera and takePictureOrStartTranslate.
     * cacheBitmap and cacheCanvas stay null until setCoverBitmap runs.
     */
    PointF prev = new PointF();
    boolean firstTouch = true;
    /**
     * Index 0 is the smallest x, 1 the largest x, 2 the smallest y and 3 the largest y, all in
     * cover-view coordinates.
     */
    private float[] floatnums = new float[4];
    Paint paint = new Paint();
    Bitmap cacheBitmap = null;
    Canvas cacheCanvas = null;

    @Override
    public void cameraHasOpened() {
        // Called by CameraInterface once doOpenCamera has opened the camera. The preview is
        // started on the surface view's holder.
        SurfaceHolder holder = surfaceview.getSurfaceHolder();
        CameraInterface.getInstance().doStartPreview(holder, 1);
    }

    @Override
    public void setImageViewBitmap(Bitmap bitmap) {
        // Marks the image as a camera photo so crop coordinates are scaled from the surface view
        // size.
        isFromCamera = true;
        resultBitmap = bitmap;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reopens the camera if the preview was showing or the user had a camera photo. A camera
        // photo is dropped and the screen returns to preview. A gallery image stays on screen.
        if (isPreview) {
            new Thread() {
                @Override
                public void run() {
                    CameraInterface.getInstance().doStopCamera();
                    openTheCamera();
                }
            }.start();
        } else if (isFromCamera) {
            new Thread() {
                @Override
                public void run() {
                    CameraInterface.getInstance().doStopCamera();
                    openTheCamera();
                }
            }.start();
            isPreview = true;
            doChangeCamera();
        }
        isLightOpen = false;
    }

    private void openTheCamera() {
        // Runs on worker threads. A failed open is forwarded as message 10 so the permission
        // dialog is shown on the main thread.
        boolean ret = CameraInterface.getInstance().doOpenCamera(this, this);
        if (!ret) {
            Message.obtain(handler, 10, "finish").sendToTarget();
        }
    }

    /**
     * Switches the UI between preview mode and smearing mode according to isPreview. Both modes
     * hide the result panels and re-enable the cover.
     */
    public void doChangeCamera() {
        bitmapConverImv.setEnabled(true);
        noneResultLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        if (isPreview) {
            recoatBtn.setVisibility(View.GONE);
            bitmapConverImv.setImageBitmap(null);
            bitmapConverImv.setBackground(null);
            bitmapConverImv.setVisibility(View.GONE);
            shutterBtn.setBackgroundResource(R.drawable.new_camera_takepicture);
            galleryBtn.setBackgroundResource(R.drawable.new_camera_gallery);
            String text;
            if (SharedPreferenceUtil.getHashMap(getApplicationContext()).equals("zh")) {
                text = "当前模式为" + fromLanguageTv.getText().toString() + "到" + toLanguageTv.getText().toString();
            } else {
                text = "Current mode " + fromLanguageTv.getText().toString() + " to " +
                        toLanguageTv.getText().toString();
            }
            translateTypeTv.setText(text);
        } else {
            // Leaving the preview turns the flash off and shows the cover at partial opacity for
            // smearing. The shutter stays disabled until the first move in onTouch enables it.
            isLightOpen = false;
            CameraInterface.getInstance().closeLight();
            lightImv.setImageResource(R.drawable.new_camera_light_off);
            recoatBtn.setVisibility(View.VISIBLE);
            bitmapConverImv.setBackgroundResource(R.drawable.imageon);
            bitmapConverImv.setImageBitmap(null);
            bitmapConverImv.getBackground().setAlpha(100);
            bitmapConverImv.setAlpha(0);
            bitmapConverImv.setVisibility(View.VISIBLE);
            shutterBtn.setBackgroundResource(R.drawable.new_camera_done);
            shutterBtn.setEnabled(false);
            galleryBtn.setBackgroundResource(R.drawable.new_camera_cancel);
            setCoverBitmap(bitmapConverImv.getBackground());
            translateTypeTv.setText(getString(R.string.graffiti_area));
        }
    }

    /**
     * Requires a BitmapDrawable, or the cast throws ClassCastException. It copies that bitmap into
     * a new mutable ARGB_8888 bitmap of the same size, which strokes then erase.
     */
    private void setCoverBitmap(Drawable drawable) {
        BitmapDrawable bd = (BitmapDrawable) drawable;
        Bitmap bitmap = bd.getBitmap();
        cacheBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas();
        cacheCanvas.setBitmap(cacheBitmap);
        cacheCanvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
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
        // Only a successful pick with data is handled. A cancelled pick leaves the current state
        // unchanged.
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            Uri originalUri = data.getData();
            resultBitmap = getBitmap(originalUri);
            isFromCamera = false;
            // A gallery image counts as leaving the preview, so the shutter now crops and
            // translates, and coordinates map using the cover view's size.
            isPreview = false;
            bitmapResultImv.setImageBitmap(resultBitmap);
            bitmapResultImv.setVisibility(View.VISIBLE);
            doChangeCamera();
        }
    }

    /**
     * Loads the picked image through BitmapUtil.ratio with 400 and 600, from a resolved file path
     * on KitKat and later, or from a content stream on older versions.
     */
    public Bitmap getBitmap(Uri uri) {
        Bitmap bitMap = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String path = BitmapUtil.getPath(this, uri);
            bitMap = BitmapUtil.ratio(path, 400, 600);
        } else {
            InputStream is = null;
            try {
                is = getContentResolver().openInputStream(uri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Bitmap originalBitmap = BitmapFactory.decodeStream(is);
            bitMap = BitmapUtil.ratio(originalBitmap, 400, 600);
        }
        return bitMap;
    }
}

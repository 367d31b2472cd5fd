/*
 * Shows one translator's profile, passed in the launching Intent as a NearByUser, and lets the
 * signed-in user phone, message or favourite that translator. onCreate runs initView, which binds
 * the views, reads the extras and the cached favourite flag, registers with EventBus and starts
 * GetTranslateAsyn. It then runs initDatas, which fills the labels from currentUser. An EventBus
 * event tagged "getTranslate" reaches getTranslate and decides whether the sample-translation row
 * opens anything. Favouriting posts to the server on a worker thread and hands the reply to
 * handler message 3 on the main thread, which updates isCollect and the shared
 * AppContext.collectTranslator map and posts "updateCollectionList".
 */
package xx.calrito.ydt.translator;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.MyTranslate;
import cn.com.calrito.ydt.bean.NearByUser;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.net.sync.GetTranslateAsyn;
import cn.com.calrito.ydt.net.sync.Parser;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.ui.activity.BaseActivity;
import cn.com.calrito.ydt.ui.activity.LoginActivity;
import cn.com.calrito.ydt.ui.activity.TokenUtil;
import cn.com.calrito.ydt.util.StringUtil;
import cn.com.calrito.ydt.util.UserInfoUtils;

import com.demo.AudioCallActivity;
import com.example.voicetranslate.utils.OtherStringUtil;
import com.example.voicetranslate.utils.ToastUtils;

import io.rong.imkit.RongIM;

import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import xx.calrito.ydt.activity.MainActivity;

/**
 * Acts as its own click listener through onClick and as the touch listener for the call and letter
 * layouts, so those two views get both a pressed look and a click action.
 */
public class TranslatorInfoActivity extends BaseActivity implements View.OnTouchListener {

    private AppContext appContext;
    private TextView labelTv;
    private TextView usernameTv;
    private ImageView sexImv;
    private TextView areaTv;
    private TextView typeTv;
    private TextView experienceTv;
    private TextView sexTv;
    private TextView statusTv;
    private TextView motherlanguageTv;
    private TextView worklanguageTv;
    private TextView elegantshowTv;
    private View callLayout;
    private ImageView callImv;
    private TextView callTv;
    private ImageView photoImv;
    private View letterLayout;
    private ImageView letterImv;
    private TextView letterTv;
    private NearByUser currentUser;
    private TextView priceTv;
    private ImageView collectionImv;
    /**
     * True while the translator is favourited; it decides whether the next request asks the server
     * to delete or to collect.
     */
    private boolean isCollect;
    /**
     * Set before a favourite request starts and cleared when handler message 3 arrives, so
     * repeated taps start only one request at a time.
     */
    private boolean isCollecting;
    private LinearLayout showLanguagePair;
    private ImageView showPriceIcon;
    private int positionClick;
    private boolean canBack;
    private TextView showContentHintTv;
    private View tranShowFlag;

    private AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_activity_translator_info);

        // initView must run first, because initDatas reads currentUser and the views that initView
        // assigns.
        initView();
        initDatas();
    }

    private void initView() {
        appContext = (AppContext) getApplicationContext();
        TokenUtil.getFirstClient();
        // Registration must happen before GetTranslateAsyn starts so the "getTranslate" event can
        // reach this activity; onDestroy undoes it.
        EventBus.getDefault().register(this);
        // The launching Intent must carry this extra, since every later step reads currentUser
        // without a null check.
        currentUser = (NearByUser) getIntent().getSerializableExtra("nearByUser");
        findViewById(R.id.translator_info_back_imv).setOnClickListener(this);
        findViewById(R.id.translator_info_title_tv).setOnClickListener(this);
        collectionImv = (ImageView) findViewById(R.id.translator_info_collection_imv);
        collectionImv.setOnClickListener(this);
        positionClick = getIntent().getIntExtra("positionClick", 0);
        canBack = getIntent().getBooleanExtra("canBack", false);

        photoImv = (ImageView) findViewById(R.id.translator_info_photo);
        usernameTv = (TextView) findViewById(R.id.translator_info_username_tv);
        sexImv = (ImageView) findViewById(R.id.translator_info_sex_imv);
        statusTv = (TextView) findViewById(R.id.translator_info_status_tv);
        sexTv = (TextView) findViewById(R.id.translator_info_sex_tv);
        areaTv = (TextView) findViewById(R.id.translator_info_area_tv);
        labelTv = (TextView) findViewById(R.id.translator_info_label_tv);
        experienceTv = (TextView) findViewById(R.id.translator_info_experience_tv);
        typeTv = (TextView) findViewById(R.id.translator_info_type_tv);
        motherlanguageTv = (TextView) findViewById(R.id.translator_info_motherlanguage_tv);
        worklanguageTv = (TextView) findViewById(R.id.translator_info_worklanguage_tv);
        elegantshowTv = (TextView) findViewById(R.id.translator_info_elegantshow_tv);

        callLayout = findViewById(R.id.translator_info_call_layout);
        callImv = (ImageView) findViewById(R.id.translator_info_call_imv);
        callTv = (TextView) findViewById(R.id.translator_info_call_tv);
        letterLayout = findViewById(R.id.translator_info_letter_layout);
        letterImv = (ImageView) findViewById(R.id.translator_info_letter_imv);
        letterTv = (TextView) findViewById(R.id.translator_info_letter_tv);

        showContentHintTv = (TextView) findViewById(R.id.translator_info_transhow_content_hint);
        tranShowFlag = findViewById(R.id.translator_info_transhow_content_flag);
        findViewById(R.id.translator_info_transhow_layout).setOnClickListener(this);


        callLayout.setOnTouchListener(this);
        letterLayout.setOnTouchListener(this);
        callLayout.setOnClickListener(this);
        letterLayout.setOnClickListener(this);

        showLanguagePair = (LinearLayout) findViewById(R.id.translator_info_price_layout);
        showLanguagePair.setOnClickListener(this);
        showPriceIcon = (ImageView) findViewById(R.id.translator_info_price_show);


        // The app-wide map caches which translator uids are favourited; a missing entry or false
        // both show the plain icon.
        Boolean collect = AppContext.collectTranslator.get(currentUser.uid);
        if (collect != null && collect) {
            isCollect = true;
            collectionImv.setImageResource(R.drawable.new_yellow_collection);
        } else {
            isCollect = false;
            collectionImv.setImageResource(R.drawable.new_translate_speech_collection);
        }
        new GetTranslateAsyn(currentUser.uid, (AppContext) getApplication(), this).execute("");
    }

    /**
     * Enables the sample-translation row when the result has a non-empty userid and either a
     * translateVoice that is non-empty and not the text "null", or an originalTxt with non-space
     * content. Example: userid "12", translateVoice "null", originalTxt "  " gives the none text
     * with the flag hidden. onClick later compares this hint text to decide whether the row opens.
     */
    @Subcriber(tag = "getTranslate")
    private void getTranslate(MyTranslate result) {
        if (result.userid != null && !result.userid.equals("")) {
            if (!StringUtil.isEmpty(result.translateVoice) && !result.translateVoice.equalsIgnoreCase("null")) {
                showContentHintTv.setText(R.string.show_tran_content);
                tranShowFlag.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(result.originalTxt) && result.originalTxt.trim().length() > 0) {
                showContentHintTv.setText(R.string.show_tran_content);
                tranShowFlag.setVisibility(View.VISIBLE);
            } else {
                showContentHintTv.setText(R.string.show_none_text_other);
                tranShowFlag.setVisibility(View.GONE);
            }
        } else {
            showContentHintTv.setText(R.string.show_none_text_other);
            tranShowFlag.setVisibility(View.GONE);
        }
    }

    private void initDataFirst() {
    }


    /**
     * Back arrow and title both close the screen; favouriting sends a user who is not logged in to
     * login instead of calling collection.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.translator_info_back_imv:
                finish();
                break;
            case R.id.translator_info_title_tv:
                finish();
                break;
            case R.id.translator_info_collection_imv:
                if (AppContext.currentUser == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    collection();
                }
                break;
            case R.id.translator_info_price_layout:
                // The price row opens only when language pairs exist, the same test initDatas uses
                // to hide the price icon.
                if (currentUser.languagePairList.size() > 0) {
                    Intent intent = new Intent(this, MyLanguagePairActivity.class);
                    intent.putExtra("User", currentUser);
                    startActivity(intent);
                }
                break;
            case R.id.translator_info_transhow_layout:
                // The hint text set by getTranslate is the gate here, so until that event arrives
                // the row does nothing unless the layout text equals show_tran_content.
                if (showContentHintTv.getText().equals(getString(R.string.show_tran_content))) {
                    Intent intent = new Intent(this, MyTryTranslateActivity.class);
                    intent.putExtra("user", currentUser);
                    startActivity(intent);
                }
                break;
            case R.id.translator_info_call_layout:
                callPhone();
                break;
            case R.id.translator_info_letter_layout:
                toPrivateChatView();
                break;
            default:
                break;

        }

    }

    /**
     * Swaps the pressed or normal drawable and text colour for whichever of the two layouts is
     * touched; any view other than the letter layout is treated as the call layout.
     */
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:

                if (view.getId() == R.id.translator_info_letter_layout) {
                    letterLayout.setSelected(true);
                    letterImv.setImageResource(R.drawable.new_translator_chat_select);
                    // ARGB colour: fully opaque white while pressed.
                    letterTv.setTextColor(0xffffffff);
                } else {
                    callLayout.setSelected(true);
                    callImv.setImageResource(R.drawable.new_translator_call_select);
                    callTv.setTextColor(0xffffffff);
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (view.getId() == R.id.translator_info_letter_layout) {
                    letterLayout.setSelected(false);
                    letterImv.setImageResource(R.drawable.new_translator_chat_normal);
                    letterTv.setTextColor(0xff525087);

                    // Runs on both up and cancel, so a press that slides off the view still
                    // reaches sendTongji.
                    sendTongji(TranslatorInfoActivity.this, 10);
                } else {
                    sendTongji(TranslatorInfoActivity.this, 9);

                    callLayout.setSelected(false);
                    callImv.setImageResource(R.drawable.new_translator_call_normal);
                    callTv.setTextColor(0xff525087);
                }


                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own press and click handling
        // still runs after this, and onClick opens the call or chat.
        return false;
    }

    /**
     * Returns true only when both the privileged-call and the normal call-phone permissions are
     * granted.
     */
    private boolean checkPermission() {
        return checkCallingOrSelfPermission("android.permission.CALL_PRIVILEGED") == PackageManager.PERMISSION_GRANTED &&
                checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks run in a fixed order: a mobile of at least three characters, the translator not busy
     * (status "1"), a logged-in user, not the user's own profile, then the call connection.
     * Example: mobile "12" stops at the first check with the missing-number toast.
     */
    private void callPhone() {
        if (currentUser.mobile == null || currentUser.mobile.length() < 3) {

            ToastUtils.showToast(this, R.string.duifangNumberNull);
        } else {
            if ("1".equals(currentUser.status)) {
                ToastUtils.showToast(this, R.string.translator_busy);
            } else if (AppContext.currentUser == null || TextUtils.isEmpty(AppContext.currentUser.uid)) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            } else {
                if (AppContext.currentUser.uid.equals(currentUser.getUid())) {
                    ToastUtils.showToast(this, R.string.cannot_phone_myself);
                } else {
                    // When the connection flag is false, the client setup is retried and the user
                    // is asked to wait; tapping again after it connects opens the call screen.
                    if (AppContext.mIfYunzhixunConnected) {
                        Intent intent = new Intent(this, AudioCallActivity.class);
                        intent.putExtra("phoneNumber", currentUser.mobile);
                        intent.putExtra("inCall", false);//拨打电话
                        intent.putExtra("callType", 0);
                        intent.putExtra("photoUrl", currentUser.photo);
                        startActivity(intent);
                    } else {
                        TokenUtil.getFirstClient();
                        ToastUtils.showToast(getApplicationContext(), getString(R.string.wait));
                    }
                }

            }
        }
    }

    /**
     * 发私信
     */
    public void toPrivateChatView() {
        // Login is checked first, then a username ending in "_ZY", a busy translator, and the
        // user's own profile, each ending with a toast. The username must be non-null because it
        // is trimmed.
        if (AppContext.currentUser != null && !TextUtils.isEmpty(AppContext.currentUser.uid)) {
            MainActivity.LOGD("[TranslatorActiviry] " + currentUser.getNickname());
            if (currentUser.getUsername().trim().endsWith("_ZY")) {
                Toast.makeText(this, getString(R.string.no_sms_allow), Toast.LENGTH_SHORT).show();
            } else if ("1".equals(currentUser.status)) {
                ToastUtils.showToast(this, R.string.translator_busy);
            } else if (AppContext.currentUser.uid.equals(currentUser.getUid())) {

                ToastUtils.showToast(this, R.string.cannot_msgto_myself);
            } else if (RongIM.getInstance() != null) {
                RongIM.getInstance().startPrivateChat(this, currentUser.getUid(), currentUser.getNickname());
            } else {
                ToastUtils.showToast(this, R.string.chonglianfuw);
                TokenUtil.getToken(getApplicationContext());
            }

        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }

    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initView, so no events reach this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    public void initDatas() {

        MainActivity.LOGD("user id = " + currentUser.uid);
        MainActivity.LOGD("photo url = " + currentUser.photo);
        appContext.imageLoader.displayImage(currentUser.photo, photoImv, appContext.cacheOptions);

        // Both branches display getNickName; the username-based name is used only when the
        // nickname is empty and getNickName returns null.
        if (currentUser.getNickname() != null && currentUser.getNickname().length() > 0) {
            usernameTv.setText(OtherStringUtil.getNickName(currentUser));
        } else {
            String newnickname = OtherStringUtil.getNickName(currentUser);
            if (newnickname != null) {
                usernameTv.setText(OtherStringUtil.getNickName(currentUser));
            } else
                usernameTv.setText(OtherStringUtil.getName(currentUser.username));
        }


        // Sex "0" is female and "1" is male. Any other value leaves the icon as it is in the
        // layout, as does a null sex.
        if ("0".equals(currentUser.getSex())) {
            sexImv.setImageResource(R.drawable.new_translator_sex_female);
        } else if ("1".equals(currentUser.getSex())) {
            sexImv.setImageResource(R.drawable.new_translator_sex_male);
        }


        // Only status "1" counts as busy; any other value, null included, shows idle.
        if ("1".equals(currentUser.status)) {
            statusTv.setText(R.string.busy);
            statusTv.setTextColor(getResources().getColor(R.color.stutas_busy));
        } else {
            statusTv.setText(R.string.idle);
            statusTv.setTextColor(getResources().getColor(R.color.stutas_free));
        }
        // Same sex codes as the icon above, but any other value here shows the unknown text
        // instead of leaving the view unchanged.
        if ("0".equals(currentUser.sex)) {
            sexTv.setText(R.string.choose_gender3);
        } else if ("1".equals(currentUser.sex)) {
            sexTv.setText(R.string.choose_gender2);
        } else {
            sexTv.setText(R.string.unknown);
        }

        // The literal text "null" is treated like a missing city and clears the area label.
        if (!StringUtil.isEmpty(currentUser.city) && (currentUser.city != null && !currentUser.city.equals("null"))) {

            areaTv.setText(currentUser.city);
        } else {
            areaTv.setText("");
        }


        // Falls back to the unknown text unless workingLife is present and not the text "null", in
        // which case UserInfoUtils turns it into a description.
        String experience = getString(R.string.unknown);
        if (currentUser.getWorkingLife() != null && !currentUser.getWorkingLife().equals("null")) {
            UserInfoUtils mUserInfoUtils = new UserInfoUtils(this);
            experience = mUserInfoUtils.getAgeLimitDesc(currentUser.getWorkingLife());
        }
        experienceTv.setText(experience);

        if (currentUser.type == null) {
            currentUser.type = "";
        }
        // Joins the service type names with commas, then drops the trailing comma. Example:
        // ["A","B"] builds "A,B," and shows "A,B". With an empty list the view keeps its layout
        // text. The list itself must be non-null.
        if (currentUser.serviceTypeNameList.size() > 0) {
            String type = "";
            for (int i = 0; i < currentUser.serviceTypeNameList.size(); i++) {
                type += currentUser.serviceTypeNameList.get(i) + ",";
            }
            if (type.length() > 0) {
                type = type.substring(0, type.length() - 1);
            }
            typeTv.setText(type);
        }
        String mothertongue = getString(R.string.unknown);
        if (currentUser.mothertongue != null && !currentUser.mothertongue.equals("null")) {
            mothertongue = currentUser.mothertongue;
        }
        motherlanguageTv.setText(mothertongue);

        // Same comma join as the service types, applied to the working languages.
        if (currentUser.languageNameList.size() > 0) {
            String language = "";
            for (int i = 0; i < currentUser.languageNameList.size(); i++) {
                language += currentUser.languageNameList.get(i) + ",";
            }
            if (language.length() > 0) {
                language = language.substring(0, language.length() - 1);
            }
            worklanguageTv.setText(language);
        }

        // With no language pairs the price icon is hidden, matching the onClick test that keeps
        // the price row from opening.
        if (currentUser.languagePairList.size() == 0) {
            showPriceIcon.setVisibility(View.GONE);
        }
        labelTv.setText(currentUser.lableName);

    }

    /**
     * Returns early while a request is in flight or when the profile is the user's own.
     * AppContext.currentUser must be non-null, which onClick checks before calling this.
     */
    private void collection() {
        if (isCollecting) {
            return;
        }
        if (AppContext.currentUser.uid.equals(currentUser.getUid())) {
            return;
        }
        showProgressDialg(getString(R.string.commiting));
        isCollecting = true;
        new Thread() {
            public void run() {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("uid", AppContext.currentUser.uid);
                params.put("collectUid", currentUser.uid);
                // isCollect is read on the worker thread when the request is built; handler
                // message 3 compares the reply against the same, not yet changed, value.
                if (isCollect) {
                    params.put("action", "delete");
                } else {
                    params.put("action", "collect");
                }

                params = Parser.makeParamMap(appContext, params);
                String url = URLs.COLLECTION;
                InputStream serverInput = null;
                try {
                    serverInput = NetEngine._post(appContext, url, params, null);
                    String result = StringUtil.inputStream2String(serverInput);
                    // The raw reply goes back through the main-thread handler, because only that
                    // thread may change the views and the dialog.
                    Message.obtain(handler, 3, result).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    // An empty reply still reaches message 3, which closes the dialog and allows
                    // another tap.
                    Message.obtain(handler, 3, "").sendToTarget();
                }
            }
        }.start();
    }

    /**
     * Built as the activity is constructed on the main thread, so handleMessage runs there and can
     * update the views directly.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bitmap photo = (Bitmap) msg.obj;
                    if (photo != null && photoImv != null) {
                        photoImv.setImageBitmap(photo);
                    }
                    break;
                case 3:
                    // Clears the flag and dismisses the dialog before parsing, so even an
                    // unreadable reply lets the user tap again. An empty string makes the
                    // JSONObject constructor throw, which is caught and leaves the icon and state
                    // unchanged.
                    isCollecting = false;
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        String status = jsonObject1.getString("status");
                        // Status "0" flips the state relative to the old isCollect. Status "2"
                        // always ends as favourited. Any other status changes nothing.
                        if (status.equals("0")) {
                            if (isCollect) {//此时取消收藏成功，isCollect是旧的状态，所以不取反
                                isCollect = false;
                                ToastUtils.showToast(TranslatorInfoActivity.this, getString(R.string.collect_cancel_success));
                                collectionImv.setImageResource(R.drawable.new_translate_speech_collection);
                                AppContext.collectTranslator.remove(currentUser.uid);
                            } else {//此时收藏成功
                                isCollect = true;
                                ToastUtils.showToast(TranslatorInfoActivity.this, getString(R.string.collect_success));
                                collectionImv.setImageResource(R.drawable.new_yellow_collection);
                                AppContext.collectTranslator.put(currentUser.uid, true);
                            }
                            // Tells other subscribers of "updateCollectionList" that the
                            // favourites have changed, so they can refresh.
                            EventBus.getDefault().post("", "updateCollectionList");
                        } else if (status.equals("2")) {
                            isCollect = true;
                            ToastUtils.showToast(TranslatorInfoActivity.this, getString(R.string.collect_success));
                            collectionImv.setImageResource(R.drawable.new_yellow_collection);
                            AppContext.collectTranslator.put(currentUser.uid, true);
                            EventBus.getDefault().post("", "updateCollectionList");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Sets the state straight from the reply: status "2" means favourited, and any
                // other status shows the not-favourited icon.
                case 4:
                    String result1 = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result1);
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        String status = jsonObject1.getString("status");
                        if (status.equals("2")) {
                            isCollect = true;
                            collectionImv.setImageResource(R.drawable.new_yellow_collection);
                        } else {
                            isCollect = false;
                            collectionImv.setImageResource(R.drawable.new_blue_none_collection);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }

            super.handleMessage(msg);
        }

    };

}

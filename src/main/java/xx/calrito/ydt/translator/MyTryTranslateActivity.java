/*
 * Shows one user's sample voice recording and original/translated text, and lets the signed-in
 * user manage their own sample. With a NearByUser passed as the "user" extra, the screen is
 * read-only and renders that user through initDatas. With no extra, it is the owner's screen and
 * renders myResult through initMyDatas. Data arrives either from the extra or from a MyTranslate
 * delivered to getTranslate, and the render step also starts downloading the voice into downFile.
 * The owner records in a popup whose right-button text acts as its state machine, and edits go out
 * through uploadAudioAndText, where the shared field type decides how onSyncEnd refreshes the
 * screen.
 */
package xx.calrito.ydt.translator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppConfig;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.BaseNoENC;
import cn.com.calrito.ydt.bean.MyTranslate;
import cn.com.calrito.ydt.bean.NearByUser;
import cn.com.calrito.ydt.bean.TryTranslateBean;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.net.sync.GetTranslateAsyn;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.net.sync.TryTranslateUploadSyncTask;
import cn.com.calrito.ydt.net.sync.TryTranslateUploadSyncTaskBean;
import cn.com.calrito.ydt.ui.activity.BaseActivity;
import cn.com.calrito.ydt.util.MediaRecordUtil;
import cn.com.calrito.ydt.util.StringUtil;

import com.example.voicetranslate.utils.ToastUtils;
import com.litesuits.android.log.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import xx.calrito.ydt.common.ChoiceItemDialog;
import xx.calrito.ydt.util.CommonUtil;

/**
 * One onClick serves both the page views and the recording popup's views, switched on view id. The
 * popup's two text buttons are told apart by their current label rather than by separate ids.
 */
public class MyTryTranslateActivity extends BaseActivity {

    private AppContext appContext;
    private ImageView voicePlayImv;
    private TextView voiceDateTv, voiceNonetv, voiceDurationTv, voiceSizeTv;
    private TextView originalTv, translationTv, textDateTv, textNonetv;
    private View localView1;
    private View textRootView;
    private View voiceRootView;
    private NearByUser currentUser;
    /**
     * True while audio is playing. It is shared by the page player and the popup player, toggled
     * by their buttons, and cleared on playback completion and whenever the popup is dismissed.
     */
    private boolean isPlayVoice;
    /**
     * Full remote URL of the voice file, URLs.IP followed by the stored relative path. It stays
     * empty until a voice is rendered, and downloadFile always downloads from this field.
     */
    private String loaduri = "";
    /**
     * Directory prefix for downloaded voices; the file name is appended directly, with no
     * separator added.
     */
    private String downloadFilePath = AppConfig.TRY_AUDIO;
    /**
     * Every new recording is written to this one path, and saveVoice uploads the file found there.
     */
    private String rocordFilePath = AppConfig.TRY_ADD_AUDIO;
    /**
     * Local path of the downloaded voice, built during rendering. The play button checks that this
     * file exists before doing anything else.
     */
    private String downFile = "";
    private MediaPlayer mediaPlayer;
    private ProgressBar mSeekBar;
    /**
     * Duration in seconds as text, kept so ShowNoBar can restore the label after the countdown
     * shown during playback.
     */
    private String voiceDuration;
    private String audioname;
    private LinearLayout llAudio;
    private int screenWidth;
    private int screenHeight;
    private TextView tvMp3Info;
    private TextView tvMp3Name;
    private TextView tvMp3Address;
    private TextView tvMp3CreateTime;
    private TextView tvAllInfo;
    private TextView tvTxt;
    private TextView tvTranslationTxt;
    private TextView tvAddress;
    private TextView tvCreateTile;
    private ImageView ivMp3Move;
    /**
     * The owner's own sample, set only in getTranslate when no user extra was passed. The edit,
     * delete and save steps read fields from it, so they need getTranslate to have run first.
     */
    private MyTranslate myResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view by id.
        setContentView(R.layout.activity_try_translate);
        initView();
    }

    private void initView() {
        // Registration lets getTranslate receive MyTranslate events tagged "getTranslate";
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
        appContext = (AppContext) getApplication();

        // Padding in pixels for the microphone icon in the popup's idle state; checkMediaValid and
        // startPlayVoice reset that padding to zero.
        dp24 = CommonUtil.dp2px(this, 24);

        // A null user means this is the signed-in user's own screen; almost every owner-only
        // action below checks this.
        currentUser = (NearByUser) getIntent().getSerializableExtra("user");

        voiceRootView = findViewById(R.id.voiceLayout);
        textRootView = findViewById(R.id.textLayout);
        voiceRootView.setOnClickListener(this);
        textRootView.setOnClickListener(this);
        findViewById(R.id.show_back_imv).setOnClickListener(this);
        TextView titleTv = (TextView) findViewById(R.id.show_title_tv);
        titleTv.setOnClickListener(this);
        if (currentUser == null) {
            titleTv.setText(R.string.my_translate);
        } else {
            titleTv.setText(R.string.try_translate);
        }
        voiceDateTv = (TextView) findViewById(R.id.voice_date);
        voiceDurationTv = (TextView) findViewById(R.id.voice_duration);
        voiceSizeTv = (TextView) findViewById(R.id.voice_size);
        voicePlayImv = (ImageView) findViewById(R.id.voice_play);
        voiceNonetv = (TextView) findViewById(R.id.voice_none);
        mSeekBar = (ProgressBar) findViewById(R.id.mSeekBar);
        // 文本
        originalTv = (TextView) findViewById(R.id.text_tv1);
        translationTv = (TextView) findViewById(R.id.text_tv2);
        textDateTv = (TextView) findViewById(R.id.text_date);
        textNonetv = (TextView) findViewById(R.id.text_none);
        voiceNonetv.setOnClickListener(this);
        textNonetv.setOnClickListener(this);
        voicePlayImv.setOnClickListener(this);
        // 加载文件下载地址
        File file = new File(downloadFilePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        // The owner's data is always fetched. A visitor's data is used directly if the extra
        // already carries a voice path, and fetched by that user's uid otherwise. For example, a
        // NearByUser whose translateVoice is empty triggers a fetch, and rendering then waits for
        // getTranslate.
        if (currentUser == null) {
            new GetTranslateAsyn(AppContext.currentUser.uid, (AppContext) getApplication(), this).execute("");
        } else {
            if (!TextUtils.isEmpty(currentUser.getTranslateVoice())) {
                initDatas();
            } else {
                new GetTranslateAsyn(currentUser.uid, (AppContext) getApplication(), this).execute("");
            }
        }
    }

    /**
     * Renders the visitor's sample from currentUser. Both sections switch between a "none" label
     * and their detail views. The voice counts as absent when its path is empty or the literal
     * text "null".
     */
    @Override
    public void initDatas() {
        // 语音
        if (StringUtil.isEmpty(currentUser.translateVoice) || currentUser.translateVoice.equalsIgnoreCase("null")) {
            voiceNonetv.setText(R.string.show_none_voice_other);
            voiceNonetv.setVisibility(View.VISIBLE);
            voiceDateTv.setVisibility(View.GONE);
            voiceDurationTv.setVisibility(View.GONE);
            voiceSizeTv.setVisibility(View.GONE);
            voicePlayImv.setVisibility(View.GONE);
        } else {
            // Example: with translateVoice "/upload/a/b.amr", loaduri is URLs.IP plus that path,
            // audioname is "b.amr" (everything after the last slash), and downFile is
            // downloadFilePath + "b.amr". The download starts at once, and playback later checks
            // downloadState.
            loaduri = URLs.IP + currentUser.translateVoice;
            audioname = loaduri.substring(loaduri.lastIndexOf("/") + 1, loaduri.length());
            downFile = downloadFilePath + audioname;
            downloadFile(downFile);
            voiceNonetv.setVisibility(View.GONE);
            voiceDateTv.setVisibility(View.VISIBLE);
            voiceDurationTv.setVisibility(View.VISIBLE);
            voiceSizeTv.setVisibility(View.VISIBLE);
            voicePlayImv.setVisibility(View.VISIBLE);
            voiceDateTv.setText(currentUser.uploadVoiceTime + "   " + getString(R.string.show_voice_title));
            voiceDurationTv.setText(currentUser.voiceDuration + "s");
            voiceSizeTv.setText(CommonUtil.convertFileSize(currentUser.voiceSize));
            // Remembered for ShowNoBar, which restores this value after playback replaces the
            // label with a countdown.
            voiceDuration = currentUser.voiceDuration;
        }
        // 文本
        if (TextUtils.isEmpty(currentUser.originalTxt)) {
            textNonetv.setText(R.string.show_none_text_other);
            textNonetv.setVisibility(View.VISIBLE);
            originalTv.setVisibility(View.GONE);
            translationTv.setVisibility(View.GONE);
            textDateTv.setVisibility(View.GONE);
        } else {
            textNonetv.setVisibility(View.GONE);
            originalTv.setVisibility(View.VISIBLE);
            translationTv.setVisibility(View.VISIBLE);
            textDateTv.setVisibility(View.VISIBLE);
            originalTv.setText(currentUser.originalTxt);
            translationTv.setText(currentUser.translateTxt);
            textDateTv.setText(currentUser.uploadTxtTime + " " + currentUser.uploadTxtCity);
        }
    }

    /**
     * Same rendering as initDatas but from myResult, with the owner's wording for the empty
     * states. In those states the "none" labels become the owner's entry points for recording and
     * typing text. myResult must be non-null here.
     */
    public void initMyDatas() {
        // 语音
        if (StringUtil.isEmpty(myResult.translateVoice) || myResult.translateVoice.equalsIgnoreCase("null")) {
            voiceNonetv.setText(R.string.show_none_voice_me);
            voiceNonetv.setVisibility(View.VISIBLE);
            voiceDateTv.setVisibility(View.GONE);
            voiceDurationTv.setVisibility(View.GONE);
            voiceSizeTv.setVisibility(View.GONE);
            voicePlayImv.setVisibility(View.GONE);
        } else {
            loaduri = URLs.IP + myResult.translateVoice;
            audioname = loaduri.substring(loaduri.lastIndexOf("/") + 1, loaduri.length());
            downFile = downloadFilePath + audioname;
            downloadFile(downFile);
            voiceNonetv.setVisibility(View.GONE);
            voiceDateTv.setVisibility(View.VISIBLE);
            voiceDurationTv.setVisibility(View.VISIBLE);
            voiceSizeTv.setVisibility(View.VISIBLE);
            voicePlayImv.setVisibility(View.VISIBLE);
            voiceDateTv.setText(myResult.uploadVoiceTime + "   " + getString(R.string.show_voice_title));
            voiceDurationTv.setText(myResult.voiceDuration + "s");
            voiceSizeTv.setText(CommonUtil.convertFileSize(myResult.voiceSize));
            voiceDuration = myResult.voiceDuration;
        }
        // 文本
        if (TextUtils.isEmpty(myResult.originalTxt)) {
            textNonetv.setText(R.string.show_none_text_me);
            textNonetv.setVisibility(View.VISIBLE);
            originalTv.setVisibility(View.GONE);
            translationTv.setVisibility(View.GONE);
            textDateTv.setVisibility(View.GONE);
        } else {
            textNonetv.setVisibility(View.GONE);
            originalTv.setVisibility(View.VISIBLE);
            translationTv.setVisibility(View.VISIBLE);
            textDateTv.setVisibility(View.VISIBLE);
            originalTv.setText(myResult.originalTxt);
            translationTv.setText(myResult.translateTxt);
            textDateTv.setText(myResult.uploadTxtTime + " " + myResult.uploadTxtCity);
        }
    }

    @Override
    public void onClick(View v) {
        // Actions on the page views are limited to the owner (currentUser == null) except back,
        // title and play. The popup cases are reachable only after showDialog has bound the popup
        // fields.
        switch (v.getId()) {
            case R.id.show_back_imv:
            // Tapping the title also closes the screen, the same as the back icon.
            case R.id.show_title_tv:
                finish();
                break;

            case R.id.voiceLayout:// 语音的整个布局
                // Re-record and delete are offered only when a voice exists, that is, when the
                // "none" label is hidden.
                if (currentUser == null) {
                    if (voiceNonetv.getVisibility() != View.VISIBLE)
                        showDeleteOldRecordDialog();
                }
                break;

            case R.id.voice_play:// 播放、暂停按钮
                // Existence of the local file is checked before the toggle, so a missing download
                // leaves isPlayVoice and the icon unchanged.
                File fl = new File(downFile);
                if (!fl.exists()) {
                    ToastUtils.showToast(this, R.string.my_translate_nofind_audio);
                    break;
                }
                // isPlayVoice chooses between play and pause. The icon is switched first, and
                // pauseAudio keeps the position for the next resume.
                if (!isPlayVoice) {
                    isPlayVoice = true;
                    voicePlayImv.setImageResource(R.drawable.new_show_voice_pause);
                    startPlayVoice(false);
                } else {
                    isPlayVoice = false;
                    voicePlayImv.setImageResource(R.drawable.new_show_voice_play);
                    pauseAudio(false);
                }
                break;

            case R.id.voice_none: // 录入语音
                // For the owner, tapping the empty voice label opens the recording popup directly.
                if (currentUser == null) {
                    enterRecordView();
                }
                break;

            case R.id.textLayout:
                // As with the voice section, the edit and delete choices appear only once text
                // exists.
                if (currentUser == null) {
                    if (textNonetv.getVisibility() != View.VISIBLE)
                        showDeleteOldTextDialog();
                }
                break;

            case R.id.text_none:
                // The editor is opened with request code 100, and onActivityResult handles its
                // answer for that code.
                if (currentUser == null) {
                    Intent intent = new Intent(MyTryTranslateActivity.this, EditTextStyleActivity.class);
                    intent.putExtra("downFile", downFile);
                    intent.putExtra("result", myResult);
                    startActivityForResult(intent, 100);
                }
                break;

            case R.id.muitl_imv:
                // The centre button plays back only after a recording has been accepted, which is
                // detected by the right button reading record_complete. In any other state,
                // including while recording, the tap is ignored.
                if (popupRightOption.getText().toString().equals(getString(R.string.record_complete))) {

                    if (isPlayVoice) {
                        isPlayVoice = false;
                        popupMutil.setImageResource(R.drawable.new_show_dialog_play);
                        pauseAudio(true);
                    } else {
                        isPlayVoice = true;
                        startPlayVoice(true);
                        popupMutil.setImageResource(R.drawable.new_show_dialog_pause);
                    }
                }

                break;

            case R.id.left_tv:// 重录 或者 取消录音
                // again_record deletes the last recording and starts a new one straight away.
                // cancel closes the popup, stops the recorder and any playback, and drops pending
                // timer ticks.
                String ltext = ((TextView) v).getText().toString().trim();
                if (ltext.equals(getString(R.string.again_record))) {
                    new MediaRecordUtil(this).DeleteAudio(soundFile);
                    startMediaRecord();
                } else if (ltext.equals(getString(R.string.cancel))) {
                    recordDialog.dismiss();
                    new MediaRecordUtil(this).StopmediaRecorder(mediaRecorder);
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        handler.removeCallbacks(voiceProgressUpdater);
                        handler.removeCallbacks(dialogProgressUpdater);
                        mediaPlayer.pause();
                        mediaPlayer.stop();
                    }
                    // Without this, a queued tick could still call checkMediaValid after the popup
                    // has closed.
                    recoreTimeHandler.removeMessages(0);
                }
                break;
            case R.id.right_tv:
                // The right button moves through three labels: start_records starts recording,
                // stop_recoding stops and validates it, and record_complete uploads it. Any popup
                // playback is paused before the upload.
                String text = ((TextView) v).getText().toString().trim();
                if (text.equals(getString(R.string.start_records))) {// 开始录音
                    startMediaRecord();
                } else if (text.equals(getString(R.string.stop_recoding))) {
                    checkMediaValid();
                } else if (text.equals(getString(R.string.record_complete))) {// 录音完成
                    if (isPlayVoice) {
                        handler.removeCallbacks(dialogProgressUpdater);
                        mediaPlayer.pause();
                    }
                    saveVoice();
                }
                break;
        }
    }

    /**
     * Offers edit (position 0), which opens the same editor as the empty text label, or delete
     * (position 1). The dialog is dismissed after either choice.
     */
    private void showDeleteOldTextDialog() {
        String[] items = new String[]{getString(R.string.edit), getString(R.string.delete)};
        final ChoiceItemDialog dialog = new ChoiceItemDialog(
                MyTryTranslateActivity.this,
                getString(R.string.translation_input), items);
        dialog.setOnChoiceItemClickListener(new ChoiceItemDialog.OnChoiceItemClickListener() {
            @Override
            public void onItemClick(int position, String content) {
                if (position == 0) {

                    Intent intent = new Intent(MyTryTranslateActivity.this, EditTextStyleActivity.class);
                    intent.putExtra("downFile", downFile);
                    intent.putExtra("result", myResult);

                    startActivityForResult(intent, 100);

                } else if (position == 1) {
                    deleteTextStyle();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Offers re-record (position 0) through the same popup as a first recording, or delete
     * (position 1), which uploads the sample without its voice.
     */
    private void showDeleteOldRecordDialog() {
        String[] items = new String[]{getString(R.string.again_records), getString(R.string.delete_records)};
        final ChoiceItemDialog dialog = new ChoiceItemDialog(
                MyTryTranslateActivity.this,
                getString(R.string.voice_record), items);
        dialog.setOnChoiceItemClickListener(new ChoiceItemDialog.OnChoiceItemClickListener() {
            @Override
            public void onItemClick(int position, String content) {
                if (position == 0) {
                    enterRecordView();
                } else if (position == 1) {
                    deleteVoice();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Subcriber(tag = "getTranslate")
    private void getTranslate(MyTranslate result) {
        Log.e("MyTryTranslateActity", "getTranslate()  result=" + result);
        if (result.userid == null || result.userid.equals("")) {
            // 没有数据获取: one's own screen starts from the empty sample (the edit and record steps read myResult)
            if (currentUser == null) {
                myResult = result;
                initMyDatas();
            }
        } else {
            MyTranslate array = result;
            // Empty or literal "null" cities become "" so the date line never shows the word null.
            if (TextUtils.isEmpty(array.uploadVoiceCity) || "null".equalsIgnoreCase(array.uploadVoiceCity)) {
                array.uploadVoiceCity = "";
            }
            if (TextUtils.isEmpty(array.uploadTxtCity) || "null".equalsIgnoreCase(array.uploadTxtCity)) {
                array.uploadTxtCity = "";
            }
            // Text is trimmed because deleteTextStyle stores a single space. That value trims to
            // "", which is how a deleted text comes back as absent.
            if (array.originalTxt != null) {
                array.originalTxt = array.originalTxt.trim();
            }
            if (array.translateTxt != null) {
                array.translateTxt = array.translateTxt.trim();
            }

            // initDatas reads only currentUser, so the fetched fields are copied into it one by
            // one before rendering.
            if (currentUser != null) {
                currentUser.translateVoice = array.translateVoice;
                currentUser.translateTxt = array.translateTxt;
                currentUser.originalTxt = array.originalTxt;
                currentUser.uploadTxtTime = array.uploadTxtTime;
                currentUser.uploadTxtCity = array.uploadTxtCity;
                currentUser.uploadVoiceCity = array.uploadVoiceCity;
                currentUser.uploadVoiceTime = array.uploadVoiceTime;
                currentUser.voiceDuration = array.voiceDuration;
                currentUser.voiceSize = array.voiceSize;

                initDatas();
            } else {
                myResult = result;
                initMyDatas();
            }

        }
    }

    /**
     * Opens a new popup in its idle state. The right button reading start_records is what onClick
     * treats as "ready to record".
     */
    private void enterRecordView() {
        showDialog();
        popupPlayStatus.setText(R.string.voice_record);
        popupMutil.setPadding(dp24, dp24, dp24, dp24);
        popupMutil.setImageResource(R.drawable.new_show_mai_normal);
        popupLeftOption.setTextColor(getResources().getColor(R.color.navy_blue));
        popupLeftOption.setText(R.string.cancel);
        popupLeftOption.setBackgroundResource(R.drawable.new_translator_show_btn_white);
        popupRightOption.setText(R.string.start_records);
        popupRightOption.setBackgroundResource(R.drawable.new_translator_show_btn_blue);
        popupRightOption.setTextColor(Color.WHITE);
        popupBigCircle.setAlpha(0.2f);
        popupSmallCircle.setAlpha(0.2f);
    }

    /**
     * Switches the popup to the recording state and records into rocordFilePath with a fresh
     * MediaRecorder. If starting fails, the popup closes as on cancel. On success, the start time
     * is noted and the 100 ms ticker begins.
     */
    private void startMediaRecord() {
        popupPlayStatus.setText(R.string.recoding);
        popupBigCircle.setAlpha(1.0f);
        popupSmallCircle.setAlpha(1.0f);
        popupMutil.setImageResource(R.drawable.new_show_mai_select);
        popupLeftOption.setText(R.string.cancel);
        popupRightOption.setText(R.string.stop_recoding);
        popupRightOption.setBackgroundResource(R.drawable.new_translator_show_btn_red);
        popupRightOption.setTextColor(Color.WHITE);
        popupCurrentTime.setText("");
        mediaRecorder = new MediaRecorder();
        soundFile = new File(rocordFilePath);
        if (!new MediaRecordUtil(this).StartMediaRecord(soundFile, mediaRecorder)) {
            // No recording runs, so the recording popup closes as on cancel.
            recordDialog.dismiss();
            return;
        }
        startAudioTime = System.currentTimeMillis();
        recoreTimeHandler.sendEmptyMessage(0);
    }

    private void stopMediaRecord() {
        // The ticker is stopped before the end time is taken, so no tick can re-enter
        // checkMediaValid while stopping.
        recoreTimeHandler.removeMessages(0);
        endAudioTime = System.currentTimeMillis();
        new MediaRecordUtil(this).StopmediaRecorder(mediaRecorder);
    }

    /**
     * Stops recording and accepts it only if it lasts more than 2 whole seconds. audioTime is
     * truncated to seconds, so 2900 ms gives 2 and is deleted and restarted, while 3000 ms gives 3
     * and is kept. It is reached from the stop button and from the 80-second limit.
     */
    private void checkMediaValid() {
        stopMediaRecord();
        audioTime = (endAudioTime - startAudioTime) / 1000;
        if (audioTime <= 2) {//录音时间太短
            new MediaRecordUtil(this).DeleteAudio(soundFile);
            ToastUtils.showToast(this, getString(R.string.record_time_too_short));
            startMediaRecord();
        } else {
            recoreTimeHandler.removeMessages(0);
            popupPlayStatus.setText(R.string.click_play);
            popupBigCircle.setAlpha(0.2f);
            popupTotalTime.setText("");
            // Padding is removed because the play icon fills the button, unlike the padded
            // microphone icon.
            popupMutil.setPadding(0, 0, 0, 0);
            popupMutil.setImageResource(R.drawable.new_show_dialog_play);
            popupLeftOption.setText(R.string.again_record);
            popupRightOption.setBackgroundResource(R.drawable.new_translator_show_btn_blue);
            popupRightOption.setText(R.string.record_complete);
        }
    }

    /**
     * Only popup playback updates the popup's labels here. Page playback changes its icon in
     * onClick before calling in.
     */
    private void startPlayVoice(boolean isShowDialog) {
        if (isShowDialog) {
            popupPlayStatus.setText(R.string.playing);
            popupMutil.setPadding(0, 0, 0, 0);
            popupMutil.setImageResource(R.drawable.new_show_dialog_pause);
        }
        OpenAudio(isShowDialog);
    }

    /**
     * Builds a new popup on every call and rebinds all popup* fields to its views. It is not
     * cancelable, so it closes only through cancel, a successful upload or a failed recording
     * start. Any dismissal clears isPlayVoice.
     */
    private void showDialog() {
        recordDialog = new Dialog(this, R.style.myDialogTheme);
        recordDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isPlayVoice = false;
            }
        });
        View view = LayoutInflater.from(this).inflate(R.layout.new_translator_show_voice, null);
        popupPlayStatus = (TextView) view.findViewById(R.id.play_status);
        popupTotalTime = (TextView) view.findViewById(R.id.total_time);
        popupCurrentTime = (TextView) view.findViewById(R.id.current_time);
        popupBigCircle = view.findViewById(R.id.big_circle);
        popupSmallCircle = view.findViewById(R.id.small_circle);
        popupMutil = (ImageView) view.findViewById(R.id.muitl_imv);
        popupLeftOption = (TextView) view.findViewById(R.id.left_tv);
        popupRightOption = (TextView) view.findViewById(R.id.right_tv);
        popupMutil.setOnClickListener(this);
        popupLeftOption.setOnClickListener(this);
        popupRightOption.setOnClickListener(this);
        recordDialog.setContentView(view);
        recordDialog.setCancelable(false);
        // Places the popup at the bottom of the screen before showing it; see setDialogLocation.
        setDialogLocation(recordDialog);
        recordDialog.show();
    }

    /**
     * Clears the owner's text by uploading single spaces in its place. An existing voice is kept
     * by resending the downloaded file and its duration. voiceDuration must then be an integer
     * string, otherwise parseInt throws.
     */
    private void deleteTextStyle() {
        // 删掉只有文字的那条信息
        tryTranslateBean = new TryTranslateUploadSyncTaskBean();
        tryTranslateBean.CREATE_U_ID = AppContext.currentUser.getUid();
        tryTranslateBean.originalTxt = " ";
        tryTranslateBean.translateTxt = " ";
        tryTranslateBean.uploadTxtCity = " ";
        tryTranslateBean.ext = "amr";
        tryTranslateBean.uploadVoiceCity = AppContext.currentUser.getCity();
        if (!TextUtils.isEmpty(myResult.translateVoice) && myResult.translateVoice.trim().length() > 0) {
            tryTranslateBean.translateVoice = new File(downFile);
            tryTranslateBean.voiceDuration = Integer.parseInt(myResult.voiceDuration);
        } else {
            tryTranslateBean.translateVoice = null;
            tryTranslateBean.translateVoicePath = " ";
        }

        uploadAudioAndText();
        // type 3 makes a successful upload clear the text locally instead of fetching again.
        type = 3;
    }

    /**
     * Removes the voice by uploading the current text with no voice file and an empty extension.
     * It does nothing if no user is signed in.
     */
    private void deleteVoice() {// 删除包含音频的信息
        if (AppContext.currentUser != null) {
            tryTranslateBean = new TryTranslateUploadSyncTaskBean();
            tryTranslateBean.CREATE_U_ID = AppContext.currentUser.getUid();
            tryTranslateBean.originalTxt = myResult.originalTxt;
            tryTranslateBean.translateTxt = myResult.translateTxt;
            tryTranslateBean.uploadTxtCity = myResult.uploadTxtCity;
            tryTranslateBean.uploadVoiceCity = "";

            tryTranslateBean.ext = "";
            tryTranslateBean.translateVoice = null;
            tryTranslateBean.translateVoicePath = " ";

            uploadAudioAndText();
            // type 2 makes a successful upload clear myResult.translateVoice and re-render.
            type = 2;
        }
    }

    /**
     * Uploads the new recording from rocordFilePath, with the whole seconds measured in
     * checkMediaValid as its duration. The existing text is sent too, so it is kept. type 1 makes
     * success trigger a fresh fetch.
     */
    private void saveVoice() {
        tryTranslateBean = new TryTranslateUploadSyncTaskBean();
        if (AppContext.currentUser != null) {
            tryTranslateBean.CREATE_U_ID = AppContext.currentUser.getUid();
            tryTranslateBean.uploadVoiceCity = AppContext.currentUser.getCity();
            tryTranslateBean.ext = "amr";
            tryTranslateBean.voiceDuration = (int) audioTime;
            tryTranslateBean.translateVoice = new File(rocordFilePath);

            tryTranslateBean.originalTxt = myResult.originalTxt;
            tryTranslateBean.translateTxt = myResult.translateTxt;
            tryTranslateBean.uploadTxtCity = myResult.uploadTxtCity;
            uploadAudioAndText();
            type = 1;
        }
    }

    /**
     * Which upload ran last: 0 means none, 1 a saved voice, 2 a deleted voice, 3 deleted text.
     * onSyncEnd uses it to choose the refresh.
     */
    int type = 0;
    /**
     * Handles the result of every upload. Success needs no error in result.getResult(), a non-null
     * response bean and status "0". Every other outcome shows a dialog that can resend the same
     * request.
     */
    ISyncListener uploadAudioListener = new ISyncListener() {
        @Override
        public void onSyncProgress(int step, int prog, int total) {

        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSyncEnd(SyncTaskBackInfo result) {
            // Closes mDialog if it is showing, first on every outcome.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (result.getResult() == null) {
                BaseNoENC<TryTranslateBean> baseNoENC = (BaseNoENC<TryTranslateBean>) result.getData();
                TryTranslateBean bean = baseNoENC.getRESPONSE_DATA();
                Log.v("test", "bean=" + bean);
                if (bean != null) {
                    if (bean.getStatus() != null && bean.getStatus().equals("0")) {

                        ToastUtils.showToast(MyTryTranslateActivity.this, R.string.msg_uploaded);
                        if (recordDialog != null && recordDialog.isShowing()) {
                            recordDialog.dismiss();
                        }
                        // After a saved voice, the new server path is not known locally, so the
                        // data is fetched again. Deletions are applied straight to myResult.
                        if (type == 1) {
                            new GetTranslateAsyn(AppContext.currentUser.uid, (AppContext) getApplication(),
                                    MyTryTranslateActivity.this).execute("");
                        } else if (type == 2) {
                            myResult.translateVoice = null;
                            initMyDatas();
                        } else if (type == 3) {
                            myResult.originalTxt = "";
                            myResult.translateTxt = "";
                            initMyDatas();
                        }

                        // Returning here skips the failure dialog that follows.
                        return;
                    }
                }
            } else {
                // An AppException shows its own toast before the generic failure dialog.
                if (result.getResult() instanceof AppException) {
                    ((AppException) result.getResult()).makeToast(MyTryTranslateActivity.this);
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(MyTryTranslateActivity.this);
            builder.setTitle(R.string.hint);
            builder.setMessage(R.string.send_failed);
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Retry resends tryTranslateBean unchanged, still with the same type.
                    uploadAudioAndText();
                }
            });
            builder.setNegativeButton(R.string.cancil, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();

        }

        @Override
        public void onSyncCancelled() {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }

    };

    /**
     * Ticks every 100 ms while recording and shows the elapsed time. Once 80 000 ms have passed,
     * it stops the recording through checkMediaValid.
     */
    private Handler recoreTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (System.currentTimeMillis() - startAudioTime >= 80 * 1000) { // 到了最大值
                checkMediaValid();
            } else {
                popupTotalTime.setText(CommonUtil.getTime(System.currentTimeMillis() - startAudioTime));
                recoreTimeHandler.sendEmptyMessageDelayed(0, 100);
            }
        }
    };

    /************************* 播放语音 *********************************/
    long audioTime, startAudioTime, endAudioTime;
    MediaRecorder mediaRecorder;
    File soundFile;

    /**
     * Resume point in milliseconds, saved by pauseAudio and reset to 0 on completion. It is shared
     * by the page player and the popup player.
     */
    private int currentPosition = 0;

    /**
     * Plays either the new recording (popup) or the downloaded voice (page). Download state is
     * checked only for the page: while downloading it just warns, and after a failure it starts
     * the download again. Otherwise it builds a fresh MediaPlayer, prepares it synchronously,
     * starts, seeks to currentPosition and starts the matching progress updater.
     */
    private void OpenAudio(boolean isShowDialog) {
        String file;
        if (isShowDialog) {
            file = rocordFilePath;
        } else {
            file = downFile;
        }
        if (downloadState == downState_Doing && !isShowDialog) {// 正在下载
            ToastUtils.showToast(this, getString(R.string.downloading));
        } else if (downloadState == downState_Failed && !isShowDialog) {
            ToastUtils.showToast(this, getString(R.string.downloadfaild_beginredownload));
            downloadFile(file);
        } else {
            File audioFile = new File(file);
            if (!audioFile.exists()) {
                ToastUtils.showToast(this, getString(R.string.no_audio));
            } else {
                // The previous player is released before being replaced, so only one holds the
                // audio resources.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = new MediaPlayer();
                try {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        mediaPlayer.stop();
                    }

                    mediaPlayer.reset();

                    mediaPlayer.setDataSource(file);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    // Seeking after start resumes from the position saved by pauseAudio, or from 0
                    // for a fresh play.
                    mediaPlayer.seekTo(currentPosition);

                    // 启动播放进度条更新
                    StrartbarUpdate(isShowDialog);

                    // On completion, playback is rewound, the resume point reset and both updaters
                    // stopped. The icons and labels of whichever UI started it return to the play
                    // state.
                    mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mediaPlayer.seekTo(0);
                            mediaPlayer.pause();
                            mediaPlayer.stop();
                            currentPosition = 0;
                            handler.removeCallbacks(voiceProgressUpdater);
                            handler.removeCallbacks(dialogProgressUpdater);

                            if (isShowDialog) {
                                popupCurrentTime.setText("");
                                popupTotalTime.setText("");
                                popupPlayStatus.setText(R.string.click_play);
                                popupMutil.setImageResource(R.drawable.new_show_dialog_play);
                            } else {
                                ShowNoBar();
                                voicePlayImv.setImageResource(R.drawable.new_show_voice_play);
                            }
                            isPlayVoice = false;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs both progress updaters on the thread that creates the activity.
     */
    Handler handler = new Handler();

    /**
     * Re-posts itself every 100 ms until removed, updating the page bar and showing the remaining
     * seconds. Example: a duration of 12500 ms at position 4000 shows (12500 - 4000) / 1000 = 8s.
     */
    Runnable voiceProgressUpdater = new Runnable() {
        public void run() {
            int CurrentPosition = mediaPlayer.getCurrentPosition();
            int mMax = mediaPlayer.getDuration();
            mSeekBar.setMax(mMax);
            mSeekBar.setProgress(CurrentPosition);
            handler.postDelayed(voiceProgressUpdater, 100);
            voiceDurationTv.setText((mMax - CurrentPosition) / 1000 + "s");
        }
    };

    /**
     * Popup counterpart, also re-posting every 100 ms. It drives the page's mSeekBar as well and
     * shows elapsed and total time in the popup.
     */
    Runnable dialogProgressUpdater = new Runnable() {
        public void run() {
            int CurrentPosition = mediaPlayer.getCurrentPosition();
            int mMax = mediaPlayer.getDuration();
            mSeekBar.setMax(mMax);
            mSeekBar.setProgress(CurrentPosition);
            handler.postDelayed(dialogProgressUpdater, 100);
            popupCurrentTime.setText(CommonUtil.getTime(CurrentPosition));
            popupTotalTime.setText("/" + CommonUtil.getTime(mMax));
        }
    };

    /**
     * Pauses and stores the position for the next OpenAudio. Only the updater and icon of the
     * given UI are touched, and an IllegalStateException from the player is just logged.
     */
    private void pauseAudio(boolean isShowDialog) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                currentPosition = mediaPlayer.getCurrentPosition();
                if (!isShowDialog) {
                    handler.removeCallbacks(voiceProgressUpdater);
                    voicePlayImv.setImageResource(R.drawable.new_show_voice_play);
                } else {
                    handler.removeCallbacks(dialogProgressUpdater);
                    popupMutil.setImageResource(R.drawable.new_show_dialog_play);
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the progress bar and puts back the stored duration, replacing the countdown left by
     * voiceProgressUpdater.
     */
    private void ShowNoBar() {
        voiceDurationTv.setText(voiceDuration + "s");
        mSeekBar.setVisibility(View.GONE);
    }

    /**
     * The page bar is made visible only for page playback; ShowNoBar hides it again on completion.
     */
    public void StrartbarUpdate(boolean isShowDialog) {
        if (isShowDialog) {
            handler.post(dialogProgressUpdater);
        } else {
            mSeekBar.setVisibility(View.VISIBLE);
            handler.post(voiceProgressUpdater);
        }
    }

    /**
     * Download states. Doing blocks both a new download and page playback, and Failed makes page
     * playback start the download again.
     */
    int downState_Nothing = 0;
    int downState_Before = 1;
    int downState_Doing = 2;
    int downState_Success = 3;
    int downState_Failed = 4;
    /**
     * Starts as Before, so page playback is allowed before any download has begun.
     */
    int downloadState = downState_Before;

    /**
     * The argument only decides the initial state (Nothing when empty, Before otherwise). The
     * download itself always uses the fields loaduri and downFile, with two retries and a
     * 15-second timeout.
     */
    public void downloadFile(String f) {

        // While a download is running, a second request only shows a toast.
        if (downloadState == downState_Doing) {
            ToastUtils.showToast(this, "正在下载");
        } else {

            Log.v("test", "录音下载地址=" + loaduri);
            if (f.equals("")) {
                downloadState = downState_Nothing;
            } else {
                downloadState = downState_Before;
            }
            FinalHttp fh = new FinalHttp();
            fh.configRequestExecutionRetryCount(2);

            fh.configTimeout(15000);

            fh.download(loaduri, downFile, new AjaxCallBack<File>() {
                @Override
                public void onLoading(long count, long current) {
                    Log.v("test", "录音下载onLoading=" + current);
                    super.onLoading(count, current);
                }

                @Override
                public void onStart() {
                    Log.v("test", "录音下载onStart");
                    // Doing is set only once the request actually starts, not when downloadFile is
                    // called.
                    downloadState = downState_Doing;
                    super.onStart();
                }

                @Override
                public void onFailure(Throwable t, int errorNo,
                                      String strMsg) {
                    downloadState = downState_Failed;
                    Log.v("test", "录音下载onFailure");
                    // The partial file is deleted so the existence check on play fails instead of
                    // finding a truncated file.
                    new File(downFile).delete();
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
     * 24dp converted to pixels in initView.
     */
    int dp24;

    /**
     * Views of the most recent recording popup, rebound by each showDialog call.
     */
    Dialog recordDialog;
    View popupBigCircle;
    View popupSmallCircle;
    TextView popupTotalTime;
    TextView popupCurrentTime;
    ImageView popupMutil;
    TextView popupLeftOption;
    TextView popupRightOption;
    TextView popupPlayStatus;
    /**
     * The last upload request, kept so the retry button in onSyncEnd can resend it.
     */
    TryTranslateUploadSyncTaskBean tryTranslateBean;

    /**
     * Sends tryTranslateBean in the background and shows a progress dialog. The result arrives in
     * uploadAudioListener, and callers set type to choose the refresh.
     */
    private void uploadAudioAndText() {
        SyncTaskInfo taskInfo = new SyncTaskInfo(null);
        taskInfo.setData(tryTranslateBean);
        TryTranslateUploadSyncTask task = new TryTranslateUploadSyncTask(appContext, uploadAudioListener);
        task.execute(taskInfo);
        showProgressDialg(getString(R.string.release_task));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The editor's new text is read from AppContext.currentUser, not from the returned intent.
        // The text time is set to now as "yyyy-MM-dd HH:mm:ss".
        if (requestCode == 100 && resultCode == RESULT_OK) {// 编辑文本风格返回
            myResult.originalTxt = AppContext.currentUser.originalTxt;
            myResult.translateTxt = AppContext.currentUser.translateTxt;

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String strTime = format.format(new Date());
            myResult.uploadTxtTime = strTime;

            // Null city or time would otherwise print as "null" in the text date line.
            if (myResult.uploadTxtCity == null) {
                myResult.uploadTxtCity = "";
            }

            if (myResult.uploadTxtTime == null) {
                myResult.uploadTxtTime = "";
            }

            initMyDatas();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Docks the popup at the bottom, full width with wrapped height, and dims what is behind it to
     * 0.7.
     */
    private void setDialogLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.x = 0;
        params.y = 0;
        params.dimAmount = 0.7f;
        window.setAttributes(params);

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            handler.removeCallbacks(voiceProgressUpdater);
            handler.removeCallbacks(dialogProgressUpdater);
            mediaPlayer.pause();
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

}

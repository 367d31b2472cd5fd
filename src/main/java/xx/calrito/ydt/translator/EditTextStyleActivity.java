/*
 * Lets the user edit an original text and its translation, prefilled from the MyTranslate passed
 * in the "result" extra, and uploads both through TryTranslateUploadSyncTask. submit checks that
 * both fields are filled, builds the upload bean into a field, and then calls doUpload, which
 * starts the task and shows a progress dialog. uploadAudioListener handles the outcome. On status
 * "0" it copies the texts onto AppContext.currentUser, returns RESULT_OK and finishes. Any other
 * outcome shows a dialog whose confirm button calls doUpload again with the same bean.
 */
package xx.calrito.ydt.translator;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.BaseNoENC;
import cn.com.calrito.ydt.bean.MyTranslate;
import cn.com.calrito.ydt.bean.TryTranslateBean;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.net.sync.TryTranslateUploadSyncTask;
import cn.com.calrito.ydt.net.sync.TryTranslateUploadSyncTaskBean;
import cn.com.calrito.ydt.ui.activity.BaseActivity;

import com.example.voicetranslate.utils.ToastUtils;
import com.litesuits.android.log.Log;

import java.io.File;

/**
 * 本文件为找翻译－－编辑文章页面：编辑页面
 */
public class EditTextStyleActivity extends BaseActivity {
    /**
     * Assigned in submit before each upload and passed to the upload task, so it is still null
     * until the first valid submit.
     */
    private AppContext appContext;

    private EditText originalEd;
    private EditText translationEd;
    private MyTranslate myResult;
    /**
     * Path from the "downFile" intent extra. It is used as the voice file only when the incoming
     * result also carries a translateVoice value.
     */
    private String downFile;
    // 返回的结果
    String original;
    /**
     * Kept as fields, together with original, so the success callback can copy the submitted texts
     * onto AppContext.currentUser.
     */
    String translation;
    // 上传的数据
    TryTranslateUploadSyncTaskBean tryTranslateBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_edit_textstyle);

        initView();
    }

    private void initView() {
        // The extra may be absent; a null result leaves both edit fields empty.
        myResult = (MyTranslate) getIntent().getSerializableExtra("result");
        downFile = getIntent().getStringExtra("downFile");
        originalEd = (EditText) findViewById(R.id.edit_text_original_ed);
        translationEd = (EditText) findViewById(R.id.edit_text_translation_ed);
        findViewById(R.id.edit_text_back_imv).setOnClickListener(this);
        findViewById(R.id.edit_text_title_tv).setOnClickListener(this);
        findViewById(R.id.edit_text_cancel).setOnClickListener(this);
        findViewById(R.id.edit_text_submit).setOnClickListener(this);

        if (myResult != null) {
            if (!TextUtils.isEmpty(myResult.originalTxt))
                originalEd.setText(myResult.originalTxt);
            if (!TextUtils.isEmpty(myResult.translateTxt))
                translationEd.setText(myResult.translateTxt);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit button uploads; the back image, title and cancel views all finish
        // without saving.
        if (v.getId() == R.id.edit_text_submit) {
            submit();

        } else {
            finish();
        }
    }

    private void submit() {
        appContext = (AppContext) getApplication();
        original = originalEd.getText().toString();
        translation = translationEd.getText().toString();

        // TextUtils.isEmpty rejects only an empty string, so whitespace-only text passes. Original
        // is checked first, so at most one toast appears.
        if (TextUtils.isEmpty(original)) {
            ToastUtils.showToast(this, R.string.original_null);

        } else if (TextUtils.isEmpty(translation)) {
            ToastUtils.showToast(this, R.string.translation_null);

        } else {
            tryTranslateBean = new TryTranslateUploadSyncTaskBean();

            // AppContext.currentUser must already be set, because getUid and later getCity are
            // called on it without a check.
            tryTranslateBean.CREATE_U_ID = AppContext.currentUser.getUid();
            tryTranslateBean.originalTxt = original;
            tryTranslateBean.translateTxt = translation;
            tryTranslateBean.uploadTxtCity = AppContext.city;
            // The extension is set to "amr" even when no voice file is attached.
            tryTranslateBean.ext = "amr";
            tryTranslateBean.uploadVoiceCity = AppContext.currentUser.getCity();

            // Voice is attached only when the incoming result carries a non-blank translateVoice
            // and the separate "downFile" extra supplies the file path; voiceDuration must parse
            // as an integer or parseInt throws.
            if (myResult != null && !TextUtils.isEmpty(myResult.translateVoice) && myResult.translateVoice.trim().length() > 0 && downFile != null) {
                tryTranslateBean.translateVoice = new File(downFile);
                tryTranslateBean.voiceDuration = Integer.parseInt(myResult.voiceDuration);
            } else {
                tryTranslateBean.translateVoice = null;
                tryTranslateBean.translateVoicePath = " ";
            }

            // doUpload reads the bean from the field rather than taking it as an argument, which
            // lets a retry resend the same data.
            doUpload();
        }
    }

    private void doUpload() {

        // The bean travels as the data of a single SyncTaskInfo; the task receives it as a
        // one-element array.
        SyncTaskInfo taskInfo = new SyncTaskInfo(null);
        taskInfo.setData(tryTranslateBean);

        TryTranslateUploadSyncTask task = new TryTranslateUploadSyncTask(appContext, uploadAudioListener);
        task.execute(new SyncTaskInfo[] { taskInfo });
        // The listener dismisses mDialog when the task ends or is cancelled.
        showProgressDialg(getString(R.string.release_task));
    }

    ISyncListener uploadAudioListener = new ISyncListener() {

        @Override
        public void onSyncProgress(int taskType, int progress, int max) {
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSyncEnd(SyncTaskBackInfo result) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // A null result means no error was raised, and the data is then cast unchecked to
            // BaseNoENC<TryTranslateBean>. Only a non-null bean whose status equals "0" counts as
            // success. A null bean or any other status falls through to the failure dialog.
            if (result.getResult() == null) {
                BaseNoENC<TryTranslateBean> data = (BaseNoENC<TryTranslateBean>) result.getData();
                TryTranslateBean bean = data.getRESPONSE_DATA();
                Log.v("test", "bean=" + bean);
                if ((bean != null) && (bean.getStatus() != null) && bean.getStatus().equals("0")) {

                    ToastUtils.showToast(EditTextStyleActivity.this, R.string.msg_uploaded);
                    AppContext.currentUser.originalTxt = original;
                    AppContext.currentUser.translateTxt = translation;
                    setResult(RESULT_OK);
                    finish();
                    // The return skips the failure dialog below.
                    return;
                }
            } else if (result.getResult() instanceof AppException) {
                ((AppException) result.getResult()).makeToast(EditTextStyleActivity.this);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(EditTextStyleActivity.this);
            builder.setTitle(R.string.hint);
            builder.setMessage(R.string.send_failed);
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Retrying rebuilds nothing, so edits made after the first submit are not
                    // sent.
                    doUpload();
                }
            });
            builder.setNegativeButton(R.string.cancil, new DialogInterface.OnClickListener() {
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

}

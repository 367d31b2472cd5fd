/*
 * Lets the signed-in user bind or unbind an account on the server. initViews shows the bind form
 * with a generated image code, or, when AppContext.currentUser already has an alicount, shows the
 * stored values read-only with only the unbind button. The bind button checks the fields, the
 * typed code and the agreement toggle before calling bindOrUnbind, which starts a
 * UserAccountBindSyncTask. The static mSyncThread reference and the isBinding flag keep to one
 * running task. bindListener clears both, hides the progress dialog, and on success updates
 * currentUser and finishes with RESULT_OK.
 */
package cn.com.calrito.ydt.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.Result;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.net.sync.UserAccontBindBean;
import cn.com.calrito.ydt.net.sync.UserAccountBindSyncTask;
import cn.com.calrito.ydt.util.StringUtil;
import cn.com.calrito.ydt.util.Toaster;
import cn.com.calrito.ydt.util.ValiCodeGenerate;

import java.util.concurrent.atomic.AtomicReference;

public class UserAcountBindingActivity extends BaseActivity implements OnDismissListener, View.OnClickListener {
    private LinearLayout llValiNum, llAgrees;
    private ImageView IvAgree, ivDisagree, ivValiCode;
    /**
     * Holds this activity so the anonymous bindListener can pass it as the Context to Toaster and
     * AppException.makeToast.
     */
    private UserAcountBindingActivity INSTANCE;
    private TextView tvChgCode;
    /**
     * True from the moment a task starts until bindListener gets its end or cancel callback;
     * bindOrUnbind does nothing while it is set, so repeated taps don't send a second request.
     */
    private boolean isBinding = false;
    private AppContext appContext;
    private Button btnBindImmediate, btnUnBindImmediate;
    private ProgressDialog pdLogingDialog;
    private EditText etRealName, etAccount, etValiNum;
    private UserAccountBindSyncTask userAccountBindSyncTask;
    /**
     * Static, so it is shared by every instance of this activity; it holds the running bind task
     * or null, and compareAndSet(null, task) lets only one request run at a time.
     */
    private static final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();
    /**
     * generateValiNum is the code for the image currently shown; the other three are read from the
     * form on a bind click and reused by bindOrUnbind and by the success branch of onSyncEnd.
     */
    private String generateValiNum, valiNum, account, realname;
    private View toastRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        INSTANCE = this;
        appContext = (AppContext) this.getApplicationContext();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_alicount);
        // Inflated once and passed as the view to every Toaster.toast call on this screen.
        toastRoot = getLayoutInflater().inflate(R.layout.toast_style, null);
        initViews();
    }

    @Override
    public void initViews() {
        initViewTop();
        IvAgree = (ImageView) findViewById(R.id.iv_agree);
        ivDisagree = (ImageView) findViewById(R.id.iv_disagree);
        ivValiCode = (ImageView) findViewById(R.id.iv_vali_code);
        btnBindImmediate = (Button) findViewById(R.id.bt_immediate_bind);
        btnUnBindImmediate = (Button) findViewById(R.id.bt_immediate_unbind);
        etRealName = (EditText) findViewById(R.id.et_realName);
        etAccount = (EditText) findViewById(R.id.et_account);
        etValiNum = (EditText) findViewById(R.id.et_code);
        llValiNum = (LinearLayout) findViewById(R.id.ll_valiNum);
        llAgrees = (LinearLayout) findViewById(R.id.ll_agrees);
        tvChgCode = (TextView) findViewById(R.id.tv_chg_code);
        // Already bound: switch to unbind mode, with the stored name and account shown in disabled
        // fields, and the code row and agreement row hidden.
        if (AppContext.currentUser != null) {
            if (!StringUtil.isEmpty(AppContext.currentUser.getAlicount())) {
                btnBindImmediate.setVisibility(View.GONE);
                btnUnBindImmediate.setVisibility(View.VISIBLE);
                etRealName.setText(AppContext.currentUser.getAliname());
                etAccount.setText(AppContext.currentUser.getAlicount());
                etRealName.setEnabled(false);
                etAccount.setEnabled(false);
                llValiNum.setVisibility(View.GONE);
                llAgrees.setVisibility(View.GONE);
            }
        }
        // Produces the first image code so generateValiNum is set before the bind button compares
        // against it.
        chgValCode();
        // Shown by bindOrUnbind while a task runs; tapping outside it does not close it.
        pdLogingDialog = new ProgressDialog(this, R.style.loadingDialog);
        pdLogingDialog.setMessage(getString(R.string.release_task));
        pdLogingDialog.setCanceledOnTouchOutside(false);
        pdLogingDialog.setOnDismissListener(this);
        ivValiCode.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chgValCode();
            }
        });
        tvChgCode.setOnClickListener(this);
        IvAgree.setOnClickListener(this);
        ivDisagree.setOnClickListener(this);
        btnBindImmediate.setOnClickListener(this);
        btnUnBindImmediate.setOnClickListener(this);
    }

    private void initViewTop() {
        Button btnBack = (Button) findViewById(R.id.btnBack);
        TextView tvText = (TextView) findViewById(R.id.tvText);
        tvText.setVisibility(View.VISIBLE);
        tvText.setText(getString(R.string.account_bind));
        btnBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                View view = getWindow().peekDecorView();// 隐藏软键盘
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_chg_code:
                chgValCode();
                break;
            // The two images act as one agreement toggle: tapping either hides it and shows the
            // other, so exactly one is visible.
            case R.id.iv_agree:
                ivDisagree.setVisibility(View.VISIBLE);
                IvAgree.setVisibility(View.GONE);
                break;
            case R.id.iv_disagree:
                IvAgree.setVisibility(View.VISIBLE);
                ivDisagree.setVisibility(View.GONE);
                break;
            case R.id.bt_immediate_bind:
                // Stored in fields rather than locals because bindOrUnbind and onSyncEnd read them
                // later.
                realname = etRealName.getText().toString().toString();
                account = etAccount.getText().toString().toString();
                valiNum = etValiNum.getText().toString().toString();
                // Checks run in order (account, name, code present, code matches, agreement) and
                // the first failure toasts and breaks, so the user sees at most one message per
                // tap.
                if (StringUtil.isEmpty(account)) {
                    Toaster.toast(this, getString(R.string.ali_account) + getString(R.string.not_null), 0, toastRoot);
                    break;
                }
                if (StringUtil.isEmpty(realname)) {
                    Toaster.toast(this, getString(R.string.real_name) + getString(R.string.not_null), 0, toastRoot);
                    break;
                }
                if (StringUtil.isEmpty(valiNum)) {
                    Toaster.toast(this, getString(R.string.input_val_num), 0, toastRoot);
                    break;
                }
                // Compared case-insensitively, so a typed "ab3k" matches a generated "AB3K".
                if (!valiNum.toLowerCase().equals(generateValiNum.toLowerCase())) {
                    Toaster.toast(this, getString(R.string.input_val_num_error), 0, toastRoot);
                    break;
                }
                // The disagree image being visible means the terms have not been accepted.
                if (ivDisagree.isShown()) {
                    Toaster.toast(this, getString(R.string.agree_first), 0, toastRoot);
                    break;
                }
                // The action value is passed unchanged to the bean: 0 here for bind, 1 below for
                // unbind.
                bindOrUnbind(0);
                break;
            case R.id.bt_immediate_unbind:
                // Unbind runs no validation, since in that mode the fields are disabled and the
                // code row is hidden.
                bindOrUnbind(1);
                break;
            default:
                break;
        }
    }

    private void chgValCode() {
        // The image and generateValiNum are always refreshed together, so the code checked in
        // onClick matches the image last shown.
        ivValiCode.setImageBitmap(ValiCodeGenerate.getInstance().getBitmap());
        generateValiNum = ValiCodeGenerate.getInstance().getCode();
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    /**
     * Builds a UserAccontBindBean from the logged-in uid, the stored name and account, and the
     * action, then starts the task only if no request is running here or in any other instance.
     */
    private void bindOrUnbind(int action) {
        if (!isBinding) {
            SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
            UserAccontBindBean userAccontBindBean = new UserAccontBindBean();
            // With no user, it opens LoginActivity and sends nothing; isBinding stays false, so a
            // later tap can retry.
            if (AppContext.currentUser == null) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            } else {
                userAccontBindBean.setUid(AppContext.currentUser.getUid());
                userAccontBindBean.setRealname(realname);
                userAccontBindBean.setAction(action);
                userAccontBindBean.setCardsnum(account);
                syncTaskInfo.setData(userAccontBindBean);
                // A new task is created for each request because an AsyncTask can be executed only
                // once.
                userAccountBindSyncTask = new UserAccountBindSyncTask(appContext, bindListener);
                // If another task is still registered in mSyncThread, nothing happens: no dialog
                // and no request.
                if (mSyncThread.compareAndSet(null, userAccountBindSyncTask)) {
                    isBinding = true;
                    pdLogingDialog.show();
                    userAccountBindSyncTask.execute(syncTaskInfo);
                }
            }
        }
    }

    /**
     * Callbacks from UserAccountBindSyncTask; both the end and cancel paths release isBinding and
     * mSyncThread so a new request can start.
     */
    ISyncListener bindListener = new ISyncListener() {

        @Override
        public void onSyncProgress(int step, int progress, int max) {
            switch (step) {
                default:
                    break;
            }
        }

        @Override
        public void onSyncEnd(final SyncTaskBackInfo result) {
            // Any exception from dismiss is swallowed so the state reset below still runs.
            if (pdLogingDialog.isShowing()) {
                try {
                    pdLogingDialog.dismiss();
                } catch (Exception e) {

                }
            }
            isBinding = false;
            // Clears the shared slot only if it still holds this activity's task, so a task
            // started by another instance is left in place.
            mSyncThread.compareAndSet(userAccountBindSyncTask, null);
            // A null getResult means the request completed without an exception, and getData holds
            // the server's Result.
            if (result.getResult() == null) {
                Result regResult = (Result) result.getData();
                // When the code is "1000", the message is shown, and the account and name are
                // copied into currentUser so other screens see the bound state. The activity then
                // sets RESULT_OK, hides the keyboard and finishes. Any other code only shows the
                // message and keeps the screen open.
                if ("1000".equals(regResult.getCode())) {
                    Toaster.toast(INSTANCE, regResult.getMessage(), Toast.LENGTH_SHORT, toastRoot);
                    if (AppContext.currentUser != null) {
                        AppContext.currentUser.setAlicount(account);
                        AppContext.currentUser.setAliname(realname);
                    }
                    setResult(RESULT_OK);
                    View view = getWindow().peekDecorView();// 隐藏软键盘
                    if (view != null) {
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    finish();
                } else {
                    Toaster.toast(INSTANCE, regResult.getMessage(), Toast.LENGTH_SHORT, toastRoot);
                }
            } else {
                // Failures that are not AppException show nothing to the user.
                if (result.getResult() instanceof AppException) {
                    ((AppException) result.getResult()).makeToast(INSTANCE);
                }
            }
        }

        @Override
        public void onSyncCancelled() {
            if (pdLogingDialog.isShowing()) {
                try {
                    pdLogingDialog.dismiss();
                } catch (Exception e) {

                }
            }
            isBinding = false;
            mSyncThread.compareAndSet(userAccountBindSyncTask, null);
        }
    };

}

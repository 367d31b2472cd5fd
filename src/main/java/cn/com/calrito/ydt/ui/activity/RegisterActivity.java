/*
 * Drives phone-number registration in two server round trips whose replies come back as EventBus
 * posts. Tapping the get-code view validates the number, disables the view and starts a lookup;
 * getPwduserinfo receives the reply and, if the number is not yet registered, getValNum starts a
 * code request whose listener starts a 60-second countdown in handler1. Tapping done checks every
 * field through chkequest and starts RegistAsyn, and finishRegist turns the returned code into a
 * tip or returns the username to the caller. Every error appears in a banner that hides itself
 * after three seconds.
 */
package cn.com.calrito.ydt.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.app.AppConfig;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.GetValNum;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.sync.GetValNumSyncTask;
import cn.com.calrito.ydt.net.sync.GetValNumSyncTaskBean;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.PwdGetUserInfoSync;
import cn.com.calrito.ydt.net.sync.RegistAsyn;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.util.AppUtils;
import cn.com.calrito.ydt.util.StringUtil;

import com.example.voicetranslate.utils.SoftInputUtil;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import xx.calrito.ydt.activity.MainActivity;

/**
 * Description: 注册
 */
public class RegisterActivity extends BaseActivity  {

    public boolean isSaveEmail = true;

    /**
     * Set only when a code request has actually started, and cleared by both listener end
     * callbacks; getValNum does nothing while it is true.
     */
    private boolean isGetValNum = false;
    /**
     * Starts true, so the agreement counts as accepted until the checkbox listener reports a
     * change; the done branch refuses to register while it is false.
     */
    private boolean mIsCheckBoxFwxy = true;
    private TextView mTvFuwuxieyi;


    /**
     * Static, so the slot is shared by every instance of this activity: compareAndSet(null, task)
     * claims it before a request runs, and the listener releases it only if it still holds the
     * same task.
     */
    private static final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();

    private LinearLayout mTipsLayout;
    private TextView mTipsView;
    /**
     * Message 0 shows the tip text passed in obj and queues message 1 to hide the banner 3000 ms
     * later; message 1 only hides it.
     */
    private Handler mShowTipsHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String tips = (String) msg.obj;
                    mTipsView.setText(tips);
                    mTipsLayout.setVisibility(View.VISIBLE);
                    mShowTipsHandler.sendEmptyMessageDelayed(1, 3000);
                    break;
                case 1: {
                    mTipsLayout.setVisibility(View.GONE);
                    break;
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_reg);

        initView();
    }

    private EditText etPhoneNum;
    private EditText etPassword;
    private EditText etValNum;
    private TextView getCodeTv;

    private boolean isReg;
    private void initView() {
        EventBus.getDefault().register(this);
        appContext = (AppContext) getApplicationContext();
        findViewById(R.id.register_back_imv).setOnClickListener(this);
        findViewById(R.id.register_title_tv).setOnClickListener(this);
        findViewById(R.id.register_done_tv).setOnClickListener(this);

        getCodeTv = (TextView) findViewById(R.id.register_getcode_tv);
        getCodeTv.setOnClickListener(this);
        etPhoneNum = (EditText) findViewById(R.id.register_phone_ed);
        cancelPasswd = (ImageView) findViewById(R.id.register_cancel_passwd);
        cancelPasswd.setOnClickListener(this);
        // The clear button starts hidden; the watcher below shows it only while the password field
        // holds at least one character.
        cancelPasswd.setVisibility(View.GONE);
        etPassword = (EditText) findViewById(R.id.register_password_ed);
        //设置EditText监听器
        etPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    cancelPasswd.setVisibility(View.VISIBLE);
                } else {
                    cancelPasswd.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etValNum = (EditText) findViewById(R.id.register_code_ed);
        mTvFuwuxieyi = (TextView) findViewById(R.id.tv_fuwuxieyi);
        mTvFuwuxieyi.setOnClickListener(this);

        mTipsLayout = (LinearLayout) findViewById(R.id.register_tips_layout);
        mTipsLayout.setVisibility(View.GONE);
        mTipsView = (TextView) findViewById(R.id.register_tips);


        // The checkbox listener is the only writer of mIsCheckBoxFwxy.
        CheckBox cb = (CheckBox) findViewById(R.id.cb_fuwuxieyi);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                mIsCheckBoxFwxy = arg1;
            }
        });
    }



    /**
     * Refreshed from the phone field on every click, before the switch, so each branch and later
     * callbacks see the latest trimmed input.
     */
    private String mobile;
    @Override
    public void onClick(View v) {
        String password = etPassword.getText().toString().trim();
        String valNo = etValNum.getText().toString().trim();
        mobile = etPhoneNum.getText().toString().trim();
        switch (v.getId()) {
            case R.id.register_back_imv:
            case R.id.register_title_tv:
                finish();
                break;
            case R.id.register_cancel_passwd:// 密码框清空
                etPassword.setText("");
                break;
            case R.id.register_getcode_tv:// 获取验证码
                SoftInputUtil.hintKbTwo(this);
                // The empty check runs before the format check, and both failure paths leave the
                // view enabled so the user can retry.
                if (StringUtil.isEmpty(mobile)) {
                    showRegErrorToast(getString(R.string.phone_isnull));
                    getCodeTv.setEnabled(true);
                } else if (!isMobileNo(mobile)) {
                    showRegErrorToast(getString(R.string.phone_is_wrong_format));
                    getCodeTv.setEnabled(true);
                } else {
                    // Stays disabled until getPwduserinfo handles the lookup reply, which turns it
                    // back on whatever the outcome.
                    getCodeTv.setEnabled(false);
                    // 检测手机号是否被注册
                    new PwdGetUserInfoSync(mobile, appContext).execute("");
                }
                break;
            case R.id.tv_fuwuxieyi:// 服务协议
                Intent it = new Intent(this, ActivityWeb.class);
                it.putExtra("url", URLs.IP + "registered/agreement.html");
                it.putExtra("title", getString(R.string.fuwuxieyi));
                startActivity(it);
                break;
            case R.id.register_done_tv: // 确认
                // Returns before the keyboard is hidden or the number is saved.
                if (!mIsCheckBoxFwxy) {
                    showRegErrorToast(getString(R.string.fuwuxieyi_toast));
                    return;
                }
                SoftInputUtil.hintKbTwo(this);
                // The number is saved under "mobileNO" before validation, so input that chkequest
                // rejects is stored too.
                AppConfig.getAppConfig(this).set("mobileNO", mobile);

                // The mobile is passed as both username and phone number; isReg blocks a second
                // submission until finishRegist clears it.
                if (chkequest(mobile, mobile, password, valNo) && !isReg) {
                    new RegistAsyn(mobile, mobile, password,
                            "", "0", "", "0", "3",
                            System.currentTimeMillis() + "", valNo, appContext,
                            RegisterActivity.this).execute("");
                    isReg = true;
                    showProgressDialg(getString(R.string.reging));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Drops any queued show message so only the newest tip is pending, then posts message 0 with
     * the text as obj.
     */
    private void showTips(String tips) {
        mShowTipsHandler.removeMessages(0);
        Message msg = mShowTipsHandler.obtainMessage(0, tips);
        mShowTipsHandler.sendMessage(msg);
    }

    /**
     * Seconds left on the handler1 countdown; onSyncEnd sets it back to 60 each time a code
     * request succeeds.
     */
    int time = 60;

    /**
     * Receives posts tagged "regist". It clears isReg and closes the dialog first, so any outcome
     * allows another submission. Code "1" sends the phone field back as "username" with RESULT_OK
     * and finishes. Each listed failure code shows its own message ("-7" and "-11" share one),
     * other codes show reg_faild, and a null or empty code shows reg_failed.
     */
    @Subcriber(tag = "regist")
    private void finishRegist(String code) {
        isReg = false;
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (null != code && !code.equals("")) {
            if (code.equals("1")) { // 注册成功
                showTips(getString(R.string.reg_success));
                Intent intent = new Intent();
                intent.putExtra("username", etPhoneNum.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            } else if (code.equals("-1")) {
                showTips(getString(R.string.name_invalidate));
            } else if (code.equals("-2")) {
                showTips(getString(R.string.baohanburongxudeciyu));
            } else if (code.equals("-3")) {
                showTips(getString(R.string.yonghumingyijingcunzai));
            } else if (code.equals("-4")) {
                showTips(getString(R.string.emailgesiyouwu));
            } else if (code.equals("-5")) {
                showTips(getString(R.string.emailburongyuzhuce));
            } else if (code.equals("-6")) {
                showTips(getString(R.string.gaiemaiyijingbeizhuce));
            } else if (code.equals("-7")) {
                showTips(getString(R.string.gaishoujihaoyijingbeizhucele));
            } else if (code.equals("-8")) {
                showTips(getString(R.string.yanzhengmaguoqi));
            } else if (code.equals("3")) {
                showTips(getString(R.string.disanfagnyijingbeizhuce));
            } else if (code.equals("-10")) {
                showTips(getString(R.string.gaishoujihaogesicuowu));
            } else if (code.equals("-11")) {
                showTips(getString(R.string.gaishoujihaoyijingbeizhucele));
            } else if (code.equals("-14")) {
                showTips(getString(R.string.yanzhengmabudui));
            } else {
                showTips(getString(R.string.reg_faild));
            }
        } else {
            showTips(getString(R.string.reg_failed));
        }
    }


    /**
     * Each message takes one off time. While time stays positive it shows the seconds left and
     * posts itself again one second later. Starting from 60, the first message shows 59, the views
     * then count down to 1, and the 60th message reaches 0 and restores the get-code view about 59
     * seconds after the request.
     */
    private Handler handler1 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            time--;
            if (time <= 0) {
                getCodeTv.setEnabled(true);
                getCodeTv.setClickable(true);
                getCodeTv.setText(R.string.get_code);
            } else {
                getCodeTv.setEnabled(false);
                getCodeTv.setClickable(false);
                String second = getString(R.string.second_send_again);
                getCodeTv.setText(time + second);
                // 一秒后发送一个空消息
                handler1.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };


    /**
     * Bridges GetValNumSyncTask back to this screen; progress reports are ignored in every case.
     */
    ISyncListener getValNumListener = new ISyncListener() {

        @Override
        public void onSyncProgress(int operation, int cursize, int maxsize) {
            switch (operation) {
                case 1:
                    break;
                case 2:
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onSyncEnd(SyncTaskBackInfo result) {
            // Both the end and cancel callbacks close the dialog, clear isGetValNum and release
            // the shared slot, but the slot is freed only if it still holds this field's task.
            if (mDialog!=null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            isGetValNum=false;
            mSyncThread.compareAndSet(getValNumSyncTask,null);
            // A reply whose RESPONSE_DATA map has "code" equal to "1" starts the countdown.
            // Otherwise RESPONSE_MESSAGE "-18" gets its own message and anything else gets the
            // generic failure. When there is no data, a message appears only if the result is an
            // AppException.
            if (result.getData()!=null) {
                GetValNum getValNum = (GetValNum) result.getData();
                if (getValNum.getRESPONSE_DATA()!=null) {
                    String status = (String) ((HashMap) getValNum.getRESPONSE_DATA()).get("code");
                    if (status!=null&&status.equals("1")) {
                        time = 60;
                        handler1.sendEmptyMessage(0);
                        showRegErrorToast(getString(R.string.qingchakanduanxindeyanzhengma));
                    }else {
                        if (getValNum.getRESPONSE_MESSAGE().equals("-18")) {
                            showRegErrorToast(getString(R.string.sjhbky));
                        } else {
                            showRegErrorToast(getString(R.string.getmeetcodefaild));
                        }
                    }
                }else {
                    showRegErrorToast(getString(R.string.huoquyanzhengmashibai));
                }
            }else {
                if (result.getResult() instanceof AppException) {
                    showRegErrorToast(getString(R.string.huoquyanzhengmashibai));
                }
            }

        }

        @Override
        public void onSyncCancelled() {
            if (mDialog!=null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            isGetValNum=false;
            mSyncThread.compareAndSet(getValNumSyncTask,null);
        }
    };


    private GetValNumSyncTask getValNumSyncTask;

    /**
     * Builds a task payload with the mobile as userinfo and operation type "1", and creates a new
     * task on each call. The task runs only if the static slot is free. The loading dialog is
     * shown whenever no request was already flagged as running here.
     */
    private void getValNum(String mobileNo) {
        if (!isGetValNum) {
            SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);

            GetValNumSyncTaskBean getValNumSyncTaskBean = new GetValNumSyncTaskBean();
            getValNumSyncTaskBean.setUserinfo(mobileNo);
            getValNumSyncTaskBean.setOperationtype("1");

            syncTaskInfo.setData(getValNumSyncTaskBean);
            getValNumSyncTask = new GetValNumSyncTask(appContext,
                    getValNumListener);
            if (mSyncThread.compareAndSet(null, getValNumSyncTask)) {
                isGetValNum=true;
                getValNumSyncTask.execute(syncTaskInfo);
            }

            showProgressDialg(getString(R.string.loading));
        }

    }

    /**
     * 注册参数验证
     */
    private boolean chkequest(String username, String phonenum,
                              String password, String valnum) {

        boolean isOk = true;
        if (!StringUtil.checkUsername(username)) {
            showRegErrorToast(getString(R.string.phone_is_wrong_format));
            isOk = false;
        } else if (TextUtils.isEmpty(phonenum)) {
            etPhoneNum.requestFocus();
            showRegErrorToast(getString(R.string.phone_isnull));
            isOk = false;
        } else if (!isMobileNo(phonenum)) {
            etPhoneNum.requestFocus();
            showRegErrorToast(getString(R.string.phone_is_wrong_format));
            isOk = false;
        } else if (TextUtils.isEmpty(password)) {
            etPassword.requestFocus();
            showRegErrorToast(getString(R.string.password_isnull));
            isOk = false;
        } else if (!StringUtil.checkPassword(password)) {
            etPassword.requestFocus();
            showRegErrorToast(getString(R.string.pwd_wrong_format));
            isOk = false;
        } else if(!StringUtil.checkYZM(valnum)){
            showRegErrorToast(getString(R.string.auth_code));
            isOk = false;
        }else if (!AppUtils.isNetworkConnected(this)) {
            isOk = false;
            showRegErrorToast(getString(R.string.connect_internet));
        }
        return isOk;
    }

    @Override
    protected void onDestroy() {
        // Removes queued countdown messages, so handler1 does not keep updating views after the
        // activity is gone.
        handler1.removeMessages(0);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Accepts an optional leading 0, then 1, then one character from the bracket class, then
     * exactly nine digits. For example, "15012345678" and "015012345678" match, while
     * "12012345678" and a ten-digit number do not.
     */
    public boolean isMobileNo(String mobiles) {
        Pattern p = Pattern
                .compile("^0{0,1}1[3|4|5|6|7|8|9][0-9]{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    private void showRegErrorToast(String message) {
        showTips(message);
    }

    /**
     * Message 1 resets the get-code view. Message 2 starts a worker thread that counts number down
     * once a second, posting each label update to the main thread and resetting everything when
     * the count ends.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getCodeTv.setEnabled(true);
                    getCodeTv.setText(getString(R.string.getauthcode));
                    break;
                case 2:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // number is decremented on the worker thread while the posted
                            // runnables read it on the main thread, so each label shows whatever
                            // value number holds when that runnable runs. From 180 the loop runs
                            // 181 times, about 181 seconds.
                            while (RegisterActivity.this.number >= 0) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        getCodeTv.setBackgroundResource(R.drawable.shape_bg_get_vali_num_count);
                                        getCodeTv.setText(getString(R.string.get_again) + "(" + RegisterActivity.this.number + ")");
                                        getCodeTv.setClickable(false);
                                    }
                                });
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                RegisterActivity.this.number--;
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Resetting to 180 on the main thread makes the next message 2
                                    // start a full count again.
                                    RegisterActivity.this.number = 180;
                                    getCodeTv.setEnabled(true);
                                    getCodeTv.setClickable(true);
                                    getCodeTv.setText(R.string.getauthcode);
                                    getCodeTv.setBackgroundResource(R.drawable.shape_bg_get_vali_num);
                                }
                            });
                        }
                    }).start();
                    break;

            }
        }
    };
    private ImageView cancelPasswd;
    /**
     * Starting value for the message-2 countdown; it is restored to 180 after each run.
     */
    private int number = 180;

    private AppContext appContext;
    SharedPreferences regInfo;

    /**
     * A child activity that returns RESULT_OK makes this screen pass the child's "name" extra on
     * as "username" and close.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("username", data.getStringExtra("name"));
            setResult(RESULT_OK, intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Receives the phone-lookup reply, tagged "getpwduserinfo", as JSON text. The get-code view is
     * re-enabled first so it works whichever branch follows. A string "code" of "1" inside "data"
     * means the number is already registered. Any other string saves the number and requests a
     * code. A missing "data" or "code", or a code that is not a string, does nothing more.
     * Unparseable JSON shows the getshoujidataf message.
     */
    @Subcriber(tag = "getpwduserinfo")
    private void getPwduserinfo(String s) {
        MainActivity.LOGD("[getPwduserinfo] " + s);

        //重置按钮状态
        getCodeTv.setEnabled(true);
        getCodeTv.setClickable(true);

            /* 得到JSON对象 */
        try {
            JSONObject JSONObj = new JSONObject(s);
            if (JSONObj.has("data")) {
                        /* 获取数据中的data对象 */
                JSONObject member = new JSONObject(JSONObj.getString("data"));
                if (member.has("code")) {
                    Object obj = member.get("code");
                    if (obj instanceof String) {
                        String code = member.getString("code");
                        if (code.trim().equals("1")) {
                            showRegErrorToast(getString(R.string
                                    .thisiszhuceend));
                        } else {
                            //保存手机号码
                            AppConfig.getAppConfig(this).set("mobileNO", etPhoneNum.getText().toString().trim());
                            getValNum(etPhoneNum.getText().toString().trim());
                        }
                    }
                }
            }
        } catch (JSONException e) {
            showRegErrorToast(getString(R.string.getshoujidataf));
            e.printStackTrace();
        }
    }
}

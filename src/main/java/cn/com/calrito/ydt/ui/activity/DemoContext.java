package cn.com.calrito.ydt.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 用来设置回调函数
 */
public class DemoContext {

    private static final String NOMEDIA = ".nomedia";
    private SharedPreferences mPreferences;
    public Context mContext;

    private ArrayList<UserInfo> mUserInfos;
    private static DemoContext self;

    private static final String TAG = "DemoContext";

    public static DemoContext getInstance() {
        if (self == null)
            self = new DemoContext();

        return self;
    }

    public DemoContext() {

    }


    public DemoContext(Context mContext) {
        this.self=this;
    }


    public void init(Context context) {
        mContext = context;
        initHttp();
    }

    public RongIM.LocationProvider.LocationCallback getLastLocationCallback() {
        return mLastLocationCallback;
    }

    public void setLastLocationCallback(RongIM.LocationProvider.LocationCallback lastLocationCallback) {
        this.mLastLocationCallback = lastLocationCallback;
    }

    private RongIM.LocationProvider.LocationCallback mLastLocationCallback;

    void initHttp(){
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            android.os.Environment.getExternalStorageDirectory();
        } else {
            mContext.getFilesDir();
        }
    }

    public void receiveMessage() {

        if (RongIM.getInstance() == null) {
            throw new RuntimeException("初始化异常");
        }
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                Log.d("DemoContext", "receviceMessage------------>:" + message.getObjectName());
                int count = RongIM.getInstance().getRongIMClient().getTotalUnreadCount();
                Log.d("DemoContext", "receviceMessage-----------getTotalUnreadCount->:" + count);
                Intent in = new Intent();
                in.setAction("send_noread_message");
                in.putExtra("rongCloud", RongIM.getInstance().getRongIMClient().getTotalUnreadCount());
                mContext.sendBroadcast(in);
                return false;
            }
        });
    }

    public UserInfo getUserInfoById(String userId){
        if (!TextUtils.isEmpty(userId) && mUserInfos != null) {

            for (UserInfo info : mUserInfos) {
                if (userId.equals(info.getUserId())) {
                    return info;
                }
            }
        }
        return null;
    }

}

/*
 * Background task that joins a meeting by code and password. doInBackground posts meetcode,
 * password, uid, uname and remark, passed through Parser.makeParamMap, to URLs.JoinMeet and reads
 * the response into a string. onPostExecute posts that string to EventBus under "finishjoinmeet".
 * A failed request is printed and an empty string is posted, so the subscriber must treat "" as
 * failure.
 */
package xx.calrito.ydt.net;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.net.sync.Parser;
import cn.com.calrito.ydt.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;

import org.simple.eventbus.EventBus;

/**
 * 加入会议
 *
 */
public class JoinMeetingSync extends AsyncTask<String, String, String> {

    private String meetcode;
    private String password;
    private String uid;
    private String uname;
    private String remark;


    private AppContext appContext;

    /**
     * The password is sent as given, with no length or empty check in this task, unlike the
     * settings screen.
     */
    public JoinMeetingSync(String meetcode, String password, String uid, String uname, String remark, AppContext appContext) {
        this.meetcode = meetcode;
        this.password = password;
        this.uid = uid;
        this.uname = uname;
        this.remark = remark;
        this.appContext = appContext;
    }



    @Override
    protected String doInBackground(String... params) {
        String returns = "";
        HashMap<String, Object> ps = new HashMap<String, Object>();
        ps.put("meetcode", meetcode);
        ps.put("password", password);
        ps.put("uid", uid);
        ps.put("uname", uname);
        ps.put("remark", remark);
        ps = Parser.makeParamMap(appContext, ps);
        try {
            returns = StringUtil.inputStream2String(NetEngine._post(appContext,URLs.JoinMeet,ps,null));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (AppException e) {
            e.printStackTrace();
        }
        return returns;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        EventBus.getDefault().post(s,"finishjoinmeet");
    }
}

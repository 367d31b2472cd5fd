/*
 * Background task that enters a user into a meeting group and resends until the server confirms.
 * doInBackground posts userId, groupId, groupName and ajaxType 1 to URLs.JoinReMeet, then checks
 * body.data.httpCode. When that code is missing or not 200, it resends the same parameters. The
 * last response body is posted to EventBus under "finishjoinremeet" whether or not it succeeded.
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

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 会议一次登陆
 *
 */
public class EnterMeetSync extends AsyncTask<String, String, String> {

    private String uid;
    private String meetid;
    private String meetname;

    private AppContext appContext;

    public EnterMeetSync(String meetid, String uid, String meetname, AppContext appContext) {
        this.uid = uid;
        this.meetid = meetid;
        this.meetname = meetname;
        this.appContext = appContext;
    }


    @Override
    protected String doInBackground(String... params) {
        String returns = "";
        HashMap<String, Object> ps = new HashMap<String, Object>();
        ps.put("userId", uid);
        ps.put("groupId", meetid);
        ps.put("ajaxType", 1);
        ps.put("groupName", meetname);
        ps = Parser.makeParamMap(appContext, ps);
        try {

            returns = StringUtil.inputStream2String(NetEngine._post(appContext, URLs.JoinReMeet, ps, null));

            // 返回的 body.data.httpCode 不是 200 时重试, 连同第一次最多请求三次
            JSONObject json = new JSONObject(returns);
            // tries starts at 1 for the first request, and the post-increment check lets the loop
            // body run only while tries is 1 or 2. For example, if every response has httpCode
            // 500, there are three requests and the third body is returned.
            int tries = 1;
            while (tries++ < 3 && (!json.has("body") || !json.getJSONObject("body").has("data")
                    || !json.getJSONObject("body").getJSONObject("data").has("httpCode")
                    || json.getJSONObject("body").getJSONObject("data").getInt("httpCode") != 200)) {
                returns = StringUtil.inputStream2String(NetEngine._post(appContext, URLs.JoinReMeet, ps, null));
                // A non-JSON body throws JSONException here, which ends the retries. returns
                // already holds that body, so it is still what gets posted.
                json = new JSONObject(returns);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (AppException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returns;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        EventBus.getDefault().post(s, "finishjoinremeet");
    }
}

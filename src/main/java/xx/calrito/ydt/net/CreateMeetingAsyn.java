/*
 * Background task that creates a meeting on the server. The constructor captures every meeting
 * attribute. doInBackground puts them into a parameter map, runs it through Parser.makeParamMap,
 * POSTs it to URLs.CreateMeet and reads the whole response as a string. onPostExecute posts that
 * string to EventBus under "finishcreatemeet", so the caller needs a subscriber for that tag to
 * see the result. IOException and AppException are only printed, and the posted string is then
 * empty.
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

public class CreateMeetingAsyn extends AsyncTask<String, String, String> {

    private String meetcode;
    private String meetname;
    private String password;
    private String uid;
    private String uname;
    private String logo;
    private double lng;
    private double lat;
    private String remark;

    private int flag;

    private AppContext appContext;

    public CreateMeetingAsyn(String meetcode, String meetname, String password, String uid, String uname, String logo, double lng, double lat, String remark, int flag, AppContext appContext) {
        this.meetcode = meetcode;
        this.meetname = meetname;
        this.password = password;
        this.uid = uid;
        this.uname = uname;
        this.logo = logo;
        this.lng = lng;
        this.lat = lat;
        this.remark = remark;
        this.flag = flag;
        this.appContext = appContext;
    }

    @Override
    protected String doInBackground(String... params) {
        String returns = "";
        HashMap<String, Object> ps = new HashMap<String, Object>();
        ps.put("meetcode", meetcode);
        ps.put("meetname", meetname);
        ps.put("password", password);
        ps.put("uid", uid);
        ps.put("uname", uname);
        ps.put("logo", logo);
        // Unlike the other entries, lng, lat and flag are put in as Double and Integer objects
        // rather than strings.
        ps.put("lng", lng);
        ps.put("lat", lat);
        ps.put("remark", remark);
        ps.put("flag", flag);
        ps = Parser.makeParamMap(appContext, ps);
        try {
            returns = StringUtil.inputStream2String(NetEngine._post(appContext, URLs.CreateMeet, ps, null));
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
        EventBus.getDefault().post(s, "finishcreatemeet");
    }
}

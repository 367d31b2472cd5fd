/*
 * Background task that asks the server to save (collect) a meeting for a user. doInBackground
 * sends uid and meetid, passed through Parser.makeParamMap, as a POST to URLs.SaveMeet and reads
 * the body as a string. onPostExecute posts that string to EventBus under the tag
 * "finishsavemeet". After an IOException or AppException the posted string is empty, so
 * subscribers must handle "".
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
 * 收藏会议
 *
 */
public class CollectionMeetingSync extends AsyncTask<String, String, String> {

    private String uid;
    private String meetid;

    private AppContext appContext;

    /**
     * The argument order puts meetid before uid.
     */
    public CollectionMeetingSync(String meetid, String uid, AppContext appContext) {
        this.uid = uid;
        this.meetid = meetid;
        this.appContext = appContext;
    }



    @Override
    protected String doInBackground(String... params) {
        String returns = "";
        HashMap<String, Object> ps = new HashMap<String, Object>();
        ps.put("uid", uid);
        ps.put("meetid",meetid);
        ps = Parser.makeParamMap(appContext, ps);
        try {
            returns = StringUtil.inputStream2String(NetEngine._post(appContext,URLs.SaveMeet,ps,null));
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
        EventBus.getDefault().post(s,"finishsavemeet");
    }
}

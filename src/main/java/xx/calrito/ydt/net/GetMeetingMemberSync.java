/*
 * Background task that loads one page of a meeting's members. doInBackground posts meetid,
 * pageindex and pagesize, passed through Parser.makeParamMap, to URLs.QueryMeetByMeetId and reads
 * the body into a string. onPostExecute posts that string to EventBus under
 * "finishlookmeetpeople". IOException and AppException are printed and leave the result as an
 * empty string, so subscribers receive "" on failure.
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
 * 会议成员.
 *
 */
public class GetMeetingMemberSync extends AsyncTask<String, String, String> {

    private String meetid;
    private String pageindex;
    private String pagesize;

    private AppContext appContext;

    /**
     * Unlike the other meeting tasks, appContext is the first argument here.
     */
    public GetMeetingMemberSync(AppContext appContext,String meetid, String pageindex, String pagesize) {
        this.meetid = meetid;
        this.pageindex = pageindex;
        this.pagesize = pagesize;
        this.appContext = appContext;
    }



    @Override
    protected String doInBackground(String... params) {
        String returns = "";
        HashMap<String, Object> ps = new HashMap<String, Object>();
        ps.put("meetid", meetid);
        ps.put("pageindex", pageindex);
        ps.put("pagesize", pagesize);
        ps = Parser.makeParamMap(appContext, ps);
        try {
            returns = StringUtil.inputStream2String(NetEngine._post(appContext, URLs.QueryMeetByMeetId,ps,null));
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
        EventBus.getDefault().post(s,"finishlookmeetpeople");
    }
}

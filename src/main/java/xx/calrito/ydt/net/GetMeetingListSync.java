/*
 * Background task that fetches one page of the meetings a user has joined and hands the raw
 * response to a MeetingFragment directly rather than through EventBus. doInBackground posts uid,
 * pageindex and pagesize to URLs.GetHasBeenMeet. onPostExecute calls getDataResultForRefresh when
 * type is 1 and getDataResultForLoadmore for any other type. After a network or app error the
 * fragment receives "".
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

import xx.calrito.ydt.meeting.MeetingFragment;

/**
 * 已加入的会议.
 *
 */
public class GetMeetingListSync extends AsyncTask<String, String, String> {

    private String uid;
    /**
     * Paging values are kept as strings and sent exactly as given, with no range check here.
     */
    private String pageindex;
    private String pagesize;
    private int type;

    private AppContext appContext;
    private MeetingFragment fragment;

    public GetMeetingListSync(AppContext appContext, MeetingFragment fragment, String uid, String pageindex, String pagesize, int type) {
        this.uid = uid;
        this.pageindex = pageindex;
        this.pagesize = pagesize;
        this.appContext = appContext;
        this.fragment = fragment;
        this.type = type;
    }


    @Override
    protected String doInBackground(String... params) {
        String returns = "";
        HashMap<String, Object> ps = new HashMap<String, Object>();
        ps.put("uid", uid);
        ps.put("pageindex", pageindex);
        ps.put("pagesize", pagesize);
        ps = Parser.makeParamMap(appContext, ps);
        try {
            returns = StringUtil.inputStream2String(NetEngine._post(appContext, URLs.GetHasBeenMeet, ps, null));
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
        if (type == 1) {
            fragment.getDataResultForRefresh(s);
        } else {
            fragment.getDataResultForLoadmore(s);
        }

    }
}

/*
 * Lists the current user's collected meetings ten at a time, with pull-to-refresh and
 * swipe-to-delete. getData shows the progress dialog and starts GetCollectionAsyn, which posts the
 * page request and then fetches each row's owner nickname before returning. onPostExecute turns
 * the rows into Meeting objects and appends them to mData, the list the adapter draws. mNowPage
 * and mIsFinished carry the paging state between calls: footer pulls load further pages until a
 * short or empty page ends paging, and a header pull resets both and clears the list. Deleting
 * goes through a confirmation screen, and its result removes the row locally and starts the server
 * delete.
 */
package com.example.voicetranslate;

import adapter.MeetingCollectionAdapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.net.sync.DeleteMeetCollectionAsyn;
import cn.com.calrito.ydt.net.sync.JS2String;
import cn.com.calrito.ydt.net.sync.Parser;
import cn.com.calrito.ydt.util.StringUtil;

import com.example.voicetranslate.beans.Meeting;
import com.example.voicetranslate.swipe.SwipeMenu;
import com.example.voicetranslate.swipe.SwipeMenuCreator;
import com.example.voicetranslate.swipe.SwipeMenuItem;
import com.example.voicetranslate.swipe.SwipeMenuLayout;
import com.example.voicetranslate.swipe.SwipeMenuListView;
import com.example.voicetranslate.utils.ToastUtils;

import ioc.ContentView;
import ioc.ViewInject;
import ioc.ViewInjectUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import view.NewPullToRefreshView;

@ContentView(R.layout.activity_meetingcollection)
public class ActivityMeetingCollection extends Activity implements View.OnClickListener, NewPullToRefreshView.OnHeaderRefreshListener, NewPullToRefreshView.OnFooterRefreshListener {
    private ProgressDialog pdLogingDialog;
    @ViewInject(R.id.back)
    Button back;
    @ViewInject(R.id.title)
    TextView headtv;
    @ViewInject(R.id.main_pull_refresh_view)
    NewPullToRefreshView refreshView;
    @ViewInject(R.id.lv)
    SwipeMenuListView mListView;
    @ViewInject(R.id.nulldatatitle)
    TextView nulldatatitle;
    private ArrayList<Meeting> mData;
    private MeetingCollectionAdapter mAdapter;
    /**
     * Position of the row whose delete was requested, held until the confirmation screen returns.
     */
    int deleteint = 0;
    /**
     * Set once a page comes back with fewer than ten rows or none; after that, footer pulls only
     * end the refresh animation.
     */
    Boolean mIsFinished = false;
    /**
     * One-based number of the next page to request. It is advanced in onPostExecute and reset to 1
     * by a header pull.
     */
    int mNowPage = 1;

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        ViewInjectUtils.inject(this);
        pdLogingDialog = new ProgressDialog(this, R.style.loadingDialog);
        pdLogingDialog.setMessage(getString(R.string.get_collecting));
        pdLogingDialog.setCanceledOnTouchOutside(false);
        headtv.setText(getString(R.string.mycollectmeeting1));
        back.setOnClickListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        mData = new ArrayList<Meeting>();
        mAdapter = new MeetingCollectionAdapter(this, mData, (AppContext) getApplicationContext());
        mListView.setAdapter(mAdapter);
        getData();
        // These static flags record whether a row's swipe menu is open, and the item click handler
        // checks them. They are reset here because static values outlive a single activity
        // instance.
        SwipeMenuLayout.allisopen = false;
        SwipeMenuListView.upisopen = false;
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
                item1.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                // Converts 90 dp to pixels for the current screen density; at a density of 2.0
                // this gives 180 px.
                item1.setWidth(dp2px(90));
                item1.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(item1);
            }
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item, the delete button added by the creator above.
                switch (index) {
                    case 0:
                        // The row is not removed yet; onActivityResult uses this position once the
                        // confirmation screen answers request code 0.
                        deleteint = position;
                        Intent intent = new Intent(ActivityMeetingCollection.this, ToBeSuccessActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("alltext", getString(R.string.confirm_del_collect));
                        bundle.putBoolean("istwo", true);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 0);
                        break;
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while a swipe menu is open, so closing a menu does not also
                // open the meeting.
                if (!SwipeMenuLayout.allisopen && !SwipeMenuListView.upisopen) {
                    Intent intent = new Intent(ActivityMeetingCollection.this, ActivitySaveMeet.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("meetid", mData.get(position).getMeetid());
                    bundle.putString("meetname", mData.get(position).getMeetname());
                    bundle.putSerializable("meet", mData.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Each call starts a new task for the current mNowPage. The dialog is shown only when it is
     * not already visible.
     */
    private void getData() {
        if (!pdLogingDialog.isShowing()) {
            pdLogingDialog.show();
        }
        new GetCollectionAsyn((AppContext) getApplicationContext(), this).execute("");
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public class GetCollectionAsyn extends AsyncTask<String, String, String> {


        private AppContext appContext;
        /**
         * Maps a user id to its looked-up nickname. doInBackground fills it and onPostExecute
         * reads it, and each task instance has its own map.
         */
        private HashMap<String, String> nicknames = new HashMap<String, String>();

        public GetCollectionAsyn(AppContext appContext, Context context) {
            this.appContext = appContext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            HashMap<String, Object> ps = new HashMap<String, Object>();

            try {
                // If reading the current user's uid throws, the error is printed and the request
                // goes out without a uid.
                ps.put("uid", AppContext.currentUser.uid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ps.put("pageindex", mNowPage + "");
            ps.put("pagesize", "10");
            ps = Parser.makeParamMap(appContext, ps);

            try {
                // On an I/O or app error, result stays empty. The JSON parse below then throws,
                // and the empty string reaches onPostExecute.
                result = StringUtil.inputStream2String(NetEngine._post(appContext, URLs.QUERY_COLLECTIONMEETING, ps, null));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (AppException e) {
                e.printStackTrace();
            }
            try {
                // Makes one GET_USERINFO request per row, one after another on this background
                // thread. A repeated userid is looked up again and overwrites the same map entry.
                JSONArray rows = new JSONObject(result).getJSONArray("data");
                for (int i = 0; i < rows.length(); i++) {
                    loadNickname(rows.getJSONObject(i).getString("userid"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Any failure leaves no entry for uid, so meetings owned by that user get no nickname.
         */
        private void loadNickname(String uid) {
            HashMap<String, Object> ps = new HashMap<String, Object>();
            ps.put("uid", uid);
            ps = Parser.makeParamMap(appContext, ps);
            try {
                String s = StringUtil.inputStream2String(NetEngine._post(appContext, URLs.GET_USERINFO, ps, null));
                JSONObject js = new JSONObject(s);
                JSONObject dataString = new JSONObject(js.getString("data"));
                JSONArray array1 = dataString.getJSONArray("RESPONSE_DATA");
                if (array1.length() > 0) {
                    nicknames.put(uid, JS2String.get(array1.getJSONObject(0), "NICKNAME"));
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (AppException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.v("返回", "收藏的会议" + result);
            JSONObject j = null;
            try {
                // An empty or malformed result throws here, before mNowPage moves. The catch then
                // falls through to the shared cleanup below, with the list unchanged.
                j = new JSONObject(result);
                JSONArray array = j.getJSONArray("data");
                // Advanced only once a page's data arrives, so a failed request is retried.
                mNowPage++;
                int arrayLenth = array.length();
                // An empty page ends paging, runs the same cleanup as the end of the method, and
                // returns.
                if (arrayLenth == 0) {
                    if (pdLogingDialog.isShowing()) {
                        pdLogingDialog.dismiss();
                    }
                    mIsFinished = true;
                    refreshView.onRefreshComplete();
                    refreshView.onFooterRefreshComplete();
                    mAdapter.notifyDataSetChanged();
                    if (mData.size() == 0) {
                        nulldatatitle.setVisibility(View.VISIBLE);
                    } else {
                        nulldatatitle.setVisibility(View.GONE);
                    }
                    return;
                }
                // A short page is the last one. With 23 collected meetings, pages 1 and 2 return
                // 10 rows and page 3 returns 3, which sets the flag. With exactly 20, page 3 comes
                // back empty and the branch above ends paging instead.
                if (arrayLenth < 10) {
                    mIsFinished = true;
                }
                for (int i = 0; i < arrayLenth; i++) {
                    JSONObject json = array.getJSONObject(i);
                    // Every listed key must be present. A missing key throws and ends the loop,
                    // and rows already added stay in mData.
                    final Meeting meet = new Meeting(json.getString("id"), json.getString("meetcode"), json.getString("meetname"), json.getString("userid"), json.getString("lng"),
                            json.getString("lat"), json.getString("password"), json.getString("username"), json.getString("ip"), json.getString("time"), json.getString("logo"));
                    // 下面查一下昵称
                    // Nicknames were looked up in doInBackground; only the first RESPONSE_DATA
                    // record supplies one.
                    if (nicknames.containsKey(meet.getUserid())) {
                        meet.setNickname(nicknames.get(meet.getUserid()));
                    }
                    // 上面查一下昵称
                    mData.add(meet);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after a successful parse and after a JSONException, so in both cases the dialog
            // and both refresh animations end.
            if (pdLogingDialog.isShowing()) {
                pdLogingDialog.dismiss();
            }
            refreshView.onRefreshComplete();
            refreshView.onFooterRefreshComplete();
            mAdapter.notifyDataSetChanged();
            if (mData.size() == 0) {
                nulldatatitle.setVisibility(View.VISIBLE);
            } else {
                nulldatatitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFooterRefresh(NewPullToRefreshView view) {
        // Once paging has ended, no request is made and only the footer animation is stopped.
        if (mIsFinished) {
            refreshView.onFooterRefreshComplete();
        } else {
            getData();
        }
    }

    @Override
    public void onHeaderRefresh(NewPullToRefreshView view) {
        // Resets the paging state and empties the list before reloading, so page 1 replaces the
        // rows instead of being appended to them.
        mIsFinished = false;
        mNowPage = 1;
        mData.clear();
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the delete confirmation started from the swipe menu; any other
        // outcome, such as backing out, leaves the row in place.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // Removed from the list and redrawn before the server call. The server result is not
            // checked.
            Meeting meet = mData.remove(deleteint);
            mAdapter.notifyDataSetChanged();
            new DeleteMeetCollectionAsyn(meet.getMeetid(), AppContext.currentUser.uid, (AppContext) getApplicationContext()).execute("");
        }

    }

    @Subcriber(tag = "finishdeletemeetcollection")
    private void doAfterDelete(String json) {
        // The row was already removed in onActivityResult, so this handler only shows the toast
        // and refreshes the adapter and the empty message.
        ToastUtils.showToast(getApplicationContext(), getString(R.string.deletesuccess));
        mAdapter.notifyDataSetChanged();
        if (mData.size() == 0) {
            nulldatatitle.setVisibility(View.VISIBLE);
        } else {
            nulldatatitle.setVisibility(View.GONE);
        }
    }

}

/*
 * Shows an article's comments three at a time in a list view and loads the first page when built.
 * The context must be a NewsInfoActivity: the adapter casts to it to hide its progress dialog,
 * toggle the no-content layout and set the load-more and refresh state, and it registers itself
 * there so the activity can call notifyReFetch. onRefresh and notifyReFetch restart from page 1,
 * and onLoadMore asks for mPageNum; each non-empty page is appended and moves mPageNum on.
 * Load-more stays on until the number of rows held reaches the total passed in as num.
 */
package beltevex.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.ui.widget.XListView.XListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import beltevex.message.channel.tools.InternetTools;

public class NewsCommentAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, View.OnClickListener, XListView.IXListViewListener, NotifyCommentListener {
    private String URL = URLs.IP + "articleList.action?a=othersArticleList";

    /**
     * Next page to request; it goes up by one after each non-empty page and is reset to 1 by
     * onRefresh and notifyReFetch.
     */
    private int mPageNum = 1;

    private boolean isRefresh = true;

    LayoutInflater inflater;

    /**
     * Created empty by the adapter itself; a page 1 response clears it and later pages append to
     * it.
     */
    private List<CommentEntity> list;

    private Context context;

    private String mArticleId;

    /**
     * The total comment count given by the caller as a string. It must parse as an integer, or the
     * parse error is caught and loading stops, leaving load-more enabled.
     */
    private String num;

    class ViewHolder {
        public TextView commentContent;
        public TextView commentName;
        public TextView commentDate;
        public ImageView avatarImg;
    }

    public NewsCommentAdapter(Context context, String articleId, String num) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        list = new ArrayList<CommentEntity>();
        this.num = num;
        mArticleId = articleId;
        getDataFromServer(mPageNum, articleId);
        ((NewsInfoActivity) context).registerCommentListener(this);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.news_detail_item_content, parent, false);
            holder = new ViewHolder();
            holder.commentContent = (TextView) convertView.findViewById(R.id.comment_content_id);
            holder.commentName = (TextView) convertView.findViewById(R.id.comment_name_id);
            holder.commentDate = (TextView) convertView.findViewById(R.id.comment_date_id);
            holder.avatarImg = (ImageView) convertView.findViewById(R.id.avatar_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentEntity entity = list.get(position);
        holder.commentContent.setText(entity.mCommentContent);
        // A missing name, or the text "null" in any letter case, is shown as blank.
        if (TextUtils.isEmpty(entity.mCommentUserName) || "null".equalsIgnoreCase(entity.mCommentUserName)) {
            holder.commentName.setText("");
        } else {
            holder.commentName.setText(entity.mCommentUserName);
        }
        // Dates that start with 1970 are shown blank; others are shortened from yyyy-MM-dd
        // HH:mm:ss to MM-dd HH:mm, which drops the year and the seconds.
        if(!TextUtils.isEmpty(entity.mCommentDate) && entity.mCommentDate.startsWith("1970")){
            holder.commentDate.setText("");
        }else{
            try {
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat formatterInt = new SimpleDateFormat(
                        "MM-dd HH:mm");
                Date date = formatter.parse(entity.mCommentDate);
                String time = formatterInt.format(date);
                holder.commentDate.setText(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The avatar path is relative and is joined to AppContext.yeeWorldImageUrlBase.
        AppContext
                .getInstance()
                .imageLoader
                .displayImage(
                        AppContext.yeeWorldImageUrlBase + entity.mCommentUrl,
                        holder.avatarImg,
                        AppContext.getInstance().cacheOptions);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        default:
            break;
        }
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Unlike load-more, refresh does not change the activity's refresh or load-more switches
        // before it sends the request.
        mPageNum = 1;
        getDataFromServer(mPageNum, mArticleId);
    }

    @Override
    public void onLoadMore() {
        ((NewsInfoActivity) context).setRefreshEnable(false);
        // Requests the page in mPageNum, which already points past the last page loaded.
        getDataFromServer(mPageNum, mArticleId);
    }

    private void getDataFromServer(final int pageNum, String articleId) {
        InternetTools.getGetResult(URL, getHashMap(pageNum, articleId),
                new InternetTools.OnStrDataListener() {

                    public void getStr(String strjson) {
                        ((NewsInfoActivity) context).hideProgressDialog();
                        // The progress dialog is hidden before the response is checked, so it
                        // closes on success and failure alike.
                        if (strjson != null) {
                            try {

                                JSONObject obj;
                                obj = new JSONObject(strjson);
                                if (obj.getString("result").equals("true")) {
                                    // Page 1 clears the list, so a refresh or refetch replaces the
                                    // rows instead of adding a second copy.
                                    if (1 == pageNum) {
                                        list.clear();
                                    }

                                    String result = new JSONObject(obj
                                            .getString("data"))
                                            .getString("results");
                                    JSONArray resultArray = new JSONArray(
                                            result);
                                    // Rows are appended before the emptiness check below.
                                    for (int i = 0; i < resultArray.length(); i++) {
                                        JSONObject jo = resultArray
                                                .getJSONObject(i);
                                        CommentEntity comment = new CommentEntity();
                                        comment.mCommentContent = jo
                                                .getString("content");
                                        comment.mCommentUserName = jo.getString("username");
                                        comment.mCommentUrl = jo.getString("figure");
                                        comment.mCommentDate = jo.getString("date");
                                        list.add(comment);
                                    }
                                    if (resultArray != null && resultArray.length() > 0) {
                                        ((NewsInfoActivity) context).showNoContentLayout(false);
                                        // Compares the total in num with the rows held: with num
                                        // "7" and three rows a page, pages 1 and 2 leave 3 and 6
                                        // rows and keep load-more on, and page 3 brings 7 and
                                        // turns it off. A num that does not parse throws into the
                                        // catch below.
                                        if(Integer.parseInt(num) <= list.size()){
                                            ((NewsInfoActivity) context).setLoadComplete();
                                            ((NewsInfoActivity) context).setLoadEnable(false);
                                        }else{
                                            ((NewsInfoActivity) context).setLoadComplete();
                                            ((NewsInfoActivity) context).setLoadEnable(true);
                                        }
                                        notifyDataSetChanged();
                                        mPageNum++;
                                    } else {
                                        ((NewsInfoActivity) context).setLoadComplete();
                                        ((NewsInfoActivity) context).setLoadEnable(false);
                                        // An empty page turns load-more off and returns at once.
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // On a JSON or number error the rows appended so far are still
                                // shown, and load-more is left on so another load can be tried.
                                notifyDataSetChanged();
                                ((NewsInfoActivity) context).setLoadComplete();
                                ((NewsInfoActivity) context).setLoadEnable(true);
                            }
                        }else{
                            ((NewsInfoActivity) context).setLoadComplete();
                            ((NewsInfoActivity) context).setLoadEnable(true);
                        }

                        // A result other than "true" reaches this line without changing the list
                        // or the activity's load state.
                        isRefresh = false;

                    }

                });
    }

    /**
     * Query for one page of comments on the given article.
     */
    private HashMap<String, String> getHashMap(int page, String articleId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sysId", "4");
        map.put("page", "" + page);// 页码
        map.put("rows", "3");// 每页行数
        map.put("articleId", articleId);
        return map;
    }

    /**
     * Called by the activity through NotifyCommentListener; it restarts at page 1, and that page's
     * response replaces the list.
     */
    @Override
    public void notifyReFetch() {
        mPageNum = 1;
        getDataFromServer(mPageNum, mArticleId);
    }
}

/*
 * Shows the current user's collected translators in a pull-to-refresh list, paging through
 * CollectAsyn requests and receiving replies as EventBus events. Requests start from queryData,
 * onRefresh and onLoadMore. The JSON reply arrives in collect, which clears userList on page 1,
 * parses each entry into a NearByUser, starts one status lookup per user on a worker thread,
 * appends the user and advances mNowPage. mNowPage and userList are shared by the request and
 * event paths, and the adapter holds the same userList. Removal goes through a confirm dialog,
 * DeleteTranslateCollectionAsyn and the delete event, which reloads from page 1. The activity
 * registers with EventBus in initView and unregisters in onDestroy.
 */
package xx.calrito.ydt.slide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.LanguagePair;
import cn.com.calrito.ydt.bean.NearByUser;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.net.sync.CollectAsyn;
import cn.com.calrito.ydt.net.sync.DeleteTranslateCollectionAsyn;
import cn.com.calrito.ydt.net.sync.JS2String;
import cn.com.calrito.ydt.net.sync.Parser;
import cn.com.calrito.ydt.ui.activity.BaseActivity;
import cn.com.calrito.ydt.ui.widget.XListView.XListView;
import cn.com.calrito.ydt.util.StringUtil;

import com.example.voicetranslate.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import xx.calrito.ydt.common.CustomDialog;
import xx.calrito.ydt.translator.TranslatorInfoActivity;

/**
 * 译员收藏Activity
 */
public class TranslatorCollectionActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {
    /**
     * The status-lookup threads use this to build request parameters and to post.
     */
    private AppContext appContext;

    private XListView mListView;
    /**
     * queryData sends a request only while this is false.
     */
    private Boolean mIsFinished = false;
    private TranslatorCollectAdapter mAdapter;
    private List<NearByUser> userList;
    /**
     * This is the user confirmed for removal; the delete event handler reads it to drop that uid
     * from AppContext.collectTranslator.
     */
    private NearByUser deleteUser;
    /**
     * This is the 1-based page sent with each CollectAsyn. collect raises it after a reply that
     * leaves userList non-empty, and refresh or updateCollectionList resets it to 1, which makes
     * collect clear the list first.
     */
    private int mNowPage = 1;
    private View noneData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_translator_collection);
        initView();
    }

    private void initView() {
        appContext = AppContext.getInstance();
        // Registration comes before queryData so the reply event for the first request can reach
        // collect.
        EventBus.getDefault().register(this);

        noneData = findViewById(R.id.none_data);
        userList = new ArrayList<>();
        // The back image and the title both route to onClick, which finishes the activity.
        findViewById(R.id.translator_back_imv).setOnClickListener(this);
        findViewById(R.id.translator_title_tv).setOnClickListener(this);

        mListView = (XListView) findViewById(R.id.translator_listview);
        mListView.setOnItemClickListener(this);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);

        // This loads the first page and shows the progress dialog.
        queryData();
    }

    @Override
    public void onClick(View v) {
        // onClick also receives the row collect-icon clicks, because this activity is passed to
        // the adapter as its click listener.
        switch (v.getId()) {
            case R.id.translator_back_imv:
            case R.id.translator_title_tv:
                finish();
                break;
            case R.id.translator_collection_imv:
                // The tag is the row position set in getView, unboxed from Integer.
                int position = (int) v.getTag();
                removeCollectTranslator(position);
                break;

        }
    }

    private void removeCollectTranslator(final int position) {
        final CustomDialog deleteDailog = new CustomDialog(this, getString(R.string.confirm_del_collect));
        deleteDailog.setOnCustomDialogClickListener(new CustomDialog.OnCustomDialogClickListener() {
            @Override
            public void onSubmitClick() {
                // The user is read from userList when the dialog is confirmed, so the position is
                // looked up against the list as it stands at that moment.
                deleteUser = userList.get(position);
                // 移除收藏
                new DeleteTranslateCollectionAsyn(position, deleteUser.uid, AppContext.currentUser.uid, (AppContext) getApplicationContext()).execute("");
                // The dialog closes right after the request starts; the result arrives later as
                // the finishdeletetranslatecollection event.
                deleteDailog.dismiss();
            }

            @Override
            public void onCancelClick() {
                deleteDailog.dismiss();
            }
        });
        deleteDailog.show();
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes collect clear userList before adding the fresh reply.
        mNowPage = 1;
        new CollectAsyn(AppContext.currentUser.uid, null, "mycollect",
                (AppContext) getApplicationContext(), mNowPage).execute("");
    }

    @Override
    public void onLoadMore() {
        // This sends the current mNowPage, which collect already advanced after the previous
        // reply; unlike queryData, it shows no progress dialog.
        new CollectAsyn(AppContext.currentUser.uid, null, "mycollect",
                (AppContext) getApplicationContext(), mNowPage).execute("");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is shifted down by one to index userList, so position 1 opens
        // userList[0].
        NearByUser nearByUser = userList.get(position - 1);
        Intent intent = new Intent(this, TranslatorInfoActivity.class);
        intent.putExtra("nearByUser", nearByUser);
        // The unshifted list position is passed along as positionClick.
        intent.putExtra("positionClick", position);
        intent.putExtra("canBack", true);
        startActivity(intent);
    }

    // 查询数据
    private void queryData() {
        if (!mIsFinished) {
            new CollectAsyn(AppContext.currentUser.uid, null, "mycollect",
                    (AppContext) getApplicationContext(), mNowPage).execute("");
            // collect dismisses mDialog when the reply arrives.
            showProgressDialg(getString(R.string.get_collecting));
        }
    }

    /**
     * 删除译员
     */
    @Subcriber(tag = "finishdeletetranslatecollection")
    private void delete(String i) {
        // The event carries a position as text; delete treats a negative number as failure.
        int position = Integer.parseInt(i);
        if (position < 0) {
            ToastUtils.showToast(this, getString(R.string.del_task_failed));
        } else {
            // On success, the uid leaves AppContext.collectTranslator and page 1 is requested
            // again. notifyDataSetChanged redraws the current list until that reply replaces it.
            AppContext.collectTranslator.remove(deleteUser.uid);
            ToastUtils.showToast(this, getString(R.string.deletesuccess));
            onRefresh();
            mAdapter.notifyDataSetChanged();
        }
    }

    // 更新收藏列表
    @Subcriber(tag = "updateCollectionList")
    private void doUpdateCollectionList(String from) {
        // Resetting to page 1 makes the new query reload from the start and makes collect clear
        // the old entries.
        mNowPage = 1;
        queryData();
    }

    /**
     * 显示收藏的翻译员
     */
    @Subcriber(tag = "collectTranslator")
    private void collect(final String s) {
        // This closes the progress dialog shown by queryData, if it is still open.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        try {
            // The list is cleared before the reply is parsed, so a page-1 reply that fails to
            // parse leaves the list empty.
            if (mNowPage == 1) {
                userList.clear();
            }
            JSONObject j = new JSONObject(s);
            // A missing or non-array data field throws, and the outer catch stops the list
            // indicators.
            JSONArray data = new JSONArray(j.get("data").toString());
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);
                NearByUser nbu = new NearByUser();
                nbu.city = JS2String.get(obj, "cnCityNameCN");
                nbu.email = JS2String.get(obj, "email");
                nbu.photo = JS2String.get(obj, "portraitIdUrl");
                nbu.mothertongue = JS2String.get(obj, "motherTongueName");
                nbu.sex = JS2String.get(obj, "sex");
                nbu.state = JS2String.get(obj, "approveState");
                nbu.uid = JS2String.get(obj, "userId");
                nbu.mobile = JS2String.get(obj, "mobilePhone");
                nbu.username = JS2String.get(obj, "userName");
                nbu.nickname = JS2String.get(obj, "nickname");
                nbu.workingLife = JS2String.get(obj, "workingLife");
                String label = JS2String.get(obj, "lableName");
                // null, an empty string and the literal "null" all become "", which the adapter
                // passes to the label view.
                if (label != null && !label.isEmpty() && !label.equals("null")) {
                    nbu.lableName = label;
                } else {
                    nbu.lableName = "";
                }
                nbu.level = JS2String.get(obj, "vipLevel");
                // Only the first expertise domain's name is kept, and only when the array is not
                // empty.
                if (obj.has("expertiseDomain")) {
                    JSONArray array = obj.getJSONArray("expertiseDomain");
                    if (array.length() > 0) {
                        nbu.good_at = JS2String.get(array.getJSONObject(0), "expertiseDomainName");
                    }
                }

                // Language pairs are read only when the field is present, not JSON null and an
                // array. optString gives "" for keys missing from a pair.
                if (obj.has("languagePair") && !obj.isNull("languagePair") && obj.get("languagePair") instanceof JSONArray) {
                    JSONArray languagePairArray = obj.getJSONArray("languagePair");
                    for (int k = 0; k < languagePairArray.length(); k++) {
                        JSONObject languagePair = languagePairArray.getJSONObject(k);
                        LanguagePair pair = new LanguagePair();
                        pair.duadId = languagePair.optString("duadId");
                        pair.referencePrice = languagePair.optString("referencePrice");
                        pair.sourceLanguage = languagePair.optString("sourceLanguage");
                        pair.sourceLanguageName = languagePair.optString("sourceLanguageName");
                        pair.targetLanguage = languagePair.optString("targetLanguage");
                        pair.targetLanguageName = languagePair.optString("targetLanguageName");
                        pair.translationType = languagePair.optString("translationType");
                        pair.translationTypeNameCn = languagePair.optString("translationTypeNameCn");
                        pair.translationTypeNameEn = languagePair.optString("translationTypeNameEn");
                        nbu.languagePairList.add(pair);
                    }
                }
                // These names feed the adapter's comma-joined language text.
                if (obj.has("languagePairName") && !obj.isNull("languagePairName") && obj.get("languagePairName") instanceof JSONArray) {
                    JSONArray nameArray = obj.getJSONArray("languagePairName");
                    for (int k = 0; k < nameArray.length(); k++) {
                        String name = nameArray.getString(k);
                        nbu.languageNameList.add(name);
                    }
                }

                // These names feed the adapter's comma-joined service-type text.
                if (obj.has("serviceTypePairName") && !obj.isNull("serviceTypePairName") && obj.get("serviceTypePairName") instanceof JSONArray) {
                    JSONArray typeArray = obj.getJSONArray("serviceTypePairName");
                    for (int k = 0; k < typeArray.length(); k++) {
                        String type = typeArray.getString(k);
                        nbu.serviceTypeNameList.add(type);
                    }
                }

                // Each user starts as "0", shown as idle, until its status lookup returns.
                nbu.setStatus("0");
                // Post请求
                HashMap<String, Object> ps = new HashMap<>();
                // The lookup sends this user's id under the key uids, wrapped by
                // Parser.makeParamMap.
                ps.put("uids", nbu.uid);
                final HashMap<String, Object> params = Parser.makeParamMap(appContext, ps);
                // This final alias lets the thread update the same bean that goes into userList.
                final NearByUser user = nbu;
                // One POST per translator, on a worker thread; the row shows the status once the
                // reply is in, and an error leaves it idle.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            String returns = StringUtil.inputStream2String(NetEngine._post(appContext, URLs.QueryUserSignByUserId, params, null));
                            JSONObject json = new JSONObject(returns);
                            JSONArray array = json.getJSONArray("data");
                            // Each element's status overwrites the last, so the last one wins; an
                            // empty array leaves "0".
                            for (int v = 0; v < array.length(); v++) {
                                JSONObject object = array.getJSONObject(v);
                                user.setStatus(object.getString("status"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The redraw is posted to the UI thread and runs even after an exception,
                        // so the list refreshes with whatever status the bean holds.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }.start();
                // The bean is added after its thread starts; because the thread changes this same
                // object, its status shows at the next redraw whether the reply came before or
                // after this add.
                userList.add(nbu);
            }

            // The test is on the whole list, not this page. For example, if page 2 returns nothing
            // while the list still holds 10 users, mNowPage still becomes 3.
            if (userList.size() > 0) {
                mNowPage++;
            }
            // The first reply creates the adapter, with this activity as its click listener. Later
            // replies stop the list indicators and hand the same userList back to the adapter.
            if (mAdapter == null) {
                mAdapter = new TranslatorCollectAdapter(this, userList, this);
                mListView.setAdapter(mAdapter);
            } else {
                mListView.setLoadFinish();
                mListView.stopLoadMore();
                mListView.stopRefresh();
                mAdapter.updateTranslator(userList);
            }
        } catch (Exception e) {
            // On any parse or network error, the indicators stop and the footer is hidden.
            e.printStackTrace();
            mListView.setLoadFinish();
            mListView.stopLoadMore();
            mListView.stopRefresh();
            mListView.getFootView().setVisibility(View.GONE);
        }

        // This runs after the try and catch, so it can show the footer again after an error.
        // Examples: 20 users show the footer, 13 users hide it, and 0 users show it while the list
        // itself is hidden.
        if (userList.size() % 10 == 0) {
            mListView.getFootView().setVisibility(View.VISIBLE);
        } else {
            mListView.getFootView().setVisibility(View.GONE);
        }
        // The empty view and the list are mutually exclusive, decided by userList size.
        noneData.setVisibility(userList.size() != 0 ? View.GONE : View.VISIBLE);
        mListView.setVisibility(userList.size() != 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops EventBus from delivering reply events to this activity after it is
        // gone.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

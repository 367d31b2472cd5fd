/*
 * Shows the signed-in user's paged list of collected translators, with swipe-to-delete and
 * tap-to-view-details. Pages are fetched by getData and parsed in collect, which receives the
 * server JSON through the EventBus tag "collectTranslator". collect appends one NearByUser per
 * entry to mData, which is the list shared with the adapter. Deletion first asks for confirmation
 * in ToBeSuccessActivity, then runs a background delete whose result arrives at delete through
 * another EventBus tag. Pull-down resets to page 1 and pull-up loads the next page. mNowPage and
 * mIsFinished carry the paging state between these calls.
 */
package cn.com.calrito.ydt.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.adapter.TranslatorAdapter;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.NearByUser;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.net.sync.CollectAsyn;
import cn.com.calrito.ydt.net.sync.CollectionSyncTask;
import cn.com.calrito.ydt.net.sync.DeleteTranslateCollectionAsyn;
import cn.com.calrito.ydt.net.sync.JS2String;
import cn.com.calrito.ydt.net.sync.Parser;
import cn.com.calrito.ydt.net.sync.QueryByPropertySyncTask;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.util.StringUtil;

import com.example.voicetranslate.ToBeSuccessActivity;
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
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import view.NewPullToRefreshView;

/**
 * 我的收藏（译员）
 * 
 */
@ContentView(R.layout.my_collection_activity)
public class MyCollectionActivity extends BaseActivity implements
        View.OnClickListener, NewPullToRefreshView.OnHeaderRefreshListener, NewPullToRefreshView.OnFooterRefreshListener {

	private static final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<>();

	/**
	 * Set to this activity in onCreate and used as the Context for intents and toasts inside
	 * anonymous listeners.
	 */
	private MyCollectionActivity INSTANCE;
    private AppContext appContext;

    private LinearLayout llCollection;
    private TextView tvText;// 标题
    private TextView nulldatatitle;// 暂无信息标题
    
    @ViewInject(R.id.lv)
    SwipeMenuListView mListView;
    
    private TranslatorAdapter mAdapter;
    private ArrayList<NearByUser> mData;
    
    @ViewInject(R.id.main_pull_refresh_view)
    NewPullToRefreshView refreshView;
    
    private View toastRoot;
    
	/**
	 * Created in initDatas and shown or dismissed by getData, delete, collect and the delete
	 * confirmation, so initDatas must run before any of them.
	 */
	private ProgressDialog pdLogingDialog;
    
    private boolean isLogin = false;
    
    private NearByUser user;
    private QueryByPropertySyncTask queryByPropertySyncTask;
    private CollectionSyncTask collectionSyncTask;
	
	/**
	 * mIsFinished gates getData and footer refresh; mNowPage is the 1-based page sent with the
	 * next request, raised by collect after each non-empty page and reset to 1 by header refresh.
	 */
	Boolean mIsFinished = false;
	int mNowPage = 1;

	@Override
	protected void onDestroy() {
		// Pairs with the register in onCreate so the subscriber methods stop receiving events once
		// the activity is gone.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration happens before initViews because initViews starts the first fetch, and its
		// result is delivered to collect through the bus.
		EventBus.getDefault().register(this);
		ViewInjectUtils.inject(this);
    	
        toastRoot = getLayoutInflater().inflate(R.layout.toast_style, null);
		
		INSTANCE = this;
		
		appContext = (AppContext) getApplicationContext();

		initViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request code 0 is the delete confirmation started from the swipe menu; poindex still
			// holds the row chosen there, and that index goes to the task so the finish event can
			// name which row to drop.
			case 0:
				pdLogingDialog.setMessage("正在删除");
				if (!pdLogingDialog.isShowing()) {
					pdLogingDialog.show();
				}
				new DeleteTranslateCollectionAsyn(poindex, mData.get(poindex).uid, AppContext.currentUser.uid, (AppContext) getApplicationContext()).execute("");
				break;
			// Request code 100 reloads when a user is signed in and closes the screen otherwise.
			case 100:
				if(AppContext.currentUser != null)
					initDatas();
				else
					finish();
				break;
			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void initViews() {
		llCollection = (LinearLayout) findViewById(R.id.llCollection);
		
		tvText = (TextView) findViewById(R.id.title);
		tvText.setVisibility(View.VISIBLE);
		tvText.setText(getString(R.string.my_collect));
		nulldatatitle = (TextView) findViewById(R.id.nulldatatitle);
		
		mData = new ArrayList<NearByUser>();
		mAdapter = new TranslatorAdapter(this, mData, R.layout.translator_list_item_layout);
		mListView.setAdapter(mAdapter);
		
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		
		Button btnBack = (Button) findViewById(R.id.back);
		btnBack.setOnClickListener(this);

		// Must precede getData below, which calls isShowing on the dialog that initDatas creates.
		initDatas();
		
		// These static flags are shared with the swipe widgets; clearing them means a menu left
		// open on another screen does not block item clicks here.
		SwipeMenuLayout.allisopen = false;
		SwipeMenuListView.upisopen = false;
		
		SwipeMenuCreator creator = new SwipeMenuCreator() {

        	@Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mListView.setMenuCreator(creator);
        
		// 删除收藏
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item the creator adds. Its click opens a two-button
                // confirmation with request code 0, and the result is handled in onActivityResult.
                switch (index) {
                case 0:
                	Intent intent = new Intent(MyCollectionActivity.this, ToBeSuccessActivity.class);
        			Bundle bundle = new Bundle();
        			bundle.putString("alltext", getString(R.string.confirm_del_collect));
        			bundle.putBoolean("istwo", true);
        			intent.putExtras(bundle);
        			startActivityForResult(intent, 0);
                    
                    poindex = position;
                    break;
                }
            }
        });
        
		// 详情
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap only opens the details when no swipe menu is open, so closing a menu by
				// tapping does not also navigate.
				if (!SwipeMenuLayout.allisopen && !SwipeMenuListView.upisopen) {
					NearByUser nearByUser = mData.get(position);
					Intent intent = new Intent(INSTANCE,
							YeeUserInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("nearByUser", nearByUser);
					nearByUser.setCollected(1);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		
		getData();
	}
	
	/**
	 * Shows the loading dialog, then requests page mNowPage of the "mycollect" list for the
	 * current user. AppContext.currentUser must be non-null here. When mIsFinished is true the
	 * dialog is still shown but no request is sent.
	 */
	private void getData(){
		
		if (!pdLogingDialog.isShowing()) {
			pdLogingDialog.show();
		}
		
		if (mIsFinished == false) {
			new CollectAsyn(AppContext.currentUser.uid, null, "mycollect", (AppContext) getApplicationContext(), mNowPage).execute("");
		}
	}
	
	@Override
	public void initDatas() {
		pdLogingDialog = new ProgressDialog(this, R.style.loadingDialog);
		pdLogingDialog.setMessage(getString(R.string.get_collecting));
		pdLogingDialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Row picked in the swipe menu; read again when the confirmation returns.
	 */
	int poindex = 0;
	
	/**
	 * The event string is the deleted row index, or a negative value on failure. A non-numeric
	 * string makes parseInt throw before the dialog is dismissed.
	 */
	@Subcriber(tag = "finishdeletetranslatecollection")
	private void delete(String indexStr) {

		int index = Integer.parseInt(indexStr);
		
		if (pdLogingDialog.isShowing())
			try {
				pdLogingDialog.dismiss();// 关闭对话框
			} catch (Exception e) {
			}
		
		if (index < 0) {
			ToastUtils.showToast(INSTANCE, getString(R.string.del_task_failed));
		} else {
			ToastUtils.showToast(INSTANCE, getString(R.string.deletesuccess));
			// The size check skips the removal when the index no longer exists, for example after
			// a header refresh has cleared mData.
			if (mData.size() > index) {
				mData.remove(index);
				mAdapter.notifyDataSetChanged();
			}
			nulldatatitle.setVisibility(mData.size() != 0 ? View.GONE : View.VISIBLE);
		}
	}
	
	/**
	 * Parses one page of collected translators from the JSON string s and appends them to mData.
	 * It also closes the dialog and both refresh indicators, because this is the point where a
	 * fetch from getData ends.
	 */
	@Subcriber(tag = "collectTranslator")
    private void collect(String s) {
    	
		if (pdLogingDialog.isShowing())
			try {
				pdLogingDialog.dismiss();// 关闭对话框
			} catch (Exception e) {
			}
		
		refreshView.onRefreshComplete();
		refreshView.onFooterRefreshComplete();
		
		try {
			JSONObject j = new JSONObject(s);
			JSONArray data  = new JSONArray(j.get("data").toString());
			// Only a non-empty page advances the page counter, so an empty page leaves the same
			// page number for the next pull-up.
			if (data.length() > 0) {
				mNowPage++;
			}
			for (int i = 0; i < data.length(); i++) {
				JSONObject obj = data.getJSONObject(i);
				NearByUser nbu = new NearByUser();
				nbu.city = JS2String.get(obj, "cnCityName");
				nbu.email = JS2String.get(obj, "email");
				nbu.interpretPrice = JS2String.get(obj, "interpretPrice");
				nbu.photo = JS2String.get(obj, "logo");
				nbu.mothertongue = JS2String.get(obj, "motherTongueName");
				nbu.sex = JS2String.get(obj, "sex");
				nbu.state = JS2String.get(obj, "state");
				nbu.uid = JS2String.get(obj, "userId");
				nbu.mobile = JS2String.get(obj, "mobilePhone");
				nbu.username = JS2String.get(obj, "username");
				nbu.nickname = JS2String.get(obj, "nickname");
				nbu.translatable_lan = JS2String.get(obj, "language");
				nbu.language = JS2String.get(obj, "language");
				nbu.workingLife = JS2String.get(obj, "workingLife");
				nbu.lableName = JS2String.get(obj, "lableName");
				nbu.written_translate_price = JS2String.get(obj, "writtenTranslationPrice");
				
				// Only the first expertise domain is kept. A missing array leaves good_at unset,
				// and an empty array throws here; that exception is caught so the entry is still
				// added.
				try {
					if(obj.has("expertiseDomain"))
						nbu.good_at = JS2String.get(obj.getJSONArray("expertiseDomain").getJSONObject(0), "expertiseDomainName");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Service types are joined in array order into two parallel strings; names "A","B"
				// with ids 1,2 give type "A,B" and serviceTypeCode "1,2".
				if(obj.has("serviceType")){
					JSONArray serviceTypeArray = obj.getJSONArray("serviceType");
					StringBuilder st = new StringBuilder();
					for (int k = 0; k < serviceTypeArray.length(); k++) {
						if(k != 0)
							st.append(",");
						st.append(serviceTypeArray.getJSONObject(k).get("serviceTypeName").toString());
					}
					nbu.type = st.toString();
					
					st = new StringBuilder();
					for (int k = 0; k < serviceTypeArray.length(); k++) {
						if(k != 0)
							st.append(",");
						st.append(serviceTypeArray.getJSONObject(k).get("serviceTypeId").toString());
					}
					nbu.serviceTypeCode = st.toString();
				}
				
				// Default status; the sign query below overwrites it.
				nbu.setStatus("0");
				
                // A separate blocking POST is made for each translator while the page is parsed.
                // When the reply's data array has several entries, the last one's status wins.
                // Network or parse failures only print and keep status "0".
                HashMap<String, Object> ps1 = new HashMap<String, Object>();
                ps1.put("uids", nbu.uid);
                HashMap<String, Object> map = Parser.makeParamMap(appContext, ps1);
                try {
                	InputStream is = NetEngine._post(appContext, URLs.QueryUserSignByUserId, map, null);
					String returns = StringUtil.inputStream2String(is);
					JSONObject json = new JSONObject(returns);
	                JSONArray array = json.getJSONArray("data");
	                for (int v = 0; v < array.length(); v++) {
	                    JSONObject object = array.getJSONObject(v);
	                    nbu.setStatus(object.getString("status"));
	                }
				
				} catch (IOException e) {
					e.printStackTrace();
				} catch (AppException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mData.add(nbu);
			}
			nulldatatitle.setVisibility(mData.size() != 0 ? View.GONE : View.VISIBLE);
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
		
		// Runs even when the outer parse failed and nothing was added, so the empty-list hint
		// still matches mData.
		nulldatatitle.setVisibility(mData.size() != 0 ? View.GONE : View.VISIBLE);
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
	
	/**
	 * dp转为px
	 * @param dp
	 * @return
	 */
	private int dp2px(int dp) {
        // Converts with the screen density, e.g. 90 dp at density 2.0 gives 180 px; the fractional
        // result is truncated by the cast.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }
	
	/**
	 * Pull-up loads the next page unless mIsFinished is set, in which case it only stops the
	 * footer spinner.
	 */
	@Override
	public void onFooterRefresh(NewPullToRefreshView view) {
		// Once finished, only the footer indicator is completed.
		if (mIsFinished == true) {
			refreshView.onFooterRefreshComplete();
		} else {
			getData();
		}
	}

	/**
	 * Pull-down restarts paging: the flag and page are reset and the list is emptied before page 1
	 * is requested, so rows are not duplicated.
	 */
	@Override
	public void onHeaderRefresh(NewPullToRefreshView view) {
		
		mIsFinished = false;
		mNowPage = 1;
		mData.clear();
		mAdapter.notifyDataSetChanged();
		getData();
	}
	
}

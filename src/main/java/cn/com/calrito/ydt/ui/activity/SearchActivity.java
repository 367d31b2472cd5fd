/*
 * Runs the search screen: a text box with a grid of hot words and a list of saved history, and a
 * paged list of translator results. Pressing Enter, tapping a hot word or a history entry, or
 * returning from the advanced search screen fills the shared criteria bean and calls
 * filterTranslater. filterTranslater bumps the page counter of the current tab and starts a
 * QueryByPropertySyncTask. queryListener then appends the returned users to that tab's list and
 * swaps the idle panel for the result panel. The isSearch flag allows one query at a time, and the
 * ViewPager listener moves a cursor under the tab strip and fetches a tab's first page when that
 * tab is empty.
 */
package cn.com.calrito.ydt.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.adapter.HistoryAdapter;
import cn.com.calrito.ydt.adapter.HotSearchAdapter;
import cn.com.calrito.ydt.adapter.TranslatorAdapter;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.Base;
import cn.com.calrito.ydt.bean.BaseNoENC;
import cn.com.calrito.ydt.bean.HotSearch;
import cn.com.calrito.ydt.bean.NearByUser;
import cn.com.calrito.ydt.bean.SearchHistory;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.sync.GetHotSearchsSyncTask;
import cn.com.calrito.ydt.net.sync.GetHotSearchsSyncTaskBean;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.QueryByPropertySyncTask;
import cn.com.calrito.ydt.net.sync.QueryByPropertySyncTaskBean;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.ui.widget.XListView.XListView;
import cn.com.calrito.ydt.util.TimeComparator;
import cn.com.calrito.ydt.util.Toaster;

import com.example.voicetranslate.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{
	
	private GridView gridview;
	private Button btnBack;
	private EditText etSearch;
	private ImageView ivClear;
	private TextView tvText;
	private LinearLayout llTopSearch,llSearch,llSearchResult;
	private HotSearchAdapter adapter;
	private TextView tvGaoji;
	/**
	 * Set to this in onCreate and used as the Context inside anonymous listeners, where this would
	 * mean the listener.
	 */
	private SearchActivity INSTANCE;
	private ImageView cursor;// 动画图片
	/**
	 * Width of one tab cell and of the cursor; every cursor x offset below is a multiple of it.
	 */
	private int item_width;
	/**
	 * onPageScrolled sets this to the previous endPosition, so each zero-length animation starts
	 * where the last one stopped.
	 */
	private int beginPosition;// 动画图片偏移量
	private int currentFragmentIndex = 0;// 当前页的索引
	private ViewPager viewPager;// 切换结果页
	private int mScreenWidth; // 屏幕宽度
	private List<String> tabs;
	private List<NearByUser> search1,search2,search3,search4;
	private XListView lvTranslator1,lvTranslator2,lvTranslator3,lvTranslator4,lvTranslator5;
	private int endPosition;// 动画结束位置
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mContent;
	/**
	 * isSearch is true from the start of a query until queryListener ends or cancels, and blocks
	 * filterTranslater meanwhile; isEnd turns true once the pager starts settling and stops
	 * onPageScrolled from moving the cursor.
	 */
	private boolean isSearch,isEnd;
	/**
	 * Each counter holds the last page requested for its tab, and filterTranslater adds one before
	 * use, so 0 means nothing has been fetched yet.
	 */
	private int startIndex0=1,startIndex1=0,startIndex2=0,startIndex3=0,startIndex4=0,currentPosition;//搜索起始页：全部，工作年限1-2，3-4，5-7，8以上
	private QueryByPropertySyncTask queryByPropertySyncTask;
	private AppContext appContext;
	private ProgressDialog mProgressDialog;
	/**
	 * Shared query criteria (filters, working-life range, text, page); the Enter handler, the grid
	 * click and onPageSelected change it in place, while the history click and onActivityResult
	 * replace it.
	 */
	private QueryByPropertySyncTaskBean queryByPropertySyncTaskBean=new QueryByPropertySyncTaskBean();
	private GetHotSearchsSyncTask getHotSearchsSyncTask;
	private TranslatorAdapter queryAdapter0,queryAdapter1,queryAdapter2,queryAdapter3,queryAdapter4;
	private ListView lvHistory;
	private TextView tvClearHistory;
	/**
	 * In-memory copy of the saved history; each new search rewrites the whole SearchHistory table
	 * from this list.
	 */
	private List<SearchHistory> listHistorys;
	private HistoryAdapter historyAdapter;
	private List<View> viewList;
	private View toastRoot;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		toastRoot = getLayoutInflater().inflate(R.layout.toast_style, null);
		INSTANCE=this;
		appContext = (AppContext) getApplicationContext();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Must be set before initResultViews, which divides it into five tab widths.
		mScreenWidth = dm.widthPixels;// 获取分辨率宽度
		// Listeners wired here use lvTranslator1 and queryAdapter0, which exist only after
		// initResultViews; they fire only on user input after onCreate returns.
		initViews();
		initDatas();
		initResultViews();
	}
	
	/**
	 * 初始化结果视图
	 */
	private void initResultViews(){
		
		mHorizontalScrollView = (HorizontalScrollView)findViewById(R.id.hsv_view);
		mContent = (LinearLayout) findViewById(R.id.hsv_content);
		cursor = (ImageView) findViewById(R.id.cursor);
		// The division is on ints, so a 1080 px screen gives 1080 / 5 = 216 and a 1082 px screen
		// also gives 216.
		item_width = (int) (mScreenWidth / 5 + 0.5f);
		ViewGroup.LayoutParams cursorLp = cursor.getLayoutParams();
		cursorLp.width = item_width; // 初始化滑动下标的宽
		viewPager = (ViewPager) findViewById(R.id.pager);
		initViewPager();
	
	}
	/**
	 * 初始化viewPager
	 */
	private void initViewPager(){
		
		View view1=LayoutInflater.from(INSTANCE).inflate(R.layout.view_all_translator, null);
		lvTranslator1=(XListView) view1.findViewById(R.id.lvTranslator);
		// searchList is static on AppContext, so the first tab's rows live there rather than in
		// this activity; it is created only when absent.
		if(AppContext.searchList==null){
			AppContext.searchList=new ArrayList<NearByUser>();
		}
		if(search1==null){
			search1=new ArrayList<NearByUser>();
		}
		if(search2==null){
			search2=new ArrayList<NearByUser>();
		}
		if(search3==null){
			search3=new ArrayList<NearByUser>();
		}
		if(search4==null){
			search4=new ArrayList<NearByUser>();
		}
		// The adapter and the click handler hold the same list object, so a later clear or addAll
		// on AppContext.searchList shows after notifyDataSetChanged.
		queryAdapter0=new TranslatorAdapter(INSTANCE,AppContext.searchList,R.layout.translator_list_item_layout);
		initXListView(lvTranslator1, AppContext.searchList, queryAdapter0);
		// Only the first result view is registered, so getCount returns 1.
		viewList=new ArrayList<View>();
		viewList.add(view1);
		PagerAdapter pagerAdapter=new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page is keyed by its view, because instantiateItem returns the same view it
				// adds.
				return arg0==arg1;
			}
			
			@Override
			public int getCount() {
				return viewList.size();
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removing the view keeps the container in step with the pages ViewPager keeps
				// alive.
				container.removeView(viewList.get(position));
			}
			
			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(viewList.get(position));
				return viewList.get(position);
			}
		};
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
	}
	
	/**
	 * 初始化XListView
	 * @param listview
	 * @param list
	 * @param queryAdapter
	 */
	private void initXListView(XListView listview,final List<NearByUser> list,TranslatorAdapter queryAdapter){
		listview.setAdapter(queryAdapter);
		listview.setXListViewListener(INSTANCE);
		// Pull-to-refresh is off and load-more is on; pulling the footer calls onLoadMore through
		// the listener set just above.
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(true);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 列表第一项为头部，故位置减一
				if((arg2-1)<list.size()){
					NearByUser nearByUser=list.get(arg2-1);
					Intent intent=new Intent(INSTANCE, YeeUserInfoActivity.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("nearByUser", nearByUser);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				
			}
		});
	}
	
	/**
	 * 初始化导航标签
	 */
	private void initNav(){
		// Builds one tab cell per label, so tabs must already hold five entries from initDatas;
		// each cell uses the same fifth-of-screen width as the cursor and a height of 50 px.
		for (int i = 0; i < 5; i++) {
            View item_navigate = LayoutInflater.from(INSTANCE).inflate(R.layout.item_navigate, null);
            LinearLayout llItem = (LinearLayout) item_navigate.findViewById(R.id.llItem);
            TextView tvTab = (TextView) item_navigate.findViewById(R.id.tvTab);
            tvTab.setText(tabs.get(i));
            mContent.addView(item_navigate, (int) (mScreenWidth / 5 + 0.5f),50);
            llItem.setOnClickListener(this);
            item_navigate.setTag(i);
        }
	}
	
	
	
	@Override
	public void initViews() {
		// One dialog serves every query; outside touches do not dismiss it, so it stays until
		// queryListener ends or cancels.
		mProgressDialog=new ProgressDialog(this, R.style.loadingDialog);
	    mProgressDialog.setMessage(getString(R.string.searching));
		mProgressDialog.setCanceledOnTouchOutside(false);
		gridview=(GridView) findViewById(R.id.gridview);
		btnBack=(Button) findViewById(R.id.btnBack);
		ivClear=(ImageView) findViewById(R.id.ivClear);
		ivClear.setOnClickListener(this);
		ivClear.setVisibility(View.GONE);
		etSearch=(EditText) findViewById(R.id.etSearch);
		etSearch.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only Enter is consumed; for other keys false is returned, so the EditText still
				// types them.
				switch ( keyCode ) {
                case KeyEvent.KEYCODE_ENTER:
    				String searchStr=etSearch.getText().toString().trim();
    				// Text that is empty after trimming shows a toast and still consumes Enter.
    				if(!searchStr.equals("")){
    					// Resets tab 0's counter and selects tab 0, so filterTranslater raises the
    					// counter to 1 and asks for page 1 of the all tab.
    					clearResult();
    					startIndex0=0;
    					currentPosition=0;
    					if(!mProgressDialog.isShowing()){
    						mProgressDialog.show();
    					}
    					// Clears the advanced filters so a plain text search does not inherit
    					// them; the working-life range is left as onPageSelected last set it.
    					queryByPropertySyncTaskBean.setCity(null);
    					queryByPropertySyncTaskBean.setTrade_id(null);
    					queryByPropertySyncTaskBean.setLanguage(null);
    					queryByPropertySyncTaskBean.setServe_class(null);
    					queryByPropertySyncTaskBean.setSex(null);
    					queryByPropertySyncTaskBean.setSearchStr(searchStr);
    					// Emptied before the request so the first page replaces, rather than
    					// extends, the old results.
    					if(AppContext.searchList!=null){
        					AppContext.searchList.clear();
        				    
    					}
    					// Turns load-more back on, since an earlier empty or failed page may have
    					// disabled it.
    					lvTranslator1.setPullLoadEnable(true);
    					filterTranslater(queryByPropertySyncTaskBean);
    					
    					/**
    					 * 存储到数据库，先删除重复数据，再进行存储
    					 */
    					for (Iterator<SearchHistory> iterator = listHistorys.iterator(); iterator.hasNext();) {
							// Removing through the iterator avoids a
							// ConcurrentModificationException during the scan; entries whose text
							// is null are kept.
							SearchHistory searchHistory = iterator.next();
							if(searchHistory.getHistory()!=null&&searchHistory.getHistory().equals(searchStr)){
								iterator.remove();
							}
						}
    					SearchHistory history=new SearchHistory();
    					history.setHistory(searchStr);
    					long millis=System.currentTimeMillis();
    					history.setTime(millis);
    					// With nine entries, whatever sits at index 8 in the order left by the
    					// last sort is dropped before the new one is added, so a list of nine or
    					// fewer stays at nine or fewer.
    					if(listHistorys.size()>=9){
    						listHistorys.remove(8);
    					}
    					listHistorys.add(history);
    					Collections.sort(listHistorys, new TimeComparator());
    					// The table is wiped and refilled from listHistorys in sorted order,
    					// rather than inserting one row.
    					FinalDb db=FinalDb.create(INSTANCE, false);
    					db.deleteAll(SearchHistory.class);
    					for (SearchHistory searchHistory : listHistorys) {
							db.save(searchHistory);
						}
    					historyAdapter=new HistoryAdapter(INSTANCE,listHistorys);
    					lvHistory.setAdapter(historyAdapter);
    					return true;
    				}else{
    					// Shows the prompt with the custom toast layout inflated in onCreate.
    					Toaster.toast(INSTANCE, R.string.search_content, 0, toastRoot);
    				}
                    return true;
				}
				return false;
			}
		});
		
		etSearch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// Switches the label to cancel on touch down and returns false, so the EditText
				// still places the caret and opens the keyboard.
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					tvGaoji.setText(R.string.search_quxiao);
					etSearch.requestFocus();
				}
				return false;
			}
		});
		etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean focus) {
				// Hides the keyboard when focus is lost, for example after the cancel action calls
				// clearFocus.
				if (!focus) {
					InputMethodManager imm = (InputMethodManager) INSTANCE
							.getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
				}
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// The label text doubles as state: onClick reads it to choose between opening
				// advanced search and cancelling.
				if(s.length()>0){
					tvGaoji.setText(R.string.search_quxiao);
					ivClear.setVisibility(View.VISIBLE);
				}else{
					tvGaoji.setText(R.string.search_gaoji);
					ivClear.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		btnBack.setOnClickListener(this);
		tvText=(TextView) findViewById(R.id.tvText);
		tvText.setVisibility(View.GONE);
		llTopSearch=(LinearLayout) findViewById(R.id.llTopSearch);
		llTopSearch.setVisibility(View.GONE);
		llSearch=(LinearLayout) findViewById(R.id.llSearch);
		llSearch.setVisibility(View.VISIBLE);
		llSearchResult=(LinearLayout) findViewById(R.id.llSearchResult);
		llSearchResult.setVisibility(View.GONE);
		/**
		 * 获取搜索热词
		 */
		if(AppContext.listSearchs==null||AppContext.listSearchs.size()==0){
			// The empty list is created before the adapter binds to it, so getHotSearchsListener
			// later fills the same instance the grid shows.
			AppContext.listSearchs=new ArrayList<HotSearch>();
			getHotSearchs();
		}
		adapter=new HotSearchAdapter(INSTANCE, AppContext.listSearchs);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Unlike Enter, this keeps the current tab and the filters; the text set on the
				// bean is overwritten in filterTranslater from the box, which the next lines fill
				// with the same word.
				startIndex0=0;
				if(!mProgressDialog.isShowing()){
					mProgressDialog.show();
				}
				queryByPropertySyncTaskBean.setSearchStr(AppContext.listSearchs.get(position).getHotSearch());
				etSearch.setText(AppContext.listSearchs.get(position).getHotSearch());
				if(AppContext.searchList!=null){
					AppContext.searchList.clear();
				}
				filterTranslater(queryByPropertySyncTaskBean);
			}
		});
		
		lvHistory=(ListView) findViewById(R.id.lvHistory);
		tvClearHistory=(TextView) findViewById(R.id.tvClearHistory);
		listHistorys=new ArrayList<SearchHistory>();
		FinalDb db=FinalDb.create(INSTANCE, false);
		List<SearchHistory> historys=db.findAll(SearchHistory.class);
		// An empty table hides the clear button; a null result leaves it as the layout set it.
		if(historys!=null){
			if(historys.size()>0){
				Collections.sort(historys, new TimeComparator());
					listHistorys.addAll(historys);
			}else{
				tvClearHistory.setVisibility(View.GONE);
			}
		}
		historyAdapter=new HistoryAdapter(INSTANCE,listHistorys);
		lvHistory.setAdapter(historyAdapter);
		
		lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// A fresh bean drops all filters and the working-life range; currentPosition is
				// kept as it was.
				startIndex0=0;
				if(!mProgressDialog.isShowing()){
					mProgressDialog.show();
				}
				queryByPropertySyncTaskBean=new QueryByPropertySyncTaskBean();
				queryByPropertySyncTaskBean.setSearchStr(listHistorys.get(position).getHistory());
				etSearch.setText(listHistorys.get(position).getHistory());
				if(AppContext.searchList!=null){
					AppContext.searchList.clear();
				}
				filterTranslater(queryByPropertySyncTaskBean);
			}
		});
		
		
		
		// Assigned last, but the listeners above read it only on later input.
		tvGaoji=(TextView) findViewById(R.id.tvGaoji);
		tvClearHistory.setOnClickListener(this);
		tvGaoji.setOnClickListener(this);
	
	}

	/**
	 * 重置搜索起始页并刷新结果列表
	 */
	private void clearResult() {
		// Resets only tab 0's counter; the callers clear the list contents themselves.
		startIndex0= 0;
		queryAdapter0.notifyDataSetChanged();
	}
	
	/**
	 * 获取搜索热词
	 */
	private void getHotSearchs() {
		// The request carries the city stored on AppContext.
		SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
		GetHotSearchsSyncTaskBean getHotSearchsSyncTaskBean = new GetHotSearchsSyncTaskBean();
		getHotSearchsSyncTaskBean.setCity(AppContext.city);
		syncTaskInfo.setData(getHotSearchsSyncTaskBean);
		getHotSearchsSyncTask = new GetHotSearchsSyncTask(appContext,
				getHotSearchsListener);
		getHotSearchsSyncTask.execute(syncTaskInfo);
	}
	
	ISyncListener getHotSearchsListener=new ISyncListener() {

		@Override
		public void onSyncProgress(int step, int done, int total) {
			
		}

		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			
			
			// Adds words only while the shared list is still empty, so a second response cannot
			// duplicate them.
			if(AppContext.listSearchs==null||AppContext.listSearchs.size()<=0){
				// A null result means success, with a Base whose data is the list of hot words;
				// error types other than AppException are ignored.
				if (result.getResult() == null) {
					Base base=(Base) result.getData();
					List<HotSearch> list=(List<HotSearch>) base.getData();
					if(list!=null){
						AppContext.listSearchs.addAll(list);
						adapter.notifyDataSetChanged();
					}
						
				} else {
					if (result.getResult() instanceof AppException) {
						((AppException) result.getResult())
								.makeToast(INSTANCE);
					}
				}
			}
			
		}

		@Override
		public void onSyncCancelled() {

		}
	};
	
	@Override
	public void initDatas() {
		// Label order matches the page indices 0 to 4 and the working-life ranges chosen in
		// onPageSelected.
		tabs=new ArrayList<String>();
		tabs.add(getString(R.string.tabs1));
		tabs.add(getString(R.string.tabs2));
		tabs.add(getString(R.string.tabs3));
		tabs.add(getString(R.string.tabs4));
		tabs.add(getString(R.string.tabs5));
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.ivClear:
			etSearch.setText("");
			break;
		case R.id.tvGaoji:
			String text=tvGaoji.getText().toString();
			Resources res = getResources();
			// The current label text decides the action, compared with the two resource strings.
			if(text.equals(res.getString(R.string.search_gaoji))){
				etSearch.setText("");
				intent=new Intent(INSTANCE, AdvancedSearchActivity.class);
				// Request code 100 is the one onActivityResult handles.
				startActivityForResult(intent, 100);
			}else if(text.equals(res.getString(R.string.search_quxiao))){
				etSearch.clearFocus();
				etSearch.setText("");
				tvGaoji.setText(R.string.search_gaoji);
			}
			break;
		case R.id.tvClearHistory:
			// Clears the memory list shared with historyAdapter, wipes the table, then hides the
			// button.
			listHistorys.clear();
			FinalDb db=FinalDb.create(INSTANCE, false);
			db.deleteAll(SearchHistory.class);
			historyAdapter.notifyDataSetChanged();
			tvClearHistory.setVisibility(View.GONE);
			break;
		case R.id.llItem:
			// Switches the pager to the page index held as the clicked view's Integer tag.
			int i = (Integer) v.getTag();
            viewPager.setCurrentItem(i);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other result codes are ignored, and the superclass is called in every case.
		if(Activity.RESULT_OK==resultCode){
			switch (requestCode) {
			case 100:
				if(data!=null){
					// Without data the previous criteria bean is kept.
					queryByPropertySyncTaskBean=(QueryByPropertySyncTaskBean) data.getSerializableExtra("terms");
				}
				llSearch.setVisibility(View.GONE);
				llSearchResult.setVisibility(View.VISIBLE);

				clearResult();
				// AdvancedSearchActivity has already put page 1 of these results into
				// AppContext.searchList, so the next load-more asks for page 2.
				startIndex0=1;
				queryAdapter0.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	/**
	 * Left empty because pull-to-refresh is disabled in initXListView.
	 */
	@Override
	public void onRefresh() {
		
	}

	/**
	 * Called when the XListView footer is pulled, and asks for the next page of the tab that
	 * currentPosition names.
	 */
	@Override
	public void onLoadMore() {

		// startIndex0 is reset to 0 by a new search, and filterTranslater increments it before
		// use, so a counter still at 0 requests page 1.
		filterTranslater(queryByPropertySyncTaskBean);
	}
	
	/**
	 * 搜索翻译
	 * @param queryByPropertySyncTaskBean
	 */
	private void filterTranslater(QueryByPropertySyncTaskBean queryByPropertySyncTaskBean){

		// A call made while a query is running is dropped, not queued, for example a second Enter
		// or a load-more pull.
		if(!isSearch){
			SyncTaskInfo syncTaskInfo=new SyncTaskInfo(null);
			// Out-of-range positions fall to default and request page 1.
			int startIndex=1;
			switch (currentPosition) {
			case 0:
				// Example: after Enter sets startIndex0 to 0, this sends "1"; the next load-more
				// sends "2".
				startIndex0=startIndex0+1;
				startIndex=startIndex0;
				break;
			case 1:
				startIndex1=startIndex1+1;
				startIndex=startIndex1;
				break;
			case 2:
				startIndex2=startIndex2+1;
				startIndex=startIndex2;
				break;
			case 3:
				startIndex3=startIndex3+1;
				startIndex=startIndex3;
				break;
			case 4:
				startIndex4=startIndex4+1;
				startIndex=startIndex4;
				break;
			default:
				break;
			}
			queryByPropertySyncTaskBean.setStartIndex(startIndex+"");
			// The text box overrides whatever search text the caller put on the bean.
			queryByPropertySyncTaskBean.setSearchStr(etSearch.getText().toString().trim());
			syncTaskInfo.setData(queryByPropertySyncTaskBean);
			queryByPropertySyncTask=new QueryByPropertySyncTask(appContext, queryListener,false);
			// Set before execute, so no second request can start before queryListener clears it.
			isSearch=true;
			mProgressDialog.show();
			queryByPropertySyncTask.execute(syncTaskInfo);
			
		}

	}
	
	ISyncListener queryListener=new ISyncListener() {

		@Override
		public void onSyncProgress(int step, int done, int total) {
			
		}

		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {

			if(mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			// Cleared on both success and failure, so the next call can proceed.
			isSearch=false;
			List<NearByUser> list = null;
			if (result.getResult() == null) {
				BaseNoENC base=(BaseNoENC) result.getData();
				list = (List<NearByUser>) base.getRESPONSE_DATA();
				// A null or empty list shows a toast; a null list also skips the rest, with no
				// stopLoadMore call.
				if(list==null||list.size()==0){
					ToastUtils.showToast(INSTANCE, getString(R.string.nosearchpeople));
				}
				if(list!=null){
					// Results go to the tab named by currentPosition when the response arrives.
					switch (currentPosition) {
					case 0:
						lvTranslator1.stopLoadMore();
						// An empty page marks the end of the results and turns off further
						// load-more for that tab.
						if(list.size()==0){
							lvTranslator1.setPullLoadEnable(false);
							lvTranslator1.setLoadFinish();
						}
						AppContext.searchList.addAll(list);
						llSearch.setVisibility(View.GONE);
						llSearchResult.setVisibility(View.VISIBLE);
						queryAdapter0.notifyDataSetChanged();
						break;
					case 1:
						lvTranslator2.stopLoadMore();
						if(list.size()==0){
							lvTranslator2.setPullLoadEnable(false);
							lvTranslator2.setLoadFinish();
						}
						search1.addAll(list);
						llSearch.setVisibility(View.GONE);
						llSearchResult.setVisibility(View.VISIBLE);
						queryAdapter1.notifyDataSetChanged();
						break;
					case 2:
						lvTranslator3.stopLoadMore();
						if(list.size()==0){
							lvTranslator3.setPullLoadEnable(false);
							lvTranslator3.setLoadFinish();
						}
						search2.addAll(list);
						llSearch.setVisibility(View.GONE);
						llSearchResult.setVisibility(View.VISIBLE);
						queryAdapter2.notifyDataSetChanged();	
						break;
					case 3:
						lvTranslator4.stopLoadMore();
						if(list.size()==0){
							lvTranslator4.setPullLoadEnable(false);
							lvTranslator4.setLoadFinish();
						}
						search3.addAll(list);
						llSearch.setVisibility(View.GONE);
						llSearchResult.setVisibility(View.VISIBLE);
						queryAdapter3.notifyDataSetChanged();	
						break;
					case 4:
						lvTranslator5.stopLoadMore();
						if(list.size()==0){
							lvTranslator5.setPullLoadEnable(false);
							lvTranslator5.setLoadFinish();
						}
						search4.addAll(list);
						llSearch.setVisibility(View.GONE);
						llSearchResult.setVisibility(View.VISIBLE);
						queryAdapter4.notifyDataSetChanged();	
						break;
					default:
						break;
					}
				}
			} else {
				// On failure, paging for the tab ends with no toast, and its rows stay as they
				// were.
				switch (currentPosition) {
				case 0:
					lvTranslator1.stopLoadMore();
					lvTranslator1.setPullLoadEnable(false);
					lvTranslator1.setLoadFinish();
					queryAdapter0.notifyDataSetChanged();
					break;
				case 1:
					lvTranslator2.stopLoadMore();
					lvTranslator2.setPullLoadEnable(false);
					lvTranslator2.setLoadFinish();
					queryAdapter1.notifyDataSetChanged();
					break;
				case 2:
					lvTranslator3.stopLoadMore();
					lvTranslator3.setPullLoadEnable(false);
					lvTranslator3.setLoadFinish();
					queryAdapter2.notifyDataSetChanged();
					break;
				case 3:
					lvTranslator4.stopLoadMore();
					lvTranslator4.setPullLoadEnable(false);
					lvTranslator4.setLoadFinish();
					queryAdapter3.notifyDataSetChanged();
					break;
				case 4:
					lvTranslator5.stopLoadMore();
					lvTranslator5.setPullLoadEnable(false);
					lvTranslator5.setLoadFinish();
					queryAdapter4.notifyDataSetChanged();
					break;
				default:
					break;
				}
				
				
			}
			
		}

		@Override
		public void onSyncCancelled() {
			// Cancellation only closes the dialog and releases the busy flag; the lists and
			// footers stay as they are.
			if(mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			isSearch=false;
		}
	};
	
	/**
	 * 结果页切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// With duration 0 the cursor jumps from the last drag position to the selected tab.
			Animation animation = new TranslateAnimation(endPosition, item_width
					* position, 0, 0);
			beginPosition = item_width * position;
			currentFragmentIndex = position;

			if (animation != null) {
				animation.setFillAfter(true);// true:图片停在动画结束位置
				animation.setDuration(0);
				cursor.startAnimation(animation);
				// Keeps the selected tab in the middle slot of five: with width 216, tab 3 scrolls
				// to (3 - 2) * 216 = 216 px.
				mHorizontalScrollView.smoothScrollTo((currentFragmentIndex - 2)*item_width, 0);
				
			}
			// Updated before any fetch, so filterTranslater and queryListener use the new tab.
			currentPosition=position;
			switch (currentPosition) {
			case 0:
				// Tab 0 covers the full range and fetches nothing here; its rows come from the
				// search entry points.
				queryByPropertySyncTaskBean.setWorkingLifeStart("0");
				queryByPropertySyncTaskBean.setWorkingLifeEnd("1000");
				break;
			case 1:
				// Fetches only when the tab is empty: for tab 2, range 3 to 4 is set and
				// startIndex2 goes from 0 to 1.
				if(search1.size()==0){
					queryByPropertySyncTaskBean.setWorkingLifeStart("1");
					queryByPropertySyncTaskBean.setWorkingLifeEnd("2");
					filterTranslater(queryByPropertySyncTaskBean);
				}
				break;
			case 2:
				if(search2.size()==0){
					queryByPropertySyncTaskBean.setWorkingLifeStart("3");
					queryByPropertySyncTaskBean.setWorkingLifeEnd("4");
					filterTranslater(queryByPropertySyncTaskBean);
				}
				break;
			case 3:
				if(search3.size()==0){
					queryByPropertySyncTaskBean.setWorkingLifeStart("5");
					queryByPropertySyncTaskBean.setWorkingLifeEnd("7");
					filterTranslater(queryByPropertySyncTaskBean);
				}
				break;
			case 4:
				if(search4.size()==0){
					queryByPropertySyncTaskBean.setWorkingLifeStart("8");
					queryByPropertySyncTaskBean.setWorkingLifeEnd("1000");
					filterTranslater(queryByPropertySyncTaskBean);
				}
				break;
			default:
				break;
			}
		}

		/**
		 * 当前界面滚动过程中不断被调用
		 * 
		 * @param position
		 *            当前显示界面
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {

			// Dragging right from tab 1 with width 216 and offset 0.25 gives 216 + 54 = 270;
			// dragging left to tab 0 with offset 0.75 gives 216 - 54 = 162.
			if (!isEnd) {
				if (currentFragmentIndex == position) {
					endPosition = item_width * currentFragmentIndex
							+ (int) (item_width * positionOffset);
				}
				if (currentFragmentIndex == position + 1) {
					endPosition = item_width * currentFragmentIndex
							- (int) (item_width * (1 - positionOffset));
				}
				Animation mAnimation = new TranslateAnimation(beginPosition,
						endPosition, 0, 0);
				mAnimation.setFillAfter(true);// True:图片停在动画结束位置
				mAnimation.setDuration(0);
				cursor.startAnimation(mAnimation);

				mHorizontalScrollView.invalidate();
				beginPosition = endPosition;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// ViewPager reports 1 while dragging and 2 while settling; settling freezes the drag
			// tracking and rebases beginPosition on the current tab.
			if (state == 1) {
				isEnd = false;
			} else if (state == 2) {
				isEnd = true;
				beginPosition = currentFragmentIndex * item_width;
				// When the page settles back on the tab it started from, the cursor snaps back
				// under that tab.
				if (viewPager.getCurrentItem() == currentFragmentIndex) {
					cursor.clearAnimation();
					Animation animation = new TranslateAnimation(endPosition,
							item_width * currentFragmentIndex, 0, 0);
					animation.setFillAfter(true);// true:图片停在动画结束位置
					animation.setDuration(1);
					cursor.startAnimation(animation);
					mHorizontalScrollView.invalidate();
					endPosition = currentFragmentIndex * item_width;
				}
			}
		}
	}
	
}

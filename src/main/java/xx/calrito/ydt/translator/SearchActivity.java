/*
 * Runs the translator search screen, which has hot-search keywords, a saved search history and a
 * paged result list. The keywords are cached in the static AppContext.searchKeywords and fetched
 * once through GetHotSearchsSyncTask when that cache is empty. A search can start from the Enter
 * key, from a tap on a keyword or history row, or from the advanced-search result. The first three
 * go through queryTranslator, which shares taskBean and startIndex with onLoadMore and uses
 * isSearch so that only one query runs at a time. queryListener receives each page, appends it to
 * translatorList, and replaces the keyword and history views with the result list.
 */
package xx.calrito.ydt.translator;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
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
import cn.com.calrito.ydt.ui.activity.BaseActivity;
import cn.com.calrito.ydt.ui.widget.XListView.XListView;
import cn.com.calrito.ydt.util.TimeComparator;

import com.example.voicetranslate.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalDb;

import xx.calrito.ydt.util.CommonUtil;

public class SearchActivity extends BaseActivity implements View.OnFocusChangeListener,
		View.OnKeyListener, TextWatcher,ISyncListener,AdapterView.OnItemClickListener,XListView.IXListViewListener {

	private EditText searchContentEd;
	private TextView cleanOrMoreOptionTv;
	private XListView resultListView;
	private ListView historyListView;
	private GridView keywordGridView;
	private View drivider;

	private TranslatorAdapter translatorAdapter;
	private SearchHistoryAdapter historyAdapter;
	private SearchShortcutAdapter searchShortcutAdapter;

	private AppContext appContext;

	private QueryByPropertySyncTask queryByPropertySyncTask;

	/**
	 * Current search terms. Each page request reuses this object, and an advanced search replaces
	 * it with the returned terms so that load-more keeps those terms.
	 */
	private QueryByPropertySyncTaskBean taskBean = new QueryByPropertySyncTaskBean();
	/**
	 * Page number, starting at 1, sent as a string. Every new search resets it to 1 and onLoadMore
	 * increments it.
	 */
	private int startIndex = 1;
	private GetHotSearchsSyncTask getHotSearchsSyncTask;
	/**
	 * Accumulated results. It stays null until the first non-empty page, and queryListener uses
	 * that null to decide whether the result list still needs setting up.
	 */
	private List<NearByUser> translatorList;

	/**
	 * 是否处于搜索状态
	 */
	private boolean isSearch;

	/**
	 * In-memory history kept in TimeComparator order. Each Enter search rewrites the whole history
	 * table from this list.
	 */
	private List<SearchHistory> searchHistoryList;

	private FinalDb db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_translator_search);
		initView();
	}

	private void initView() {
		appContext = (AppContext) getApplicationContext();
		findViewById(R.id.translator_search_back_imv).setOnClickListener(this);
		findViewById(R.id.clean_history).setOnClickListener(this);
		cleanOrMoreOptionTv = (TextView) findViewById(R.id.translator_search_cancel_tv);
		cleanOrMoreOptionTv.setOnClickListener(this);
		drivider = findViewById(R.id.translator_history_drivider);
		searchContentEd = (EditText) findViewById(R.id.translator_search_ed);
		Drawable drawable = getResources().getDrawable(
				R.drawable.new_translator_edittext_search);
		drawable.setBounds(0, 0, CommonUtil.dp2px(this, 24), CommonUtil.dp2px(
				this, 24));
		searchContentEd.setCompoundDrawables(drawable, null, null, null);
		keywordGridView = (GridView) findViewById(R.id.keyword_gridview);
		historyListView = (ListView) findViewById(R.id.history_listview);
		resultListView = (XListView) findViewById(R.id.result_listview);
		searchContentEd.addTextChangedListener(this);
		searchContentEd.setOnFocusChangeListener(this);
		searchContentEd.setOnKeyListener(this);
		// The keyword cache is static, so it outlives this activity. An empty list is installed
		// before the fetch so that onSyncEnd can addAll into it.
		if (AppContext.searchKeywords == null
				|| AppContext.searchKeywords.size() == 0) {
			AppContext.searchKeywords = new ArrayList<HotSearch>();
			getHotSearchs();
		} else {
			searchShortcutAdapter = new SearchShortcutAdapter(this,
					AppContext.searchKeywords);
			keywordGridView.setAdapter(searchShortcutAdapter);
			keywordGridView.setOnItemClickListener(this);
		}
		
		searchHistoryList = new ArrayList<SearchHistory>();
		db = FinalDb.create(this, false);
		// findAll replaces the empty list created above. The history adapter, its click listener
		// and the divider are set up only when stored rows exist.
		searchHistoryList = db.findAll(SearchHistory.class);
		if (searchHistoryList != null && searchHistoryList.size() > 0) {
			Collections.sort(searchHistoryList, new TimeComparator());
			historyAdapter = new SearchHistoryAdapter(this, searchHistoryList);
			historyListView.setAdapter(historyAdapter);
			historyListView.setOnItemClickListener(this);
			drivider.setVisibility(View.VISIBLE);
		}
		
	}


	/**
	 * Asks for hot searches for AppContext.city. The activity itself is the listener, so the reply
	 * arrives in onSyncEnd below, not in queryListener.
	 */
	private void getHotSearchs() {
		SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
		GetHotSearchsSyncTaskBean getHotSearchsSyncTaskBean = new GetHotSearchsSyncTaskBean();
		getHotSearchsSyncTaskBean.setCity(AppContext.city);
		syncTaskInfo.setData(getHotSearchsSyncTaskBean);
		getHotSearchsSyncTask = new GetHotSearchsSyncTask(appContext, this);
		getHotSearchsSyncTask.execute(syncTaskInfo);
	}

	@Override
	public void onSyncProgress(int step, int done, int total) {

	}

	@Override
	public void onSyncEnd(SyncTaskBackInfo result) {
		// Only fills the cache while it is still empty, so a late second reply does not add the
		// keywords twice. A null getResult means success, and the list sits inside the Base
		// payload.
		if (AppContext.searchKeywords == null
				|| AppContext.searchKeywords.size() <= 0) {
			if (result.getResult() == null) {
				Base base = (Base) result.getData();
				List<HotSearch> searchHotList = (List<HotSearch>) base.getData();
				if (searchHotList != null) {
					AppContext.searchKeywords.addAll(searchHotList);
					searchShortcutAdapter = new SearchShortcutAdapter(this, AppContext.searchKeywords);
					keywordGridView.setAdapter(searchShortcutAdapter);
					keywordGridView.setOnItemClickListener(this);
				}
			} else {
				if (result.getResult() instanceof AppException) {
					((AppException) result.getResult()).makeToast(this);
				}
			}
		}
	}

	@Override
	public void onSyncCancelled() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Keyword and history taps copy the text into both taskBean and the edit box, then start a
		// fresh page-1 query with the progress dialog.
		if (parent.getId() == R.id.keyword_gridview) {
			startIndex = 1;
			taskBean.setSearchStr(AppContext.searchKeywords.get(position).getHotSearch());
			searchContentEd.setText(AppContext.searchKeywords.get(position).getHotSearch());
			queryTranslator(taskBean, true);

		} else if (parent.getId() == R.id.history_listview) {
			startIndex = 1;
			taskBean.setSearchStr(searchHistoryList.get(position).getHistory());
			searchContentEd.setText(searchHistoryList.get(position).getHistory());
			queryTranslator(taskBean, true);
		} else if (parent.getId() == R.id.result_listview) {
			// Result rows are read at position - 1, so tapped position 1 opens the first
			// translator.
			NearByUser nearByUser = translatorList.get(position - 1);
			Intent intent = new Intent(this,TranslatorInfoActivity.class);
			intent.putExtra("nearByUser", nearByUser);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean isHandler = false;
		// Only the Enter key-down is handled. Blank or whitespace-only text shows a toast and
		// still consumes the key.
		if (KeyEvent.KEYCODE_ENTER == keyCode
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			String searchStr = searchContentEd.getText().toString()
					.trim();
			if (searchStr.equals("")) {
				ToastUtils.showToast(this,
						R.string.search_content);
				isHandler = true;
				return isHandler;
			}
			startIndex = 1;
			taskBean.setSearchStr(searchStr);
			boolean isShow = true;
			// If results are already showing, they are cleared so the new page 1 replaces them,
			// and isShow keeps the history hidden. The list is emptied, not nulled, so
			// queryListener takes its append branch.
			if (translatorList != null && translatorList.size() > 0) {
				if (resultListView.getVisibility() == View.VISIBLE) {
					translatorList.clear();
					isShow = false;
				}
			}
			queryTranslator(taskBean, true);
			// Drops any earlier entry with the same text, so a repeated search appears once with
			// the new time.
			for (Iterator<SearchHistory> iterator = searchHistoryList.iterator(); iterator
					.hasNext();) {
				SearchHistory searchHistory = iterator.next();
				if (searchHistory.getHistory() != null
						&& searchHistory.getHistory().equals(searchStr)) {
					iterator.remove();
				}
			}
			SearchHistory searchHistory = new SearchHistory();
			searchHistory.setHistory(searchStr);
			long time = System.currentTimeMillis();
			searchHistory.setTime(time);
			// Caps history at 9 entries: with 9 stored, the entry at index 8 is removed before the
			// new one is added, leaving 9.
			if (searchHistoryList.size() >= 9) {
				searchHistoryList.remove(8);
			}
			searchHistoryList.add(searchHistory);
			Collections.sort(searchHistoryList, new TimeComparator());
			FinalDb db = FinalDb.create(this, false);
			// Clears the table and re-saves every entry so the database matches the in-memory
			// list, including the removals above.
			db.deleteAll(SearchHistory.class);
			for (SearchHistory searchHistory2 : searchHistoryList) {
				db.save(searchHistory2);
			}
			// The history list is shown again only when no result list was visible before this
			// search.
			if (isShow) {
				historyAdapter = new SearchHistoryAdapter(this,
						searchHistoryList);
				historyListView.setAdapter(historyAdapter);
				historyListView.setVisibility(View.VISIBLE);
			} else {
				historyListView.setVisibility(View.GONE);
			}
			isHandler = true;
		}
		return isHandler;

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Hides the soft keyboard once the search box loses focus. queryTranslator and the cancel
		// action clear focus to trigger this.
		if (!hasFocus) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchContentEd.getWindowToken(),
					0);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The label chosen here is what onClick compares against, so the cancel string doubles as
		// the mode switch.
		if (s.length() > 0) {
			cleanOrMoreOptionTv.setText(R.string.cancel);
		} else {
			cleanOrMoreOptionTv.setText(R.string.search_gaoji);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.translator_search_back_imv:
			finish();
			break;
		case R.id.translator_search_cancel_tv:
			String cancelOrMoreOption = cleanOrMoreOptionTv.getText().toString()
					.trim();
			// When the label reads cancel, the text is cleared and focus dropped. Otherwise the
			// advanced search opens with request code 100.
			if (getString(R.string.cancel).equals(cancelOrMoreOption)) {
				searchContentEd.setText("");
				searchContentEd.clearFocus();
				cleanOrMoreOptionTv.setText(R.string.search_gaoji);
			} else {
				Intent intent = new Intent(this, AdvancedSearchActivity.class);
				startActivityForResult(intent, 100);
			}
			break;
		case R.id.clean_history:
			// Empties history in memory and in the database. The adapter holds this same list, so
			// the notify shows it empty.
			searchHistoryList.clear();
			FinalDb db = FinalDb.create(this, false);
			db.deleteAll(SearchHistory.class);
			if (historyAdapter != null) {
				historyAdapter.notifyDataSetChanged();
			}
			historyListView.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 equals Activity.RESULT_OK. Results come from the static
		// AppContext.searchTranslatorList, while only the terms travel in the "terms" extra.
		switch (resultCode) {
		case -1:
			switch (requestCode) {
			case 100:
				taskBean = (QueryByPropertySyncTaskBean) data.getSerializableExtra("terms");
				translatorList = AppContext.searchTranslatorList;
				if (translatorAdapter == null) {
					translatorAdapter = new TranslatorAdapter(this, translatorList);
					resultListView.setAdapter(translatorAdapter);
					resultListView.setXListViewListener(this);
					resultListView.setPullRefreshEnable(false);
					// Load-more is enabled only when the first page holds at least 10 translators.
					// For example, 7 results disable it and 10 enable it.
					if (translatorList.size() < 10) {
						resultListView.setPullLoadEnable(false);
					}else{
						resultListView.setPullLoadEnable(true);
					}
					resultListView.setOnItemClickListener(this);
					resultListView.setVisibility(View.VISIBLE);
					startIndex = 1;
				} else {
					translatorAdapter.updateTranslator(translatorList);
					resultListView.setPullLoadEnable(translatorList.size() >= 10);
					startIndex = 1;
				}
				keywordGridView.setVisibility(View.GONE);
				drivider.setVisibility(View.GONE);
				historyListView.setVisibility(View.GONE);
				findViewById(R.id.clean_history).setVisibility(View.GONE);
				break;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRefresh() {
	}
	@Override
	public void onLoadMore() {
		// Moves to the next page before querying with the same terms. No progress dialog is shown
		// for this case.
		startIndex++;
		queryTranslator(taskBean, false);
	}
	/**
	 * 查询译员
	 */
	private void queryTranslator(QueryByPropertySyncTaskBean taskBean,boolean isShowDialog) {
		// Does nothing while a query is in flight. Clearing focus hides the keyboard through
		// onFocusChange.
		if (!isSearch) {
			searchContentEd.clearFocus();
			SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
			taskBean.setStartIndex(startIndex+"");
			syncTaskInfo.setData(taskBean);
			queryByPropertySyncTask = new QueryByPropertySyncTask(appContext,queryListener, false);
			// Set before execute so that a second tap or load-more during the request is ignored.
			isSearch = true;
			queryByPropertySyncTask.execute(syncTaskInfo);
			if (isShowDialog) {
				showProgressDialg(getString(R.string.searching));
			}
		}
	}
	
	/**
	 * A separate listener keeps result pages apart from the hot-search reply, which the activity's
	 * own onSyncEnd handles.
	 */
	ISyncListener queryListener = new ISyncListener() {

		@Override
		public void onSyncProgress(int step, int done, int total) {
		
		}

		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			// The dialog is dismissed and isSearch cleared on every outcome, so the next query can
			// always start.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			isSearch = false;
			if (result.getResult() == null) {
				BaseNoENC base = (BaseNoENC) result.getData();
				List<NearByUser> list = (List<NearByUser>) base.getRESPONSE_DATA();
				if (list != null && list.size() != 0) {
					// The first non-empty page creates the list and adapter and switches the
					// screen to results. Later pages are appended to the same list.
					if (translatorList == null ) {
						translatorList = new ArrayList<NearByUser>();
						translatorList.addAll(list);
						translatorAdapter = new TranslatorAdapter(SearchActivity.this, translatorList);
						resultListView.setAdapter(translatorAdapter);
						resultListView.setXListViewListener(SearchActivity.this);
						resultListView.setPullRefreshEnable(false);
						if (translatorList.size() < 10) {
							resultListView.setPullLoadEnable(false);
						}else{
							resultListView.setPullLoadEnable(true);
						}
						resultListView.setVisibility(View.VISIBLE);
						resultListView.setOnItemClickListener(SearchActivity.this);
						keywordGridView.setVisibility(View.GONE);
						drivider.setVisibility(View.GONE);
						historyListView.setVisibility(View.GONE);
						findViewById(R.id.clean_history).setVisibility(View.GONE);
					} else {
						translatorList.addAll(list);
						translatorAdapter.updateTranslator(translatorList);
						// After an Enter search emptied the list, page 1 again decides load-more
						// from its size. Later pages leave the setting as it is.
						if (startIndex == 1) {
							resultListView.setPullLoadEnable(list.size() >= 10);
						}
						historyListView.setVisibility(View.GONE);
					}
				}else{
					// An empty page stops further loading and shows the no-results toast.
					resultListView.setPullLoadEnable(false);
					ToastUtils.showToast(SearchActivity.this, getString(R.string.nosearchpeople));
				}
				// Load-more is stopped after success or error, so the XListView footer does not
				// stay loading.
				resultListView.stopLoadMore();
			} else {
				if (result.getResult() instanceof AppException) {
					((AppException) result.getResult()).makeToast(SearchActivity.this);
				}
				resultListView.stopLoadMore();
			}
		}
		@Override
		public void onSyncCancelled() {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			isSearch = false;
		}
	};
}

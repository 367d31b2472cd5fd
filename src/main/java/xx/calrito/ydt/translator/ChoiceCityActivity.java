/*
 * Lets the user pick a city and returns its name and id as "city" and "cityId" with RESULT_OK. Hot
 * cities appear as a list header, and the full list is sorted with PinyinComparator under letter
 * headings. Both lists are cached statically in AppContext. When either is missing,
 * GetCityListSyncTask fetches them and queryListener stores them, and both the cached and fetched
 * paths send a message to the handler, which runs parseResult to build the header and adapter.
 * Typing in the search box scrolls to the first matching city, and the SideBar jumps through
 * CityAdapter.getPositionForSection.
 */
package xx.calrito.ydt.translator;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.Base;
import cn.com.calrito.ydt.bean.City;
import cn.com.calrito.ydt.bean.QueryCityList;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.sync.GetCityListSyncTask;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.ui.activity.BaseActivity;
import cn.com.calrito.ydt.util.PinyinComparator;
import cn.com.calrito.ydt.util.SideBar;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import xx.calrito.ydt.util.CommonUtil;
import xx.calrito.ydt.util.ViewHolder;

/**
 * 城市选择页
 *
 */
public class ChoiceCityActivity extends BaseActivity implements AdapterView.OnItemClickListener, TextWatcher {
	private AppContext appContext;
	private ListView mListView;
	private SideBar slidBar;
	private GetCityListSyncTask getCityListSyncTask;
	/**
	 * Set when a fetch starts and cleared in both sync callbacks, so getCitys does not start a
	 * second fetch meanwhile.
	 */
	private boolean isGetCitys;

	/**
	 * Holds the running fetch task. compareAndSet from null lets a task start only when none is
	 * registered.
	 */
	private AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_choice_city);
		initView();
	}

	/** 初始化布局 */
	private void initView() {
		appContext = (AppContext) getApplicationContext();
		findViewById(R.id.choice_city_back_imv).setOnClickListener(this);
		EditText searchEd = (EditText) findViewById(R.id.choice_city_search_ed);
		Drawable drawable1 = getResources().getDrawable(R.drawable.new_translator_edittext_search);
		// Sizes the search icon to a 24dp square before placing it at the start of the edit text.
		drawable1.setBounds(0, 0, CommonUtil.dp2px(this, 24), CommonUtil.dp2px(this, 24));
		searchEd.setCompoundDrawables(drawable1, null, null, null);

		mListView = (ListView) findViewById(R.id.city_listview);
		slidBar = (SideBar) findViewById(R.id.sideBar);
		slidBar.setTextView(new TextView(this));
		searchEd.addTextChangedListener(this);

		if (AppContext.cityhot == null || AppContext.citylist == null) {// 没有缓存的城市列表时从服务器获取
			getCitys();
			showProgressDialg(getString(R.string.searching));
		} else {
			// The message number is not read by the handler, so any message triggers parseResult.
			handler.sendEmptyMessage(100);
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The hot-city header view, when present, is position 0, so list position p maps to
		// citylist index p minus the header count.
		City city = AppContext.citylist.get(position - mListView.getHeaderViewsCount());
		Intent intent = new Intent();
		intent.putExtra("city", city.getCity());
		intent.putExtra("cityId", city.getCityId());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Empty text or an unloaded list does nothing. The match is a plain contains on the city
		// name, case-sensitive.
		if (s.length() > 0 && AppContext.citylist != null) {
			for (int i = 0; i < AppContext.citylist.size(); i++) {
				City city = AppContext.citylist.get(i);
				if (city.getCity().contains(s)) {// 定位到第一个包含搜索文字的城市
					// Adds the header count for the header row; selects the first city whose name
					// contains the typed text.
					mListView.setSelection(i + mListView.getHeaderViewsCount());
					break;
				}
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	private void getCitys() {
		// Returns at once while a fetch is in flight.
		if (!isGetCitys) {
			SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
			getCityListSyncTask = new GetCityListSyncTask(appContext, queryListener);
			if (mSyncThread.compareAndSet(null, getCityListSyncTask)) {
				isGetCitys = true;
				getCityListSyncTask.execute(syncTaskInfo);
			}
		}
	}

	ISyncListener queryListener = new ISyncListener() {

		@Override
		public void onSyncProgress(int step, int done, int total) {
		}

		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			isGetCitys = false;
			// Frees the slot only if it still holds this task, which lets a later getCitys call
			// start a new fetch.
			mSyncThread.compareAndSet(getCityListSyncTask, null);
			// A null getResult means success. On failure, an AppException shows its own toast, and
			// any other error leaves no message.
			if (result.getResult() == null) {
				Base base = (Base) result.getData();
				QueryCityList list = (QueryCityList) base.getData();
				// The cache and the list are filled only when the server returns a city list.
				if (list != null) {
					AppContext.cityhot = list.getCityhot();
					AppContext.citylist = list.getCitylist();
					handler.sendEmptyMessage(100);
				}
			} else {
				if (result.getResult() instanceof AppException) {
					((AppException) result.getResult()).makeToast(ChoiceCityActivity.this);
				}
			}
		}

		@Override
		public void onSyncCancelled() {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			isGetCitys = false;
			// Resets the same guards as onSyncEnd so a later fetch can run.
			mSyncThread.compareAndSet(getCityListSyncTask, null);
		}

	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			parseResult();
		};
	};

	private void parseResult() {
		if (AppContext.cityhot != null) {
			LinearLayout headView = new LinearLayout(this);
			headView.setOrientation(LinearLayout.VERTICAL);

			// Only the first hot-city row shows the hot_city heading, so the group reads as one
			// section.
			for (int i = 0; i < AppContext.cityhot.size(); i++) {
				City c = AppContext.cityhot.get(i);
				View view = LayoutInflater.from(this).inflate(R.layout.new_choice_city_item, null);
				view.setTag(c);
				// Each hot-city row carries its City as a tag and has its own click listener, so
				// taps on it do not pass through onItemClick's position mapping.
				view.setOnClickListener(clickListener);
				TextView shortcut = (TextView) view.findViewById(R.id.shortcut);
				TextView cityname = (TextView) view.findViewById(R.id.cityname);

				cityname.setText(c.getCity());

				if (i == 0) {
					shortcut.setVisibility(View.VISIBLE);
					shortcut.setText(R.string.hot_city);
				} else {
					shortcut.setVisibility(View.GONE);
				}
				headView.addView(view);
			}

			// Added before setAdapter, which older Android list views require for header views.
			mListView.addHeaderView(headView);// 热门城市栏

		}
		if (AppContext.citylist != null) {
			CityAdapter cityAdapter = new CityAdapter(this, AppContext.citylist);// 城市列表
			mListView.setAdapter(cityAdapter);
			slidBar.setListView(mListView);
			mListView.setOnItemClickListener(this);

			// Cities without a first character get "#", so sorting and the section headings never
			// read null.
			for (City city : AppContext.citylist) {
				if (city.getFirstChar() == null) {
					city.setFirstChar("#");
				}
			}

			// The adapter holds the same list, so sorting it after setAdapter and then calling
			// notifyDataSetChanged shows the sorted order.
			Collections.sort(AppContext.citylist, new PinyinComparator());
			cityAdapter.notifyDataSetChanged();
		}
	}

	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			City city = (City) v.getTag();
			Intent intent = new Intent();
			intent.putExtra("city", city.getCity());
			intent.putExtra("cityId", city.getCityId());
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	/**
	 * Adapter over the sorted city list that shows a letter heading at the first row of each
	 * group, and maps SideBar letters to list positions.
	 */
	public class CityAdapter extends BaseAdapter implements SectionIndexer {
		private List<City> list = null;
		private Context mContext;

		public CityAdapter(Context mContext, List<City> list) {
			this.mContext = mContext;
			this.list = list;
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.new_choice_city_item, arg2, false);
			}

			TextView shortcut = ViewHolder.get(view, R.id.shortcut);
			TextView cityname = ViewHolder.get(view, R.id.cityname);

			City city = list.get(position);

			// A heading shows on row 0 and wherever the first character changes from the row
			// above. For rows A, A, B, headings appear on rows 0 and 2.
			if (position == 0) {
				shortcut.setVisibility(View.VISIBLE);
				shortcut.setText(city.getFirstChar());
			} else {

				String lastCatalog = list.get(position - 1).getFirstChar();

				if (city.getFirstChar().equals(lastCatalog)) {
					shortcut.setVisibility(View.GONE);
				} else {
					shortcut.setVisibility(View.VISIBLE);
					shortcut.setText(city.getFirstChar());
				}

			}
			cityname.setText(this.list.get(position).getCity());
			return view;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		@Override
		public int getPositionForSection(int section) {
			// Section 33 goes to position 0, the top of the list.
			if (section == 33) {
				return 0;
			}

			// Finds the first city whose upper-cased first character equals the section code. It
			// returns i + 1 to skip the hot-city header, so 'B' (66) first seen at index 4 gives
			// 5, and -1 means no match.
			for (int i = 0; i < getCount(); i++) {
				City city = list.get(i);
				String l = city.getFirstChar();

				char firstChar = l.toUpperCase().charAt(0);

				if (firstChar == section) {
					return i + 1;
				}
			}

			return -1;
		}

		@Override
		public int getSectionForPosition(int arg0) {
			// Always 0, so every row reports the first section.
			return 0;
		}

	}

}

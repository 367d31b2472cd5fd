/*
 * Shows a searchable, alphabetically indexed list of cities under a header of hot cities, and
 * reports the picked city through EventBus before closing. City data comes from the static caches
 * AppContext.cityhot and AppContext.citylist. When either cache is missing, a GetCityListSyncTask
 * fetches both behind a progress dialog, and its listener fills the caches. Both paths end in
 * message 100 on the handler, which builds the header rows, binds the adapter and sorts the list.
 * A tap on a hot city or a list row posts a CityBean tagged "changecity" or "selectcity",
 * depending on the isShowLocation intent extra, then finishes the page.
 */
package cn.com.calrito.ydt.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.adapter.CityListAdapter;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.Base;
import cn.com.calrito.ydt.bean.City;
import cn.com.calrito.ydt.bean.CityBean;
import cn.com.calrito.ydt.bean.QueryCityList;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.sync.GetCityListSyncTask;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.ModifyUserInfoSyncTask;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.util.PinyinComparator;
import cn.com.calrito.ydt.util.SideBar;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.simple.eventbus.EventBus;

/**
 * @description 城市选择页
 */
@SuppressLint("HandlerLeak")
public class ChooseCityActivity extends BaseActivity implements OnItemClickListener, OnClickListener, OnDismissListener {
	/**
	 * Holds this activity so code inside the anonymous Handler and listeners can pass it as a
	 * Context, where a bare this would be the inner object.
	 */
	private ChooseCityActivity INSTANCE;
	private CityListAdapter cityListAdapter;
	private ListView mListView;
	private ProgressDialog pdLogingDialog;
	private LinearLayout head;
	private GetCityListSyncTask getCityListSyncTask;
	private AppContext appContext;
	/**
	 * Set while a city fetch is running and cleared in both the end and cancel callbacks, so
	 * getCitys starts at most one fetch per page at a time.
	 */
	private boolean isGetCitys = false;
	private String passUid;
	private Button btnBack;
	private TextView tvText;
	private ModifyUserInfoSyncTask modifyUserInfoSyncTask;
	private boolean isReg = false;
	private String curCity = "";

	
	private EditText etCity;
	/** 快速拉动侧边 */
	private SideBar indexBar;
	/** 弹出字母提醒 */
	private TextView mDialogText;
	private WindowManager mWindowManager;
	/** 防止向线程池发布多个任务 */
	private static final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();

    private View toastRoot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);
		// initDataFirst must run first so INSTANCE and appContext are set. initViews must come
		// before initDatas because getCitys shows pdLogingDialog and message 100 fills head,
		// mListView and indexBar, all created in initViews.
		initDataFirst();
        toastRoot = getLayoutInflater().inflate(R.layout.toast_style, null);
		initViews();
		initDatas();
	}

	/** 初始化activity 之前接受到的数据 */
	private void initDataFirst() {
		passUid = getIntent().getStringExtra("uid");
		INSTANCE = this;
		appContext = (AppContext) getApplicationContext();
	}

	@Override
	public void initViews() {

		initTopViews();
		pdLogingDialog = new ProgressDialog(this, R.style.loadingDialog);
		pdLogingDialog.setMessage(getString(R.string.get_city_listing));
		// Back or an outside touch can close the dialog, and any dismissal reaches this activity's
		// onDismiss.
		pdLogingDialog.setCanceledOnTouchOutside(true);
		pdLogingDialog.setCancelable(true);
		pdLogingDialog.setOnDismissListener(this);
		mListView = (ListView) findViewById(R.id.lvCity);
		indexBar = (SideBar) findViewById(R.id.sideBar);
		mDialogText = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
		head = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.city_header, null);
		LinearLayout llHeader = (LinearLayout)head.findViewById(R.id.llHeader);
		// Registering a listener makes the header bar clickable, so taps on it are consumed here
		// and do nothing.
		llHeader.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		mDialogText.setVisibility(View.INVISIBLE);
		mWindowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		// The letter popup starts invisible and is handed to the side bar.
		indexBar.setTextView(mDialogText);
	
		etCity = (EditText)findViewById(R.id.etCity);
		etCity.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text does nothing. Typing "an" scans citylist in its current order and
				// selects the first city whose name contains "an", at its index plus the header
				// count.
				if(s.length()>0 && AppContext.citylist != null){
					for(int i=0;i<AppContext.citylist.size();i++){
						City city = AppContext.citylist.get(i);
						if(city.getCity().contains(s)){
							// The offset is the header count: the hot-city header, when present,
							// occupies position 0. The search jumps to the first city whose name
							// contains the typed text and stops there.
							mListView.setSelection(i+mListView.getHeaderViewsCount());
							break;
						}
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	
	}

	/** 初始化头标签名文字等 */
	private void initTopViews() {
		btnBack = (Button) findViewById(R.id.back);
		tvText = (TextView) findViewById(R.id.title);
		tvText.setVisibility(View.VISIBLE);
		tvText.setText(R.string.change_city);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	@SuppressLint("HandlerLeak")
	@Override
	public void initDatas() {
		// Both caches must be present to skip the network. If cityhot is cached but citylist is
		// null, the whole list is fetched again.
		if (AppContext.cityhot != null && AppContext.citylist != null) {
			handler.sendEmptyMessage(100);
		} else {
			getCitys();
		}
	}

    /**
     * Created as a field on the UI thread, so its messages run on the main thread. dispatchMessage
     * is overridden and handles each message directly, and code 100 is the only one acted on.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // 热门城市
                    if (AppContext.cityhot != null) {
                        Log.v("test", "显示热门城市数量" + AppContext.cityhot.size());
                        // 动态生成热门城市项
                        for (int i = 0; i < AppContext.cityhot.size(); i++) {
                            View city = LayoutInflater.from(INSTANCE).inflate(R.layout.city_item, null);
                            // A final copy of i lets each click listener keep its own row's index,
                            // since the loop variable keeps changing.
                            final int cityIndex = i;
                            city.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The tag is "changecity" only when the isShowLocation extra
                                    // is exactly "true"; a missing extra or any other value gives
                                    // "selectcity". A name equal to the choose_gender1 string is
                                    // sent with id "-1" instead of its city id.
                                    if (getIntent().getStringExtra("isShowLocation") != null && getIntent().getStringExtra("isShowLocation").equals("true"))
                                        EventBus.getDefault().post(
                                                new CityBean(getString(R.string.choose_gender1).equals(AppContext.cityhot.get(cityIndex).getCity()) ? "-1" : AppContext.cityhot.get(cityIndex).getCityId(), AppContext.cityhot.get(cityIndex).getCity(), AppContext
                                                        .cityhot.get(cityIndex).getZhcity()), "changecity");
                                    else

                                        EventBus.getDefault().post(
                                                new CityBean(getString(R.string.choose_gender1).equals(AppContext.cityhot.get(cityIndex).getCity()) ? "-1" : AppContext.cityhot.get(cityIndex).getCityId(), AppContext.cityhot.get(cityIndex).getCity(), AppContext
                                                        .cityhot.get(cityIndex).getZhcity()), "selectcity");
                                    finish();
                                }
                            });
                            LinearLayout llCatalog = (LinearLayout) city.findViewById(R.id.llCatalog);
                            // Makes the catalog bar consume its own taps, so a tap on the heading
                            // does not run the row's city selection.
                            llCatalog.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                }
                            });
                            TextView catalog = (TextView) city.findViewById(R.id.catalog);
                            TextView title = (TextView) city.findViewById(R.id.title);
                            title.setText(AppContext.cityhot.get(i).getCity());
                            if (i == 0) {
                                llCatalog.setVisibility(View.VISIBLE);
                                catalog.setText(R.string.hot_city);
                            } else {
                                llCatalog.setVisibility(View.GONE);
                            }
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                            city.setLayoutParams(lp);
                            head.addView(city);
                        }
                        // The header is added only when cityhot is non-null. Otherwise the header
                        // count stays 0 and list positions match citylist indices directly.
                        mListView.addHeaderView(head);
                    }
                    // 查询城市
                    if (AppContext.citylist != null) {
                        cityListAdapter = new CityListAdapter(INSTANCE, AppContext.citylist);
                        mListView.setAdapter(cityListAdapter);
                        indexBar.setListView(mListView);
                        mListView.setOnItemClickListener(INSTANCE);
                        // Cities without a first character get "#" so the comparator has a value
                        // for each. The sort reorders the cached list in place, then
                        // notifyDataSetChanged redraws the bound adapter.
                        for(City city : AppContext.citylist){
                        	if(city.getFirstChar()==null)
                        		city.setFirstChar("#");
                        }
                        Collections.sort(AppContext.citylist, new PinyinComparator());
                        cityListAdapter.notifyDataSetChanged();
                    }
	                break;
                default:
	                break;
            }
        }
    };

	/** 远程网络获取城市列表 */
	private void getCitys() {
		// A second call during a running fetch is ignored rather than queued.
		if (!isGetCitys) {
			SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
			getCityListSyncTask = new GetCityListSyncTask(appContext, queryListener);
			// mSyncThread is static, so only one city-list task is kept across all instances of
			// this page. A task registered by another instance is cancelled and replaced by this one.
			AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> previous = mSyncThread.getAndSet(getCityListSyncTask);
			if (previous != null) {
				previous.cancel(true);
			}
			// The flag is set before execute so a repeated call before the task starts is still
			// blocked.
			isGetCitys = true;
			pdLogingDialog.show();
			getCityListSyncTask.execute(syncTaskInfo);
		}
	}

	ISyncListener queryListener = new ISyncListener() {

		@Override
		public void onSyncProgress(int step, int done, int total) {

		}

		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			// Any exception thrown by dismiss is swallowed, so the bookkeeping below still runs.
			if (pdLogingDialog.isShowing()) {
				try {
					pdLogingDialog.dismiss();
				} catch (Exception e) {
				}
			}
			isGetCitys = false;
			// Clears the static slot only if it still holds this page's task, so a newer task
			// registered by another instance stays in place.
			mSyncThread.compareAndSet(getCityListSyncTask, null);
			// A null result means success. The payload is unwrapped as Base and then
			// QueryCityList; a null list leaves the caches unchanged and shows nothing. An
			// AppException is shown as a toast, and any other result is ignored.
			if (result.getResult() == null) {
				Base base = (Base) result.getData();

				QueryCityList list = (QueryCityList) base.getData();

				if (list != null) {
					// Stored in the static caches so later openings pass the check in initDatas
					// and skip the fetch.
					AppContext.cityhot = list.getCityhot();
					AppContext.citylist = list.getCitylist();
					handler.sendEmptyMessage(100);
				}
			} else if (result.getResult() instanceof AppException) {
				((AppException) result.getResult()).makeToast(ChooseCityActivity.this);
			}
		}

		@Override
		public void onSyncCancelled() {
			if (pdLogingDialog.isShowing()) {
				try {
					pdLogingDialog.dismiss();
				} catch (Exception e) {
				}
			}
			isGetCitys = false;
			// Same cleanup as the end path, but the caches are left untouched and no list is
			// built.
			mSyncThread.compareAndSet(getCityListSyncTask, null);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The hot-city header, when present, sits at list position 0, so positions are shifted
		// down by the header count to index citylist. A click on the header is clamped to the first city.
		City city = AppContext.citylist.get((pos - mListView.getHeaderViewsCount() < 0 ? 0 : pos - mListView.getHeaderViewsCount()));
		// With one header row, tapping position 3 selects citylist index 2 and posts it under the
		// same tag and id rule as the hot-city rows.
		if (getIntent().getStringExtra("isShowLocation") != null && getIntent().getStringExtra("isShowLocation").equals("true")) {
			EventBus.getDefault().post(new CityBean(getString(R.string.choose_gender1).equals(city.getCity()) ? "-1" : city.getCityId(), city.getCity(), city.getZhcity()), "changecity");
		} else {

			EventBus.getDefault().post(new CityBean(getString(R.string.choose_gender1).equals(city.getCity()) ? "-1" : city.getCityId(), city.getCity(), city.getZhcity()), "selectcity");
		}

		finish();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Closing the progress dialog cancels the user-info task, but only when isReg is true and
		// that task exists.
		if (isReg && modifyUserInfoSyncTask != null) {
			modifyUserInfoSyncTask.cancel(true);
		}
	}
	
	/**
	 * The activity's own click handler does nothing; the back button and the city rows use their
	 * own listeners.
	 */
	@Override
	public void onClick(View v) {
	}

}

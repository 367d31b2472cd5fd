/*
 * Collects search filters (city, language, service class, sex and a working-life range) and runs
 * one server query with them. The city comes back over EventBus under the tag "selectcity" after
 * the city picker is opened. Each of the other filters comes from a pop-up list whose item
 * callbacks write a filter field and its label. The Ok button copies the fields into a
 * QueryByPropertySyncTaskBean, shows the progress dialog and executes a QueryByPropertySyncTask.
 * queryListener then dismisses the dialog and fills the static AppContext.searchList; a non-empty
 * result finishes with RESULT_OK and the bean under "terms", otherwise a toast is shown. isSearch
 * blocks a second search while one runs.
 */
package cn.com.calrito.ydt.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.BaseNoENC;
import cn.com.calrito.ydt.bean.CityBean;
import cn.com.calrito.ydt.bean.NearByUser;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.QueryByPropertySyncTask;
import cn.com.calrito.ydt.net.sync.QueryByPropertySyncTaskBean;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.ui.widget.mmDialog.DialogItem;
import cn.com.calrito.ydt.ui.widget.mmDialog.Tools;

import com.example.voicetranslate.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class AdvancedSearchActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Holds this activity so the anonymous listeners and dialog items can pass it as a Context,
	 * since `this` inside them is the inner object.
	 */
	private AdvancedSearchActivity INSTANCE;
	private Button btnBack ,btnClear,btnOk;
	private TextView tvText,tvCity_selecet,tvType_selecet,tvSex_selecet,tvAge_selecet,tvLang_selecet;
	private LinearLayout llCity,llType,llSex,llLang,llAge;
	
	
	
	/**
	 * Values copied into the request bean unchanged. Each is null until a choice is made, and is
	 * "" after Clear, so either can reach the server.
	 */
	private String city,trade_id,language,serve_class,sex,workingLifeStart,workingLifeEnd;
	
	private AppContext appContext;
	private ProgressDialog mProgressDialog;
	/**
	 * True from the moment a task is started until it ends or is cancelled; filterTranslater does
	 * nothing while it is set.
	 */
	private boolean isSearch;
	private QueryByPropertySyncTask queryByPropertySyncTask;
	private QueryByPropertySyncTaskBean queryByPropertySyncTaskBean;
	
	
	@Override
	protected void onDestroy() {
		// Pairs with the register call in onCreate, so changecity is no longer called once the
		// activity is gone.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_advanced);
		// Registering makes changecity reachable for "selectcity" events.
		EventBus.getDefault().register(this);
		INSTANCE = this;
		appContext = (AppContext)this.getApplicationContext();
		initViews();
	}
	
	@Override
	public void initViews() {
		// Built once here and reused for every search.
		mProgressDialog = new ProgressDialog(this, R.style.loadingDialog);
		mProgressDialog.setMessage(getString(R.string.searching));
		mProgressDialog.setCanceledOnTouchOutside(false);
		
		mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// isSearch is checked first, because queryByPropertySyncTask stays null until the
				// first search starts; this cancels a search that is still running when the dialog
				// closes, for example by the back key.
				if (isSearch && !queryByPropertySyncTask.isCancelled()) {
					queryByPropertySyncTask.cancel(true);
					isSearch = false;
				}
			}
		});
		
		
		
		btnBack = (Button)findViewById(R.id.back);
		btnBack.setOnClickListener(this);
		tvText = (TextView)findViewById(R.id.title);
		tvText.setVisibility(View.VISIBLE);
		tvText.setText(getString(R.string.advanced_search_text));
		
		llCity = (LinearLayout) findViewById(R.id.llCity);
		llType = (LinearLayout) findViewById(R.id.llType);
		llSex = (LinearLayout) findViewById(R.id.llSex);
		llLang = (LinearLayout) findViewById(R.id.llLang);
		llAge = (LinearLayout) findViewById(R.id.llAge);
		
		tvCity_selecet = (TextView) findViewById(R.id.tvCity_selecet);
		tvType_selecet = (TextView) findViewById(R.id.tvType_selecet);
		tvSex_selecet = (TextView) findViewById(R.id.tvSex_selecet);
		tvAge_selecet = (TextView) findViewById(R.id.tvAge_selecet);
		tvLang_selecet = (TextView) findViewById(R.id.tvLang_selecet);
		
		
		
		btnClear = (Button)findViewById(R.id.btnClear);
		btnOk = (Button)findViewById(R.id.btnOk);
		
		llCity.setOnClickListener(this);
		llType.setOnClickListener(this);
		llSex.setOnClickListener(this);
		llAge.setOnClickListener(this);
		llLang.setOnClickListener(this);
		btnClear.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		
	}
	
	/**
	 * Takes a CityBean posted on the bus with tag "selectcity", keeping its id as the city filter
	 * and showing its name.
	 */
	@Subcriber(tag = "selectcity")
	private void changecity(CityBean cityBean) { 
		city = cityBean.getId();
		tvCity_selecet.setText(cityBean.getName());
    }

	@Override
	public void initDatas() {

	}
	
	/**
	 * Receives the task's callbacks; only end and cancel are handled.
	 */
	ISyncListener queryListener = new ISyncListener() {

		@Override
		public void onSyncProgress(int step, int done, int total) {
			
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			// Guarded so a failing dismiss cannot stop the result handling below.
			try {
				if (mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared before the result is read, so Ok works again even when nothing is found.
			isSearch = false;
			// A null getResult is the success path here; the data is then a BaseNoENC whose
			// RESPONSE_DATA is the list of matched users.
			if (result.getResult() == null) {
				BaseNoENC base = (BaseNoENC) result.getData();
				List<NearByUser> list = (List<NearByUser>) base
						.getRESPONSE_DATA();
				if (list != null) {
					// The shared static list is created on first use and otherwise emptied, so
					// users from an earlier search do not remain.
					if (AppContext.searchList == null) {
						AppContext.searchList = new ArrayList<NearByUser>();
					} else {
						AppContext.searchList.clear();
					}
					AppContext.searchList.addAll(list);
					// Only a non-empty list closes the screen; the request bean travels back as
					// "terms" together with RESULT_OK.
					if (AppContext.searchList.size() > 0) {
						Intent intent = new Intent();
						intent.putExtra("terms", queryByPropertySyncTaskBean);
						
						setResult(RESULT_OK, intent);
						finish();
						return;
					}
				}
			}
			// Reached on a non-null result, a null list or an empty list.
			ToastUtils.showToast(INSTANCE, getString(R.string.nosearchpeople));
		}

		@Override
		public void onSyncCancelled() {
			// Resets the flag so a later Ok starts a new task.
			isSearch = false;
		}
	};

	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.llCity:
			// No value is read here; the chosen city arrives later through changecity.
			startActivity(new Intent(INSTANCE, ChooseCityActivity.class));
			break;
		case R.id.llLang:
			showLangList();
			break;
		case R.id.llType:
			showCategoryList();
			break;
		case R.id.llSex: 
			showGenderList();
			break;
		case R.id.llAge:
			showAgeLimitList();
			break;
		case R.id.btnClear:
			
			// Clear sets every filter to "" rather than null, including trade_id, and blanks the
			// matching labels.
			city = "";
			trade_id = "";
			language = "";
			serve_class = "";
			sex = "";
			workingLifeStart = "";
			workingLifeEnd = "";
			
			tvCity_selecet.setText("");
			tvLang_selecet.setText("");
			tvType_selecet.setText("");
			tvSex_selecet.setText("");
			tvAge_selecet.setText("");
			
			break;
		case R.id.btnOk:
			filterTranslater();
			
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds a title row, six language items and a cancel row. Each item stores a code ("zh",
	 * "zh_TW", "en", "fr", "pt" or "99") in language and shows its label.
	 */
	private void showLangList() {
		ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();

		mItems.add(new DialogItem(R.string.select_language1, R.layout.custom_dialog_title));
		mItems.add(new DialogItem(R.string.chinese, R.layout.custom_dialog_normal) {
					@Override
					public void onClick() {
						language = "zh";
						String lang = getString(R.string.chinese);
						tvLang_selecet.setText(lang);
						super.onClick();
					}
				});

		mItems.add(new DialogItem(R.string.zh_TW, R.layout.custom_dialog_normal) {
					@Override
					public void onClick() {
						language = "zh_TW";
						String lang = getString(R.string.zh_TW);
						tvLang_selecet.setText(lang);
						super.onClick();
					}
				});

		mItems.add(new DialogItem(R.string.english, R.layout.custom_dialog_normal) {
					@Override
					public void onClick() {
						language = "en";
						String lang = getString(R.string.english);
						tvLang_selecet.setText(lang);
						super.onClick();
					}
				});

		mItems.add(new DialogItem(R.string.french, R.layout.custom_dialog_normal) {
					@Override
					public void onClick() {
						language = "fr";
						String lang = getString(R.string.french);
						tvLang_selecet.setText(lang);
						super.onClick();
					}
				});

		mItems.add(new DialogItem(R.string.portuguese, R.layout.custom_dialog_normal) {
					@Override
					public void onClick() {
						language = "pt";
						String lang = getString(R.string.portuguese);
						tvLang_selecet.setText(lang);
						super.onClick();
					}
				});

		mItems.add(new DialogItem(R.string.other_languages, R.layout.custom_dialog_normal) {
					@Override
					public void onClick() {
						language = "99";
						String lang = getString(R.string.other_languages);
						tvLang_selecet.setText(lang);
						super.onClick();
					}
				});

		mItems.add(new DialogItem(R.string.app_cancel, R.layout.custom_dialog_cancel));

		Tools.createCustomDialog(INSTANCE, mItems, R.style.CustomDialogOld);
	}
	
	/**
	 * 显示根据工龄筛选列表
	 */
	private void showAgeLimitList() {
		// Each item stores a start and an end as strings. Picking tabs4, for example, sends "5"
		// and "7". The bands 0–2, 3–4, 5–7 and 8–1000 do not overlap, and the first item spans
		// 0–1000.
		ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();

		mItems.add(new DialogItem(R.string.age_limit_1, R.layout.custom_dialog_title));
		mItems.add(new DialogItem(R.string.age_limit1, R.layout.custom_dialog_normal) {
					@Override
					public void onClick() {
						workingLifeStart = "0";
						workingLifeEnd = "1000";
						String ageLimit = getString(R.string.age_limit1);
						tvAge_selecet.setText(ageLimit);
						super.onClick();
					}
				});

		mItems.add(new DialogItem(R.string.tabs2, R.layout.custom_dialog_normal) {
					@Override
					public void onClick() {
						workingLifeStart = "0";
						workingLifeEnd = "2";
						String ageLimit = getString(R.string.tabs2);
						tvAge_selecet.setText(ageLimit);
						super.onClick();
					}
				});

		mItems.add(new DialogItem(R.string.tabs3, R.layout.custom_dialog_normal) {
					@Override
					public void onClick() {
						workingLifeStart = "3";
						workingLifeEnd = "4";
						String ageLimit = getString(R.string.tabs3);
						tvAge_selecet.setText(ageLimit);
						super.onClick();
					}
				});

		mItems.add(new DialogItem(R.string.tabs4, R.layout.custom_dialog_normal) {
					@Override
					public void onClick() {
						workingLifeStart = "5";
						workingLifeEnd = "7";
						String ageLimit = getString(R.string.tabs4);
						tvAge_selecet.setText(ageLimit);
						super.onClick();
					}
				});

		mItems.add(new DialogItem(R.string.tabs5, R.layout.custom_dialog_normal) {
					@Override
					public void onClick() {
						workingLifeStart = "8";
						workingLifeEnd = "1000";
						String ageLimit = getString(R.string.tabs5);
						tvAge_selecet.setText(ageLimit);
						super.onClick();
					}
				});

		mItems.add(new DialogItem(R.string.app_cancel, R.layout.custom_dialog_cancel));

		Tools.createCustomDialog(INSTANCE, mItems, R.style.CustomDialogOld);
	}
	
	/**
	 * 显示根据性别筛选列表
	 */
	private void showGenderList() {
		// The first item sends an empty sex, the same as after Clear; the other two send "1" and
		// "0" and show the matching label.
		ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();

		mItems.add(new DialogItem(R.string.choose_gender, R.layout.custom_dialog_title));
		mItems.add(new DialogItem(R.string.choose_gender1,R.layout.custom_dialog_normal) {
					@Override
					public void onClick() {
						sex = "";
						String gender = getString(R.string.age_limit1);
						tvSex_selecet.setText(gender);
						super.onClick();
					}
				});

		mItems.add(new DialogItem(R.string.choose_gender2,R.layout.custom_dialog_normal) {
					@Override
					public void onClick() {
						sex = "1";
						String gender = getString(R.string.man);
						tvSex_selecet.setText(gender);
						super.onClick();
					}
				});

		mItems.add(new DialogItem(R.string.choose_gender3,R.layout.custom_dialog_normal) {
					@Override
					public void onClick() {
						sex = "0";
						String gender = getString(R.string.women);
						tvSex_selecet.setText(gender);
						super.onClick();
					}
				});

		mItems.add(new DialogItem(R.string.app_cancel, R.layout.custom_dialog_cancel));

		Tools.createCustomDialog(INSTANCE, mItems, R.style.CustomDialogOld);
	}
	
	
	/**
	 * 显示根据分类筛选列表
	 */
	private void showCategoryList() {
		// Two choices, sending serve_class "1" or "2".
		ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();

		mItems.add(new DialogItem(R.string.serve_class_1, R.layout.custom_dialog_title));
		mItems.add(new DialogItem(R.string.serve_class2, R.layout.custom_dialog_normal) {
					@Override
					public void onClick() {
						serve_class = "1";
						String category = getString(R.string.serve_class2);
						tvType_selecet.setText(category);
						super.onClick();
					}
				});

		mItems.add(new DialogItem(R.string.serve_class3, R.layout.custom_dialog_normal) {
					@Override
					public void onClick() {
						serve_class = "2";
						String category = getString(R.string.serve_class3);
						tvType_selecet.setText(category);
						super.onClick();
					}
				});

		mItems.add(new DialogItem(R.string.app_cancel, R.layout.custom_dialog_cancel));

		Tools.createCustomDialog(INSTANCE, mItems, R.style.CustomDialogOld);
	}
	
	private void filterTranslater() {
		// Ignores taps while a search is in flight, so only one task runs at a time.
		if (!isSearch) {
			SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
			queryByPropertySyncTaskBean = new QueryByPropertySyncTaskBean();
			queryByPropertySyncTaskBean.setLanguage(language);
			queryByPropertySyncTaskBean.setCity(city);
			queryByPropertySyncTaskBean.setTrade_id(trade_id);
			queryByPropertySyncTaskBean.setServe_class(serve_class);
			queryByPropertySyncTaskBean.setSex(sex);
			queryByPropertySyncTaskBean.setWorkingLifeStart(workingLifeStart);
			queryByPropertySyncTaskBean.setWorkingLifeEnd(workingLifeEnd);
			// Always asks for the first page of results.
			queryByPropertySyncTaskBean.setStartIndex("1");

			System.out.println("queryByPropertySyncTaskBean::"
					+ queryByPropertySyncTaskBean);
			syncTaskInfo.setData(queryByPropertySyncTaskBean);// 将该对象设置到数据体
			// A new task is built for each search, and the field keeps it so the dismiss listener
			// can cancel it.
			queryByPropertySyncTask = new QueryByPropertySyncTask(appContext,
					queryListener, true);

			// Set before the dialog is shown and the task started, so a dismiss during the search
			// sees it as running.
			isSearch = true;
			if (!mProgressDialog.isShowing())
				mProgressDialog.show();
			queryByPropertySyncTask.execute(syncTaskInfo);
		}
	}
	
}

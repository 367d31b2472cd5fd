/*
 * Collects translator search filters (city, language direction, service type, sex and years of
 * experience) and sends them to the server as one property query. City comes back from
 * ChoiceCityActivity through onActivityResult, and the other filters are picked from
 * ChoiceItemDialog lists. Language and experience are kept in fields, while type and sex live only
 * in their label text. Submitting builds a QueryByPropertySyncTaskBean and runs
 * QueryByPropertySyncTask with this activity as listener, and isSearch blocks another request
 * until onSyncEnd or onSyncCancelled clears it. A non-empty result is stored in
 * AppContext.searchTranslatorList, and the query bean is returned to the caller with RESULT_OK.
 */
package xx.calrito.ydt.translator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.BaseNoENC;
import cn.com.calrito.ydt.bean.NearByUser;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.QueryByPropertySyncTask;
import cn.com.calrito.ydt.net.sync.QueryByPropertySyncTaskBean;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.ui.activity.BaseActivity;

import com.example.voicetranslate.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import xx.calrito.ydt.common.ChoiceItemDialog;

/**
 * 高级查询的Activity
 *
 */
public class AdvancedSearchActivity extends BaseActivity implements ISyncListener {
	/**
	 * The application context, cast to AppContext and passed to the query task.
	 */
	private AppContext appContext;

	private TextView cityResultTv, languageResultTv, typeResultTv, sexResultTv, experienceResultTv;// 城市、语言、类型、性别、工作年限

	/**
	 * Request code used to open city selection. onActivityResult does not compare it, so it reads
	 * city extras from any RESULT_OK result.
	 */
	private final int RQ_CITY = 1;

	private QueryByPropertySyncTask syncTask;// 本地的一个线程

	private QueryByPropertySyncTaskBean taskBean;// 对服务器发送请求的bean

	/**
	 * True from the moment a query starts until a sync callback clears it, so repeated submit taps
	 * start only one request.
	 */
	private boolean isSearch;
	/**
	 * A null cityId sends no city. Empty working-life strings send no experience range, and only
	 * the experience dialog sets them.
	 */
	private String cityId, workingLifeStart = "", workingLifeEnd = "";
	/**
	 * Holds the code from languageCodeArray for the chosen direction, or empty when none is
	 * chosen.
	 */
	private String currentLanguage = "";

	// 语言方向对应的协议码，与languageNameArray一一对应
	private final String[] languageCodeArray = { "1,101", "2,102", "3,103", "4,104", "5,105", "6,106", "7,107", "8,108" };

	/**
	 * Display names, index-aligned with languageCodeArray. Picking position 2 shows this array's
	 * entry 2 and sends "3,103".
	 */
	private final String[] languageNameArray = { "中文->英文", "英文->中文", "中文->西班牙文", "西班牙文->中文", "中文->法语", "法语->中文", "中文->日语", "日语->中文" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_advanced);
		initView();
	}

	private void initView() {
		appContext = (AppContext) getApplicationContext();

		findViewById(R.id.search_back_imv).setOnClickListener(this);
		findViewById(R.id.search_title_tv).setOnClickListener(this);
		findViewById(R.id.choice_city_layout).setOnClickListener(this);
		findViewById(R.id.choice_language_layout).setOnClickListener(this);
		findViewById(R.id.choice_type_layout).setOnClickListener(this);
		findViewById(R.id.choice_sex_layout).setOnClickListener(this);
		findViewById(R.id.choice_experience_layout).setOnClickListener(this);
		findViewById(R.id.search_clean_tv).setOnClickListener(this);
		findViewById(R.id.search_submit_tv).setOnClickListener(this);

		cityResultTv = (TextView) findViewById(R.id.choice_city_result_tv);
		languageResultTv = (TextView) findViewById(R.id.choice_language_result_tv);
		typeResultTv = (TextView) findViewById(R.id.choice_type_result_tv);
		sexResultTv = (TextView) findViewById(R.id.choice_sex_result_tv);
		experienceResultTv = (TextView) findViewById(R.id.choice_experience_result_tv);
	}

	@Override
	public void onClick(View v) {
		// The back image and the title both close the page without returning a result.
		switch (v.getId()) {
		case R.id.search_back_imv:
		case R.id.search_title_tv:
			finish();
			break;
		case R.id.choice_city_layout:
			startActivityForResult(new Intent(this, ChoiceCityActivity.class), RQ_CITY);
			break;
		case R.id.choice_language_layout:
			choiceLanguageDialog();
			break;
		case R.id.choice_type_layout:
			choiceTypeDialog();
			break;
		case R.id.choice_sex_layout:
			choiceSexDialog();
			break;
		case R.id.choice_experience_layout:
			choiceExperienceDialog();
			break;
		// Clears every label and its backing field. Type and sex are held only in their labels, so
		// clearing the text also drops those filters.
		case R.id.search_clean_tv:
			cityResultTv.setText("");
			languageResultTv.setText("");
			typeResultTv.setText("");
			sexResultTv.setText("");
			experienceResultTv.setText("");
			cityId = null;
			currentLanguage = "";
			workingLifeStart = "";
			workingLifeEnd = "";
			break;
		case R.id.search_submit_tv:
			queryTranslator();
			break;
		default:
			break;
		}
	}

	// 语言选择对话框
	private void choiceLanguageDialog() {
		final ChoiceItemDialog dialog = new ChoiceItemDialog(this, getString(R.string.select_language), languageNameArray);
		dialog.setOnChoiceItemClickListener(new ChoiceItemDialog.OnChoiceItemClickListener() {
			@Override
			public void onItemClick(int position, String content) {
				// A position of -1 is handled as cancel, which closes the dialog and keeps the
				// earlier choice.
				if (position == -1) {// 取消
					dialog.dismiss();
					return;
				} else {
					languageResultTv.setText(languageNameArray[position]);
					currentLanguage = languageCodeArray[position];
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	// 类型选择对话框
	private void choiceTypeDialog() {
		// Two options only. queryTranslator sends "1" when the label equals serve_class2 and "2"
		// for anything else non-empty.
		final String[] items = { getString(R.string.serve_class2), getString(R.string.serve_class3) };
		final ChoiceItemDialog dialog = new ChoiceItemDialog(this, getString(R.string.serve_class), items);
		dialog.setOnChoiceItemClickListener(new ChoiceItemDialog.OnChoiceItemClickListener() {
			@Override
			public void onItemClick(int position, String content) {
				if (position == -1) {// 取消
					dialog.dismiss();
					return;
				} else {
					typeResultTv.setText(items[position]);
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	// 性别选择对话框
	private void choiceSexDialog() {
		// The first item is the serve_class1 text, which queryTranslator skips as no filter.
		// choose_gender2 is sent as "1" and choose_gender3 as "0".
		final String[] items = { getString(R.string.serve_class1), getString(R.string.choose_gender2), getString(R.string.choose_gender3) };
		final ChoiceItemDialog dialog = new ChoiceItemDialog(this, getString(R.string.choose_gender), items);
		dialog.setOnChoiceItemClickListener(new ChoiceItemDialog.OnChoiceItemClickListener() {
			@Override
			public void onItemClick(int position, String content) {
				if (position == -1) {// 取消
					dialog.dismiss();
					return;
				} else {
					sexResultTv.setText(items[position]);
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	// 经验选择对话框
	private void choiceExperienceDialog() {
		final String[] items = { getString(R.string.serve_class1), getString(R.string.age_limit3), getString(R.string.age_limit4), getString(R.string.age_limit5),
				getString(R.string.age_limit6) };
		final ChoiceItemDialog dialog = new ChoiceItemDialog(this, getString(R.string.age_limit), items);
		dialog.setOnChoiceItemClickListener(new ChoiceItemDialog.OnChoiceItemClickListener() {
			@Override
			public void onItemClick(int position, String content) {
				if (position == -1) {// 取消
					dialog.dismiss();
					return;
				} else {
					// Maps the chosen row to a year range. Position 0 clears the range, 1 gives 0
					// to 2, 2 gives 3 to 4, 3 gives 5 to 7, and 4 gives 8 to "1000" as an open
					// upper end.
					if (position == 0) {
						workingLifeStart = "";
						workingLifeEnd = "";
					} else if (position == 1) {
						workingLifeStart = "0";
						workingLifeEnd = "2";
					} else if (position == 2) {
						workingLifeStart = "3";
						workingLifeEnd = "4";
					} else if (position == 3) {
						workingLifeStart = "5";
						workingLifeEnd = "7";
					} else if (position == 4) {
						workingLifeStart = "8";
						workingLifeEnd = "1000";
					}
					experienceResultTv.setText(items[position]);
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	// 高级查询对服务器发送请求
	private void queryTranslator() {
		// While a query is running, further submits are ignored.
		if (!isSearch) {
			SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
			taskBean = new QueryByPropertySyncTaskBean();
			taskBean.setLanguage(currentLanguage);
			taskBean.setCity(cityId);
			// Trade is always sent empty.
			taskBean.setTrade_id("");// 行业
			// Type and sex are mapped back from the displayed label, so the strings compared here
			// must match the dialog items; an empty label, or serve_class1 for sex, leaves the field unset.
			if (typeResultTv.getText().toString().trim() != null && !"".equals(typeResultTv.getText().toString().trim())) {// 类型
				taskBean.setServe_class(typeResultTv.getText().toString().trim().equals(getString(R.string.serve_class2)) ? "1" : "2");
			}
			if (sexResultTv.getText().toString().trim() != null && !"".equals(sexResultTv.getText().toString().trim())
					&& !getString(R.string.serve_class1).equals(sexResultTv.getText().toString().trim())) {// 性别
				taskBean.setSex(sexResultTv.getText().toString().trim().equals(getString(R.string.choose_gender2)) ? "1" : "0");
			}
			taskBean.setWorkingLifeStart(workingLifeStart);
			taskBean.setWorkingLifeEnd(workingLifeEnd);
			// Every query from this page starts at index "1".
			taskBean.setStartIndex("1");
			syncTaskInfo.setData(taskBean);
			syncTask = new QueryByPropertySyncTask(appContext, this, true);
			// The flag is set before execute so a callback cannot run ahead of it.
			isSearch = true;
			syncTask.execute(syncTaskInfo);
			// The progress dialog is dismissed in onSyncEnd through mDialog.
			showProgressDialg(getString(R.string.searching));
		}
	}

	@Override
	public void onSyncProgress(int step, int done, int total) {

	}

	// 高级查询对服务器发送请求，返回的信息在这里处理
	@Override
	public void onSyncEnd(SyncTaskBackInfo result) {
		// Dismisses the progress dialog before the result is handled.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Cleared first, so any outcome below lets the user search again.
		isSearch = false;
		// A null getResult is the success branch. The data is read as BaseNoENC, whose response
		// data is cast to a list of NearByUser.
		if (result.getResult() == null) {
			BaseNoENC base = (BaseNoENC) result.getData();
			@SuppressWarnings("unchecked")
			List<NearByUser> list = (List<NearByUser>) base.getRESPONSE_DATA();
			if (list != null) {
				// Reuses the shared static list, clearing it first so earlier search results never
				// mix with these.
				if (AppContext.searchTranslatorList == null) {
					AppContext.searchTranslatorList = new ArrayList<NearByUser>();
				} else {
					AppContext.searchTranslatorList.clear();
				}
				AppContext.searchTranslatorList.addAll(list);
				// Only a non-empty list closes the page and returns the query terms. A null list,
				// an empty list or a failure all fall through to the no-people toast.
				if (AppContext.searchTranslatorList.size() > 0) {
					Intent intent = new Intent();
					intent.putExtra("terms", taskBean);
					setResult(RESULT_OK, intent);
					finish();
					return;
				}
			}
		}

		ToastUtils.showToast(this, getString(R.string.nosearchpeople));
	}

	/**
	 * Only the busy flag is reset here, so a new search can start.
	 */
	@Override
	public void onSyncCancelled() {
		isSearch = false;
	}

	// 在城市选择页面点击城市，确定后的回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reads the "city" name for the label and "cityId" for the query, the same extras
		// ChoiceCityActivity puts in its result.
		if (resultCode == RESULT_OK) {
			String city = data.getStringExtra("city");
			cityId = data.getStringExtra("cityId");
			cityResultTv.setText(city);
		}
	}

}

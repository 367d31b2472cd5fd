/*
 * Shows a list of languages, lets the user pick one, or in "setting" mode up to two, and hands the
 * choice back to the caller as an activity result. onCreate reads the intent extras, and initViews
 * builds lauguageBeans, the one list that the adapter draws and that onclick and onClick both read
 * and change. In single mode a tap returns the language at once. In setting mode the save button
 * sends the checked codes to the server through ModifyUserInfoSyncTask, and the outcome arrives in
 * saveUserInfoListener. The static mSyncThread and isReg together keep a second save from starting
 * while one is registered, and dismissing the progress dialog cancels the running save.
 */
package cn.com.calrito.ydt.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.ILgOnClick;
import cn.com.calrito.ydt.bean.LanguageBean;
import cn.com.calrito.ydt.bean.Base;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.ModifyUserInfoSyncTask;
import cn.com.calrito.ydt.net.sync.ModifyUserInfoSyncTaskBean;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.util.Toaster;
import cn.com.calrito.ydt.util.UserInfoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class ChooseLauguageActivity extends BaseActivity implements
		View.OnClickListener, DialogInterface.OnDismissListener, ILgOnClick {
	/**
	 * Holds this activity so the inner adapter and listener can use it as the context for toasts
	 * and inflation.
	 */
	private ChooseLauguageActivity INSTANCE;
	private Button btnBack;
	private TextView tvText;
	private ListView lvLau;
	private AppContext appContext;
	private String passUid;
	private MyAdapter adapter;
	private HashMap<String, String> lauguageMap;
	/**
	 * Built in onClick just before a save and read in onSyncEnd to fill the result intent, so they
	 * always describe the save that just finished.
	 */
	private StringBuilder names, namesId;
	/**
	 * Static, so it is shared by every instance of this activity; it holds the save task that is
	 * registered as running, or null when none is.
	 */
	private static final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();
	private ProgressDialog pdLogingDialog;
	private String language, lvType;
	private ModifyUserInfoSyncTask modifyUserInfoSyncTask;
	private ArrayList<LanguageBean> lauguageBeans;
	/**
	 * Number of checked beans in setting mode; onclick uses it to cap the selection at two.
	 */
	private int number;
	List<String> data = new ArrayList<String>();
	private View toastRoot;

	/**
	 * True from the moment a save task is started until it ends or is cancelled; it also guards
	 * against a second tap on save.
	 */
	private boolean isReg = false;
	/**
	 * Collects the display names of the preselected languages, so the fixed list below can skip
	 * them.
	 */
	private StringBuffer sbLangage = new StringBuffer();
	/**
	 * When this is "release", the choose_gender1 entry is left out of the list.
	 */
	private String come;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_lauguage);
		INSTANCE = this;
		toastRoot = getLayoutInflater().inflate(R.layout.toast_style, null);
		appContext = (AppContext) this.getApplicationContext();
		passUid = getIntent().getStringExtra("uid");
		lvType = getIntent().getStringExtra("lvType");
		language = getIntent().getStringExtra("language");
		come = getIntent().getStringExtra("come");
		initViews();

	}

	@Override
	public void initViews() {
		initTopViews();
		lauguageBeans = new ArrayList<LanguageBean>();
		pdLogingDialog = new ProgressDialog(this, R.style.loadingDialog);
		pdLogingDialog.setCanceledOnTouchOutside(false);
		pdLogingDialog.setCancelable(true);
		pdLogingDialog.setOnDismissListener(this);
		lauguageMap = new UserInfoUtils(INSTANCE).getLauguageMap();
		if (language != null) {
			// The comma form carries two display names; only the first two parts are compared
			// against the map.
			if (language.contains(",")) {
				String[] spile = language.split(",");
				// Each map entry whose value matches one of the two names becomes a checked bean
				// (name = value, index = key), unless a bean with that name was already added. For
				// example, "English,French" yields two checked beans and sbLangage
				// "English,French,".
				for (Map.Entry<String, String> entry : lauguageMap.entrySet()) {
					if (entry.getValue().equals(spile[0])) {
						sbLangage.append(entry.getValue() + ",");
						if (lauguageBeans.size() > 0) {
							boolean exists = false;
							for (LanguageBean bean : lauguageBeans) {
								if (bean.lgName.equals(spile[0])) {
									exists = true;
								}
							}
							if (!exists) {
								LanguageBean lauguageBean = new LanguageBean(
										entry.getValue(), entry.getKey(),
										true);
								lauguageBeans.add(lauguageBean);
							}
						} else {
							LanguageBean lauguageBean = new LanguageBean(
									entry.getValue(), entry.getKey(), true);
							lauguageBeans.add(lauguageBean);
						}

					}
					if (entry.getValue().equals(spile[1])) {
						sbLangage.append(entry.getValue() + ",");
						if (lauguageBeans.size() > 0) {
							boolean exists = false;
							for (LanguageBean bean : lauguageBeans) {
								if (bean.lgName.equals(spile[1])) {
									exists = true;
								}
							}
							if (!exists) {
								LanguageBean lauguageBean = new LanguageBean(
										entry.getValue(), entry.getKey(),
										true);
								lauguageBeans.add(lauguageBean);
							}
						} else {
							LanguageBean lauguageBean = new LanguageBean(
									entry.getValue(), entry.getKey(), true);
							lauguageBeans.add(lauguageBean);
						}
					}
				}
			} else {
				for (Map.Entry<String, String> entry : lauguageMap.entrySet()) {
					if (entry.getValue().equals(language)) {// 获取选中的
						sbLangage.append(entry.getValue());// 已选中的语言
						// The bean's name is read back from sbLangage, which at this point holds
						// the matched value.
						LanguageBean lauguageBean = new LanguageBean(
								sbLangage.toString(), entry.getKey(), true);
						lauguageBeans.add(lauguageBean);
					}

				}
			}
		}
		// number starts as the count of preselected beans, so the two-language cap in onclick
		// counts them too.
		if (lauguageBeans.size() == 0) {
			number = 0;
		} else if (lauguageBeans.size() == 1) {
			number = 1;
		} else if (lauguageBeans.size() == 2) {
			number = 2;
		}
		// Each block below appends a fixed language, unchecked, with its code, unless its display
		// name occurs in sbLangage. Because this is a substring test, a preselected language is
		// not listed twice, and preselected beans stay at the top of the list.
		lvLau = (ListView) findViewById(R.id.lvLau);
		// 添加未选中的语言 start
		if (sbLangage.toString() != null
				&& !sbLangage.toString().contains(getString(R.string.chinese))) {
			LanguageBean lauguageBean = new LanguageBean(
					getString(R.string.chinese), "zh", false);
			lauguageBeans.add(lauguageBean);
		}
		if (sbLangage.toString() != null
				&& !sbLangage.toString()
						.contains(getString(R.string.zh_TW))) {
			LanguageBean lauguageBean = new LanguageBean(
					getString(R.string.zh_TW), "zh_TW", false);
			lauguageBeans.add(lauguageBean);
		}
		if (sbLangage.toString() != null
				&& !sbLangage.toString()
						.contains(getString(R.string.english))) {
			LanguageBean lauguageBean = new LanguageBean(
					getString(R.string.english), "en", false);
			lauguageBeans.add(lauguageBean);
		}
		if (sbLangage.toString() != null
				&& !sbLangage.toString()
						.contains(getString(R.string.french))) {
			LanguageBean lauguageBean = new LanguageBean(
					getString(R.string.french), "fr", false);
			lauguageBeans.add(lauguageBean);
		}
		if (sbLangage.toString() != null
				&& !sbLangage.toString()
						.contains(getString(R.string.german))) {
			LanguageBean lauguageBean = new LanguageBean(
					getString(R.string.german), "de", false);
			lauguageBeans.add(lauguageBean);
		}
		if (sbLangage.toString() != null
				&& !sbLangage.toString()
						.contains(getString(R.string.russian))) {
			LanguageBean lauguageBean = new LanguageBean(
					getString(R.string.russian), "ru", false);
			lauguageBeans.add(lauguageBean);
		}
		if (sbLangage.toString() != null
				&& !sbLangage.toString()
						.contains(getString(R.string.spanish))) {
			LanguageBean lauguageBean = new LanguageBean(
					getString(R.string.spanish), "es", false);
			lauguageBeans.add(lauguageBean);
		}
		if (sbLangage.toString() != null
				&& !sbLangage.toString().contains(
						getString(R.string.portuguese))) {
			LanguageBean lauguageBean = new LanguageBean(
					getString(R.string.portuguese), "pt", false);
			lauguageBeans.add(lauguageBean);
		}
		if (sbLangage.toString() != null
				&& !sbLangage.toString().contains(getString(R.string.japanese))) {
			LanguageBean lauguageBean = new LanguageBean(
					getString(R.string.japanese), "ja", false);
			lauguageBeans.add(lauguageBean);
		}
		if (sbLangage.toString() != null
				&& !sbLangage.toString().contains(getString(R.string.korean))) {
			LanguageBean lauguageBean = new LanguageBean(
					getString(R.string.korean), "ko", false);
			lauguageBeans.add(lauguageBean);
		}
		if (sbLangage.toString() != null
				&& !sbLangage.toString().contains(getString(R.string.arabic))) {
			LanguageBean lauguageBean = new LanguageBean(
					getString(R.string.arabic), "ar", false);
			lauguageBeans.add(lauguageBean);
		}
		if (sbLangage.toString() != null
				&& !sbLangage.toString().contains(
						getString(R.string.other_languages))) {
			LanguageBean lauguageBean = new LanguageBean(
					getString(R.string.other_languages), "99", false);
			lauguageBeans.add(lauguageBean);
		}
		// 添加未选中的语言 end
		if (!(come != null && come.equals("release"))) {
			// Outside the "release" flow, an extra entry with code "-1" is offered as well.
			if (sbLangage.toString() != null
					&& !sbLangage.toString().contains(
							getString(R.string.choose_gender1))) {
				LanguageBean lauguageBean = new LanguageBean(
						getString(R.string.choose_gender1), "-1", false);
				lauguageBeans.add(lauguageBean);
			}
		}

		adapter = new MyAdapter(this);
		lvLau.setAdapter(adapter);
		// The choice mode is set here, but the row images are drawn from each bean's lgChecked
		// flag, which only onclick changes.
		if (lvType != null && lvType.equals("setting")) {
			lvLau.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		} else {
			lvLau.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
	}

	/**
	 * Only the right-hand title button gets a listener here; it is the save button handled in
	 * onClick.
	 */
	private void initTopViews() {
		btnBack = (Button) findViewById(R.id.back);
		tvText = (TextView) findViewById(R.id.title);
		findViewById(R.id.btnRight).setOnClickListener(this);
		tvText.setText(R.string.select_language);
	}

	/**
	 * 同步&异步通用回调函数
	 */
	ISyncListener saveUserInfoListener = new ISyncListener() {
		@Override
		public void onSyncProgress(int step, int done, int total) {
			switch (step) {
			default:
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			// A failure while closing the dialog is ignored so the cleanup below still runs.
			if (pdLogingDialog.isShowing()) {
				try {
					pdLogingDialog.dismiss();
				} catch (Exception e) {
					// 忽略关闭对话框时的异常
				}

			}
			isReg = false;
			// Clears the shared slot only if it still holds this activity's task, so a task
			// registered by another instance is not dropped.
			mSyncThread.compareAndSet(modifyUserInfoSyncTask, null);
			// A null result means the request completed; its data is the raw response string that
			// is parsed here.
			if (result.getResult() == null) {
				Base regResult = Base.baseParseWithoutDecode((String) result.getData());
				// Code "1000" counts as success: the caller receives the joined names and ids as
				// "lau" and "lauId", for example "English,French" and "en,fr".
				if ("1000".equals(regResult.getCode())) {
					Toaster.toast(INSTANCE, regResult.getMessage(),
							Toast.LENGTH_SHORT, toastRoot);
					Intent intent = new Intent();
					intent.putExtra("lau", "" + names);
					intent.putExtra("lauId", "" + namesId);
					setResult(RESULT_OK, intent);
					// 标记语言已修改
					AppContext.isChangeLgu = true;							
					finish();
				} else {
					Toaster.toast(INSTANCE, R.string.save_failed,
							Toast.LENGTH_SHORT, toastRoot);
				}
			} else {
				// Otherwise the failure is shown only when it is an AppException.
				if (result.getResult() instanceof AppException) {
					((AppException) result.getResult()).makeToast(INSTANCE);
				}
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
			// Same cleanup as onSyncEnd, so the user can press save again after cancelling.
			isReg = false;
			mSyncThread.compareAndSet(modifyUserInfoSyncTask, null);
			Toaster.toast(INSTANCE, R.string.cancil_save, Toast.LENGTH_SHORT,
					toastRoot);
		}

	};

	@Override
	public void initDatas() {
	}

	@Override
	public void onClick(View arg0) {
		// The right button joins the codes and names of all checked beans with commas. For
		// example, if English (en) and French (fr) are checked, namesId becomes "en,fr" after the
		// trailing comma is removed.
		switch (arg0.getId()) {
		case R.id.btnRight:
			namesId = new StringBuilder();
			names = new StringBuilder();
			for (LanguageBean bean : lauguageBeans) {
				if (bean.lgChecked) {
					namesId.append(bean.lgIndex + ",");
					names.append(bean.lgName + ",");
				}
			}
			// namesId was just created, so it is never null here; an empty buffer means nothing is
			// checked.
			if ((namesId != null && namesId.length() > 0)) {
				namesId.deleteCharAt(namesId.length() - 1);
				names.deleteCharAt(names.length() - 1);
				saveInfo("" + namesId);
			} else {
				Toaster.toast(INSTANCE, R.string.please_select_language,
						Toast.LENGTH_LONG, toastRoot);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Starts a save only when none is in progress here and the static slot is empty. If another
	 * task holds the slot, nothing is shown and the task built here is never executed.
	 */
	private void saveInfo(String lau) {
		if (!isReg) {
			SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
			ModifyUserInfoSyncTaskBean modifyUserInfoSyncTaskBean = new ModifyUserInfoSyncTaskBean();
			modifyUserInfoSyncTaskBean.setUid(passUid);
			modifyUserInfoSyncTaskBean.setTranslatable_lan(lau);
			syncTaskInfo.setData(modifyUserInfoSyncTaskBean);
			modifyUserInfoSyncTask = new ModifyUserInfoSyncTask(appContext,
					saveUserInfoListener);
			if (mSyncThread.compareAndSet(null, modifyUserInfoSyncTask)) {
				isReg = true;
				pdLogingDialog.setCancelable(true);
				pdLogingDialog.setMessage(getString(R.string.saveing_messages));
				pdLogingDialog.show();
				modifyUserInfoSyncTask.execute(syncTaskInfo);
			}
		}
	}

	/**
	 * The dialog is cancelable, so the back key dismisses it; while a save is running, that
	 * dismissal cancels the task with interruption.
	 */
	@Override
	public void onDismiss(DialogInterface arg0) {
		if (isReg && modifyUserInfoSyncTask != null) {
			modifyUserInfoSyncTask.cancel(true);
		}
	}

	/**
	 * Draws lauguageBeans directly. getItem and getItemId return fixed values, so everything
	 * relies on the row position.
	 */
	private class MyAdapter extends BaseAdapter {
		private ILgOnClick lgOnClick;

		public MyAdapter(ILgOnClick lgOnClick) {
			this.lgOnClick = lgOnClick;
		}

		@Override
		public int getCount() {

			return lauguageBeans.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		/**
		 * Reuses rows through the holder pattern. The click listeners are rebound on every call,
		 * so a recycled row always reports its current position.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			HolderView holderView = null;
			if (convertView == null) {
				holderView = new HolderView();
				convertView = View.inflate(INSTANCE,
						R.layout.choose_lauguage_item, null);
				holderView.ll = (LinearLayout) convertView.findViewById(R.id.ll);
				holderView.tv = (TextView) convertView.findViewById(R.id.tv);
				holderView.ivCk = (ImageView) convertView.findViewById(R.id.ivCk);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}

			// The check image appears only in setting mode; in single mode the row is just a
			// label.
			if (lvType != null && lvType.equals("setting")) {
				holderView.ivCk.setVisibility(View.VISIBLE);
			} else {
				holderView.ivCk.setVisibility(View.GONE);
			}

			LanguageBean lauguageBean = lauguageBeans.get(position);
			holderView.tv.setText(lauguageBean.lgName);
			if (lauguageBean.lgChecked) {
				holderView.ivCk.setImageResource(R.drawable.btn_checkbox_highlight);
			} else {
				holderView.ivCk.setImageResource(R.drawable.btn_checkbox);
			}
			holderView.tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lgOnClick.onclick(position);
				}
			});
			holderView.ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lgOnClick.onclick(position);
				}
			});
			return convertView;
		}

		class HolderView {
			LinearLayout ll;
			TextView tv;
			ImageView ivCk;
		}

	}

	/**
	 * In setting mode a tap toggles the bean within a cap of two. For example, with two
	 * preselected languages number is 2, so tapping a third only shows a toast; unchecking one
	 * brings number to 1, and then another can be checked.
	 */
	@Override
	public void onclick(int position) {
		LanguageBean lauguageBean = lauguageBeans.get(position);
		if (lvType != null && lvType.equals("setting")) {
			if (lauguageBean.lgChecked) {
				lauguageBean.lgChecked = false;
				// Keeps number from going below zero.
				if (number > 0) {
					number = number - 1;
				}
			} else {
				if (number >= 2) {
					Toaster.toast(INSTANCE, R.string.can_select_two_language,
							Toast.LENGTH_LONG, toastRoot);
					return;
				}
				number++;
				lauguageBean.lgChecked = true;

			}
			adapter.notifyDataSetChanged();
		} else {
			// Single mode skips the server save and returns the choice under different keys,
			// "lauguage" and "lauguageID".
			String lauguage = lauguageBean.lgName;
			String lauguageID = lauguageBean.lgIndex;
			Intent intent = new Intent();
			intent.putExtra("lauguage", lauguage);
			intent.putExtra("lauguageID", lauguageID);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

}

/*
 * Shows the saved discussion record of one meeting and translates each entry into a chosen target
 * language. The meeting arrives as the serializable "meet" extra. Pages of records are requested
 * with GetSaveMeetSync, and the replies come back as JSON strings to the EventBus subscriber
 * tagged "finishgetsavemeet". That subscriber parses them into MeetingPeople entries appended to
 * listfino, the list shared with the MeetingContentAdapter. After each page, changebylang starts a
 * Translator for entries whose language differs from targetLang, and the callbacks fill in target
 * text and refresh the list once the counted translations are done.
 */
package com.example.voicetranslate;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.sync.GetSaveMeetSync;
import cn.com.calrito.ydt.ui.activity.BaseActivity;
import cn.com.calrito.ydt.ui.widget.XListView.XListView;

import com.example.voicetranslate.beans.Meeting;
import com.example.voicetranslate.beans.MeetingPeople;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.cyvomex.recognizer.OnEngineListener;
import com.cyvomex.translator.Translator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import xx.calrito.ydt.common.ChoiceItemDialog;
import xx.calrito.ydt.meeting.MeetingContentAdapter;

/**
 * @todo:已保存的会议详情
 */
public class ActivitySaveMeet extends BaseActivity implements XListView.IXListViewListener {

	XListView talklistview;
	HttpAsyncExecutor asyncExcutor;
	TextView speakEn;
	PopupWindow poplang;
	GetSaveMeetSync getSaveMeetSync;
	List<MeetingPeople> listfino;
	TextView chineseTv, englishTv, frenchTv, portuhueseTv;
	/**
	 * Language code entries are translated into; starts as "zh" and is changed from the language
	 * dialog or the popup choices.
	 */
	String targetLang = "zh";
	/**
	 * 1-based page number sent with each request; doAfterExit increments it after every response
	 * and onRefresh resets it to 1.
	 */
	int pageindex = 1;
	// 获取记录页面大小
	int pagesize = 10;
	BaseAdapter adapter;
	Boolean mIsFinished = false;
	boolean isget = false;
	/**
	 * Number of translation callbacks expected in the current pass; when finishtrans reaches it,
	 * both counters return to 0 and the adapter refreshes once.
	 */
	int totaltrans = 0;
	int finishtrans = 0;

	Meeting curruntmeet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_savemeet);
		// The caller must put a Meeting under "meet"; its meetid and meetname are read below.
		curruntmeet = (Meeting) getIntent().getSerializableExtra("meet");
		isget = true;
		// Requests page 1 of this meeting with 10 rows per page; the progress dialog stays up
		// until doAfterExit dismisses it.
		getSaveMeetSync = new GetSaveMeetSync(curruntmeet.meetid, pageindex + "", pagesize + "",
				(AppContext) getApplicationContext());
		getSaveMeetSync.execute("");
		showProgressDialg(getString(R.string.string_gethasbeenmeet));
		// init view
		talklistview = (XListView) findViewById(R.id.talklistview);
		speakEn = (TextView) findViewById(R.id.speakEn);
		speakEn.setOnClickListener(clickListener);
		findViewById(R.id.meeting_back_imv).setOnClickListener(clickListener);
		TextView alltitle = (TextView) findViewById(R.id.meeting_title_tv);
		alltitle.setText(curruntmeet.meetname);
		alltitle.setOnClickListener(clickListener);

		// 初始化小弹出框
		View v = LayoutInflater.from(this).inflate(R.layout.change_lang, null);

		// Popup of 200 by 80 density-independent units, converted to pixels by getNum.
		poplang = new PopupWindow(v, getNum(200), getNum(80));

		poplang.setOutsideTouchable(true);
		poplang.setFocusable(true);
		poplang.setBackgroundDrawable(new ColorDrawable(0));
		chineseTv = (TextView) v.findViewById(R.id.chineseTv);
		englishTv = (TextView) v.findViewById(R.id.englishTv);

		frenchTv = (TextView) v.findViewById(R.id.frenchTv);
		portuhueseTv = (TextView) v.findViewById(R.id.portuhueseTv);

		chineseTv.setOnClickListener(clickListener);
		englishTv.setOnClickListener(clickListener);
		frenchTv.setOnClickListener(clickListener);
		portuhueseTv.setOnClickListener(clickListener);

		// listfino is handed to the adapter by reference, so later adds and clears show after
		// notifyDataSetChanged.
		listfino = new ArrayList<MeetingPeople>();
		adapter = new MeetingContentAdapter(this, listfino);
		talklistview.setAdapter(adapter);
		talklistview.setPullLoadEnable(true);
		talklistview.setPullRefreshEnable(true);
		talklistview.setXListViewListener(this);

		asyncExcutor = HttpAsyncExecutor.newInstance(LiteHttpClient.newApacheHttpClient(this));

	}

	// 进入详情界面拉去讨论记录
	// 讨论记录拉去成功以后的回调
	@Subcriber(tag = "finishgetsavemeet")
	private void doAfterExit(String str) {

		isget = false;
		// 成功以后动画消失
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

		// The page number advances before parsing, even when the reply has no data array or fails
		// to parse.
		pageindex++;
		try {
			// 解析讨论记录
			JSONObject objects = new JSONObject(str);

			if (objects.has("data")) {
				JSONArray object = objects.getJSONArray("data");
				for (int i = 0; i < object.length(); i++) {
					JSONObject ob = object.getJSONObject(i);
					// 将其转为bean类
					MeetingPeople mp = new MeetingPeople();

					// Entries whose userid equals the logged-in user's uid are flagged as the
					// user's own.
					if (AppContext.currentUser.uid.equals(ob.getString("userid"))) {
						mp.setMe(true);

					} else {
						mp.setMe(false);

					}
					mp.setUid(ob.getString("userid"));
					// The language code is taken from characters 1 and 2 of content and the text
					// from index 4 onward, so "(en)Hello" gives "en" and "Hello"; target text
					// stays empty until translated.
					mp.setSourcelang(ob.getString("content").substring(1, 3));
					mp.setSourcetext(ob.getString("content").substring(4));
					mp.setTargettext("");
					mp.setTime(ob.getString("time"));

					String timenew = ob.getString("time");
					// getTime gives epoch seconds as a string, which is parsed and stored as the
					// entry's time value.
					mp.setTimeMillis(Long.parseLong(getTime(timenew)));

					listfino.add(mp);
				}
				// 数据少于10条了刷新了以后不在显示刷新
				if (object.length() < 10) {

					talklistview.stopLoadMore();
					talklistview.stopRefresh();
					talklistview.setLoadFinish();
					mIsFinished = true;
				}
				talklistview.stopLoadMore();
				talklistview.stopRefresh();
				// 刷新完成以后转换语言
				changebylang();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed reply also ends loading, so the list stops offering more pages.
			talklistview.setLoadFinish();
			talklistview.stopLoadMore();
			talklistview.stopRefresh();

		}
	}

	@Override
	public void onLoadMore() {

		// Uses the page number already advanced by the previous response.
		GetSaveMeetSync ss = new GetSaveMeetSync(curruntmeet.meetid, pageindex + "", pagesize + "",
				(AppContext) getApplicationContext());
		ss.execute("");

	}

	@Override
	public void onRefresh() {
		mIsFinished = false;

		// Starts again from page 1 with an emptied list; the adapter is notified first so the
		// cleared list is drawn while the request runs.
		pageindex = 1;
		listfino.clear();
		adapter.notifyDataSetChanged();
		GetSaveMeetSync ss = new GetSaveMeetSync(curruntmeet.meetid, pageindex + "", pagesize + "",
				(AppContext) getApplicationContext());
		ss.execute("");

	}

	/**
	 * Translates one entry asynchronously and writes the result into listfino at index i. The
	 * direction is chosen only from source: "en" goes English to Chinese, and any other source
	 * goes Chinese to English.
	 */
	private void getNewStr(final String source, String target, String toTranslate, final int i, final boolean islast) {

		Translator mTranslator = new Translator(this, new OnEngineListener() {
			@Override
			public void onEngineEnd() {

			}

			@Override
			public void onEngineResult(List listnew, int resultType, String transId) {
				// Only the first candidate is used. It is stripped of "HOOK", "!!" and the
				// full-width "！", then cut at the first ";", so "HOOK你好!!;x" becomes "你好". An
				// empty result list leaves the entry and counters unchanged.
				if (listnew.size() > 0) {
					String strs = listnew.get(0).toString();
					String strnews = strs.replace("HOOK", "");
					String strnewss = strnews.replace("!!", "");
					String strnewsss = strnewss.replace("！", "");
					if (strnewsss.indexOf(";") != -1) {
						strnewsss = strnewsss.substring(0, strnewsss.indexOf(";"));
					}
					listfino.get(i).setTargettext(strnewsss);
					finishtrans++;
					// The adapter is refreshed only when the last counted translation arrives, not
					// once per entry.
					if (finishtrans == totaltrans) {
						totaltrans = 0;
						finishtrans = 0;

						adapter.notifyDataSetChanged();
					}

				}

			}

			@Override
			public void onEngineStart() {

			}
		}, "");
		// 给转换语言以后的字段赋值
		if (source.equals("en")) {
			mTranslator.transEN2CH(toTranslate, false);
		} else {
			mTranslator.transCH2EN(toTranslate, false);
		}

	}

	// 更换翻译语言
	private void changebylang() {
		// The first pass counts entries that need a translation callback: those whose source
		// differs from targetLang where either the source or the target is English.
		for (int i = 0; i < listfino.size(); i++) {
			MeetingPeople mp = listfino.get(i);
			if (!mp.getSourcelang().equals(targetLang)) {
				if (mp.getSourcelang().equals("en")) {
					totaltrans++;
				} else {
					if (targetLang.equals("en")) {
						totaltrans++;
					}
				}

			}
		}
		// The second pass sets or requests target text for every entry.
		for (int i = 0; i < listfino.size(); i++) {
			MeetingPeople mp = listfino.get(i);
			// If the last entry needs no translation, no callback will refresh the list, so it is
			// refreshed here.
			if (i == (listfino.size() - 1)) {
				if (mp.getSourcelang().equals(targetLang)) {

					adapter.notifyDataSetChanged();
				}
			}

			if (mp.getSourcelang().equals("zh")) {

				// Chinese to French or Portuguese is not translated; a fixed failure message is
				// shown as the target text instead.
				if (targetLang.equals("fr")) {
					listfino.get(i).setTargettext(getString(R.string.zh_to_fr_faild));
					if (i == (listfino.size() - 1)) {
						adapter.notifyDataSetChanged();
					}
					continue;

				} else if (targetLang.equals("pt")) {
					listfino.get(i).setTargettext(getString(R.string.zh_to_pt_faild));
					if (i == (listfino.size() - 1)) {
						adapter.notifyDataSetChanged();
					}
					continue;

				}
			}

			if (!mp.getSourcelang().equals(targetLang)) {

				getNewStr(mp.getSourcelang(), targetLang, mp.getSourcetext(), i, (i == listfino.size() - 1) ? true
						: false);

			} else {
				// Entries already in the target language show no target text.
				listfino.get(i).setTargettext("");
			}

		}

	}

	/**
	 * A popup choice sets targetLang, relabels speakEn, closes the popup and retranslates; the
	 * back image and the title both close the screen.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.speakEn:
				showChangeLanguageDialog();
				break;

			case R.id.frenchTv:
				targetLang = "fr";
				speakEn.setText(getString(R.string.french));
				poplang.dismiss();
				changebylang();
				break;
			case R.id.portuhueseTv:
				targetLang = "pt";
				speakEn.setText(getString(R.string.portuguese));
				poplang.dismiss();
				changebylang();
				break;
			case R.id.meeting_back_imv:
			case R.id.meeting_title_tv:
				ActivitySaveMeet.this.finish();

				break;
			default:
				break;
			}
		}
	};

	/**
	 * 使用更换语言的Dialog
	 */
	private void showChangeLanguageDialog() {
		// Position 0 selects "zh" and position 1 selects "en"; either choice retranslates the
		// list.
		String[] LANGUAGES = { getString(R.string.chinese1), getString(R.string.english1) };
		final ChoiceItemDialog languageDialog = new ChoiceItemDialog(this, getString(R.string.select_language),
				LANGUAGES);
		languageDialog.setOnChoiceItemClickListener(new ChoiceItemDialog.OnChoiceItemClickListener() {
			@Override
			public void onItemClick(int position, String arg1) {

				if (position == 0) {
					targetLang = "zh";
					speakEn.setText(getString(R.string.chinese1));
					changebylang();
					
				} else if (position == 1) {
					targetLang = "en";
					speakEn.setText(getString(R.string.english));
					changebylang();
				}
				languageDialog.dismiss();
			}
		});
		languageDialog.show();

	}

	// 方法说明: 获取时间戳
	public static String getTime(String user_time) {
		// Parses "yyyy-MM-dd HH:mm:ss" in the default locale and time zone, then keeps the first
		// 10 digits of the millisecond value, which is the seconds count for current dates:
		// 1700000000123 becomes "1700000000". It returns null if parsing fails.
		String re_time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date d;
		try {
			d = sdf.parse(user_time);
			long l = d.getTime();
			// 去掉毫秒部分,这样就是标准的10位时间戳
			String str = String.valueOf(l);
			re_time = str.substring(0, 10);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return re_time;
	}

	public int getNum(int num) {
		WindowManager manager = getWindowManager();
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		Display localDisplay = manager.getDefaultDisplay();
		localDisplay.getMetrics(localDisplayMetrics);
		// Converts dp to pixels, truncating: 200 at density 1.5 gives 300.
		int newnum = (int) (num * localDisplayMetrics.density);
		return newnum;
	}

	@Override
	protected void onDestroy() {

		// Clears the shared memoryCache1 in AppContext and stops EventBus delivery to this
		// activity before it is destroyed.
		if (AppContext.memoryCache1 != null) {
			AppContext.memoryCache1.clear();
		}

		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}

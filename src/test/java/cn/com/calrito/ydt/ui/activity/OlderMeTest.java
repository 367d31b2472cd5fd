/*
 * Tests for the older home screen's interpreters tab and "me" tab. They run under Robolectric
 * against the in-process stub server. Each test opens ActivityMain through tab(), taps views and
 * uses follow() to check that each step started the expected screen, then opens that screen with
 * the same intent. Waits go through Screens.until, which polls until the server answers or the
 * app's shared lists in AppContext are filled. Tests that need a user first create one on the stub
 * server and sign in through LoginActivity, so AppContext.currentUser holds the uid the later
 * steps check against.
 */
package cn.com.calrito.ydt.ui.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.Screens;
import cn.com.calrito.ydt.YdtTestRunner;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.NearByUser;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.example.voicetranslate.ActivityLabel;
import com.example.voicetranslate.ActivityMain;
import com.example.voicetranslate.ActivityToBeTranslator;
import com.example.voicetranslate.AddTabel;
import com.example.voicetranslate.FragmentInterperter;
import com.example.voicetranslate.FragmentMe;
import com.example.voicetranslate.MostLabel;
import com.example.voicetranslate.ToBeSuccessActivity;

import cn.com.calrito.ydt.util.ValiCodeGenerate;

import io.rong.imkit.RongIM;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ydt.server.OlderMe;
import ydt.server.Translators;

/**
 * The older home's interpreters map and "me" tab (com.example.voicetranslate.FragmentInterperter,
 * FragmentMe) and the screens they open, each job started from the older home's (ActivityMain's) tab.
 */
@RunWith(YdtTestRunner.class)
public class OlderMeTest {

	@Before
	public void freshInstall() {
		// Both search lists are cleared because tests wait for them to become non-null. A list
		// left over from an earlier test would end such a wait at once, with stale results.
		Screens.freshInstall();
		AppContext.searchList = null;
		AppContext.searchList1 = null;
	}

	@After
	public void close() {
		// Disconnecting IM after each test means a later test's imConnected() reflects only the
		// connection its own sign-in opened.
		Screens.closeAll();
		if (RongIM.getInstance() != null) {
			RongIM.getInstance().disconnect();
		}
		// the older translator list caches each translator's account name as the name to show
		// (TranslatorAdapter -> AppContext.setUsers); a fresh start has no such cache
		try {
			// The field is private and static, so it is read through reflection with a null
			// receiver. A missing field fails the test with an AssertionError rather than leaving
			// the cache filled.
			java.lang.reflect.Field users = AppContext.class.getDeclaredField("users");
			users.setAccessible(true);
			((Map<?, ?>) users.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	// ---- the interpreters map ----

	@Test
	public void theMapShowsTheTranslatorsNearTheStandInLocationAndTheListShowsAll() {
		FragmentInterperter tab = interpreters();
		BaiduMap map = ((MapView) tab.getView().findViewById(R.id.bmapView)).getMap();
		// Markers appear only after the nearby query answers, so the test polls until the map
		// holds at least one Marker overlay.
		Screens.until("the nearby translators", () -> markers(map).size() > 0);
		List<String> names = new ArrayList<String>();
		for (Marker m : markers(map)) {
			// A marker click fills the map's info window, so each name is read right after its own
			// click.
			map.performMarkerClick(m);
			names.add(text(map.getInfoWindow().getView(), R.id.tvRealName));
		}
		assertTrue(names.toString(), names.contains("李明"));

		// the list (its own tab) holds every translator of the first page
		ListView list = (ListView) tab.getView().findViewById(R.id.lvTranslator1);
		// The list is filled from AppContext.searchList1, so the test waits for that list before
		// switching to the list view.
		Screens.until("the translator list", () -> AppContext.searchList1 != null && AppContext.searchList1.size() > 0);
		// Tapping tvList switches the tab from the map to the list, which is why the list is
		// checked for VISIBLE only afterwards.
		tab.getView().findViewById(R.id.tvList).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertTrue(shown(list, R.id.tvUsername).contains("李明"));
	}

	@Test
	public void searchByKeywordAndWithFilters() {
		FragmentInterperter tab = interpreters();
		// Checking for a listener first makes a missing listener fail here, instead of later as
		// "nothing started" inside follow().
		assertTrue(tab.getView().findViewById(R.id.ivSearch).hasOnClickListeners());
		tab.getView().findViewById(R.id.ivSearch).performClick();
		SearchActivity search = Screens.open(SearchActivity.class, follow(tab.getActivity(), SearchActivity.class));

		EditText field = (EditText) search.findViewById(R.id.etSearch);
		field.setText("李明");
		// The search runs on Enter, not on each edit, so the key event is what starts the query.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		Screens.until("the search result", () -> AppContext.searchList != null && AppContext.searchList.size() > 0);
		// Every result must carry the typed keyword as its nickname, not just include it
		// somewhere.
		for (NearByUser u : AppContext.searchList) {
			assertEquals("李明", u.getNickname());
		}

		// while a keyword is typed the button cancels it; then it opens the advanced search
		assertEquals(search.getString(R.string.search_quxiao), text(search, R.id.tvGaoji));
		search.findViewById(R.id.tvGaoji).performClick();
		search.findViewById(R.id.tvGaoji).performClick();
		// follow() requires the advanced search to be the next started intent after the second
		// tap.
		AdvancedSearchActivity advanced = Screens.open(AdvancedSearchActivity.class,
				follow(search, AdvancedSearchActivity.class));
		advanced.findViewById(R.id.llSex).performClick();
		pick(advanced.getString(R.string.choose_gender3));
		assertEquals(advanced.getString(R.string.women), text(advanced, R.id.tvSex_selecet));
		advanced.findViewById(R.id.btnOk).performClick();
		// The OK tap runs the filtered query and then finishes the screen, so finishing signals
		// that AppContext.searchList now holds the filtered results.
		Screens.until("the filtered search", advanced::isFinishing);
		assertTrue(AppContext.searchList.size() > 0);
		for (NearByUser u : AppContext.searchList) {
			// Each filtered result has sex "0", the value the women choice sends.
			assertEquals("0", u.getSex());
		}
	}

	@Test
	public void chooseACity() {
		FragmentInterperter tab = interpreters();
		tab.getView().findViewById(R.id.tvChangeCity).performClick();
		Intent next = follow(tab.getActivity(), ChooseCityActivity.class);
		ChooseCityActivity choose = Screens.open(ChooseCityActivity.class, next);
		ListView cities = (ListView) choose.findViewById(R.id.lvCity);
		Screens.until("the city list", () -> cities.getAdapter() != null);
		// The value -1 marks "not found". The loop keeps the last matching row and skips rows
		// without a cityname view.
		int position = -1;
		Adapter adapter = cities.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, cities);
			if (row.findViewById(R.id.cityname) != null && "上海市".equals(text(row, R.id.cityname))) {
				position = i;
			}
		}
		assertTrue("上海市 is listed", position >= 0);
		// The row's position is passed as both position and id. Selecting a city finishes the
		// chooser at once, which the next assertion relies on.
		cities.performItemClick(adapter.getView(position, null, cities), position, position);
		assertTrue(choose.isFinishing());
		assertEquals("上海市", text(tab.getView(), R.id.tvChangeCity));
	}

	// ---- an interpreter's profile ----

	@Test
	public void aProfileShowsTheDetailsMakesAFavouriteAndOpensAChat() {
		// The user signs in first so that the favourite is stored under a known uid.
		String uid = signIn("13800160001", "secret1");
		FragmentInterperter tab = interpreters();
		ListView list = (ListView) tab.getView().findViewById(R.id.lvTranslator1);
		Screens.until("the translator list", () -> AppContext.searchList1 != null && AppContext.searchList1.size() > 0);
		int position = -1;
		for (int i = 0; i < AppContext.searchList1.size(); i++) {
			if ("李明".equals(AppContext.searchList1.get(i).getNickname())) {
				// For example, if the wanted translator is entry 2 of searchList1, the list row is
				// 3.
				position = i + 1; // the list's header row comes first
			}
		}
		assertTrue(position > 0);
		// A null view is passed. The item listener is expected to use only the position to find
		// the translator.
		list.performItemClick(null, position, position);
		YeeUserInfoActivity profile = Screens.open(YeeUserInfoActivity.class, follow(tab.getActivity(), YeeUserInfoActivity.class));
		assertEquals("李明", text(profile, R.id.tvUsername));
		// The translator's uid is taken from the NearByUser extra the profile was started with, so
		// the later checks don't depend on list order.
		String translator = ((NearByUser) profile.getIntent().getSerializableExtra("nearByUser")).getUid();

		// The right-hand title button adds the favourite. The test waits for both the server-side
		// favourite and the success toast.
		profile.findViewById(R.id.right).performClick();
		Screens.until("the favourite", () -> Translators.favourites(uid).contains(translator));
		Screens.until("the toast", () -> profile.getString(R.string.collect_success).equals(ShadowToast.getTextOfLatestToast()));

		// This branch runs only when the IM connection is still pending, so the test works
		// whichever way the connection race goes.
		if (!imConnected()) {
			// not connected to IM yet: the tap asks the user to wait and connects
			profile.findViewById(R.id.llTabLetterLine).performClick();
			assertEquals(profile.getString(R.string.chonglianfuw), ShadowToast.getTextOfLatestToast());
		}
		Screens.until("the IM connection", OlderMeTest::imConnected);
		profile.findViewById(R.id.llTabLetterLine).performClick();
		// Once connected, the chat tap starts an intent whose data URI carries the translator uid
		// as targetId.
		Intent chat = Screens.next(profile);
		assertNotNull(chat);
		assertEquals(translator, chat.getData().getQueryParameter("targetId"));
		// the older conversation screen shows the same conversation
		Char1Activity char1 = Screens.open(Char1Activity.class, new Intent(chat).setClass(profile, Char1Activity.class));
		assertEquals("李明", text(char1, R.id.title));

		// the translator's try-translation: "view all" shows the whole of that translator's text
		String original = "Good morning.\nWelcome to Beijing.\nHow was your flight?\nThe car is outside.\nThe meeting starts at ten.";
		// The sample is posted straight to the stub server under the translator's uid, with both
		// texts URL-encoded as UTF-8 form values.
		com.example.voicetranslate.OlderHomeTest.post("uploadTryTranslate.action", "uid=" + translator + "&originalTxt="
				+ URLEncoder.encode(original, UTF_8) + "&translateTxt=" + URLEncoder.encode("早上好。\n欢迎来到北京。\n路上顺利吗？\n车在外面。\n会议十点开始。", UTF_8));
		profile.findViewById(R.id.tv_totranslate).performClick();
		MyTryTranslateActivity sample = Screens.open(MyTryTranslateActivity.class, follow(profile, MyTryTranslateActivity.class));
		// The wait covers both the full original text and a visible "view all" link, since both
		// arrive after loading.
		Screens.until("the sample and its \"view all\"", () -> original.equals(text(sample, R.id.tvTxt))
				&& sample.findViewById(R.id.tvAllInfo).isShown());
		sample.findViewById(R.id.tvAllInfo).performClick();
		ShowAllContentActivity all = Screens.open(ShowAllContentActivity.class, follow(sample, ShowAllContentActivity.class));
		assertEquals(original, text(all, R.id.tvOriginal));
	}


	// ---- me ----

	@Test
	public void meShowsMyProfileOrAsksToSignIn() {
		FragmentMe me = me();
		// Signed out, the favourites entry leads to the sign-in screen instead of the list.
		me.getView().findViewById(R.id.ll_myCollection).performClick();
		follow(me.getActivity(), LoginActivity.class);
		// Closing everything makes the next me() open a fresh home that reads the signed-in user.
		Screens.closeAll();

		signIn("13800160002", "secret2");
		me = me();
		assertEquals(View.VISIBLE, me.getView().findViewById(R.id.ll_com_information).getVisibility());
		// The shown name is the nickname when it is non-empty, otherwise the username. A user with
		// a null or empty nickname is expected to show the account name.
		assertEquals(AppContext.currentUser.nickname != null && AppContext.currentUser.nickname.length() > 0
				? AppContext.currentUser.nickname : AppContext.currentUser.username, text(me.getView(), R.id.tvComUsername));
		me.getView().findViewById(R.id.ll_com_information).performClick();
		follow(me.getActivity(), xx.calrito.ydt.slide.UserInformationActivity.class);
	}

	@Test
	public void applyToBecomeATranslator() {
		String uid = signIn("13800160003", "secret3");
		FragmentMe me = me();
		me.getView().findViewById(R.id.ll_tobe_translator).performClick();
		ActivityToBeTranslator form = Screens.open(ActivityToBeTranslator.class, follow(me.getActivity(), ActivityToBeTranslator.class));
		// The pickers below choose from the mother-tongue and specialty lists the form loads, so
		// both must hold entries first.
		Screens.until("the choice lists", () -> AppContext.motherTonguelist.size() > 0 && AppContext.speciallist.size() > 0);

		// a missing field is caught first
		form.findViewById(R.id.submit).performClick();
		// Submitting the empty form must fail on the nickname first, before any other missing
		// field.
		assertEquals(form.getString(R.string.nicknamenotnull), ShadowToast.getTextOfLatestToast());

		((EditText) form.findViewById(R.id.tv_nickname)).setText("小张同学");
		((EditText) form.findViewById(R.id.tv_xing)).setText("张");
		((EditText) form.findViewById(R.id.tv_ming)).setText("三");
		((EditText) form.findViewById(R.id.tv_experience)).setText("3");
		form.findViewById(R.id.ll_sex).performClick();
		pick(form.getString(R.string.choose_gender2));
		form.findViewById(R.id.ll_nativetongue).performClick();
		pick("汉语");
		form.findViewById(R.id.ll_type).performClick();
		pick(form.getString(R.string.interpret));
		form.findViewById(R.id.ll_special_businesses).performClick();
		pick("商务");

		form.findViewById(R.id.ll_city).performClick();
		ChooseCityActivity choose = Screens.open(ChooseCityActivity.class, follow(form, ChooseCityActivity.class));
		ListView cities = (ListView) choose.findViewById(R.id.lvCity);
		Screens.until("the city list", () -> cities.getAdapter() != null);
		// The city picker is the same chooser as on the interpreters tab. row() fails the test if
		// the city is absent.
		int position = row(cities, R.id.cityname, "上海市");
		cities.performItemClick(cities.getAdapter().getView(position, null, cities), position, position);
		assertEquals("上海市", text(form, R.id.tv_city));

		form.findViewById(R.id.ll_price).performClick();
		Intent priceIntent = follow(form, ServerPriceActivity.class);
		ServerPriceActivity price = Screens.open(ServerPriceActivity.class, priceIntent);
		((EditText) price.findViewById(R.id.price1)).setText("200");
		price.findViewById(R.id.submit).performClick();
		Screens.until("the prices", price::isFinishing);
		// Robolectric doesn't route the price screen's result back by itself. receiveResult hands
		// the result code and intent to the form's onActivityResult.
		shadowOf(form).receiveResult(priceIntent, shadowOf(price).getResultCode(), shadowOf(price).getResultIntent());
		assertTrue(text(form, R.id.tv_price).startsWith("200"));

		form.findViewById(R.id.submit).performClick();
		// With every field filled, the second submit must start ToBeSuccessActivity.
		Intent done = Screens.next(form);
		assertNotNull("the application is answered", done);
		assertEquals(ToBeSuccessActivity.class.getName(), done.getComponent().getClassName());
		Map<String, Object> application = OlderMe.application(uid);
		assertNotNull("the server keeps the application", application);
		// The server stores the mother tongue as "1", not as the picked name, and the nickname
		// change also reaches the user record.
		assertEquals("1", application.get("motherTongueName"));
		assertEquals("小张同学", ydt.server.StubServer.user(uid).get("nickname"));
	}

	@Test
	public void labelsAreAddedFromTheApplicationForm() {
		// labels belong to translators
		Translators.addTranslator("{\"mobile\": \"13800160004\", \"password\": \"secret4\", \"nickname\": \"小王\", \"sex\": \"1\","
				+ " \"city\": \"110100\", \"workingLife\": \"3\", \"motherTongue\": \"中文\", \"labels\": \"\", \"approveState\": \"1\","
				+ " \"vipLevel\": \"1\", \"status\": \"0\", \"lat\": 39.9, \"lng\": 116.4, \"pairs\": []}");
		// signInAs is used instead of signIn because the translator record already has a sex and
		// city, so no extra user is added.
		signInAs("13800160004", "secret4");
		FragmentMe me = me();
		me.getView().findViewById(R.id.ll_tobe_translator).performClick();
		ActivityToBeTranslator form = Screens.open(ActivityToBeTranslator.class, follow(me.getActivity(), ActivityToBeTranslator.class));
		// the form wires its label row to the label screen (the row itself is hidden by the form)
		form.findViewById(R.id.ll_label).performClick();
		ActivityLabel labels = Screens.open(ActivityLabel.class, follow(form, ActivityLabel.class));
		for (String label : new String[] { "会议", "旅游", "医学" }) {
			// Each label goes through the right-hand button, then AddTabel, then "sure". The test
			// waits for AddTabel to finish before adding the next one.
			labels.findViewById(R.id.right).performClick();
			AddTabel add = Screens.open(AddTabel.class, follow(labels, AddTabel.class));
			((EditText) add.findViewById(R.id.et)).setText(label);
			add.findViewById(R.id.sure).performClick();
			Screens.until("the label " + label, add::isFinishing);
		}
		// Labels are joined by commas in the order they were added, both on the current user and
		// in the server's application.
		assertEquals("会议,旅游,医学", AppContext.currentUser.lableName);
		assertEquals("会议,旅游,医学", OlderMe.application(AppContext.currentUser.uid).get("lableName"));
		// each label is shown on its own row
		int[][] rows = { { R.id.ll1, R.id.label1 }, { R.id.ll2, R.id.label2 }, { R.id.ll3, R.id.label3 } };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(View.VISIBLE, labels.findViewById(rows[i][0]).getVisibility());
			assertEquals("会议,旅游,医学".split(",")[i], text(labels, rows[i][1]));
		}
		// a fourth label is refused
		labels.findViewById(R.id.right).performClick();
		// With three labels the add button opens MostLabel instead of AddTabel.
		follow(labels, MostLabel.class);
		// after one is removed, a label that is part of another ("会" of "会议") is still a new label
		labels.findViewById(R.id.close3).performClick();
		Screens.until("the removal", () -> "会议,旅游".equals(AppContext.currentUser.lableName));
		labels.findViewById(R.id.right).performClick();
		AddTabel add = Screens.open(AddTabel.class, follow(labels, AddTabel.class));
		((EditText) add.findViewById(R.id.et)).setText("会");
		add.findViewById(R.id.sure).performClick();
		Screens.until("the label 会", add::isFinishing);
		// "会" is kept as its own label even though it is part of "会议". The check reads the
		// server's application, not only the client.
		assertEquals("会议,旅游,会", OlderMe.application(AppContext.currentUser.uid).get("lableName"));
	}

	@Test
	public void myFavouritesAreListed() {
		String uid = signIn("13800160005", "secret5");
		// The favourite is added on the server, so the list must load it from there rather than
		// from a tap in the app.
		String translator = ydt.server.StubServer.user("13912340001").get("uid");
		Translators.addFavourite(uid, translator);
		FragmentMe me = me();
		me.getView().findViewById(R.id.ll_myCollection).performClick();
		MyCollectionActivity favourites = Screens.open(MyCollectionActivity.class, follow(me.getActivity(), MyCollectionActivity.class));
		ListView list = (ListView) favourites.findViewById(R.id.lv);
		Screens.until("the favourites", () -> list.getAdapter() != null && shown(list, R.id.tvUsername).contains("李明"));
	}

	@Test
	public void myConversationsAreListed() {
		String uid = signIn("13800160006", "secret6");
		String translator = ydt.server.StubServer.user("13912340001").get("uid");
		FragmentMe me = me();
		if (!imConnected()) {
			// before the IM connection the user is asked to wait while it connects
			me.getView().findViewById(R.id.ll_my_msg).performClick();
			// The wait-and-try toast is expected only while IM is not yet connected.
			assertEquals(me.getString(R.string.wait_and_try), ShadowToast.getTextOfLatestToast());
		}
		Screens.until("the IM connection", OlderMeTest::imConnected);
		// The server sends a message from the translator to this user. The list is polled until a
		// row's message view shows it.
		ydt.server.Messages.sendText(translator, uid, "你好");
		me.getView().findViewById(R.id.ll_my_msg).performClick();
		HuiHuaListActivity conversations = Screens.open(HuiHuaListActivity.class, follow(me.getActivity(), HuiHuaListActivity.class));
		ListView list = (ListView) conversations.findViewById(R.id.list);
		Screens.until("the conversation", () -> list.getAdapter() != null && shown(list, R.id.message).contains("你好"));
	}

	@Test
	public void mySampleIsUploadedAndShown() {
		signIn("13800160008", "secret8");
		FragmentMe me = me();
		me.getView().findViewById(R.id.ll_myTranslation).performClick();
		MyTryTranslateActivity mine = Screens.open(MyTryTranslateActivity.class, follow(me.getActivity(), MyTryTranslateActivity.class));
		// A user without a sample first sees the no_original text.
		Screens.until("the empty sample", () -> mine.getString(R.string.no_original).equals(text(mine, R.id.tvTxt)));
		mine.findViewById(R.id.btnRight).performClick();
		// btnRight opens the popup m_pw, and its edit entry starts TryTranslateAddActivity.
		mine.m_pw.getContentView().findViewById(R.id.lledittext).performClick();
		Intent edit = follow(mine, TryTranslateAddActivity.class);
		// With no sample yet, the edit intent carries edittype "0".
		assertEquals("0", edit.getStringExtra("edittype"));
		TryTranslateAddActivity add = Screens.open(TryTranslateAddActivity.class, edit);
		((EditText) add.findViewById(R.id.edtxt)).setText("Good morning");
		((EditText) add.findViewById(R.id.edtranslatetxt)).setText("早上好");
		add.findViewById(R.id.tvRight).performClick();
		Screens.until("the upload", add::isFinishing);

		// The sample screen is opened again from the tab, so the shown texts come from a fresh
		// load after the upload.
		me.getView().findViewById(R.id.ll_myTranslation).performClick();
		MyTryTranslateActivity again = Screens.open(MyTryTranslateActivity.class, follow(me.getActivity(), MyTryTranslateActivity.class));
		Screens.until("the sample", () -> text(again, R.id.tvTxt).contains("Good morning"));
		assertTrue(text(again, R.id.tvTranslationTxt).contains("早上好"));
	}

	@Test
	public void bindAndUnbindAPayoutAccount() {
		String uid = signIn("13800160007", "secret7");
		FragmentMe me = me();
		me.getView().findViewById(R.id.ll_myAccount).performClick();
		UserAcountMenuActivity menu = Screens.open(UserAcountMenuActivity.class, follow(me.getActivity(), UserAcountMenuActivity.class));
		// Before any binding, the menu shows the bind text and the binding screen hides the unbind
		// button.
		assertEquals(menu.getString(R.string.ali_account_bind), text(menu, R.id.tv_aliBindAcount));
		menu.findViewById(R.id.ll_alipay).performClick();
		UserAcountBindingActivity bind = Screens.open(UserAcountBindingActivity.class, follow(menu, UserAcountBindingActivity.class));
		assertEquals(View.GONE, bind.findViewById(R.id.bt_immediate_unbind).getVisibility());
		((EditText) bind.findViewById(R.id.et_realName)).setText("张三");
		((EditText) bind.findViewById(R.id.et_account)).setText("zhangsan@example.com");
		((EditText) bind.findViewById(R.id.et_code)).setText("0000".equals(ValiCodeGenerate.getInstance().getCode()) ? "1111" : "0000");
		bind.findViewById(R.id.bt_immediate_bind).performClick();
		// A wrong code must leave the server without a payout account.
		assertEquals(null, OlderMe.payoutAccount(uid));
		((EditText) bind.findViewById(R.id.et_code)).setText(ValiCodeGenerate.getInstance().getCode());
		if (bind.findViewById(R.id.iv_disagree).isShown()) {
			bind.findViewById(R.id.iv_disagree).performClick();
		}
		bind.findViewById(R.id.bt_immediate_bind).performClick();
		Screens.until("the binding", bind::isFinishing);
		// payoutAccount returns an array whose index 1 holds the account entered above.
		assertEquals("zhangsan@example.com", OlderMe.payoutAccount(uid)[1]);

		// A binding screen opened after a successful bind offers unbind. Unbinding removes the
		// server record again.
		UserAcountBindingActivity unbind = Screens.open(UserAcountBindingActivity.class, new Intent());
		unbind.findViewById(R.id.bt_immediate_unbind).performClick();
		Screens.until("the unbinding", unbind::isFinishing);
		assertEquals(null, OlderMe.payoutAccount(uid));
	}

	@Test
	public void inviteAndShare() {
		FragmentMe me = me();
		me.getView().findViewById(R.id.ll_invite_friends).performClick();
		InviteFriendsActivity invite = Screens.open(InviteFriendsActivity.class, follow(me.getActivity(), InviteFriendsActivity.class));
		// The invite code shown on screen must reach the share screen unchanged as the invitecode
		// extra.
		String code = text(invite, R.id.tvInviteNum);
		invite.findViewById(R.id.llTencentWeixinInvite).performClick();
		// The first entry of the share_item array is the one tapped.
		pick(invite.getResources().getStringArray(R.array.share_item)[0]);
		Intent share = follow(invite, ShareActivity.class);
		assertEquals(code, String.valueOf(share.getCharSequenceExtra("invitecode")));
		ShareActivity screen = Screens.open(ShareActivity.class, share);
		// Committing the share closes the share screen and shows the share_completed toast.
		screen.findViewById(R.id.shared_commit).performClick();
		Screens.until("the shared page closing", screen::isFinishing);
		assertEquals(screen.getString(R.string.share_completed), ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers ----

	/** The older home (ActivityMain) on its interpreters tab. */
	static FragmentInterperter interpreters() {
		// The name is the private ActivityMain field that holds the interpreters fragment.
		return tab(R.id.tv_interpeter, "fInterpeter");
	}

	/** The older home (ActivityMain) on its "me" tab. */
	static FragmentMe me() {
		// The name is the private ActivityMain field that holds the "me" fragment.
		return tab(R.id.tv_me, "fMe");
	}

	/** Opens the older home, taps the tab and returns the fragment it shows. */
	@SuppressWarnings("unchecked")
	static <F extends Fragment> F tab(int tab, String field) {
		// Each call opens a new ActivityMain.
		ActivityMain main = Screens.open(ActivityMain.class, new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class));
		main.findViewById(tab).performClick();
		// Idling the main looper runs the work the tab tap posted, so the fragment's view exists
		// before it is returned.
		shadowOf(Looper.getMainLooper()).idle();
		// what the home starts by itself (the first-visit guide) is not the tab's
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		try {
			// The fragment is read from a private ActivityMain field named by the caller. A wrong
			// name or type fails the test as an AssertionError.
			java.lang.reflect.Field f = ActivityMain.class.getDeclaredField(field);
			f.setAccessible(true);
			return (F) f.get(main);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * This returns false while IM has no instance, and otherwise true only for the CONNECTED
	 * status.
	 */
	static boolean imConnected() {
		return RongIM.getInstance() != null
				&& RongIM.getInstance().getCurrentConnectionStatus() == RongIM.ConnectionStatusListener.ConnectionStatus.CONNECTED;
	}

	static String signIn(String mobile, String password) {
		// The user is created on the stub server. Its uid is used for the profile update, before
		// the app signs in.
		String uid = ydt.server.StubServer.addUser(mobile, password);
		// the older home signs in again by itself and drops a user without sex, city or mobile
		com.example.voicetranslate.OlderHomeTest.post("modifyUserInfo.action", "uid=" + uid + "&sex=1&cn_city=110100");
		return signInAs(mobile, password);
	}

	/** Signs in through the app's own sign-in screen; returns the uid. */
	static String signInAs(String mobile, String password) {
		// Finishing the sign-in screen is the signal that AppContext.currentUser has been set.
		LoginActivity login = Screens.open(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.login_username_ed)).setText(mobile);
		((EditText) login.findViewById(R.id.login_password_ed)).setText(password);
		login.findViewById(R.id.login_login_tv).performClick();
		Screens.until("the sign-in", login::isFinishing);
		return AppContext.currentUser.uid;
	}

	/** Asserts that {@code from} started {@code screen} and returns that intent. */
	static Intent follow(Activity from, Class<? extends Activity> screen) {
		// This fails with "nothing started" when no intent is pending, and otherwise checks the
		// target class by name.
		Intent next = Screens.next(from);
		assertNotNull("nothing started", next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Only Marker overlays are kept. Other overlays on the map are skipped.
	 */
	static List<Marker> markers(BaiduMap map) {
		List<Marker> l = new ArrayList<Marker>();
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Marker) {
				l.add((Marker) o);
			}
		}
		return l;
	}

	/**
	 * A new row is built for every adapter position. Rows without the view are skipped, and the
	 * texts are sorted, so callers should test membership rather than order. A null adapter gives
	 * an empty list.
	 */
	static List<String> shown(AdapterView<?> list, int id) {
		List<String> texts = new ArrayList<String>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, (ViewGroup) list);
			if (row != null && row.findViewById(id) != null) {
				texts.add(text(row, id));
			}
		}
		Collections.sort(texts);
		return texts;
	}

	/**
	 * The first row whose view shows exactly the text wins. Unlike shown(), this needs a non-null
	 * adapter.
	 */
	static int row(AdapterView<?> list, int id, String text) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, (ViewGroup) list);
			if (row != null && row.findViewById(id) != null && text.equals(text(row, id))) {
				return i;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** Taps the item of the menu dialog (mmDialog.Tools) now shown. */
	static void pick(String item) {
		// The items are taken to be the first child of the latest dialog's content view. The first
		// TextView with exactly this text is clicked, and a missing item fails the test.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup items = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < items.getChildCount(); i++) {
			View v = items.getChildAt(i);
			if (v instanceof TextView && item.equals(((TextView) v).getText().toString())) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no item " + item);
	}
}

package cn.com.calrito.ydt.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.example.voicetranslate.ActivityToBeTranslator;
import com.example.voicetranslate.AddTabel;
import com.example.voicetranslate.FragmentInterperter;
import com.example.voicetranslate.MostLabel;
import com.example.voicetranslate.ToBeSuccessActivity;

import cn.com.calrito.ydt.util.ValiCodeGenerate;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ydt.server.OlderMe;
import ydt.server.Translators;

/**
 * The older home's interpreters map and "me" tab (com.example.voicetranslate.FragmentInterperter,
 * FragmentMe) and the screens they open. (The "me" tab's tests join once FragmentMe builds: it
 * opens the task screens of the marketplace.) The fragments are hosted in a plain FragmentActivity, the
 * way the older home (ActivityMain) hosts them as its tabs.
 */
@RunWith(YdtTestRunner.class)
public class OlderMeTest {

	@Before
	public void freshInstall() {
		Screens.freshInstall();
		AppContext.searchList = null;
		AppContext.searchList1 = null;
	}

	@After
	public void close() {
		Screens.closeAll();
		if (RongIM.getInstance() != null) {
			RongIM.getInstance().disconnect();
		}
		// the older translator list caches each translator's account name as the name to show
		// (TranslatorAdapter -> AppContext.setUsers); a fresh start has no such cache
		try {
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
		FragmentInterperter tab = host(new FragmentInterperter());
		BaiduMap map = ((MapView) tab.getView().findViewById(R.id.bmapView)).getMap();
		Screens.until("the nearby translators", () -> markers(map).size() > 0);
		List<String> names = new ArrayList<String>();
		for (Marker m : markers(map)) {
			map.performMarkerClick(m);
			names.add(text(map.getInfoWindow().getView(), R.id.tvRealName));
		}
		assertTrue(names.toString(), names.contains("李明"));

		// the list (its own tab) holds every translator of the first page
		ListView list = (ListView) tab.getView().findViewById(R.id.lvTranslator1);
		Screens.until("the translator list", () -> AppContext.searchList1 != null && AppContext.searchList1.size() > 0);
		tab.getView().findViewById(R.id.tvList).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertTrue(shown(list, R.id.tvUsername).contains("李明"));
	}

	@Test
	public void searchByKeywordAndWithFilters() {
		FragmentInterperter tab = host(new FragmentInterperter());
		assertTrue(tab.getView().findViewById(R.id.ivSearch).hasOnClickListeners());
		tab.getView().findViewById(R.id.ivSearch).performClick();
		SearchActivity search = Screens.open(SearchActivity.class, follow(tab.getActivity(), SearchActivity.class));

		EditText field = (EditText) search.findViewById(R.id.etSearch);
		field.setText("李明");
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		Screens.until("the search result", () -> AppContext.searchList != null && AppContext.searchList.size() > 0);
		for (NearByUser u : AppContext.searchList) {
			assertEquals("李明", u.getNickname());
		}

		// while a keyword is typed the button cancels it; then it opens the advanced search
		assertEquals(search.getString(R.string.search_quxiao), text(search, R.id.tvGaoji));
		search.findViewById(R.id.tvGaoji).performClick();
		search.findViewById(R.id.tvGaoji).performClick();
		AdvancedSearchActivity advanced = Screens.open(AdvancedSearchActivity.class,
				follow(search, AdvancedSearchActivity.class));
		advanced.findViewById(R.id.llSex).performClick();
		pick(advanced.getString(R.string.choose_gender3));
		assertEquals(advanced.getString(R.string.women), text(advanced, R.id.tvSex_selecet));
		advanced.findViewById(R.id.btnOk).performClick();
		Screens.until("the filtered search", advanced::isFinishing);
		assertTrue(AppContext.searchList.size() > 0);
		for (NearByUser u : AppContext.searchList) {
			assertEquals("0", u.getSex());
		}
	}

	@Test
	public void chooseACity() {
		FragmentInterperter tab = host(new FragmentInterperter());
		tab.getView().findViewById(R.id.tvChangeCity).performClick();
		Intent next = follow(tab.getActivity(), ChooseCityActivity.class);
		ChooseCityActivity choose = Screens.open(ChooseCityActivity.class, next);
		ListView cities = (ListView) choose.findViewById(R.id.lvCity);
		Screens.until("the city list", () -> cities.getAdapter() != null);
		int position = -1;
		Adapter adapter = cities.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, cities);
			if (row.findViewById(R.id.cityname) != null && "上海市".equals(text(row, R.id.cityname))) {
				position = i;
			}
		}
		assertTrue("上海市 is listed", position >= 0);
		cities.performItemClick(adapter.getView(position, null, cities), position, position);
		assertTrue(choose.isFinishing());
		assertEquals("上海市", text(tab.getView(), R.id.tvChangeCity));
	}

	// ---- an interpreter's profile ----

	@Test
	public void aProfileShowsTheDetailsMakesAFavouriteAndOpensAChat() {
		String uid = signIn("13800160001", "secret1");
		FragmentInterperter tab = host(new FragmentInterperter());
		ListView list = (ListView) tab.getView().findViewById(R.id.lvTranslator1);
		Screens.until("the translator list", () -> AppContext.searchList1 != null && AppContext.searchList1.size() > 0);
		int position = -1;
		for (int i = 0; i < AppContext.searchList1.size(); i++) {
			if ("李明".equals(AppContext.searchList1.get(i).getNickname())) {
				position = i + 1; // the list's header row comes first
			}
		}
		assertTrue(position > 0);
		list.performItemClick(null, position, position);
		YeeUserInfoActivity profile = Screens.open(YeeUserInfoActivity.class, follow(tab.getActivity(), YeeUserInfoActivity.class));
		assertEquals("李明", text(profile, R.id.tvUsername));
		String translator = ((NearByUser) profile.getIntent().getSerializableExtra("nearByUser")).getUid();

		profile.findViewById(R.id.right).performClick();
		Screens.until("the favourite", () -> Translators.favourites(uid).contains(translator));
		Screens.until("the toast", () -> profile.getString(R.string.collect_success).equals(ShadowToast.getTextOfLatestToast()));

		if (!imConnected()) {
			// not connected to IM yet: the tap asks the user to wait and connects
			profile.findViewById(R.id.llTabLetterLine).performClick();
			assertEquals(profile.getString(R.string.chonglianfuw), ShadowToast.getTextOfLatestToast());
		}
		Screens.until("the IM connection", OlderMeTest::imConnected);
		profile.findViewById(R.id.llTabLetterLine).performClick();
		Intent chat = Screens.next(profile);
		assertNotNull(chat);
		assertEquals(translator, chat.getData().getQueryParameter("targetId"));
		// the older conversation screen shows the same conversation
		Char1Activity char1 = Screens.open(Char1Activity.class, new Intent(chat).setClass(profile, Char1Activity.class));
		assertEquals("李明", text(char1, R.id.title));
	}


	// ---- helpers ----

	/** Hosts the tab's fragment in a plain FragmentActivity, as the older home does. */
	static <F extends Fragment> F host(F fragment) {
		FragmentActivity host = Screens.open(FragmentActivity.class, new Intent());
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		return fragment;
	}

	static boolean imConnected() {
		return RongIM.getInstance() != null
				&& RongIM.getInstance().getCurrentConnectionStatus() == RongIM.ConnectionStatusListener.ConnectionStatus.CONNECTED;
	}

	static String signIn(String mobile, String password) {
		ydt.server.StubServer.addUser(mobile, password);
		return signInAs(mobile, password);
	}

	/** Signs in through the app's own sign-in screen; returns the uid. */
	static String signInAs(String mobile, String password) {
		LoginActivity login = Screens.open(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.login_username_ed)).setText(mobile);
		((EditText) login.findViewById(R.id.login_password_ed)).setText(password);
		login.findViewById(R.id.login_login_tv).performClick();
		Screens.until("the sign-in", login::isFinishing);
		return AppContext.currentUser.uid;
	}

	/** Asserts that {@code from} started {@code screen} and returns that intent. */
	static Intent follow(Activity from, Class<? extends Activity> screen) {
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

	static List<Marker> markers(BaiduMap map) {
		List<Marker> l = new ArrayList<Marker>();
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Marker) {
				l.add((Marker) o);
			}
		}
		return l;
	}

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

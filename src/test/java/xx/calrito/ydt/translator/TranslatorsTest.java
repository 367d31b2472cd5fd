/*
 * Exercises the translators tab of MainActivity and the screens it leads to: the map and the list,
 * city choice, keyword and advanced search, profiles with their language pairs, favourites, and a
 * translator's own sample. The tests run against StubServer and the Translators store that records
 * positions and favourites. Each test starts from a fresh install and also clears the static
 * search, city and favourite state in AppContext, the test location and the geocoder's cities, all
 * of which would otherwise carry over between tests. Screens open from the intent the previous
 * screen started; for screens started for a result, the test hands their result intent back with
 * receiveResult. Checks that depend on the server poll with Screens.until, and the list helpers
 * build rows straight from the adapter.
 */
package xx.calrito.ydt.translator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.Screens;
import cn.com.calrito.ydt.YdtTestRunner;
import cn.com.calrito.ydt.app.AppConfig;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.NearByUser;
import cn.com.calrito.ydt.ui.activity.LoginActivity;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import xx.calrito.ydt.activity.MainActivity;
import xx.calrito.ydt.slide.TranslatorCollectionActivity;
import xx.calrito.ydt.slide.UserInformationActivity;

import ydt.server.StubServer;
import ydt.server.Translators;

/**
 * Finding translators, from MainActivity's translators tab. The translators are those of
 * stubs/server/ydt/server/translators.json: 李明, 王芳, 张伟 in Beijing, 陈静 in Shanghai, 刘洋 in
 * Guangzhou.
 */
@RunWith(YdtTestRunner.class)
public class TranslatorsTest {

	@Before
	public void freshInstall() {
		Screens.freshInstall();
		// These AppContext fields are static and are filled by the screens, so a fresh install
		// alone would leave the previous test's values in place.
		AppContext.searchKeywords = null;
		AppContext.searchTranslatorList = null;
		AppContext.cityhot = null;
		AppContext.citylist = null;
		AppContext.collectTranslator.clear();
		// The test location and the geocoder's cities are static too, and are cleared both before
		// and after each test.
		LocationClient.resetTestLocation();
		GeoCoder.clearTestCities();
		ShadowToast.reset();
	}

	@After
	public void close() {
		Screens.closeAll();
		LocationClient.resetTestLocation();
		GeoCoder.clearTestCities();
	}

	// ---- the jobs ----

	@Test
	public void theTabShowsTheTranslatorsNearbyAndInTheListAndUploadsTheUsersPosition() {
		String uid = StubServer.addUser("13800150001", "secret1");
		Screens.signIn("13800150001", "secret1");
		// A signed-in user located in Beijing.
		LocationClient.setTestLocation(39.915, 116.404, "北京市");
		TranslatorFragment tab = translatorsTab(main());

		// Only the three Beijing translators are on the map, even though the data file has five.
		Screens.until("the map's translators", () -> mapShowsOf5(tab, "李明", "王芳", "张伟"));
		ListView list = (ListView) tab.getView().findViewById(R.id.translator_listview);
		// The list shows all five translators wherever the user is.
		Screens.until("the list", () -> shown(list, R.id.translator_name_tv)
				.containsAll(Arrays.asList("李明", "王芳", "张伟", "陈静", "刘洋")));
		// The tab uploads the signed-in user's position; the wait ends once the server has one,
		// and it must match the test location within 1e-9.
		Screens.until("the user's position", () -> Translators.positionOf(uid) != null);
		assertArrayEquals(new double[] { 39.915, 116.404 }, Translators.positionOf(uid), 1e-9);

		// Moving the map's centre to Shanghai changes the map's markers to the translators there.
		map(tab).setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.23, 121.47)));
		Screens.until("Shanghai's translators", () -> mapShowsOf5(tab, "陈静"));

		// a user in Shanghai finds the translators there
		Screens.closeAll();
		// The next MainActivity starts with the user located in Shanghai.
		LocationClient.setTestLocation(31.23, 121.47, "上海市");
		TranslatorFragment there = translatorsTab(main());
		Screens.until("the translators near Shanghai", () -> mapShowsOf5(there, "陈静"));
	}

	@Test
	public void aChosenCityShowsThatCitysTranslators() {
		// The geocoder can then resolve 上海市 to these coordinates when that city is chosen.
		GeoCoder.setTestCity("上海市", 31.230416, 121.473701);
		MainActivity main = main();
		TranslatorFragment tab = translatorsTab(main);
		// With no test location set, the tab starts on Beijing's three translators.
		Screens.until("Beijing's translators", () -> mapShowsOf5(tab, "李明", "王芳", "张伟"));

		tab.getView().findViewById(R.id.translator_city_tv).performClick();
		// The fragment's tap starts the city screen through MainActivity, so the intent is read
		// from main.
		Intent next = Screens.next(main);
		ChoiceCityActivity choice = openCities(next);
		// The hot cities are the header's children, in this order; the rest of the cities are the
		// list's rows.
		assertEquals(Arrays.asList("北京市", "上海市", "广州市", "深圳市"), hotCities(choice));
		assertTrue(shown((ListView) choice.findViewById(R.id.city_listview), R.id.cityname)
				.containsAll(Arrays.asList("成都市", "杭州市", "西安市", "南京市")));
		// The chosen city is handed back to MainActivity under the request intent.
		tapHotCity(main, next, choice, "上海市");

		// The tab's city label shows the choice, and the map moves to that city's translators.
		assertEquals("上海市", text(tab.getView(), R.id.translator_city_tv));
		Screens.until("Shanghai's translators", () -> mapShowsOf5(tab, "陈静"));
	}

	@Test
	public void searchByKeywordWithHotWordsAndHistory() {
		MainActivity main = main();
		TranslatorFragment tab = translatorsTab(main);
		SearchActivity search = openSearch(main, tab);
		// The hot words are loaded into the grid asynchronously, hence the wait.
		Screens.until("the hot words", () -> shown(grid(search), R.id.tvHotSearch).containsAll(Arrays.asList("英语", "日语", "口译")));

		// A keyword of only spaces is treated as empty and refused with the search_content toast.
		enter(search, "  ");
		assertEquals(search.getString(R.string.search_content), toast());
		enter(search, "法语");
		ListView result = (ListView) search.findViewById(R.id.result_listview);
		Screens.until("the result", () -> result.getVisibility() == View.VISIBLE);
		// Exactly one translator matches 法语.
		assertEquals(Arrays.asList("张伟"), shown(result, R.id.translator_name_tv));
		ShadowToast.reset();
		enter(search, "无此人");
		// A keyword with no match ends in the nosearchpeople toast.
		Screens.until("the empty result's toast", () -> search.getString(R.string.nosearchpeople).equals(toast()));
		// All screens are closed and the search reopened, so the history below must have been kept
		// beyond the first screen.
		Screens.closeAll();

		MainActivity later = main();
		SearchActivity again = openSearch(later, translatorsTab(later));
		ListView history = (ListView) again.findViewById(R.id.history_listview);
		// Both keywords are kept in the history, including the one that found no one.
		assertTrue(shown(history, R.id.tvHistory).containsAll(Arrays.asList("法语", "无此人")));
		// The tap passes a null view, the row position found by its text and id 0, and repeats
		// that search.
		history.performItemClick(null, row(history, R.id.tvHistory, "法语"), 0);
		ListView result2 = (ListView) again.findViewById(R.id.result_listview);
		Screens.until("the history's search", () -> shown(result2, R.id.translator_name_tv).equals(Arrays.asList("张伟")));
	}

	@Test
	public void advancedSearchFiltersByCityLanguageTypeSexAndExperience() {
		MainActivity main = main();
		SearchActivity search = openSearch(main, translatorsTab(main));
		// This tap starts AdvancedSearchActivity, as the next assertion checks.
		search.findViewById(R.id.translator_search_cancel_tv).performClick();
		Intent advancedIntent = Screens.next(search);
		assertEquals(AdvancedSearchActivity.class.getName(), advancedIntent.getComponent().getClassName());
		AdvancedSearchActivity advanced = Screens.open(AdvancedSearchActivity.class, advancedIntent);

		advanced.findViewById(R.id.choice_city_layout).performClick();
		Intent next = Screens.next(advanced);
		tapHotCity(advanced, next, openCities(next), "北京市");
		assertEquals("北京市", text(advanced, R.id.choice_city_result_tv));
		advanced.findViewById(R.id.choice_language_layout).performClick();
		// No translator in Beijing offers this pair, so the search is refused with a toast and the
		// screen stays open.
		pick("中文->西班牙文");
		advanced.findViewById(R.id.search_submit_tv).performClick();
		Screens.until("no translator's toast", () -> advanced.getString(R.string.nosearchpeople).equals(toast()));
		// Not finishing means no result was sent back to the search screen.
		assertFalse(advanced.isFinishing());

		advanced.findViewById(R.id.choice_language_layout).performClick();
		pick("中文->英文");
		advanced.findViewById(R.id.choice_type_layout).performClick();
		pick(advanced.getString(R.string.serve_class3));
		advanced.findViewById(R.id.choice_sex_layout).performClick();
		pick(advanced.getString(R.string.choose_gender2));
		advanced.findViewById(R.id.choice_experience_layout).performClick();
		pick(advanced.getString(R.string.age_limit5));
		advanced.findViewById(R.id.search_submit_tv).performClick();
		// With every filter set, the search finishes, which is the sign that its result intent is
		// ready.
		Screens.until("the result", advanced::isFinishing);

		// Hands the advanced search's result back to SearchActivity under the intent that started
		// it; SearchActivity then shows the result list.
		shadowOf(search).receiveResult(advancedIntent, Activity.RESULT_OK, shadowOf(advanced).getResultIntent());
		ListView result = (ListView) search.findViewById(R.id.result_listview);
		assertEquals(View.VISIBLE, result.getVisibility());
		assertEquals(Arrays.asList("李明"), shown(result, R.id.translator_name_tv));

		// by sex alone: 不限 lists all of Beijing's translators, 女 only the women
		assertTrue(searchBySex(search, advancedIntent, R.string.serve_class1).containsAll(Arrays.asList("李明", "王芳", "张伟")));
		List<String> women = searchBySex(search, advancedIntent, R.string.choose_gender3);
		assertTrue(women.contains("王芳") && !women.contains("李明") && !women.contains("张伟"));
	}

	@Test
	public void aProfileShowsTheDetailsAndPairsAndTheFavouriteIsKeptByTheServer() {
		MainActivity main = main();
		TranslatorFragment tab = translatorsTab(main);
		ListView list = (ListView) tab.getView().findViewById(R.id.translator_listview);
		Screens.until("the list", () -> shown(list, R.id.translator_name_tv).contains("李明"));
		// The profile intent is kept, because the test opens it again after signing in and again
		// after changing its sex.
		Intent profileIntent = tapTranslator(main, list, "李明");
		TranslatorInfoActivity profile = Screens.open(TranslatorInfoActivity.class, profileIntent);

		assertEquals("李明", text(profile, R.id.translator_info_username_tv));
		assertEquals("北京市", text(profile, R.id.translator_info_area_tv));
		// Sex and experience are shown as the same strings the advanced search offers as choices.
		assertEquals(profile.getString(R.string.choose_gender2), text(profile, R.id.translator_info_sex_tv));
		assertEquals(profile.getString(R.string.age_limit5), text(profile, R.id.translator_info_experience_tv));
		assertEquals("中文->英文,英文->中文", text(profile, R.id.translator_info_worklanguage_tv));
		assertEquals("商务,会议", text(profile, R.id.translator_info_label_tv));
		profile.findViewById(R.id.translator_info_price_layout).performClick();
		Intent pairsIntent = Screens.next(profile);
		assertEquals(MyLanguagePairActivity.class.getName(), pairsIntent.getComponent().getClassName());
		// The price entry opens MyLanguagePairActivity, which lists each pair with its kind of
		// service and its price.
		MyLanguagePairActivity pairs = Screens.open(MyLanguagePairActivity.class, pairsIntent);
		ListView pairList = (ListView) pairs.findViewById(R.id.listview);
		assertEquals(Arrays.asList("中文->英文(口译)", "英文->中文(笔译)"), shown(pairList, R.id.text_left_language_pair));
		// Prices are shown with the per-hour and per-thousand-words unit strings.
		assertEquals(Arrays.asList("300" + pairs.getString(R.string.yuan_hr), "150" + pairs.getString(R.string.yuan_kword)),
				shown(pairList, R.id.text_right_language_pair));

		profile.findViewById(R.id.translator_info_collection_imv).performClick();
		// For a guest, the favourite button starts LoginActivity.
		assertEquals(LoginActivity.class.getName(), Screens.next(profile).getComponent().getClassName());

		String uid = StubServer.addUser("13800150005", "secret1");
		Screens.signIn("13800150005", "secret1");
		// Reads the uid of a translator from the data file, so the favourite can be compared by
		// uid.
		String liMing = StubServer.user("13912340001").get("uid");
		// A new profile screen is opened from the same intent after signing in, and the favourite
		// is made from it.
		TranslatorInfoActivity signedIn = Screens.open(TranslatorInfoActivity.class, profileIntent);
		signedIn.findViewById(R.id.translator_info_collection_imv).performClick();
		Screens.until("the favourite", () -> signedIn.getString(R.string.collect_success).equals(toast()));
		// The first tap adds the translator as the user's favourite on the server.
		assertEquals(Arrays.asList(liMing), Translators.favourites(uid));
		signedIn.findViewById(R.id.translator_info_collection_imv).performClick();
		// A second tap on the same button removes the favourite again.
		Screens.until("the favourite's removal", () -> signedIn.getString(R.string.collect_cancel_success).equals(toast()));
		assertEquals(Collections.emptyList(), Translators.favourites(uid));

		// a profile whose sex is not set opens with it unknown
		((NearByUser) profileIntent.getSerializableExtra("nearByUser")).sex = null;
		TranslatorInfoActivity noSex = Screens.open(TranslatorInfoActivity.class, profileIntent);
		// A null sex is shown with the unknown string.
		assertEquals(noSex.getString(R.string.unknown), text(noSex, R.id.translator_info_sex_tv));
	}

	@Test
	public void favouriteTranslatorsAreListedAndOneIsRemoved() {
		String uid = StubServer.addUser("13800150006", "secret1");
		String liMing = StubServer.user("13912340001").get("uid");
		String chenJing = StubServer.user("13912340004").get("uid");
		// The favourites are set on the server before signing in, so the list must come from the
		// server.
		Translators.addFavourite(uid, liMing);
		Translators.addFavourite(uid, chenJing);
		Screens.signIn("13800150006", "secret1");
		MainActivity main = main();
		main.findViewById(R.id.slide_collect_translator_layout).performClick();
		Intent next = Screens.next(main);
		assertEquals(TranslatorCollectionActivity.class.getName(), next.getComponent().getClassName());
		TranslatorCollectionActivity favourites = Screens.open(TranslatorCollectionActivity.class, next);
		ListView list = (ListView) favourites.findViewById(R.id.translator_listview);
		// The later-added favourite is listed first.
		Screens.until("the favourites", () -> shown(list, R.id.translator_name_tv).equals(Arrays.asList("陈静", "李明")));

		int position = row(list, R.id.translator_name_tv, "李明");
		// Builds the row for this translator from the adapter and taps its remove button; removal
		// needs confirmation in the dialog that follows.
		list.getAdapter().getView(position, null, list).findViewById(R.id.translator_collection_imv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_submit).performClick();
		Screens.until("the removal", () -> favourites.getString(R.string.deletesuccess).equals(toast()));
		assertEquals(Arrays.asList(chenJing), Translators.favourites(uid));
		// After the removal the list reloads and shows only the remaining favourite.
		Screens.until("the list without him", () -> shown(list, R.id.translator_name_tv).equals(Arrays.asList("陈静")));
	}

	@Test
	public void aTranslatorUploadsASampleThatTheProfileThenShows() throws Exception {
		// Reports external storage as mounted for the rest of the test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LocationClient.setTestLocation(23.131, 113.266, "广州市");
		// Signs in as a translator from the data file; the sample uploaded below is later shown on
		// that translator's profile.
		Screens.signIn("13912340005", "123456");
		MainActivity main = main();
		main.findViewById(R.id.slide_userinfo_layout).performClick();
		Intent next = Screens.next(main);
		assertEquals(UserInformationActivity.class.getName(), next.getComponent().getClassName());
		UserInformationActivity info = Screens.open(UserInformationActivity.class, next);
		info.findViewById(R.id.info_show_layout).performClick();
		next = Screens.next(info);
		assertEquals(MyTryTranslateActivity.class.getName(), next.getComponent().getClassName());
		MyTryTranslateActivity mine = Screens.open(MyTryTranslateActivity.class, next);
		// A translator with no sample yet sees the show_none_text_me hint.
		Screens.until("the empty sample", () -> mine.getString(R.string.show_none_text_me).equals(text(mine, R.id.text_none)));

		// the text, edited in EditTextStyleActivity
		mine.findViewById(R.id.text_none).performClick();
		Intent editIntent = Screens.next(mine);
		assertEquals(EditTextStyleActivity.class.getName(), editIntent.getComponent().getClassName());
		EditTextStyleActivity edit = Screens.open(EditTextStyleActivity.class, editIntent);
		edit.findViewById(R.id.edit_text_submit).performClick();
		// Submitting without an original text is refused with the original_null toast.
		assertEquals(edit.getString(R.string.original_null), toast());
		((EditText) edit.findViewById(R.id.edit_text_original_ed)).setText("欢迎光临");
		((EditText) edit.findViewById(R.id.edit_text_translation_ed)).setText("Welcome");
		edit.findViewById(R.id.edit_text_submit).performClick();
		// The editor finishes once the upload succeeds.
		Screens.until("the text's upload", edit::isFinishing);
		// Its result is handed back to MyTryTranslateActivity, which then shows the original text.
		shadowOf(mine).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		assertEquals("欢迎光临", text(mine, R.id.text_tv1));

		// the voice, recorded with MediaRecordUtil (the test writes what the microphone records)
		mine.findViewById(R.id.voice_none).performClick();
		// The recorder's views are reached through the root of the view that holds right_tv in the
		// latest dialog.
		View recorder = ShadowDialog.getLatestDialog().findViewById(R.id.right_tv).getRootView();
		// The first tap on right_tv starts recording.
		recorder.findViewById(R.id.right_tv).performClick();
		// Writes the recording file at AppConfig.TRY_ADD_AUDIO, creating its folder first, so the
		// upload has a file to read.
		File recording = new File(AppConfig.TRY_ADD_AUDIO);
		recording.getParentFile().mkdirs();
		Files.write(recording.toPath(), new byte[] { '#', '!', 'A', 'M', 'R', '\n', 1, 2, 3 });
		long start = System.currentTimeMillis();
		// Real time must pass, because the recorder measures the length by the clock. Just over
		// 3100 ms is later shown as "3s".
		Screens.until("three seconds of speech", () -> System.currentTimeMillis() - start > 3100);
		// The second tap stops recording, and the button's label changes to record_complete.
		recorder.findViewById(R.id.right_tv).performClick();
		assertEquals(mine.getString(R.string.record_complete), text(recorder, R.id.right_tv));
		// The third tap uploads the voice; the play button appears once the upload is done.
		recorder.findViewById(R.id.right_tv).performClick();
		Screens.until("the voice's upload", () -> mine.findViewById(R.id.voice_play).getVisibility() == View.VISIBLE);
		assertEquals("3s", text(mine, R.id.voice_duration));

		// the profile, as any user sees it from the list
		TranslatorFragment tab = translatorsTab(main);
		ListView list = (ListView) tab.getView().findViewById(R.id.translator_listview);
		Screens.until("the list", () -> shown(list, R.id.translator_name_tv).contains("刘洋"));
		TranslatorInfoActivity profile = Screens.open(TranslatorInfoActivity.class, tapTranslator(main, list, "刘洋"));
		// A profile whose translator has a sample shows the show_tran_content hint.
		Screens.until("the sample's hint", () -> profile.getString(R.string.show_tran_content)
				.equals(text(profile, R.id.translator_info_transhow_content_hint)));
		profile.findViewById(R.id.translator_info_transhow_layout).performClick();
		// Opening the sample from the profile reuses MyTryTranslateActivity, which now loads the
		// translator's text and voice.
		MyTryTranslateActivity sample = Screens.open(MyTryTranslateActivity.class, Screens.next(profile));
		Screens.until("the sample", () -> "Welcome".equals(text(sample, R.id.text_tv2)));
		assertEquals("欢迎光临", text(sample, R.id.text_tv1));
		assertEquals(View.VISIBLE, sample.findViewById(R.id.voice_play).getVisibility());
	}

	// ---- helpers ----

	private static MainActivity main() {
		return Screens.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	/** The user's tap on the translators tab (Robolectric's TabHost keeps no tab views: a tap selects the tab). */
	private static TranslatorFragment translatorsTab(MainActivity main) {
		// The translators tab is tab index 2; the assertion checks its tag before the fragment is
		// looked up by that same tag.
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(2);
		// Idling lets the fragment transaction that the tab change starts complete, so the
		// fragment and its view exist.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("translator", tabs.getCurrentTabTag());
		return (TranslatorFragment) main.getSupportFragmentManager().findFragmentByTag("translator");
	}

	private static SearchActivity openSearch(MainActivity main, TranslatorFragment tab) {
		tab.getView().findViewById(R.id.translator_search_imv).performClick();
		Intent next = Screens.next(main);
		assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
		return Screens.open(SearchActivity.class, next);
	}

	private static AdapterView<?> grid(SearchActivity search) {
		return (AdapterView<?>) search.findViewById(R.id.keyword_gridview);
	}

	/** Types the keyword and presses Enter. */
	private static void enter(SearchActivity search, String keyword) {
		EditText field = (EditText) search.findViewById(R.id.translator_search_ed);
		field.setText(keyword);
		// Both the key down and the key up for Enter are sent, so the screen's key handling sees a
		// full key press.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	private static BaiduMap map(TranslatorFragment tab) {
		return ((MapView) tab.getView().findViewById(R.id.bmapView)).getMap();
	}

	/** The names the map's markers show when tapped. */
	private static List<String> mapNames(TranslatorFragment tab) {
		BaiduMap map = map(tab);
		List<String> names = new ArrayList<String>();
		// Only markers are tapped, because they alone carry a name; other overlays are skipped.
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Marker) {
				// Each tap shows the marker's info window, which is read for the name.
				map.performMarkerClick((Marker) o);
				names.add(text(map.getInfoWindow().getView(), R.id.tvRealName));
			}
		}
		// The info window is hidden afterwards, so it does not stay on the map after the check.
		map.hideInfoWindow();
		return names;
	}

	/** Of the data file's five translators, the map shows these and no other (other tests may add translators of their own). */
	private static boolean mapShowsOf5(TranslatorFragment tab, String... here) {
		List<String> shown = mapNames(tab);
		List<String> elsewhere = new ArrayList<String>(Arrays.asList("李明", "王芳", "张伟", "陈静", "刘洋"));
		// For example, with here = {"陈静"}, elsewhere is the other four names: the check needs 陈静
		// on the map and none of those four. Names not in the data file are ignored.
		elsewhere.removeAll(Arrays.asList(here));
		return shown.containsAll(Arrays.asList(here)) && Collections.disjoint(shown, elsewhere);
	}

	/** The texts of the view {@code id} in the list's rows (rows without it, as headers, are left out). */
	private static List<String> shown(AdapterView<?> list, int id) {
		List<String> texts = new ArrayList<String>();
		Adapter adapter = list.getAdapter();
		// An adapter that is not set yet gives an empty list, which lets the waits simply poll.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Each row is built fresh through getView, so rows that are off screen or not yet laid
			// out are included too.
			View row = adapter.getView(i, null, (ViewGroup) list);
			if (row != null && row.findViewById(id) != null) {
				texts.add(text(row, id));
			}
		}
		return texts;
	}

	/** The position of the row whose view {@code id} shows {@code text}. */
	private static int row(AdapterView<?> list, int id, String text) {
		Adapter adapter = list.getAdapter();
		// Positions are counted in the list's own adapter, headers included, so they can be passed
		// straight to performItemClick.
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, (ViewGroup) list);
			if (row != null && row.findViewById(id) != null && text.equals(text(row, id))) {
				return i;
			}
		}
		// If no row matches, the test fails here instead of tapping the wrong row.
		throw new AssertionError("no row shows " + text);
	}

	/** A tap on the list's row that shows the translator; returns the profile screen it starts. */
	private static Intent tapTranslator(Activity screen, ListView list, String name) {
		int position = row(list, R.id.translator_name_tv, name);
		// Taps the row that getView builds; the position is also passed as the row's id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent next = Screens.next(screen);
		assertEquals(TranslatorInfoActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/** An advanced search of 北京市 by sex alone; answers the names the search screen then lists. */
	private static List<String> searchBySex(SearchActivity search, Intent advancedIntent, int sex) {
		// Opens a new AdvancedSearchActivity from the intent of the first advanced search, with
		// only the city and the sex set.
		AdvancedSearchActivity advanced = Screens.open(AdvancedSearchActivity.class, advancedIntent);
		advanced.findViewById(R.id.choice_city_layout).performClick();
		Intent next = Screens.next(advanced);
		tapHotCity(advanced, next, openCities(next), "北京市");
		advanced.findViewById(R.id.choice_sex_layout).performClick();
		pick(advanced.getString(sex));
		advanced.findViewById(R.id.search_submit_tv).performClick();
		Screens.until("the result", advanced::isFinishing);
		// Returns the result to the search screen, as in the test above, and reads the names it
		// lists.
		shadowOf(search).receiveResult(advancedIntent, Activity.RESULT_OK, shadowOf(advanced).getResultIntent());
		return shown((ListView) search.findViewById(R.id.result_listview), R.id.translator_name_tv);
	}

	/** Taps the item of the choice dialog now shown. */
	private static void pick(String item) {
		// The choice dialog's items are the TextView children of dialog_container_normal; the
		// first one whose text matches exactly is tapped.
		ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_container_normal);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (item.equals(((TextView) items.getChildAt(i)).getText().toString())) {
				items.getChildAt(i).performClick();
				return;
			}
		}
		// If no item matches, the test fails here.
		throw new AssertionError("no item " + item);
	}

	private static ChoiceCityActivity openCities(Intent next) {
		assertEquals(ChoiceCityActivity.class.getName(), next.getComponent().getClassName());
		ChoiceCityActivity choice = Screens.open(ChoiceCityActivity.class, next);
		ListView cities = (ListView) choice.findViewById(R.id.city_listview);
		// The city list's adapter is set only once the city lists have loaded.
		Screens.until("the city lists", () -> cities.getAdapter() != null);
		return choice;
	}

	private static ViewGroup hotHeader(ChoiceCityActivity choice) {
		ListView cities = (ListView) choice.findViewById(R.id.city_listview);
		// Position 0 of the header-wrapped adapter is the hot-city header, a ViewGroup with one
		// child per hot city.
		return (ViewGroup) ((HeaderViewListAdapter) cities.getAdapter()).getView(0, null, cities);
	}

	private static List<String> hotCities(ChoiceCityActivity choice) {
		ViewGroup hot = hotHeader(choice);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < hot.getChildCount(); i++) {
			// Each child's cityname text gives one hot-city name, in the order of the children.
			names.add(text(hot.getChildAt(i), R.id.cityname));
		}
		return names;
	}

	/** Taps the hot city and hands the choice back to the screen that asked for it. */
	private static void tapHotCity(Activity from, Intent request, ChoiceCityActivity choice, String city) {
		ViewGroup hot = hotHeader(choice);
		// The child is found through its name's index in hotCities; a name that is not there gives
		// index -1, so getChildAt returns null.
		hot.getChildAt(hotCities(choice).indexOf(city)).performClick();
		// Tapping a hot city finishes the city screen with the city as its result.
		assertTrue(choice.isFinishing());
		// The result is delivered to the screen that asked for it, under the request intent.
		shadowOf(from).receiveResult(request, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}

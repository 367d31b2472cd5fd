package xx.calrito.ydt.translator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.Screens;
import cn.com.calrito.ydt.YdtTestRunner;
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
import org.robolectric.shadows.ShadowToast;

import xx.calrito.ydt.activity.MainActivity;

import ydt.server.StubServer;
import ydt.server.Translators;

/** Issue 5: find translators, from MainActivity's translators tab. Data: stubs/server/ydt/server/translators.json. */
@RunWith(YdtTestRunner.class)
public class TranslatorsTest {

	@Before
	public void freshInstall() {
		Screens.freshInstall();
		AppContext.searchKeywords = null;
		AppContext.searchTranslatorList = null;
		AppContext.cityhot = null;
		AppContext.citylist = null;
		AppContext.collectTranslator.clear();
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

	// ---- helpers ----

	private static String signIn(String mobile, String password) {
		LoginActivity login = Screens.open(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.login_username_ed)).setText(mobile);
		((EditText) login.findViewById(R.id.login_password_ed)).setText(password);
		login.findViewById(R.id.login_login_tv).performClick();
		Screens.until("the sign-in", login::isFinishing);
		return AppContext.currentUser.uid;
	}

	/** The main screen. */
	private static MainActivity main() {
		return Screens.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	/** The user's tap on the translators tab (Robolectric's TabHost keeps no tab views: a tap selects the tab). */
	private static TranslatorFragment translatorsTab(MainActivity main) {
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("translator", tabs.getCurrentTabTag());
		return (TranslatorFragment) main.getSupportFragmentManager().findFragmentByTag("translator");
	}

	private static BaiduMap map(TranslatorFragment tab) {
		return ((MapView) tab.getView().findViewById(R.id.bmapView)).getMap();
	}

	/** The names the map's markers show when tapped. */
	private static List<String> mapNames(TranslatorFragment tab) {
		BaiduMap map = map(tab);
		List<String> names = new ArrayList<String>();
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Marker) {
				map.performMarkerClick((Marker) o);
				names.add(text(map.getInfoWindow().getView(), R.id.tvRealName));
			}
		}
		map.hideInfoWindow();
		names.sort(null);
		return names;
	}

	/** The names a list of translators shows. */
	private static List<String> listNames(ListView list) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof NearByUser) {
				names.add(text(adapter.getView(i, null, list), R.id.translator_name_tv));
			}
		}
		return names;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static List<String> sorted(String... names) {
		List<String> l = new ArrayList<String>(Arrays.asList(names));
		l.sort(null);
		return l;
	}

	// ---- the jobs ----

	@Test
	public void theTabShowsTheTranslatorsNearbyOnTheMapAndAllInTheListAndUploadsTheUsersPosition() {
		LocationClient.setTestLocation(39.915, 116.404, "北京市");
		String uid = StubServer.addUser("13800150001", "secret1");
		signIn("13800150001", "secret1");
		TranslatorFragment tab = translatorsTab(main());
		ListView list = (ListView) tab.getView().findViewById(R.id.translator_listview);

		Screens.until("the map's translators", () -> mapNames(tab).equals(sorted("李明", "王芳", "张伟")));
		Screens.until("the list", () -> listNames(list).containsAll(Arrays.asList("李明", "王芳", "张伟", "陈静", "刘洋")));
		Screens.until("the user's position on the server", () -> Translators.positionOf(uid) != null
				&& Translators.positionOf(uid)[0] == 39.915);
		assertArrayEquals(new double[] { 39.915, 116.404 }, Translators.positionOf(uid), 1e-9);

		map(tab).setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.23, 121.47)));
		Screens.until("Shanghai's translators", () -> mapNames(tab).equals(sorted("陈静")));
	}
}

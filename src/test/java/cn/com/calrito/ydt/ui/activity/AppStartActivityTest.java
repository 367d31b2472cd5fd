/*
 * Tests where the splash screen AppStartActivity leads: the guide on a first launch, the main
 * screen on later launches, the update screen when the server demands a newer version, and the
 * meetings tab for a meeting link. Each test starts from a fresh install. Afterwards all screens
 * are closed and the stub server's version settings are reset, so one test's update demand does
 * not reach the next. launch opens the splash with an intent, asserts it finished, and returns the
 * screen it started.
 */
package cn.com.calrito.ydt.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.Screens;
import cn.com.calrito.ydt.YdtTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import xx.calrito.ydt.activity.ActivityToUpdate;
import xx.calrito.ydt.activity.MainActivity;
import ydt.server.Settings;
import ydt.server.StubServer;

@RunWith(YdtTestRunner.class)
public class AppStartActivityTest {

	@Before
	public void freshInstall() {
		Screens.freshInstall();
	}

	@After
	public void resetServer() {
		Screens.closeAll();
		StubServer.resetVersion();
	}

	private static Intent launch(Intent intent) {
		AppStartActivity start = Screens.open(AppStartActivity.class, intent);
		Intent next = Screens.next(start);
		assertNotNull("the splash opened no screen", next);
		assertTrue(start.isFinishing());
		return next;
	}

	@Test
	public void firstLaunchShowsTheGuideThenTheMainScreenAndLaterLaunchesSkipIt() {
		Intent next = launch(new Intent(Intent.ACTION_MAIN));
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

		GuideActivity guide = Screens.open(GuideActivity.class, next);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		pager.setCurrentItem(2);
		// Idles the main looper so the page change settles before the last child is clicked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		Intent main = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(guide.isFinishing());

		// The guide's completion persists, so a second launch goes straight to the main screen.
		next = launch(new Intent(Intent.ACTION_MAIN));
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void serverMinimumAboveTheInstalledVersionForcesTheUpdate() throws Exception {
		// A forced update with a lowest version of 9.9.9 makes the splash open the update screen,
		// which shows the version name and info text.
		StubServer.setMustUpdate("1");
		StubServer.setAndroidLowestVersion("9.9.9");
		StubServer.setVersionName("9.9.9");
		StubServer.setVersionCode(99);
		StubServer.setInfo("修复了一些问题");
		Intent next = launch(new Intent(Intent.ACTION_MAIN));
		assertEquals(ActivityToUpdate.class.getName(), next.getComponent().getClassName());

		ActivityToUpdate update = Screens.open(ActivityToUpdate.class, next);
		assertEquals("9.9.9", ((TextView) update.findViewById(R.id.title)).getText().toString());
		assertEquals("修复了一些问题", ((TextView) update.findViewById(R.id.TextViewInfo)).getText().toString());

		// Mounted storage lets the button save the apk; the file is named from version code 99
		// plus "ydt.apk" and must hold the stub server's bytes.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		update.findViewById(R.id.to_update_btn).performClick();
		Intent install = Screens.next(update);
		assertNotNull("the update button installed nothing", install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "ydt/99ydt.apk"), apk);
		assertArrayEquals(Settings.apk(), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void forcedUpdateAtOrBelowTheInstalledVersionStartsNormally() {
		StubServer.setMustUpdate("1");
		// With 2.1.0 as the lowest version, the splash goes on to the guide, so the must-update
		// flag alone does not force the update.
		StubServer.setAndroidLowestVersion("2.1.0");
		Intent next = launch(new Intent(Intent.ACTION_MAIN));
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void withTheServerDownTheStartGoesOn() {
		// The server is stopped for this test and restarted on the same port in finally, so later
		// tests still reach it.
		StubServer server = StubServer.running();
		int port = server.port();
		server.stop();
		try {
			Intent next = launch(new Intent(Intent.ACTION_MAIN));
			assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		} finally {
			StubServer.start(port);
		}
	}

	@Test
	public void aMeetingLinkOpensTheMeetingsTab() {
		// A ydt link carrying a meeting id makes the splash open the main screen with flagnum "1".
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ydt://open?meetingId=123456&password=1234"));
		Intent next = launch(link);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("flagnum"));
	}
}

/*
 * Checks under Robolectric that MainActivity picks its starting tab from the "flagnum" extra, and
 * that its left drawer opens and closes when asked. Each test builds the screen through open,
 * which adds the extra only when one is given. The @After hook closes every screen, so the next
 * test starts with none open.
 */
package xx.calrito.ydt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import java.time.Duration;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.Screens;
import cn.com.calrito.ydt.YdtTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(YdtTestRunner.class)
public class MainActivityTest {

	@After
	public void close() {
		Screens.closeAll();
	}

	private static MainActivity open(String flagnum) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		// A null argument leaves the intent with no extra, so the test sees the tab MainActivity
		// chooses when it gets no "flagnum".
		if (flagnum != null) {
			intent.putExtra("flagnum", flagnum);
		}
		return Screens.open(MainActivity.class, intent);
	}

	private static String currentTab(MainActivity main) {
		return ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag();
	}

	@Test
	public void flagnumPicksTheTab() {
		assertEquals("translate", currentTab(open(null)));
		assertEquals("meeting", currentTab(open("1")));
		assertEquals("found", currentTab(open("3")));
	}

	/** Lets the drawer's slide run to its end (Robolectric draws nothing, so the test drives it). */
	private static void settle(DrawerLayout drawer) {
		// Twenty rounds of 100 ms advance the paused main looper by two seconds in all.
		// computeScroll after each round moves the drawer's scroller to match, so the slide can
		// reach its end.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			drawer.computeScroll();
		}
	}

	@Test
	public void theDrawerOpensAndCloses() {
		MainActivity main = open(null);
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
		// The drawer counts as open only once the slide has run, which is why each check comes
		// after settle.
		main.openDrawerLayout();
		settle(drawer);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		main.closeDrawerLayout();
		settle(drawer);
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
	}
}

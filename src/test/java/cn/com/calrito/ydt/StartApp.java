/*
 * Walks the app from its launcher screen through at most five screens in one Robolectric run,
 * printing each screen's class and readable texts. Each pass builds the current screen with the
 * last intent. Screens.next then gives the intent that screen started, and its component's class
 * becomes the next screen; a null intent ends the walk. On the guide, the pager jumps to its last
 * page and that page is clicked so the guide moves on.
 */
package cn.com.calrito.ydt;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.calrito.ydt.ui.activity.AppStartActivity;
import cn.com.calrito.ydt.ui.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The program's start (README: mvn test -Dtest=StartApp): the launcher in Robolectric against the
 * stub server, followed screen by screen; the guide is left from its last page.
 */
@RunWith(YdtTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		Class<? extends Activity> screen = AppStartActivity.class;
		// The cap of five ends a walk whose screens keep starting one another.
		for (int i = 0; i < 5 && screen != null; i++) {
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			System.out.println("screen: " + screen.getName() + " " + texts(activity.getWindow().getDecorView()));
			if (activity instanceof GuideActivity) {
				ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				pager.getChildAt(pager.getChildCount() - 1).performClick();
			}
			intent = Screens.next(activity);
			// Class.forName with asSubclass throws if the started component is not an Activity,
			// which stops the walk with an error.
			screen = intent == null ? null
					: Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		}
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Empty or hidden texts add nothing, so only what a user could read is printed.
			return text.length() > 0 && view.isShown() ? "[" + text + "]" : "";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}

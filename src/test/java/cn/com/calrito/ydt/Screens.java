package cn.com.calrito.ydt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.ui.activity.LoginActivity;

import com.example.voicetranslate.beans.SP_Util;
import com.example.voicetranslate.beans.SharedPreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Lets background work and the main looper run until an activity starts the next screen. */
public final class Screens {

	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	private Screens() {
	}

	/** Opens the screen as the system would, through onResume. */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/** The user leaves an opened screen for another app and comes back to it. */
	public static void leaveAndReturn(Activity screen) {
		for (ActivityController<?> controller : opened) {
			if (controller.get() == screen) {
				controller.pause().stop().restart().start().resume();
			}
		}
	}

	/** The system recreates an opened screen, as on a rotation; answers the new instance. */
	public static Activity recreate(Activity screen) {
		for (ActivityController<?> controller : opened) {
			if (controller.get() == screen) {
				return controller.recreate().get();
			}
		}
		throw new AssertionError("not opened: " + screen);
	}

	/** Destroys the screens a test opened, so none of them still listens on the event bus. */
	public static void closeAll() {
		for (ActivityController<?> controller : opened) {
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
		opened.clear();
	}

	/**
	 * A fresh install: the app's statics outlive a test in Robolectric's sandbox, so the user and
	 * the cached preferences of an earlier test are dropped.
	 */
	public static void freshInstall() {
		AppContext.currentUser = null;
		AppContext.meetingId = null;
		AppContext.password = null;
		try {
			for (Class<?> cached : new Class<?>[] { SharedPreferenceUtil.class, SP_Util.class }) {
				Field sp = cached.getDeclaredField("sp");
				sp.setAccessible(true);
				sp.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Signs in through the app's own LoginActivity and waits until it closes. */
	public static LoginActivity signIn(String mobile, String password) {
		LoginActivity login = open(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.login_username_ed)).setText(mobile);
		((EditText) login.findViewById(R.id.login_password_ed)).setText(password);
		login.findViewById(R.id.login_login_tv).performClick();
		until("the sign-in", login::isFinishing);
		return login;
	}

	/** Runs the main looper (and real time for background threads) until the condition holds. */
	public static void until(String what, BooleanSupplier condition) {
		for (int i = 0; i < 400; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** Runs the main looper (and real time for background threads) until {@code from} starts an activity. */
	public static Intent next(Activity from) {
		for (int i = 0; i < 400; i++) {
			Intent started = shadowOf(from).getNextStartedActivity();
			if (started != null) {
				return started;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		return null;
	}

	/** The user's finger drags {@code list} from height {@code from} to {@code to} and lets go. */
	public static void drag(View list, int from, int to) {
		long t = SystemClock.uptimeMillis();
		int step = to > from ? 50 : -50;
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int y = from + step; step > 0 ? y <= to : y >= to; y += step) {
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, to, 0));
	}
}

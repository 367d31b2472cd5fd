/*
 * Tests the older home screen, ActivityMain, through its tabs and the screens its buttons start.
 * These include sign-in on its own from saved preferences, the update dialog, exit, text and
 * face-to-face translation, photo recognition, saved translations, being signed out from
 * elsewhere, and the meetings guide. Users and saved translations are set up on the server, either
 * by StubServer calls or by posting forms to its own endpoints. Recognised speech, photo captions
 * and the version on offer are set through static hooks. Because these hooks, the IM connection
 * and the camera live beyond one test, Before resets them and After clears them. follow,
 * Screens.next and Screens.until carry each flow from one started screen to the next.
 */
package com.example.voicetranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.Screens;
import cn.com.calrito.ydt.YdtTestRunner;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.ui.activity.LoginActivity;

import com.example.voicetranslate.beans.SP_Util;
import com.example.voicetranslate.utils.CameraInterface;
import com.iflytek.cloud.SpeechRecognizer;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ydt.server.StubServer;
import ydt.server.Translations;

/** The older home screen (ActivityMain), its translate tab and the translation screens it opens. */
@RunWith(YdtTestRunner.class)
public class OlderHomeTest {

	/**
	 * The version set by a test is reset so the update check in another test finds nothing new.
	 */
	@Before
	public void freshInstall() {
		Screens.freshInstall();
		ShadowToast.reset();
		// Without this reset, the update dialog from one test would appear in others and be picked
		// up by getLatestDialog.
		StubServer.resetVersion();
	}

	/**
	 * These are static hooks and connections that outlive a test. A caption or recognised phrase
	 * left set, an open IM session or a running camera would change the next test's results.
	 */
	@After
	public void close() {
		Screens.closeAll();
		if (RongIM.getInstance() != null) {
			RongIM.getInstance().disconnect();
		}
		SpeechRecognizer.setHeard(null);
		Translations.setCaption(null);
		CameraInterface.getInstance().doStopCamera();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * An explicit Intent naming ActivityMain is given so the controller starts the screen with a
	 * component, as a launch would.
	 */
	private static ActivityMain openMain() {
		return Screens.open(ActivityMain.class, new Intent(app(), ActivityMain.class));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Unlike the same helper in the leftover screens' tests, this one reads only plain toast text
	 * and gives null for a custom-view toast.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs what the click posted to the main looper, such as dialogs, tab changes or started
		// screens, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Follows the intent the activity started: asserts its screen and opens it. */
	private static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent next = Screens.next(from);
		// Screens.next answers null after its 400 tries; this turns that into a readable failure
		// before the class name is compared.
		assertNotNull("no screen started", next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Screens.open(screen, next);
	}

	/** A user with a complete profile (the older home drops one without sex, city or mobile). */
	public static String user(String mobile) {
		String uid = StubServer.addUser(mobile, "secret1");
		// The profile completion goes through the server's modifyUserInfo endpoint, the same one
		// the app calls, with sex and city filled in.
		post("modifyUserInfo.action", "uid=" + uid + "&sex=1&cn_city=110100");
		return uid;
	}

	/** Sets up the server's state through its own endpoint. */
	public static void post(String path, String form) {
		try {
			// The server's base address comes from the ydt.server system property, and the path is
			// appended with no separator.
			HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("ydt.server") + path).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
			// Anything but 200 fails the test here, so a setup call the server refused cannot pass
			// unnoticed.
			assertEquals(200, c.getResponseCode());
		} catch (java.io.IOException e) {
			// An IOException becomes an AssertionError, so the helper needs no throws clause and
			// failures show as test failures.
			throw new AssertionError(e);
		}
	}

	/** The home screen of a user who signed in before (the app signs in by itself). */
	private static ActivityMain signedIn(String mobile) {
		String uid = user(mobile);
		// The saved sign-in must be written before the screen opens, as ActivityMain reads it when
		// it starts.
		savedSignIn(mobile);
		ActivityMain main = openMain();
		// Waiting for currentUser proves the sign-in ran with no user input.
		Screens.until("the sign-in", () -> AppContext.currentUser != null);
		assertEquals(uid, AppContext.currentUser.uid);
		return main;
	}

	/** The password sign-in the app saved (AutoLandType 0). */
	private static void savedSignIn(String mobile) {
		SP_Util.setAutoLandType(0, app());
		SP_Util.setUsername(mobile, app());
		SP_Util.setPassword("secret1", app());
	}

	/** Signs in on the LoginActivity the app opened. */
	private static void signIn(LoginActivity login, String mobile) {
		((EditText) login.findViewById(R.id.login_username_ed)).setText(mobile);
		((EditText) login.findViewById(R.id.login_password_ed)).setText("secret1");
		login.findViewById(R.id.login_login_tv).performClick();
		Screens.until("the sign-in", login::isFinishing);
	}

	private static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		// A press and release at the same point 10 ms apart reaches the view through
		// dispatchTouchEvent, so touch listeners run as they would for a tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Types into the translate tab and translates; waits until the request is done. */
	private static void translate(ActivityMain main, String words) {
		((EditText) main.findViewById(R.id.et_content)).setText(words);
		click(main, R.id.btn_translate);
		// Passes when no dialog was ever shown or the latest one is closed. With empty text
		// nothing is sent and no progress dialog opens, so the wait ends at once.
		Screens.until("the translation", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void opensWithItsTabsSignsInByItselfAndChecksForAnUpdate() {
		String uid = user("13800138701");
		savedSignIn("13800138701");
		// The server offers a version 2.2.0 here, and the app's update check must show it in the
		// upgrade dialog.
		StubServer.setVersionCode(21);
		StubServer.setVersionName("2.2.0");
		ActivityMain main = openMain();
		assertEquals(main.getString(R.string.tab_translate), text(main, R.id.tv_translate));
		// The translate tab is the one selected on opening, with its text field showing.
		assertTrue(main.findViewById(R.id.ll_translate).isSelected());
		assertEquals(View.VISIBLE, main.findViewById(R.id.et_content).getVisibility());
		Screens.until("the sign-in", () -> AppContext.currentUser != null);
		assertEquals(uid, AppContext.currentUser.uid);
		Screens.until("the upgrade dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.up_dialog_vercode) != null);
		assertEquals("2.2.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.up_dialog_vercode)).getText().toString());
		// The dialog is closed so that the back key's exit dialog becomes the latest dialog read
		// below.
		ShadowDialog.getLatestDialog().dismiss();

		// the other tabs
		click(main, R.id.tv_found);
		assertTrue(main.findViewById(R.id.tv_found).isSelected());
		assertFalse(main.findViewById(R.id.tv_translate).isSelected());
		click(main, R.id.tv_translate);
		assertTrue(main.findViewById(R.id.tv_translate).isSelected());

		// the exit dialog: cancel keeps the screen
		main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.is_exit), shadowOf(exit).getMessage().toString());
		// Cancel only closes the dialog, and the screen stays open.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(exit.isShowing());

		// confirming signs out of IM and closes the app (its System.exit is stopped here)
		Screens.until("the IM connection", () -> RongIM.getInstance() != null
				&& RongIM.getInstance().getCurrentConnectionStatus() == RongIM.ConnectionStatusListener.ConnectionStatus.CONNECTED);
		main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		SecurityManager before = System.getSecurityManager();
		// checkPermission allows everything, so the rest of the test, including setting the old
		// manager back, still works. checkExit turns System.exit into a SecurityException carrying
		// the status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Reached only if no exit happened. AssertionError is not a SecurityException, so it
			// passes through the catch and fails the test.
			throw new AssertionError("the app did not exit");
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			// The earlier manager is put back even on failure, so later tests can exit and run
			// normally.
			System.setSecurityManager(before);
		}
		assertTrue(main.isFinishing());
		assertTrue("still connected to IM", RongIM.getInstance() == null
				|| RongIM.getInstance().getCurrentConnectionStatus() != RongIM.ConnectionStatusListener.ConnectionStatus.CONNECTED);
	}

	@Test
	public void textIsTranslatedKeptAndSaved() {
		// The user exists on the server but is not signed in, so saving a translation later must
		// go through LoginActivity.
		String uid = user("13800138702");
		ActivityMain main = openMain();
		// A tap on the text field shows the title bar rl_title.
		touch(main.findViewById(R.id.et_content));
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_title).getVisibility());

		// English to Chinese
		click(main, R.id.btn_from);
		ActivitySelectLanguage select = follow(main, ActivitySelectLanguage.class);
		ListView languages = (ListView) select.findViewById(R.id.lv);
		int english = -1;
		for (int i = 0; i < languages.getAdapter().getCount(); i++) {
			if ("English".equals(((com.example.voicetranslate.beans.SelectLanguage) languages.getAdapter().getItem(i)).name)) {
				english = i;
			}
		}
		// A null view is passed, so only the position and id reach the screen's item listener.
		languages.performItemClick(null, english, english);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(select.isFinishing());
		assertEquals("English", text(main, R.id.btn_from));
		// Choosing English as the source switches the target to Chinese.
		assertEquals("中文", text(main, R.id.btn_to));

		translate(main, "good morning");
		Screens.until("the result", () -> text(main, R.id.tv_result).equals("早上好"));
		ListView history = (ListView) main.findViewById(R.id.lv);
		assertEquals(1, history.getAdapter().getCount());

		// an empty text is not sent
		translate(main, "");
		// Translating an empty text adds no history row, so the count stays at 1.
		assertEquals(1, history.getAdapter().getCount());

		translate(main, "good morning");
		Screens.until("the result", () -> text(main, R.id.tv_result).equals("早上好"));
		click(main, R.id.rl_result_copy);
		ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("早上好", cm.getText().toString());
		click(main, R.id.rl_result_zoom);
		Intent zoom = Screens.next(main);
		assertEquals(ActivityZoomUp.class.getName(), zoom.getComponent().getClassName());
		assertEquals("早上好", zoom.getStringExtra("content"));

		// saving asks a guest to sign in
		click(main, R.id.rl_result_collection);
		// The guest is sent to LoginActivity by the first save click. After signing in, the second
		// click saves.
		signIn(follow(main, LoginActivity.class), "13800138702");
		Screens.until("the sign-in", () -> AppContext.currentUser != null);
		click(main, R.id.rl_result_collection);
		// The history row's collection flag turns true once the server has stored the translation.
		Screens.until("the saving", () -> ((com.example.voicetranslate.beans.TranslateCollection) history.getAdapter().getItem(0)).getCollection());
		assertEquals(1, Translations.saved(uid).size());
		assertEquals("good morning", Translations.saved(uid).get(0).get("originaltxt"));
		assertEquals("早上好", Translations.saved(uid).get(0).get("translatetxt"));

		// the history survives a restart
		Screens.closeAll();
		ActivityMain again = openMain();
		ListView kept = (ListView) again.findViewById(R.id.lv);
		assertEquals(1, kept.getAdapter().getCount());
		com.example.voicetranslate.beans.TranslateCollection row = (com.example.voicetranslate.beans.TranslateCollection) kept.getAdapter().getItem(0);
		assertEquals("good morning", row.getFrom());
		assertEquals("早上好", row.getTo());
		assertTrue(row.getCollection());

		// a row swiped away leaves the history
		touch(again.findViewById(R.id.et_content));
		// Lets the tap's effects run and the list lay out its rows before a child is read.
		shadowOf(Looper.getMainLooper()).idle();
		View first = kept.getChildAt(0);
		float y = first.getTop() + first.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// The swipe runs along the first row's vertical middle, from x 10 through 60 to 10 pixels
		// short of the right edge, then lifts. The row is removed from the history.
		kept.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		kept.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, y, 0));
		kept.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, kept.getWidth() - 10, y, 0));
		kept.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, kept.getWidth() - 10, y, 0));
		assertEquals(0, kept.getAdapter().getCount());
	}

	@Test
	public void faceToFaceEachSeesTheOthersWordsTranslated() {
		ActivityMain main = openMain();
		click(main, R.id.btn_speak);
		ActivityFaceToFaceTranslate face = follow(main, ActivityFaceToFaceTranslate.class);
		// Sets the text the speech recogniser reports for the next recording, so the Chinese
		// button hears this sentence.
		SpeechRecognizer.setHeard("今天天气很好。");
		click(face, R.id.speakCn);
		Screens.until("the translation", () -> text(face, R.id.tv_en).equals("the weather is nice today"));
		// tv_en shows the translation and tv_cn shows the heard words, whichever side spoke. The
		// English speaker's "Thanks" therefore puts its Chinese translation in tv_en.
		assertTrue(text(face, R.id.tv_cn).contains("今天天气很好"));

		SpeechRecognizer.setHeard("Thanks");
		click(face, R.id.speakEn);
		Screens.until("the translation", () -> text(face, R.id.tv_en).equals("谢谢"));
		assertTrue(text(face, R.id.tv_cn).contains("Thanks"));
	}

	/** The camera opens on a background thread: waits until it shows its preview. */
	private static void waitForThePreview() {
		Screens.until("the camera's preview", () -> {
			try {
				// mCamera is private in CameraInterface and set by its background thread. Reading
				// it by reflection tells when the camera has opened, and the shadow reports
				// whether its preview has started.
				Field f = CameraInterface.class.getDeclaredField("mCamera");
				f.setAccessible(true);
				android.hardware.Camera c = (android.hardware.Camera) f.get(CameraInterface.getInstance());
				return c != null && shadowOf(c).isPreviewing();
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		});
	}

	/** The gallery's answer: a blank JPEG of that size. */
	private static Intent picture(Context context, int width, int height) {
		// Each call overwrites the same picture.jpg in the cache directory.
		java.io.File f = new java.io.File(context.getCacheDir(), "picture.jpg");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
			android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		// A file uri in the Intent's data, as a gallery pick returns it.
		return new Intent().setData(android.net.Uri.fromFile(f));
	}

	private static void smear(View v, float x0, float y0, float x1, float y1) {
		// A press, two moves through the midpoint to the end point, and a release, 10 ms apart, so
		// the view sees a stroke and not a tap.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	@Test
	public void aPhotoOrAMarkedRegionIsRecognisedAndTranslated() {
		ActivityMain main = openMain();
		click(main, R.id.btn_photo);
		DialogSelectPhotoTranslate choose = follow(main, DialogSelectPhotoTranslate.class);
		click(choose, R.id.quci);
		AllCameraActivity whole = follow(choose, AllCameraActivity.class);
		waitForThePreview();
		// The caption is set before the shutter, so the recognition started by the capture reports
		// it.
		Translations.setCaption("出口");
		click(whole, R.id.btn_shutter);
		click(whole, R.id.btn_shutter);
		Screens.until("the translation", () -> text(whole, R.id.resulttarget).equals("exit"));
		assertEquals("出口", text(whole, R.id.resultsource));
		assertEquals(View.VISIBLE, whole.findViewById(R.id.resultview).getVisibility());
		// The recognition request was sent with "CN" as the image language.
		assertEquals("CN", Translations.lastImageLang());
		Screens.closeAll();
		// Stops the camera so the next camera screen can open it.
		CameraInterface.getInstance().doStopCamera();

		// a region marked on a picture from the gallery
		main = openMain();
		click(main, R.id.btn_photo);
		choose = follow(main, DialogSelectPhotoTranslate.class);
		click(choose, R.id.tuya);
		CameraActivity camera = follow(choose, CameraActivity.class);
		waitForThePreview();
		click(camera, R.id.againorother);
		Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returns a 300×200 picture as the gallery's answer to the pick request.
		shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, picture(camera, 300, 200));
		shadowOf(Looper.getMainLooper()).idle();
		// The shutter stays disabled on a gallery picture until a region is marked.
		assertFalse(camera.findViewById(R.id.btn_shutter).isEnabled());
		Translations.setCaption("禁止吸烟");
		// A stroke from (10,10) to (60,30) on the picture marks the region and enables the
		// shutter.
		smear(camera.findViewById(R.id.allimageon), 10, 10, 60, 30);
		assertTrue(camera.findViewById(R.id.btn_shutter).isEnabled());
		click(camera, R.id.btn_shutter);
		Screens.until("the translation", () -> text(camera, R.id.resulttarget).equals("no smoking"));
		assertEquals("禁止吸烟", text(camera, R.id.resultsource));
	}

	@Test
	public void savedTranslationsAreListedAndOneIsDeleted() {
		ActivityMain main = signedIn("13800138704");
		String uid = AppContext.currentUser.uid;
		// Both saved translations are created through the server's newCollection endpoint for the
		// signed-in uid.
		post("newCollection.action", "uid=" + uid + "&originaltxt=谢谢&translatetxt=thank+you&langsrc=zh&langtarget=en");
		post("newCollection.action", "uid=" + uid + "&originaltxt=晚安&translatetxt=good+night&langsrc=zh&langtarget=en");
		click(main, R.id.tv_me);
		click(main, R.id.ll_translate_Collection);
		ActivityTranslateCollection saved = follow(main, ActivityTranslateCollection.class);
		ListView list = (ListView) saved.findViewById(R.id.lv);
		Screens.until("the list", () -> list.getAdapter().getCount() == 2);
		// With items present, the empty-list title stays hidden.
		assertEquals(View.GONE, saved.findViewById(R.id.nulldatatitle).getVisibility());
		// Lets the list lay out its rows, so getChildAt finds them.
		shadowOf(Looper.getMainLooper()).idle();
		View first = list.getChildAt(0);
		// The second row's source text is remembered, as it must be the one saved translation left
		// after the first is deleted.
		String kept = text(list.getChildAt(1), R.id.from);
		first.findViewById(R.id.ll_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ll_result).getVisibility());

		list.getChildAt(0).findViewById(R.id.collection).performClick();
		// Deleting first asks for confirmation through ToBeSuccessActivity, started for a result.
		Intent confirm = shadowOf(saved).getNextStartedActivityForResult().intent;
		assertEquals(ToBeSuccessActivity.class.getName(), confirm.getComponent().getClassName());
		// Feeding RESULT_OK back as the confirmation's answer starts the deletion.
		shadowOf(saved).receiveResult(confirm, Activity.RESULT_OK, new Intent());
		Screens.until("the deletion", () -> list.getAdapter().getCount() == 1);
		assertEquals(saved.getString(R.string.deletesuccess), toast());
		assertEquals(1, Translations.saved(uid).size());
		assertEquals(kept, Translations.saved(uid).get(0).get("originaltxt"));

		// confirmed after a rotation, the deletion does not happen and says so
		list.getChildAt(0).findViewById(R.id.collection).performClick();
		Intent again = shadowOf(saved).getNextStartedActivityForResult().intent;
		Activity turned = Screens.recreate(saved);
		// The confirmation's result goes to the recreated screen, which did not start that
		// request, so it reports del_task_failed and deletes nothing.
		shadowOf(turned).receiveResult(again, Activity.RESULT_OK, new Intent());
		assertEquals(saved.getString(R.string.del_task_failed), toast());
		assertEquals(1, Translations.saved(uid).size());
	}

	@Test
	public void signedInElsewhereAsksToSignInAgainOrOff() {
		ActivityMain main = signedIn("13800138705");
		Screens.until("the IM connection", () -> RongIM.getInstance() != null
				&& RongIM.getInstance().getCurrentConnectionStatus() == RongIM.ConnectionStatusListener.ConnectionStatus.CONNECTED);
		shadowOf(Looper.getMainLooper()).idle();

		// Reports to the IM client that the account was signed in on another device.
		RongIMClient.notifyStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
		Intent back = Screens.next(main);
		assertEquals(ActivityMain.class.getName(), back.getComponent().getClassName());
		// ActivityMain restarts itself with FLAG_ACTIVITY_CLEAR_TOP so the running instance
		// receives the Intent.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// The running screen receives the restart Intent through onNewIntent, as the system would
		// with CLEAR_TOP.
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, back);
		RelandActivity ask = follow(main, RelandActivity.class);

		// sign in again, with the saved password
		AppContext.currentUser = null;
		click(ask, R.id.endbutton);
		assertTrue(ask.isFinishing());
		Screens.until("the sign-in", () -> AppContext.currentUser != null);
		// A new sign-in with the saved password shows the "reloging" toast.
		assertEquals("reloging", toast());

		// or sign off
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, back);
		RelandActivity again = follow(main, RelandActivity.class);
		click(again, R.id.cancelbutton);
		assertTrue(again.isFinishing());
		// Declining finishes the question and sends the user to LoginActivity.
		follow(main, LoginActivity.class);
	}

	@Test
	public void theMeetingsGuideShowsOnlyTheFirstTime() {
		ActivityMain main = openMain();
		click(main, R.id.tv_meeting);
		ActivityGuideOut guide = follow(main, ActivityGuideOut.class);
		// The first-time flag is cleared as soon as the guide opens, not when it is closed.
		assertFalse(SP_Util.getIsFirstGuideOut(main));
		click(guide, R.id.ll);
		assertTrue(guide.isFinishing());

		// Closing the screens keeps the preferences, as Screens.freshInstall is not called in
		// between, so the cleared flag carries over to the new ActivityMain.
		Screens.closeAll();
		ActivityMain again = openMain();
		click(again, R.id.tv_meeting);
		shadowOf(Looper.getMainLooper()).idle();
		// The second time, the meetings tab starts no guide.
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}

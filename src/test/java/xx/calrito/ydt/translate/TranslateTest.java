/*
 * Drives the translate tab and its speech, camera and smear screens end to end through
 * Robolectric, against StubServer and the Translations store that records what the server received
 * and saved. Each test starts from Screens.freshInstall with an empty toast record and opens
 * MainActivity. It then moves from screen to screen by reading the intent the current screen
 * started (follow) and opening it with Screens.open. Server replies arrive asynchronously, so
 * every check that depends on one polls with Screens.until instead of asserting at once. Static
 * state that a test sets (the recognised speech, the OCR caption and the camera singleton) is
 * cleared in close, so a later test never sees it.
 */
package xx.calrito.ydt.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.Screens;
import cn.com.calrito.ydt.YdtTestRunner;
import cn.com.calrito.ydt.ui.activity.LoginActivity;

import com.example.voicetranslate.ActivityZoomUp;
import com.example.voicetranslate.utils.CameraInterface;
import com.iflytek.cloud.SpeechRecognizer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xx.calrito.ydt.activity.MainActivity;
import xx.calrito.ydt.slide.TranslateCollectionActivity;

import ydt.server.StubServer;
import ydt.server.Translations;

@RunWith(YdtTestRunner.class)
public class TranslateTest {

	@Before
	public void freshInstall() {
		// Every test gets a new install, so sign-ins and saved translations from earlier tests are
		// gone.
		Screens.freshInstall();
		// The toast record is global, so it is cleared here to make toast() report only this
		// test's toasts.
		ShadowToast.reset();
	}

	@After
	public void close() {
		Screens.closeAll();
		// Both the speech the recogniser reports and the OCR caption are static, so they are reset
		// here; otherwise a later test would hear or read this test's text.
		SpeechRecognizer.setHeard(null);
		Translations.setCaption(null);
		// the camera is a singleton that the screens never release
		CameraInterface.getInstance().doStopCamera();
	}

	private static MainActivity openTab() {
		// Every test enters the app through MainActivity, opened with an explicit intent through
		// Screens.
		return Screens.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String toast() {
		// Null when no toast has been shown since the last ShadowToast.reset(); translate() and
		// several waits depend on that.
		return ShadowToast.getTextOfLatestToast();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling the main looper runs the work the click posted, such as showing a popup or
		// starting an activity, so the next step sees its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Follows the intent the activity started: asserts its screen and opens it. */
	private static <T extends Activity> T follow(Activity from, Class<T> screen) {
		// Screens.next gives the intent the activity last started; the class check makes the test
		// fail at once if the tap led to a different screen.
		Intent next = Screens.next(from);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Screens.open(screen, next);
	}

	/** Signs in on the LoginActivity the app opened. */
	private static void signIn(LoginActivity login, String mobile) {
		((EditText) login.findViewById(R.id.login_username_ed)).setText(mobile);
		((EditText) login.findViewById(R.id.login_password_ed)).setText("secret1");
		// The calling screen stays open underneath; only LoginActivity finishes.
		login.findViewById(R.id.login_login_tv).performClick();
		// LoginActivity finishes once the server accepts the sign-in, so its finishing is the sign
		// to continue.
		Screens.until("the sign-in", login::isFinishing);
	}

	/** Types into the tab and translates; waits for the reply. */
	private static void translate(MainActivity main, String words) {
		((EditText) main.findViewById(R.id.translate_input_et)).setText(words);
		// Without this reset, a toast left from an earlier step would end the wait below before
		// the new request is answered.
		ShadowToast.reset();
		main.findViewById(R.id.translate_do_imv).performClick();
		// The wait treats a re-enabled translate button as a reply having arrived, and any toast
		// as a refusal or failure. For example, empty input toasts pleaseinputwords, and the wait
		// ends on that toast.
		Screens.until("the translation", () -> main.findViewById(R.id.translate_do_imv).isEnabled() || toast() != null);
	}

	@Test
	public void textIsTranslatedAndKeptInTheHistory() {
		MainActivity main = openTab();
		translate(main, "");
		// An empty input is refused with a prompt instead of being sent.
		assertEquals(main.getString(R.string.pleaseinputwords), toast());

		translate(main, "谢谢");
		Screens.until("the result", () -> text(main, R.id.translate_result_tv).equals("thank you"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.translate_result_layout).getVisibility());
		ListView history = (ListView) main.findViewById(R.id.translate_history_lv);
		// One successful translation leaves exactly one history row.
		assertEquals(1, history.getAdapter().getCount());

		// the other direction, after swapping the languages
		click(main, R.id.translate_change_language_imv);
		translate(main, "good morning");
		Screens.until("the result", () -> text(main, R.id.translate_result_tv).equals("早上好"));
		// The swapped direction adds a second history row.
		assertEquals(2, history.getAdapter().getCount());

		// The server has no translation for this phrase, so it answers with a failure.
		translate(main, "量子色动力学");
		assertEquals(main.getString(R.string.translate_server_fail), toast());
		// On failure the previous result stays shown and no history row is added, so the count is
		// still 2.
		assertEquals("早上好", text(main, R.id.translate_result_tv));
		assertEquals(2, history.getAdapter().getCount());
	}

	private static SpeechTranslateActivity openSpeech(MainActivity main) {
		// The first click opens the input-method popup and the second picks speech from it; the
		// popup then starts SpeechTranslateActivity.
		click(main, R.id.translate_multi_imv);
		click(main, R.id.popup_speech_imv);
		return follow(main, SpeechTranslateActivity.class);
	}

	@Test
	public void speechIsRecognisedTranslatedAndSavedBySignedInUsers() {
		// addUser returns the uid that Translations.saved is keyed on, which lets the test read
		// what the server stored for this user.
		String uid = StubServer.addUser("13800138601", "secret1");
		MainActivity main = openTab();
		SpeechTranslateActivity speech = openSpeech(main);
		click(speech, R.id.ch_en);
		// The recogniser reports this text the next time the screen listens.
		SpeechRecognizer.setHeard("今天天气很好。");
		click(speech, R.id.source_chinese_layout);
		Screens.until("the translation", () -> text(speech, R.id.speech_result_tv).equals("the weather is nice today"));
		assertEquals("今天天气很好。", text(speech, R.id.speech_source_tv));
		// The save button appears only once there is a result;
		// nothingHeardLeavesNothingToTranslate checks that it stays hidden without one.
		assertEquals(View.VISIBLE, speech.findViewById(R.id.speech_collection_imv).getVisibility());

		// a guest is sent to sign in, and nothing is saved
		click(speech, R.id.speech_collection_imv);
		LoginActivity login = follow(speech, LoginActivity.class);
		// While the user is a guest, nothing reaches the server.
		assertTrue(Translations.saved(uid).isEmpty());
		signIn(login, "13800138601");
		// The toast record is cleared so that only the save's own toast can end the wait below.
		ShadowToast.reset();
		click(speech, R.id.speech_collection_imv);
		Screens.until("the saving", () -> speech.getString(R.string.collect_success).equals(toast()));
		List<Map<String, String>> saved = Translations.saved(uid);
		assertEquals(1, saved.size());
		// The server stores each saved translation as a map of originaltxt, translatetxt, langsrc
		// and langtarget.
		assertEquals("今天天气很好。", saved.get(0).get("originaltxt"));
		assertEquals("the weather is nice today", saved.get(0).get("translatetxt"));
		assertEquals("zh", saved.get(0).get("langsrc"));
		assertEquals("en", saved.get(0).get("langtarget"));

		// English spoken on the other side is translated into Chinese
		SpeechRecognizer.setHeard("Thanks");
		// Speaking on the English side reverses the direction of translation.
		click(speech, R.id.target_english_layout);
		Screens.until("the translation", () -> text(speech, R.id.speech_result_tv).equals("谢谢"));
	}

	@Test
	public void nothingHeardLeavesNothingToTranslate() {
		MainActivity main = openTab();
		SpeechTranslateActivity speech = openSpeech(main);
		click(speech, R.id.ch_en);
		SpeechRecognizer.setHeard(null);
		click(speech, R.id.source_chinese_layout);
		// When nothing is heard, the hint stays, no source text is shown, the save button stays
		// hidden and the Chinese side is not left selected.
		assertEquals(speech.getString(R.string.speech_hint), text(speech, R.id.speech_hint_tv));
		assertEquals("", text(speech, R.id.speech_source_tv));
		assertEquals(View.GONE, speech.findViewById(R.id.speech_collection_imv).getVisibility());
		assertFalse(speech.findViewById(R.id.source_chinese_layout).isSelected());
	}

	@Test
	public void readingAloudWithTheLicenceRefused() {
		MainActivity main = openTab();
		click(main, R.id.translate_result_read_imv);
		// With no result yet, reading aloud only toasts nocontenttospeak.
		assertEquals(main.getString(R.string.nocontenttospeak), toast());

		translate(main, "你好");
		Screens.until("the result", () -> text(main, R.id.translate_result_tv).equals("hello"));
		ShadowToast.reset();
		click(main, R.id.translate_result_read_imv);
		// Once there is a result, the read button shows the player's error text as its toast.
		assertEquals("播放器内部状态错误", toast());
	}

	@Test
	public void savedTranslationsAreListedCopiedEnlargedAndDeleted() {
		String uid = StubServer.addUser("13800138602", "secret1");
		MainActivity main = openTab();
		translate(main, "早上好");
		Screens.until("the result", () -> text(main, R.id.translate_result_tv).equals("good morning"));
		// As a guest, the save button starts LoginActivity instead of saving.
		click(main, R.id.translate_result_collection_imv);
		signIn(follow(main, LoginActivity.class), "13800138602");
		// After signing in, the same button saves.
		click(main, R.id.translate_result_collection_imv);
		// The wait goes by the server's count rather than a toast, since the toast record was not
		// reset here.
		Screens.until("the saving", () -> Translations.saved(uid).size() == 1);
		translate(main, "晚安");
		Screens.until("the result", () -> text(main, R.id.translate_result_tv).equals("good night"));
		click(main, R.id.translate_result_collection_imv);
		Screens.until("the saving", () -> Translations.saved(uid).size() == 2);

		// The slide menu's entry starts TranslateCollectionActivity.
		click(main, R.id.slide_collect_translation_layout);
		TranslateCollectionActivity saved = follow(main, TranslateCollectionActivity.class);
		ListView list = (ListView) saved.findViewById(R.id.translate_listview);
		// rows() returns -1 until the list carries its header, so the wait also covers the list
		// being set up.
		Screens.until("the list", () -> rows(list) == 2);
		// The later save, 晚安, is shown in the first row.
		assertEquals("晚安", text(row(list, 0), R.id.translate_from));
		assertEquals("good night", text(row(list, 0), R.id.translate_to));

		// Position 1 is the first saved row, because position 0 is the header; the click opens
		// that row's operations.
		shadowOf(list).performItemClick(1);
		// Lets the row's operations layout update before it is read.
		settle();
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.translate_operation_layout).getVisibility());
		row(list, 0).findViewById(R.id.translate_result_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) saved.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copying puts the original and the translation on the clipboard, joined by a newline.
		assertEquals("晚安\ngood night", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(saved.getString(R.string.hascoped), toast());

		row(list, 0).findViewById(R.id.translate_result_zoom).performClick();
		ActivityZoomUp zoom = follow(saved, ActivityZoomUp.class);
		// The enlarged view joins the original and the translation with no separator.
		assertEquals("晚安good night", text(zoom, R.id.content));

		// Removing the second row (早上好) asks for confirmation, and the test confirms it in the
		// latest dialog.
		row(list, 1).findViewById(R.id.translate_collection_imv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_submit).performClick();
		Screens.until("the deletion", () -> rows(list) == 1);
		assertEquals(saved.getString(R.string.deletesuccess), toast());
		// Only 晚安 is left on the server, and it is now the list's only row.
		assertEquals(1, Translations.saved(uid).size());
		assertEquals("晚安", Translations.saved(uid).get(0).get("originaltxt"));
		assertEquals("晚安", text(row(list, 0), R.id.translate_from));
	}

	/** The camera opens on a background thread: waits until it shows its preview. */
	private static void waitForThePreview() {
		// The camera is read by reflection from CameraInterface's private mCamera field; the wait
		// ends once a camera is open and its shadow reports a running preview.
		Screens.until("the camera's preview", () -> {
			try {
				Field f = CameraInterface.class.getDeclaredField("mCamera");
				f.setAccessible(true);
				Camera c = (Camera) f.get(CameraInterface.getInstance());
				return c != null && shadowOf(c).isPreviewing();
			} catch (ReflectiveOperationException e) {
				// A reflection failure is turned into a test failure instead of a false answer, so
				// the wait does not poll until it times out.
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void photoTextIsRecognisedAndTranslated() {
		MainActivity main = openTab();
		click(main, R.id.translate_multi_imv);
		click(main, R.id.popup_camera_imv);
		CameraTranslateActivity camera = follow(main, CameraTranslateActivity.class);
		waitForThePreview();
		// OCR reports this caption for the next picture it receives.
		Translations.setCaption("出口");
		click(camera, R.id.camera_shutter_btn);
		// The result is awaited only after the second shutter press.
		click(camera, R.id.camera_shutter_btn);
		Screens.until("the translation", () -> camera.findViewById(R.id.camera_result_layout).getVisibility() == View.VISIBLE);
		// The result shows the recognised text, a blank line, then its translation.
		assertEquals("出口\n\nexit", text(camera, R.id.camera_result_tv));
		// The OCR request was sent with CN as its language.
		assertEquals("CN", Translations.lastImageLang());

		// cancel, and pick a picture without text from the gallery
		Translations.setCaption(null);
		click(camera, R.id.camera_gallery_btn);
		// The first gallery press returns to the live preview; the preview has to be running again
		// before the second press opens the picker.
		waitForThePreview();
		click(camera, R.id.camera_gallery_btn);
		Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picker's answer is delivered as a 300×200 picture, as though it came from the
		// gallery.
		shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, picture(camera, 300, 200));
		assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_bitmap_result_img).getVisibility());
		click(camera, R.id.camera_shutter_btn);
		// Since the caption is null, OCR finds no text and the screen shows its "no result"
		// layout.
		Screens.until("the answer", () -> camera.findViewById(R.id.camera_none_result_layout).getVisibility() == View.VISIBLE);
		// The whole picture went to OCR, at full width, unlike the cropped region in the smear
		// test.
		assertEquals(300, sentPicture().getWidth());
		assertEquals(View.GONE, camera.findViewById(R.id.camera_result_layout).getVisibility());

		// leaving for another app and coming back puts the picture away for the camera
		Screens.leaveAndReturn(camera);
		// After returning, the picked picture is hidden and the camera preview runs again.
		assertEquals(View.GONE, camera.findViewById(R.id.camera_bitmap_result_img).getVisibility());
		waitForThePreview();
	}

	/** The gallery's answer: a blank JPEG of that size. */
	private static Intent picture(Context context, int width, int height) {
		// Each call writes to the same file in the cache directory, overwriting the previous
		// picture.
		File f = new File(context.getCacheDir(), "picture.jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// The bitmap is blank, so it has no text to read; it is saved as a JPEG at quality 90.
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		// The answer carries only the file's Uri as its data, in the form of a gallery pick.
		return new Intent().setData(Uri.fromFile(f));
	}

	/** The size of the picture the OCR endpoint received last. */
	private static BufferedImage sentPicture() {
		try {
			// ImageIO.read returns null for bytes it cannot decode, so a caller's getWidth would
			// then throw NullPointerException.
			return ImageIO.read(new ByteArrayInputStream(Translations.lastImage()));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void aSmearedRegionIsRecognisedAndTranslated() {
		MainActivity main = openTab();
		click(main, R.id.translate_multi_imv);
		click(main, R.id.popup_graffito_imv);
		GraffitiTranslateActivity graffiti = follow(main, GraffitiTranslateActivity.class);
		waitForThePreview();
		click(graffiti, R.id.camera_gallery_btn);
		Intent pick = shadowOf(graffiti).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(graffiti).receiveResult(pick, Activity.RESULT_OK, picture(graffiti, 300, 200));
		// Lets the cover image show before its visibility is checked.
		settle();
		View cover = graffiti.findViewById(R.id.camera_bitmap_cover_img);
		assertEquals(View.VISIBLE, cover.getVisibility());
		// The shutter stays disabled until a region of the picture has been marked.
		assertFalse(graffiti.findViewById(R.id.camera_shutter_btn).isEnabled());

		// only the marked region goes to OCR
		Translations.setCaption("禁止吸烟");
		// Smears from (10,10) to (60,30) on the cover, marking the region that will be sent.
		smear(cover, 10, 10, 60, 30);
		assertTrue(graffiti.findViewById(R.id.camera_shutter_btn).isEnabled());
		click(graffiti, R.id.camera_shutter_btn);
		Screens.until("the translation", () -> graffiti.findViewById(R.id.camera_result_layout).getVisibility() == View.VISIBLE);
		assertEquals("禁止吸烟\n\nno smoking", text(graffiti, R.id.camera_result_tv));
		// The picture sent is smaller than the 300×200 original in both directions, so only a crop
		// went to OCR.
		assertTrue(sentPicture().getWidth() < 300 && sentPicture().getHeight() < 200);
	}

	private static void smear(View v, float x0, float y0, float x1, float y1) {
		// All four events share one downTime, making them one gesture, and are spaced 10 ms apart.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// The path passes through the midpoint; for (10,10) to (60,30) that is (35,20). The
		// coordinates are relative to the view.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	private static void settle() {
		// Advances the main looper's clock by 100 ms and runs every task that falls due in that
		// time, including delayed ones that idle() alone would not run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static int rows(ListView list) {
		// The adapter is only wrapped in a HeaderViewListAdapter once the header is added, so -1
		// means "not ready yet" to the waits.
		if (!(list.getAdapter() instanceof HeaderViewListAdapter)) {
			return -1;
		}
		// The wrapped adapter's count leaves out the header; with one header and two saved rows,
		// this returns 2.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The shown row of the i-th saved translation (the list's first row is its header). */
	private static View row(ListView list, int i) {
		// Settles first so that the list's child views reflect the latest data.
		settle();
		// Maps a saved row to a child index. For example, with one header, i = 0 and the first
		// visible position 0, this is child 1; it is null if that row is not laid out.
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}
}

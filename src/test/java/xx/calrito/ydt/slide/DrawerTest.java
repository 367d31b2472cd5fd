/*
 * Exercises the main screen's side drawer and the screens behind it, under Robolectric against a
 * stub server. It covers the header for guests and translators, every menu item, profile edits,
 * phone and password changes, labels, prices, the invitation, points and signing out. Users are
 * set up directly on the server and sign in through the real LoginActivity. Tests move between
 * screens by taking each started intent and opening it by hand, and hand results back with
 * receiveResult. Many tests end with a fresh install and a second sign-in, so they see only what
 * the server kept. A toast marks that a request has answered, so ShadowToast is reset before each
 * action that is waited on.
 */
package xx.calrito.ydt.slide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.Screens;
import cn.com.calrito.ydt.YdtTestRunner;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.ui.activity.ActivityWeb;
import cn.com.calrito.ydt.ui.activity.AppStartActivity;
import cn.com.calrito.ydt.ui.activity.EditPhoneNumberActivity;
import cn.com.calrito.ydt.ui.activity.HelpActivity;
import cn.com.calrito.ydt.ui.activity.LoginActivity;
import cn.com.calrito.ydt.ui.activity.ServerPriceActivity;
import cn.com.calrito.ydt.ui.activity.SettingActivity;

import com.example.voicetranslate.beans.SharedPreferenceUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import beltevex.wenhou.dysc.activity.DyscActivity;
import xx.calrito.ydt.activity.MainActivity;
import xx.calrito.ydt.translator.ChoiceCityActivity;
import ydt.server.StubServer;
import ydt.server.Translators;

@RunWith(YdtTestRunner.class)
public class DrawerTest {

	@Before
	public void freshInstall() {
		Screens.freshInstall();
	}

	@After
	public void close() {
		Screens.closeAll();
	}

	// ---- helpers ----

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/** A translator of the server's own kind (translators.json's fields), password 123456. */
	private static String translator(String mobile, String nickname, String labels, String status) {
		// Answers the uid Translators.addTranslator returns. The JSON is built by concatenation,
		// so the arguments must not contain quotes. Labels are comma separated, and status "1"
		// shows as busy. The two pairs, 300 of type 2 and 150 of type 1, show as "中文->英文(口译)
		// 300元/小时" and "英文->中文(笔译) 150元/千字".
		return Translators.addTranslator("{\"mobile\": \"" + mobile + "\", \"password\": \"123456\", \"nickname\": \""
				+ nickname + "\", \"sex\": \"0\", \"city\": \"110100\", \"workingLife\": \"3\", \"motherTongue\": \"中文\","
				+ " \"labels\": \"" + labels + "\", \"approveState\": \"1\", \"status\": \"" + status + "\","
				+ " \"pairs\": [{\"code\": \"1,101\", \"type\": \"2\", \"price\": \"300\"},"
				+ " {\"code\": \"2,102\", \"type\": \"1\", \"price\": \"150\"}]}");
	}

	/** Signs in through LoginActivity; returns it once it closed or showed a message. */
	private static LoginActivity signIn(String mobile, String password) {
		LoginActivity login = Screens.open(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.login_username_ed)).setText(mobile);
		((EditText) login.findViewById(R.id.login_password_ed)).setText(password);
		// The wait ends on either a finished screen, meaning success, or a toast, meaning refusal.
		// Callers tell the two apart through isFinishing.
		ShadowToast.reset();
		login.findViewById(R.id.login_login_tv).performClick();
		Screens.until("the sign-in's answer", () -> login.isFinishing() || toast() != null);
		return login;
	}

	/** The main screen with its drawer open. */
	private static MainActivity drawer() {
		MainActivity main = Screens.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// Only asks the drawer to open, without running its slide as MainActivityTest does. The
		// tests only read and click the drawer's views.
		main.openDrawerLayout();
		return main;
	}

	private static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent next = Screens.next(from);
		// Fails the test if the started intent names another screen.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Screens.open(screen, next);
	}

	/** The app started again from the launcher, its memory gone and its preferences kept; the drawer open. */
	private static MainActivity restart() {
		Screens.closeAll();
		Screens.freshInstall();
		// AppStartActivity is opened with ACTION_MAIN, as the launcher does. The MainActivity
		// intent it starts is followed.
		MainActivity main = follow(Screens.open(AppStartActivity.class, new Intent(Intent.ACTION_MAIN)), MainActivity.class);
		main.openDrawerLayout();
		return main;
	}

	/** The drawer's header opens the profile. */
	private static UserInformationActivity profile() {
		MainActivity main = drawer();
		main.findViewById(R.id.slide_userinfo_layout).performClick();
		return follow(main, UserInformationActivity.class);
	}

	/** The user comes back to the screen (from the one it started). */
	private static void comeBackTo(Activity a) {
		// Pausing then resuming the screen, then idling the main looper, lets work that onResume
		// posted run before the test reads the views.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps item {@code position} of the choice dialog that is showing. */
	private static void choose(int position) {
		// The dialog's container holds its choices in order, and position must be within them.
		Dialog d = ShadowDialog.getLatestDialog();
		((ViewGroup) d.findViewById(R.id.dialog_container_normal)).getChildAt(position).performClick();
	}

	/** Taps the row, then waits for the change's message. */
	private static void change(Activity a, int row, int position) {
		ShadowToast.reset();
		a.findViewById(row).performClick();
		choose(position);
		// Any toast ends the wait, so callers still check it is the success text.
		Screens.until("the change's answer", () -> toast() != null);
	}

	private static String rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, list);
			// Rows without a left language-pair view are skipped. Each row that is kept becomes
			// "left right", and the rows are joined with "; ".
			if (v.findViewById(R.id.text_left_language_pair) != null) {
				rows.add(((TextView) v.findViewById(R.id.text_left_language_pair)).getText() + " "
						+ ((TextView) v.findViewById(R.id.text_right_language_pair)).getText());
			}
		}
		return String.join("; ", rows);
	}

	// ---- the jobs ----

	@Test
	public void theHeaderInvitesAGuestToSignInAndShowsTheTranslator() {
		MainActivity main = drawer();
		// A guest sees the sign-in prompt instead of the user header, and its link leads to
		// LoginActivity.
		assertEquals(View.VISIBLE, visibility(main, R.id.slide_notlogin_layout));
		assertEquals(View.GONE, visibility(main, R.id.slide_userinfo_layout));
		main.findViewById(R.id.slide_login_tv).performClick();
		assertEquals(LoginActivity.class.getName(), Screens.next(main).getComponent().getClassName());
		Screens.closeAll();

		// The labels "商务,旅游" should fill the first two label slots and hide the third. Status "1"
		// should show as busy.
		translator("13912349401", "赵敏", "商务,旅游", "1");
		signIn("13912349401", "123456");
		// A user added through translator signs in with utype "1". The drawer then shows the
		// authentication badge and hides the link for becoming a translator.
		assertEquals("1", AppContext.currentUser.utype);
		main = drawer();
		assertEquals(View.GONE, visibility(main, R.id.slide_notlogin_layout));
		assertEquals("赵敏", text(main, R.id.slide_username_tv));
		assertEquals("商务", text(main, R.id.slide_info_label1));
		assertEquals("旅游", text(main, R.id.slide_info_label2));
		assertEquals(View.GONE, visibility(main, R.id.slide_info_label3));
		assertEquals(main.getString(R.string.busy), text(main, R.id.slide_state_tv));
		assertEquals(View.VISIBLE, visibility(main, R.id.slide_authentication));
		assertEquals(View.GONE, visibility(main, R.id.slide_tobe_translator_tv));
		assertEquals(View.VISIBLE, visibility(main, R.id.slide_logout_layout));
	}

	@Test
	public void eachMenuItemOpensItsScreenAndAGuestSignsInFirst() {
		int[] items = { R.id.slide_account_layout, R.id.slide_calling_history_layout, R.id.slide_private_letter_layout,
				R.id.slide_my_meeting_layout, R.id.slide_collect_translator_layout,
				R.id.slide_collect_translation_layout, R.id.slide_common_phrases_layout };
		Class<?>[] screens = { AccountActivity.class, CallingHistoryActivity.class, PrivateLetterActivity.class,
				MeetingCollectionActivity.class, TranslatorCollectionActivity.class, TranslateCollectionActivity.class,
				DyscActivity.class };
		MainActivity main = drawer();
		// The recommended-apps item becomes visible only some time after the drawer opens, so the
		// test waits for it before clicking.
		Screens.until("the recommended apps' switch", () -> visibility(main, R.id.slide_recommended_app_layout) == View.VISIBLE);
		for (int item : items) {
			main.findViewById(item).performClick();
			// For a guest, every item in items leads to LoginActivity instead of its own screen.
			assertEquals(LoginActivity.class.getName(), Screens.next(main).getComponent().getClassName());
		}
		Screens.closeAll();

		StubServer.addUser("13800139402", "secret1");
		signIn("13800139402", "secret1");
		MainActivity signedIn = drawer();
		// the switch kept from the first time
		assertEquals(View.VISIBLE, visibility(signedIn, R.id.slide_recommended_app_layout));
		for (int i = 0; i < items.length; i++) {
			signedIn.findViewById(items[i]).performClick();
			// items and screens must stay in the same order, because each item is checked against
			// the screen at the same index.
			follow(signedIn, screens[i].asSubclass(Activity.class));
		}
		signedIn.findViewById(R.id.slide_recommended_app_layout).performClick();
		follow(signedIn, RecommendAppActivity.class);
		signedIn.findViewById(R.id.slide_setting_layout).performClick();
		follow(signedIn, SettingActivity.class);
		signedIn.findViewById(R.id.slide_help_layout).performClick();
		follow(signedIn, HelpActivity.class);
		signedIn.findViewById(R.id.slide_tobe_translator_tv).performClick();
		// The become-a-translator link opens ActivityWeb, titled with the tobe_translator string.
		assertEquals(signedIn.getString(R.string.tobe_translator), follow(signedIn, ActivityWeb.class).getIntent().getStringExtra("title"));
		signedIn.findViewById(R.id.slide_userinfo_layout).performClick();
		follow(signedIn, UserInformationActivity.class);
	}

	@Test
	public void theProfileChangesAreShownAndKeptByTheServer() throws Exception {
		String uid = translator("13912349403", "孙丽", "", "0");
		signIn("13912349403", "123456");
		UserInformationActivity info = profile();

		info.findViewById(R.id.info_nickname_layout).performClick();
		Dialog nickname = ShadowDialog.getLatestDialog();
		((EditText) nickname.findViewById(R.id.input_content_ed)).setText("孙丽");
		// The two-character nickname is refused synchronously with nicknametip. The four-character
		// one is then sent to the server.
		nickname.findViewById(R.id.input_submit_tv).performClick();
		assertEquals(info.getString(R.string.nicknametip), toast());
		((EditText) nickname.findViewById(R.id.input_content_ed)).setText("孙丽丽丽");
		ShadowToast.reset();
		nickname.findViewById(R.id.input_submit_tv).performClick();
		Screens.until("the new nickname", () -> "孙丽丽丽".equals(StubServer.user(uid).get("nickname")));

		// Waiting for the nickname's own toast first keeps it from being taken as the answer to
		// the sex change that follows.
		Screens.until("the nickname's answer", () -> toast() != null);
		// Choice 0 stores sex "1" on the server, and after the second sign-in it shows as
		// choose_gender2.
		change(info, R.id.info_sex_layout, 0);
		assertEquals(info.getString(R.string.modifysuccess), toast());
		assertEquals("1", StubServer.user(uid).get("sex"));

		info.findViewById(R.id.info_area_layout).performClick();
		Intent pickCity = Screens.next(info);
		ChoiceCityActivity cities = Screens.open(ChoiceCityActivity.class, pickCity);
		Screens.until("the cities", () -> AppContext.citylist != null && ((ListView) cities.findViewById(R.id.city_listview)).getAdapter() != null);
		int shanghai = 0;
		// Finds the index of "上海市" in AppContext.citylist; if that city is missing, the loop runs
		// past the end and fails.
		while (!AppContext.citylist.get(shanghai).getCity().equals("上海市")) {
			shanghai++;
		}
		ListView list = (ListView) cities.findViewById(R.id.city_listview);
		// The click position is one past the city's index in citylist.
		list.performItemClick(null, shanghai + 1, 0);
		ShadowToast.reset();
		// The city screen's result intent is handed back by hand. The profile then sends city code
		// 310100 and the name "上海市" to the server.
		shadowOf(info).receiveResult(pickCity, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
		Screens.until("the new city", () -> text(info, R.id.info_area_tv).equals("上海市"));
		assertEquals("310100", StubServer.user(uid).get("city"));
		assertEquals("上海市", StubServer.user(uid).get("cityName"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		info.findViewById(R.id.info_photo_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gallery).performClick();
		Intent gallery = Screens.next(info);
		// The gallery item starts a chooser whose wrapped intent is ACTION_GET_CONTENT. Returning
		// a temp file's URI as the pick makes the screen start a crop that writes to the file
		// named in EXTRA_OUTPUT.
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) gallery.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		File picked = File.createTempFile("picked", ".jpg");
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = Screens.next(info);
		File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		byte[] image = "a cropped picture".getBytes(StandardCharsets.UTF_8);
		// No crop app runs, so the test writes the cropped bytes itself before reporting
		// RESULT_OK. The screen then uploads that file.
		Files.write(cropped.toPath(), image);
		ShadowToast.reset();
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
		Screens.until("the new avatar", () -> info.getString(R.string.modifysuccess).equals(toast()));
		// Two toasts come in order, modifysuccess and then the avatar points message, so the
		// second wait begins only after the first has seen its text.
		Screens.until("the avatar's points", () -> info.getString(R.string.huodetouxiangjifen).equals(toast()));
		String photo = StubServer.user(uid).get("photo");
		assertEquals(photo, AppContext.currentUser.photo);
		// The photo URL the server stored must serve back exactly the bytes that were written.
		try (InputStream in = new URL(photo).openStream()) {
			assertEquals(new String(image, StandardCharsets.UTF_8), new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}

		// Choice 0 of the status dialog shows busy and stores status "1".
		change(info, R.id.info_status_layout, 0);
		assertEquals(info.getString(R.string.modifysuccess), toast());
		assertEquals(info.getString(R.string.busy), text(info, R.id.info_status_tv));
		assertEquals("1", StubServer.user(uid).get("status"));

		// Choice 2 of the type dialog later shows as "笔译,口译".
		change(info, R.id.info_type_layout, 2);
		assertEquals(info.getString(R.string.modifysuccess), toast());

		// signed in again, the profile shows what the server kept
		Screens.closeAll();
		// After a fresh install and a new sign-in, every field comes from the server, not from the
		// app's memory.
		Screens.freshInstall();
		signIn("13912349403", "123456");
		UserInformationActivity again = profile();
		assertEquals("孙丽丽丽", text(again, R.id.info_nickname_tv));
		assertEquals(again.getString(R.string.choose_gender2), text(again, R.id.info_sex_tv));
		assertEquals("上海市", text(again, R.id.info_area_tv));
		assertEquals(again.getString(R.string.busy), text(again, R.id.info_status_tv));
		assertEquals("笔译,口译", text(again, R.id.info_type_tv));
		assertEquals(photo, AppContext.currentUser.photo);
	}

	@Test
	public void theNewPhoneNumberSignsIn() {
		StubServer.addUser("13800139404", "secret1");
		signIn("13800139404", "secret1");
		UserInformationActivity info = profile();
		info.findViewById(R.id.info_phone_layout).performClick();
		Intent edit = Screens.next(info);
		EditPhoneNumberActivity phone = Screens.open(EditPhoneNumberActivity.class, edit);
		((EditText) phone.findViewById(R.id.edit_phone_phone_ed)).setText("13800139405");
		phone.findViewById(R.id.edit_phone_getcode_tv).performClick();
		// The stub stores the code sent to the new number under kind "2", and the test reads it
		// from there.
		Screens.until("the SMS code", () -> StubServer.smsCode("13800139405", "2") != null);
		((EditText) phone.findViewById(R.id.edit_phone_code_ed)).setText(StubServer.smsCode("13800139405", "2"));
		phone.findViewById(R.id.edit_phone_submit_tv).performClick();
		Screens.until("the new number", phone::isFinishing);
		// The phone screen's own result code and intent are handed back, so the profile shows the
		// number it was given.
		shadowOf(info).receiveResult(edit, shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());
		assertEquals("13800139405", text(info, R.id.info_phone_tv));

		Screens.closeAll();
		Screens.freshInstall();
		// The old number no longer signs in, so the login screen stays open. The new number signs
		// in with the unchanged password.
		assertFalse(signIn("13800139404", "secret1").isFinishing());
		assertTrue(signIn("13800139405", "secret1").isFinishing());
	}

	@Test
	public void thePasswordChangesOnlyWithTheOldOne() {
		StubServer.addUser("13800139406", "secret1");
		signIn("13800139406", "secret1");
		UserInformationActivity info = profile();
		info.findViewById(R.id.info_password_layout).performClick();
		ChangePasswordActivity change = follow(info, ChangePasswordActivity.class);
		((EditText) change.findViewById(R.id.edit_old_password_ed)).setText("secret9");
		((EditText) change.findViewById(R.id.edit_password_ed1)).setText("secret2");
		((EditText) change.findViewById(R.id.edit_password_ed2)).setText("secret2");
		ShadowToast.reset();
		change.findViewById(R.id.edit_password_done).performClick();
		Screens.until("the refusal", () -> toast() != null);
		// A wrong old password is refused with old_pw_error, and the server keeps secret1.
		assertEquals(change.getString(R.string.old_pw_error), toast());
		assertEquals("secret1", StubServer.user("13800139406").get("password"));

		((EditText) change.findViewById(R.id.edit_old_password_ed)).setText("secret1");
		change.findViewById(R.id.edit_password_done).performClick();
		// With the right old password the screen finishes, shows modify_pw_success, and the server
		// now holds secret2.
		Screens.until("the change", change::isFinishing);
		assertEquals(change.getString(R.string.modify_pw_success), toast());
		assertEquals("secret2", StubServer.user("13800139406").get("password"));
	}

	@Test
	public void threeLabelsAtMostAreKept() {
		translator("13912349407", "周杰", "", "0");
		signIn("13912349407", "123456");
		UserInformationActivity info = profile();
		info.findViewById(R.id.info_label_layout).performClick();
		Intent pick = Screens.next(info);
		LabelActivity labels = Screens.open(LabelActivity.class, pick);
		GridView grid = (GridView) labels.findViewById(R.id.label_gridview);
		// At least four labels are needed, so the fourth pick can go past the limit of three.
		Screens.until("the labels", () -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 4);
		List<String> chosen = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			grid.performItemClick(null, i, i);
			// Each pick fills the next slot in order, so chosen records the first three labels as
			// the screen shows them.
			chosen.add(text(labels, new int[] { R.id.choice_label1_tv, R.id.choice_label2_tv, R.id.choice_label3_tv }[i]));
		}
		ShadowToast.reset();
		grid.performItemClick(null, 3, 3);
		assertEquals(labels.getString(R.string.mostlabel), toast());
		// the last two removed, they can be picked again
		labels.findViewById(R.id.choice_label3_close).performClick();
		// Removing slots 3 and 2 frees two places. Picking items 1 and 2 again shows no toast and
		// rebuilds the same three labels, so chosen still matches.
		labels.findViewById(R.id.choice_label2_close).performClick();
		ShadowToast.reset();
		grid.performItemClick(null, 1, 1);
		grid.performItemClick(null, 2, 2);
		assertNull(toast());

		labels.findViewById(R.id.label_back_imv).performClick();
		Screens.until("the labels saved", labels::isFinishing);
		// The labels screen's result code is handed back with no data. The profile shows the
		// labels joined by commas, and a later sign-in reads them as lableName.
		shadowOf(info).receiveResult(pick, shadowOf(labels).getResultCode(), null);
		assertEquals(String.join(",", chosen), text(info, R.id.info_label_tv));

		Screens.closeAll();
		Screens.freshInstall();
		signIn("13912349407", "123456");
		assertEquals(String.join(",", chosen), AppContext.currentUser.lableName);
	}

	@Test
	public void thePricesAreSetAndShown() {
		String uid = translator("13912349408", "吴刚", "", "0");
		signIn("13912349408", "123456");
		UserInformationActivity info = profile();
		info.findViewById(R.id.info_price_layout).performClick();
		TranslatorPriceActivity prices = follow(info, TranslatorPriceActivity.class);
		assertEquals("中文->英文(口译) 300元/小时; 英文->中文(笔译) 150元/千字", rows((ListView) prices.findViewById(R.id.listview)));

		// the intent UserInformationActivity.editPrice builds (nothing in the app calls it yet)
		Intent set = new Intent(info, ServerPriceActivity.class).putExtra("uid", uid).putExtra("server_class", "1,2")
				.putExtra("price1", "300").putExtra("price2", "150");
		ServerPriceActivity price = Screens.open(ServerPriceActivity.class, set);
		((EditText) price.findViewById(R.id.price1)).setText("350");
		((EditText) price.findViewById(R.id.price2)).setText("180");
		// Submitting 350 and 180 replaces 300 and 150. After the second sign-in the price list
		// shows the new values in the same pair order.
		price.findViewById(R.id.submit).performClick();
		Screens.until("the prices saved", price::isFinishing);

		Screens.closeAll();
		Screens.freshInstall();
		signIn("13912349408", "123456");
		info = profile();
		info.findViewById(R.id.info_price_layout).performClick();
		prices = follow(info, TranslatorPriceActivity.class);
		assertEquals("中文->英文(口译) 350元/小时; 英文->中文(笔译) 180元/千字", rows((ListView) prices.findViewById(R.id.listview)));
	}

	@Test
	public void theInvitationIsCopied() {
		MainActivity main = drawer();
		main.findViewById(R.id.slide_invite_friends_layout).performClick();
		Dialog invite = ShadowDialog.getLatestDialog();
		assertTrue(invite.isShowing());
		invite.findViewById(R.id.invite_copy_layout).performClick();
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copying puts the invitation, including its link, on the clipboard, shows
		// invite_copylian_sccuess, and dismisses the dialog.
		assertTrue(clipboard.getText().toString().contains("http://dwz.cn/findyee"));
		assertEquals(main.getString(R.string.invite_copylian_sccuess), toast());
		assertFalse(invite.isShowing());

		main.findViewById(R.id.slide_invite_friends_layout).performClick();
		// The second click is expected to show the same Dialog instance again, since the test
		// keeps clicking through invite. The sharing item answers with share_completed some time
		// later, and the dialog is dismissed.
		invite.findViewById(R.id.invite_douban_layout).performClick();
		Screens.until("the platform's answer", () -> main.getString(R.string.share_completed).equals(toast()));
		assertFalse(invite.isShowing());
	}

	@Test
	public void thePointsPageOpensWithTheServersCode() throws Exception {
		String uid = StubServer.addUser("13800139409", "secret1");
		signIn("13800139409", "secret1");
		// Signing in earns points on the server. The wait makes sure the page's count is above
		// zero before it is opened.
		Screens.until("the login points", () -> StubServer.points(uid) > 0);
		MainActivity main = drawer();
		main.findViewById(R.id.slide_integral_layout).performClick();
		ActivityWeb web = follow(main, ActivityWeb.class);
		assertEquals(main.getString(R.string.integral), web.getIntent().getStringExtra("title"));
		String url = web.getIntent().getStringExtra("url");
		// The URL must end in /integral/ followed by eight digits. The page it serves must contain
		// the user's point count between ">" and "<".
		assertTrue(url, url.matches(".*/integral/[0-9]{8}"));
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(">" + StubServer.points(uid) + "<"));
		}
	}

	@Test
	public void signingOutClearsTheUserAndTheAutoLogin() {
		translator("13912349410", "钱多多", "", "0");
		// The start screen runs once before the sign-in, so the restart below goes through the
		// start screen with a sign-in already made.
		Screens.next(Screens.open(AppStartActivity.class, new Intent(Intent.ACTION_MAIN)));
		signIn("13912349410", "123456");
		MainActivity main = restart();
		// The start screen signs the user in again on restart, and the drawer shows the name only
		// after that answer arrives.
		Screens.until("the sign-in on the start", () -> "钱多多".equals(text(main, R.id.slide_username_tv)));
		assertEquals(View.VISIBLE, visibility(main, R.id.slide_userinfo_layout));
		main.findViewById(R.id.slide_logout_layout).performClick();
		assertEquals(LoginActivity.class.getName(), Screens.next(main).getComponent().getClassName());
		assertNull(AppContext.currentUser);
		// Signing out clears the current user and sets the auto-login type to -1.
		assertEquals(-1, SharedPreferenceUtil.getAutoLandType(main));

		// The drawer updates its header only when the screen comes back, so the guest views are
		// checked after comeBackTo.
		comeBackTo(main);
		assertEquals(View.VISIBLE, visibility(main, R.id.slide_notlogin_layout));
		assertEquals(View.GONE, visibility(main, R.id.slide_userinfo_layout));
		assertEquals(View.GONE, visibility(main, R.id.slide_logout_layout));

		// A second restart finds no user, because signing out removed the auto-login along with
		// the user.
		MainActivity again = restart();
		assertNull(AppContext.currentUser);
		assertEquals(View.VISIBLE, visibility(again, R.id.slide_notlogin_layout));
	}
}

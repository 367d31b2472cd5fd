/*
 * Tests for the settings reached from the newer main screen's drawer: language switch, update
 * check and download, feedback, about and help. Each test opens screens through Robolectric and
 * follows started intents with the local follow(), which opens the next screen directly.
 * Server-side effects are read back from the stub server's Settings and StubServer state. The
 * version the stub server offers is changed by the update test, and close() resets it.
 */
package cn.com.calrito.ydt.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.Screens;
import cn.com.calrito.ydt.YdtTestRunner;
import cn.com.calrito.ydt.app.AppContext;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import xx.calrito.ydt.activity.MainActivity;
import ydt.server.Settings;
import ydt.server.StubServer;

@RunWith(YdtTestRunner.class)
public class SettingsTest {

	@Before
	public void freshInstall() {
		// Every test starts from a fresh install, so the first launch still shows the guide.
		Screens.freshInstall();
	}

	@After
	public void close() {
		Screens.closeAll();
		// Resetting the version keeps a newer version, set by the update test, from reaching other
		// tests.
		StubServer.resetVersion();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps an entry of the drawer on the main screen and opens the screen it starts. */
	private static <T extends Activity> T fromTheDrawer(int entry, Class<T> screen) {
		// A new MainActivity is opened for each call. The drawer must be open before its entry is
		// clicked.
		MainActivity main = Screens.open(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.openDrawerLayout();
		main.findViewById(entry).performClick();
		return follow(main, screen);
	}

	/** Asserts that {@code from} started {@code screen} and opens it with that intent. */
	private static <T extends Activity> T follow(Activity from, Class<T> screen) {
		// This takes the next started intent and opens the target screen with it, so extras reach
		// the new screen unchanged.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Screens.open(screen, next);
	}

	/** Starts the app from the launcher, through the guide of the first launch, on to the main screen. */
	private static MainActivity launch() {
		// AppStartActivity is started as the launcher would start it. Its first started intent is
		// expected to be the guide.
		GuideActivity guide = Screens.open(GuideActivity.class,
				Screens.next(Screens.open(AppStartActivity.class, new Intent(Intent.ACTION_MAIN))));
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		// Page 2 is the third guide page. Idling the looper lets the pager lay out that page
		// before the last child view it holds is clicked.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		return follow(guide, MainActivity.class);
	}

	/** Opens the settings from the main screen's drawer. */
	private static SettingActivity settings(MainActivity main) {
		main.openDrawerLayout();
		main.findViewById(R.id.slide_setting_layout).performClick();
		return follow(main, SettingActivity.class);
	}

	/** Picks a language in the settings' dialog and follows the restart through AppStartActivity to the main screen. */
	private static MainActivity pickLanguage(SettingActivity setting, int position) {
		// The main screen is captured before the click, because the language change finishes it.
		Activity main = AppContext.mainActivity;
		setting.findViewById(R.id.setting_language_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((ViewGroup) dialog.findViewById(R.id.dialog_container_normal)).getChildAt(position).performClick();
		assertTrue(setting.isFinishing());
		assertTrue(main.isFinishing());
		// The settings screen restarts the app through AppStartActivity, which must forward
		// straight to MainActivity.
		AppStartActivity start = follow(setting, AppStartActivity.class);
		Intent next = Screens.next(start);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		return Screens.open(MainActivity.class, next);
	}

	/** The main screen's tab titles, the drawer's entries and the sign-in screen the drawer opens. */
	private static String seen(MainActivity main) {
		// The texts are joined with ", " in a fixed order: four tab titles, twelve drawer entries,
		// then the sign-in screen's two buttons and its phone hint. The test compares the whole
		// string against one expected line per language.
		StringBuilder seen = new StringBuilder();
		ShadowTabHost tabs = shadowOf((TabHost) main.findViewById(android.R.id.tabhost));
		for (String tab : new String[] { "translate", "meeting", "translator", "found" }) {
			// Tabs are looked up by tag, and their titles are read from the tab_text view inside
			// each indicator.
			seen.append(text(shadowOf(tabs.getSpecByTag(tab)).getIndicatorAsView(), R.id.tab_text)).append(", ");
		}
		main.openDrawerLayout();
		int[] entries = { R.id.slide_login_tv, R.id.slide_account_layout, R.id.slide_calling_history_layout,
				R.id.slide_integral_layout, R.id.slide_private_letter_layout, R.id.slide_my_meeting_layout,
				R.id.slide_collect_translator_layout, R.id.slide_collect_translation_layout,
				R.id.slide_common_phrases_layout, R.id.slide_invite_friends_layout, R.id.slide_setting_layout,
				R.id.slide_help_layout };
		for (int entry : entries) {
			seen.append(firstText(main.findViewById(entry))).append(", ");
		}
		// Opening the sign-in screen from the drawer checks that the new language also reaches
		// screens started after the restart.
		main.findViewById(R.id.slide_login_tv).performClick();
		LoginActivity login = follow(main, LoginActivity.class);
		return seen.append(text(login, R.id.login_login_tv)).append(", ").append(text(login, R.id.login_register_tv))
				.append(", ").append(((EditText) login.findViewById(R.id.login_username_ed)).getHint()).toString();
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void theLanguageSwitchesToEnglishAndBack() {
		SettingActivity setting = settings(launch());
		assertEquals("设置", text(setting, R.id.setting_title_tv));

		MainActivity main = pickLanguage(setting, 1);
		assertEquals("Translate, Meetings, Translators, Discover, Sign in / Sign up, My wallet, Call history, My points, "
				+ "My messages, Saved meetings, Saved translators, Saved translations, Common phrases, Invite friends, "
				+ "Settings, Help, Sign in, Sign up, Phone number", seen(main));
		setting = settings(main);
		assertEquals("Settings", text(setting, R.id.setting_title_tv));
		// firstText reads the label inside the version row, not a view of its own.
		assertEquals("Check for updates", firstText(setting.findViewById(R.id.setting_version_layout)));

		main = pickLanguage(setting, 0);
		assertEquals("翻译, 会议, 译员, 发现, 登录 / 注册, 我的钱包, 通话记录, 我的积分, 我的私信, 会议收藏, 译员收藏, 翻译收藏, "
				+ "常用语, 邀请好友, 设置, 帮助, 登录, 注册, 请输入手机号", seen(main));
		assertEquals("设置", text(settings(main), R.id.setting_title_tv));
	}

	@Test
	public void theUpdateCheckOffersANewerVersionAndDownloadsIt() {
		SettingActivity setting = fromTheDrawer(R.id.slide_setting_layout, SettingActivity.class);
		// The toast is reset so the wait below ends only on the new answer.
		ShadowToast.reset();
		setting.findViewById(R.id.setting_version_layout).performClick();
		Screens.until("the answer", () -> toast() != null);
		// Without a newer version on the server, the check answers with the isnew toast.
		assertEquals(setting.getString(R.string.isnew), toast());

		StubServer.setVersionCode(21);
		StubServer.setVersionName("2.2.0");
		StubServer.setInfo("新增会议翻译");
		// The external storage is marked mounted so the download can be written there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		setting.findViewById(R.id.setting_version_layout).performClick();
		// The wait ends only when the latest dialog is the upgrade dialog, which has the version
		// code view.
		Screens.until("the upgrade dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.up_dialog_vercode) != null);
		Dialog upgrade = ShadowDialog.getLatestDialog();
		assertEquals("2.2.0", ((TextView) upgrade.findViewById(R.id.up_dialog_vercode)).getText().toString());
		assertEquals("新增会议翻译", ((TextView) upgrade.findViewById(R.id.dailog_up_title)).getText().toString());
		upgrade.findViewById(R.id.dialog_up_update).performClick();

		Intent install = Screens.next(setting);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The file name is built from the version code. For example, version code 21 gives
		// ydt/21ydt.apk under the external storage root.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "ydt/21ydt.apk"), apk);
		try {
			// The downloaded bytes must equal the APK the stub server serves.
			assertArrayEquals(Settings.apk(), Files.readAllBytes(apk.toPath()));
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void feedbackIsKeptForASignedInUser() {
		SettingActivity setting = fromTheDrawer(R.id.slide_setting_layout, SettingActivity.class);
		setting.findViewById(R.id.setting_coplain_layout).performClick();
		FeedBackActivity feedback = follow(setting, FeedBackActivity.class);
		feedback.findViewById(R.id.feedback_submit_tv).performClick();
		// An empty message is refused before any sign-in check.
		assertEquals(feedback.getString(R.string.feedback_content_isnull), toast());
		String words = "翻译的结果很准确，希望增加更多语言";
		((EditText) feedback.findViewById(R.id.feedback_content_ed)).setText(words);
		((EditText) feedback.findViewById(R.id.feedback_contact_ed)).setText("13800139201");
		feedback.findViewById(R.id.feedback_submit_tv).performClick();
		// A signed-out submit leads to the sign-in screen and stores no feedback.
		follow(feedback, LoginActivity.class);
		assertEquals(0, Settings.feedbacks().size());
		Screens.closeAll();

		String uid = StubServer.addUser("13800139201", "secret1");
		// The user is created on the server first, then signed in with the same number and
		// password.
		Screens.signIn("13800139201", "secret1");
		setting = fromTheDrawer(R.id.slide_setting_layout, SettingActivity.class);
		setting.findViewById(R.id.setting_coplain_layout).performClick();
		FeedBackActivity signedIn = follow(setting, FeedBackActivity.class);
		((EditText) signedIn.findViewById(R.id.feedback_content_ed)).setText(words);
		((EditText) signedIn.findViewById(R.id.feedback_contact_ed)).setText("13800139201");
		signedIn.findViewById(R.id.feedback_submit_tv).performClick();
		Screens.until("the feedback's answer", signedIn::isFinishing);
		assertEquals(signedIn.getString(R.string.feedback_success), toast());
		assertEquals(1, Settings.feedbacks().size());
		// Stored feedback carries the signed-in uid and the message text.
		assertEquals(uid, Settings.feedbacks().get(0).get("uid"));
		assertEquals(words, Settings.feedbacks().get(0).get("msg"));
	}

	@Test
	public void aboutShowsTheVersionAndCallsCustomerService() {
		SettingActivity setting = fromTheDrawer(R.id.slide_setting_layout, SettingActivity.class);
		setting.findViewById(R.id.setting_about_layout).performClick();
		AboutUsActivity about = follow(setting, AboutUsActivity.class);
		// The version row shows the version name after a fixed prefix.
		assertEquals("版本号：V2.1.0", text(about, R.id.tvVersionName));
		about.findViewById(R.id.tv_customServiceTel).performClick();
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The customer service tap starts ACTION_CALL with a tel URI rather than a dialer view.
		assertEquals(Uri.parse("tel://01000000000"), call.getData());
	}

	@Test
	public void eachHelpTopicOpensItsAnswer() {
		HelpActivity help = fromTheDrawer(R.id.slide_help_layout, HelpActivity.class);
		// Each pair holds a topic row and the string its answer must start with.
		int[][] topics = {
				{ R.id.help_forget_password_layout, R.string.how_forget_pwd_1 },
				{ R.id.help_gaining_credits_layout, R.string.gaining_credits_step1 },
				{ R.id.help_finder_layout, R.string.answer_find_fanyi },
				{ R.id.help_userapperro_layout, R.string.answer_userapperro_fanyi },
				{ R.id.help_cometoer_layout, R.string.answer_cometoer_fanyi },
				{ R.id.help_gooder_layout, R.string.answer_gooder_fanyi },
				{ R.id.help_updataimfor_layout, R.string.answer_updataimfor_fanyi },
				{ R.id.help_phonecode_layout, R.string.answer_phonecode_fanyi },
				{ R.id.help_shenhe_layout, R.string.answer_shenhe_fanyi },
				{ R.id.help_zhuangtaier_layout, R.string.answer_zhuangtaier_fanyi },
				{ R.id.help_phoneme_layout, R.string.answer_phoneme_fanyi } };
		for (int[] topic : topics) {
			View entry = help.findViewById(topic[0]);
			String title = firstText(entry);
			entry.performClick();
			HowHelpActivity how = follow(help, HowHelpActivity.class);
			// The answer screen's title must match the topic row's label, read before the tap.
			Screens.until("the title of " + title, () -> title.equals(text(how, R.id.help_title_tv)));
			assertTrue(title, text(how, R.id.answerTv).startsWith(how.getString(topic[1])));
		}
	}

	/**
	 * The search is depth-first. It returns the text of the first TextView found, or null when the
	 * group holds none.
	 */
	private static String firstText(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		ViewGroup g = (ViewGroup) v;
		for (int i = 0; i < g.getChildCount(); i++) {
			String t = firstText(g.getChildAt(i));
			if (t != null) {
				return t;
			}
		}
		return null;
	}
}

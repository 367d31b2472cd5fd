/*
 * Tests the sign-in, registration, platform sign-in and password-reset screens against the stub
 * server. Each test starts from Screens.freshInstall and ends with Screens.closeAll. It opens
 * screens with Screens.open, types into their fields and clicks their buttons, then uses
 * Screens.until to hold off until the asynchronous answer arrives. Only then does it check the
 * server's records, AppContext.currentUser, the saved preferences or the latest toast. SMS codes
 * are read back from StubServer.smsCode by number and kind, so a test types the exact code the
 * server issued.
 */
package cn.com.calrito.ydt.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.Screens;
import cn.com.calrito.ydt.YdtTestRunner;
import cn.com.calrito.ydt.app.AppContext;

import cn.sharesdk.sina.weibo.SinaWeibo;

import com.example.voicetranslate.beans.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import ydt.server.StubServer;

@RunWith(YdtTestRunner.class)
public class AccountsTest {

	@Before
	public void freshInstall() {
		Screens.freshInstall();
	}

	@After
	public void close() {
		Screens.closeAll();
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Screens.open(screen, intent);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Opens a new login screen on each call; the caller tells a success by isFinishing() and a
	 * refusal by the toast.
	 */
	private static LoginActivity signIn(String username, String password) {
		LoginActivity login = open(LoginActivity.class, new Intent());
		type(login, R.id.login_username_ed, username);
		type(login, R.id.login_password_ed, password);
		// Cleared before the click, so the wait ends on this sign-in's toast and not on one left
		// from an earlier call.
		ShadowToast.reset();
		login.findViewById(R.id.login_login_tv).performClick();
		Screens.until("the sign-in's answer", () -> login.isFinishing() || toast() != null);
		return login;
	}

	private static RegisterActivity askForACode(String mobile) {
		LoginActivity login = open(LoginActivity.class, new Intent());
		login.findViewById(R.id.login_register_tv).performClick();
		// The register link only records the started intent, so the test checks its target and
		// opens RegisterActivity with it by hand.
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
		RegisterActivity register = open(RegisterActivity.class, next);
		type(register, R.id.register_phone_ed, mobile);
		register.findViewById(R.id.register_getcode_tv).performClick();
		return register;
	}

	private static String tips(RegisterActivity register) {
		return ((TextView) register.findViewById(R.id.register_tips)).getText().toString();
	}

	@Test
	public void registerWithTheCodeSentToTheMobile() {
		RegisterActivity register = askForACode("13800138001");
		// Kind "1" is the code the registration screen requests; the wait holds until the server
		// has stored one for this number.
		Screens.until("the SMS code", () -> StubServer.smsCode("13800138001", "1") != null);
		Screens.until("the code's tip", () -> tips(register).equals(register.getString(R.string.qingchakanduanxindeyanzhengma)));

		register.findViewById(R.id.tv_fuwuxieyi).performClick();
		Intent terms = shadowOf(register).getNextStartedActivity();
		assertEquals(ActivityWeb.class.getName(), terms.getComponent().getClassName());
		assertTrue(terms.getStringExtra("url").endsWith("registered/agreement.html"));

		type(register, R.id.register_password_ed, "secret1");
		type(register, R.id.register_code_ed, StubServer.smsCode("13800138001", "1"));
		((CheckBox) register.findViewById(R.id.cb_fuwuxieyi)).setChecked(true);
		register.findViewById(R.id.register_done_tv).performClick();
		Screens.until("the registration", register::isFinishing);
		// The server keeps the password as typed, and the finished screen returns the number as
		// "username".
		assertEquals("secret1", StubServer.user("13800138001").get("password"));
		assertEquals("13800138001", shadowOf(register).getResultIntent().getStringExtra("username"));
	}

	@Test
	public void aRegisteredNumberGetsNoCodeAndAWrongCodeIsRefused() {
		StubServer.addUser("13800138002", "secret1");
		RegisterActivity register = askForACode("13800138002");
		Screens.until("the tip", () -> tips(register).equals(register.getString(R.string.thisiszhuceend)));
		// An already registered number gets the tip, and no code is stored for it.
		assertNull(StubServer.smsCode("13800138002", "1"));
		// Closed so the second request starts on a new login screen.
		Screens.closeAll();

		RegisterActivity other = askForACode("13800138003");
		Screens.until("the SMS code", () -> StubServer.smsCode("13800138003", "1") != null);
		// Picks a value sure to differ from the issued code: 111111, or 222222 when the code
		// happens to be 111111.
		String wrong = StubServer.smsCode("13800138003", "1").equals("111111") ? "222222" : "111111";
		type(other, R.id.register_password_ed, "secret1");
		type(other, R.id.register_code_ed, wrong);
		((CheckBox) other.findViewById(R.id.cb_fuwuxieyi)).setChecked(true);
		other.findViewById(R.id.register_done_tv).performClick();
		Screens.until("the refusal", () -> tips(other).equals(other.getString(R.string.yanzhengmabudui)));
		// The refused code leaves the screen open, and no user is stored for the number.
		assertFalse(other.isFinishing());
		assertNull(StubServer.user("13800138003"));
	}

	@Test
	public void signInFetchesTheProfileAndEarnsTheLoginPoints() {
		String uid = StubServer.addUser("13800138004", "secret1");
		LoginActivity login = signIn("13800138004", "secret1");
		assertTrue(login.isFinishing());
		assertEquals(uid, AppContext.currentUser.uid);
		assertEquals("13800138004", AppContext.currentUser.mobile);
		assertEquals("13800138004", SharedPreferenceUtil.getUsername(login));
		assertEquals("secret1", SharedPreferenceUtil.getPassword(login));
		// The points are checked with a wait, since they may reach the server after the login
		// screen has finished.
		Screens.until("the login points", () -> StubServer.points(uid) > 0);
	}

	@Test
	public void aWrongPasswordOrAnEmptyFieldIsNotSignedIn() {
		StubServer.addUser("13800138005", "secret1");
		LoginActivity login = signIn("13800138005", "secret2");
		assertFalse(login.isFinishing());
		assertEquals(login.getString(R.string.landfail_2), toast());
		assertNull(AppContext.currentUser);

		login = signIn("13800138005", "");
		// An empty password is refused with its own toast.
		assertEquals(login.getString(R.string.password_isnull), toast());
	}

	@Test
	public void signInThroughAPlatformRegistersTheAccountOnce() {
		LoginActivity login = open(LoginActivity.class, new Intent());
		login.findViewById(R.id.login_sina_login).performClick();
		Screens.until("the sign-in", login::isFinishing);
		String uid = AppContext.currentUser.uid;
		// The platform sign-in here yields a third-party id of the platform name plus "-user" and
		// a nickname of the name plus " user".
		assertEquals(SinaWeibo.NAME + "-user", StubServer.user(uid).get("thirduid"));
		assertEquals(SinaWeibo.NAME + " user", AppContext.currentUser.nickname);

		// freshInstall drops the local sign-in, so the second platform sign-in must find the
		// account the first one registered and return the same uid.
		Screens.freshInstall();
		LoginActivity again = open(LoginActivity.class, new Intent());
		again.findViewById(R.id.login_sina_login).performClick();
		Screens.until("the second sign-in", again::isFinishing);
		assertEquals(uid, AppContext.currentUser.uid);
	}

	@Test
	public void forgottenPasswordIsResetWithACode() {
		StubServer.addUser("13800138006", "secret1");
		LoginActivity login = open(LoginActivity.class, new Intent());
		login.findViewById(R.id.login_findpasswod_tv).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		FindPasswordActivity find = open(FindPasswordActivity.class, next);
		type(find, R.id.find_password_phone_ed, "13800138006");
		find.findViewById(R.id.find_password_getcode_tv).performClick();
		// The reset uses kind "2" codes; this toast shows the code request was answered.
		Screens.until("the code's toast", () -> find.getString(R.string.qingchakanshouji).equals(toast()));
		type(find, R.id.find_password_code_ed, StubServer.smsCode("13800138006", "2"));
		find.findViewById(R.id.find_password_nextstep_tv).performClick();
		// Screens.next gives the intent the find screen started, which must be the edit-password
		// screen.
		next = Screens.next(find);
		assertEquals(EditPasswordActivity.class.getName(), next.getComponent().getClassName());

		EditPasswordActivity edit = open(EditPasswordActivity.class, next);
		type(edit, R.id.edit_password_ed1, "secret9");
		type(edit, R.id.edit_password_ed2, "secret9");
		edit.findViewById(R.id.edit_password_done).performClick();
		Screens.until("the new password", edit::isFinishing);

		// The old password now fails and the new one succeeds, which shows the reset changed the
		// server's record.
		assertFalse(signIn("13800138006", "secret1").isFinishing());
		assertTrue(signIn("13800138006", "secret9").isFinishing());
	}
}

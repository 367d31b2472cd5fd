/*
 * Drives two screens that are started directly, against the users and applications kept by
 * StubServer and OlderMe. Before each test Screens.freshInstall resets the app, and after it
 * Screens.closeAll closes every screen. The application test signs a user in through
 * LoginActivity. It then fills the form with dialog choices and gets a price from
 * ServerPriceActivity, whose result the test hands back itself, and checks what the server stored
 * for that uid. The invitation test fixes the device id first, because both the code and the SMS
 * text are built from it.
 */
package xx.calrito.ydt.slide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.Screens;
import cn.com.calrito.ydt.YdtTestRunner;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.ui.activity.LoginActivity;
import cn.com.calrito.ydt.ui.activity.ServerPriceActivity;

import com.example.voicetranslate.ToBeSuccessActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ydt.server.OlderMe;
import ydt.server.StubServer;

/** The drawer's screens that nothing opens (the drawer shows web pages instead): started directly. */
@RunWith(YdtTestRunner.class)
public class OrphanScreensTest {

	@Before
	public void freshInstall() {
		Screens.freshInstall();
	}

	@After
	public void close() {
		Screens.closeAll();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps item {@code position} of the choice dialog that is showing. */
	private static void choose(int position) {
		// The dialog's items are the children of its dialog_container_normal group, so position 0
		// is the first item; the latest dialog is used, so call this right after the tap that
		// opened it.
		Dialog d = ShadowDialog.getLatestDialog();
		((ViewGroup) d.findViewById(R.id.dialog_container_normal)).getChildAt(position).performClick();
	}

	private static Intent follow(Activity from, Class<? extends Activity> screen) {
		// Fails with "nothing started" when no activity was started, then compares class names;
		// the intent is returned so the caller can open the screen and later pass it to
		// receiveResult.
		Intent next = Screens.next(from);
		assertNotNull("nothing started", next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void applyToBecomeATranslator() {
		StubServer.addUser("13800170001", "secret1");
		LoginActivity login = Screens.open(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.login_username_ed)).setText("13800170001");
		((EditText) login.findViewById(R.id.login_password_ed)).setText("secret1");
		login.findViewById(R.id.login_login_tv).performClick();
		Screens.until("the sign-in", login::isFinishing);
		// Read only after the login screen has finished, so this is the uid the application is
		// later stored under.
		String uid = AppContext.currentUser.uid;

		ToBeTranslatorActivity form = Screens.open(ToBeTranslatorActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ToBeTranslatorActivity.class));
		// The mother-tongue and speciality dialogs list these two AppContext lists, so choose
		// would find no item if they were tapped before both loaded.
		Screens.until("the choice lists", () -> AppContext.motherTonguelist.size() > 0 && AppContext.speciallist.size() > 0);

		// a missing field is caught first
		form.findViewById(R.id.commit).performClick();
		// With every field empty, the name check is the one that reports, so its message is the
		// latest toast.
		assertEquals(form.getString(R.string.xingnotnull), ShadowToast.getTextOfLatestToast());

		((EditText) form.findViewById(R.id.name_ed)).setText("张三");
		((EditText) form.findViewById(R.id.experience_ed)).setText("3");
		form.findViewById(R.id.mother_language_layout).performClick();
		// The first mother tongue, compared with the server's motherTongueName below.
		choose(0);
		form.findViewById(R.id.type_layout).performClick();
		// Item 1 of the type dialog must be the interpret type, which the type text view then
		// shows.
		choose(1);
		assertEquals(form.getString(R.string.interpret), text(form, R.id.type_tv));
		form.findViewById(R.id.begood_layout).performClick();
		choose(0);

		form.findViewById(R.id.price_layout).performClick();
		Intent priceIntent = follow(form, ServerPriceActivity.class);
		ServerPriceActivity price = Screens.open(ServerPriceActivity.class, priceIntent);
		((EditText) price.findViewById(R.id.price1)).setText("200");
		price.findViewById(R.id.submit).performClick();
		Screens.until("the prices", price::isFinishing);
		// Robolectric does not deliver the result by itself: the price screen's result code and
		// intent are passed to the form as the answer to its request.
		shadowOf(form).receiveResult(priceIntent, shadowOf(price).getResultCode(), shadowOf(price).getResultIntent());
		// startsWith leaves any text after the amount unchecked.
		assertTrue(text(form, R.id.price_tv).startsWith("200"));

		form.findViewById(R.id.commit).performClick();
		follow(form, ToBeSuccessActivity.class);
		// The server keeps the fields as entered: the experience "3" comes back as workingLife and
		// price1 "200" as interpretPrice.
		Map<String, Object> application = OlderMe.application(uid);
		assertNotNull("the server keeps the application", application);
		assertEquals(AppContext.motherTonguelist.get(0), application.get("motherTongueName"));
		assertEquals("3", application.get("workingLife"));
		assertEquals("200", application.get("interpretPrice"));
	}

	@Test
	public void inviteFriendsWithTheCodeBySms() {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The invite code is derived from the device id, so the id is set before the screen opens;
		// the expected code "12345678" is its first eight digits.
		shadowOf(tm).setDeviceId("123456789012345");
		InviteFriendsActivity invite = Screens.open(InviteFriendsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), InviteFriendsActivity.class));
		assertEquals("12345678", text(invite, R.id.invite_code_tv));

		invite.findViewById(R.id.invite_sms_layout).performClick();
		// SMS sharing is an ACTION_SENDTO intent whose sms_body is sms_content1 formatted with the
		// same code.
		Intent sms = Screens.next(invite);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(invite.getString(R.string.sms_content1, "12345678"), sms.getStringExtra("sms_body"));
	}
}

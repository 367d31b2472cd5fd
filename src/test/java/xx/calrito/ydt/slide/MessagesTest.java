/*
 * Robolectric tests drive the app's screens against a stub server, checking private messages and
 * VoIP calls started from a translator's profile. Each test signs in through the login screen and
 * opens a profile with a NearByUser copied from the server's record. It then presses the profile's
 * Message or Call button and reads the started intent from the shadow activity. Server-side
 * effects are checked through Messages, and asynchronous work is awaited with Screens.until.
 * Static state (AppContext flags, the IM instance and the test switches on UCSService and UCSCall)
 * is reset around every test so that one test's settings never leak into the next.
 */
package xx.calrito.ydt.slide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.Screens;
import cn.com.calrito.ydt.YdtTestRunner;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.NearByUser;
import cn.com.calrito.ydt.ui.activity.LoginActivity;

import com.demo.AudioCallActivity;
import com.demo.UIDfineAction;
import com.demo.service.ConnectionService;
import com.example.voicetranslate.ToBeSuccessActivity;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSService;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import xx.calrito.ydt.activity.MainActivity;
import xx.calrito.ydt.translator.CharActivity;
import xx.calrito.ydt.translator.TranslatorInfoActivity;
import ydt.server.Messages;
import ydt.server.StubServer;

@RunWith(YdtTestRunner.class)
public class MessagesTest {

	/** translators of the stub server's translators.json (password 123456): idle 李明, busy 王芳 */
	private static final String LI_MING = "13912340001";
	private static final String WANG_FANG = "13912340002";

	/**
	 * Set only by startTheVoipService. JUnit builds a new instance for each test, so it is null
	 * unless that test started the service.
	 */
	private ServiceController<ConnectionService> voip;

	@Before
	public void freshInstall() {
		Screens.freshInstall();
		// Each test starts with VoIP marked disconnected, which is the state the first Call press
		// depends on.
		AppContext.mIfYunzhixunConnected = false;
	}

	@After
	public void close() {
		// Screens close before the service is destroyed and the IM is disconnected, so no open
		// screen keeps using them.
		Screens.closeAll();
		if (voip != null) {
			voip.destroy();
		}
		// The instance is null until the IM has connected, which is why connectTheIm waits for it
		// to be non-null.
		if (RongIM.getInstance() != null) {
			RongIM.getInstance().disconnect();
		}
		// Both switches go back to their defaults, undoing the false values set by
		// aCallThatCannotBePlacedSaysSo.
		UCSService.setTestServiceAvailable(true);
		UCSCall.setTestCalleeAnswers(true);
		AppContext.mIfYunzhixunConnected = false;
	}

	private static String toast() {
		// Null when no toast was shown since the last reset.
		return ShadowToast.getTextOfLatestToast();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Precondition: the account already exists on the stub server. The returned uid is the id that
	 * Messages uses for this side of a conversation.
	 */
	private static String signIn(String mobile, String password) {
		LoginActivity login = Screens.open(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.login_username_ed)).setText(mobile);
		((EditText) login.findViewById(R.id.login_password_ed)).setText(password);
		login.findViewById(R.id.login_login_tv).performClick();
		Screens.until("the sign-in", () -> AppContext.currentUser != null);
		return AppContext.currentUser.uid;
	}

	/** A user of the server as the translators list hands it to the profile screen. */
	private static NearByUser nearBy(String mobile) {
		// Map.get yields null for any key the record lacks, so such a field stays null on the
		// profile.
		Map<String, String> u = StubServer.user(mobile);
		NearByUser n = new NearByUser();
		n.uid = u.get("uid");
		n.mobile = u.get("mobile");
		n.username = u.get("username");
		n.nickname = u.get("nickname");
		n.sex = u.get("sex");
		n.status = u.get("status");
		n.photo = u.get("photo");
		return n;
	}

	private static TranslatorInfoActivity profile(NearByUser user) {
		return Screens.open(TranslatorInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				TranslatorInfoActivity.class).putExtra("nearByUser", user));
	}

	/**
	 * Toasts are reset first, so toast() reports only what this click showed. The result is null
	 * when the click started no screen, and the assertNull checks rely on that.
	 */
	private static Intent press(Activity a, int button) {
		ShadowToast.reset();
		a.findViewById(button).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * No screen of the main path connects the IM after sign-in: the profile's Message button does,
	 * its first press saying that it reconnects.
	 */
	private static void connectTheIm(TranslatorInfoActivity profile) {
		// The first press opens nothing and only shows the reconnect toast; a later press opens
		// the chat once the IM instance exists.
		assertNull(press(profile, R.id.translator_info_letter_layout));
		assertEquals(profile.getString(R.string.chonglianfuw), toast());
		Screens.until("the IM connection", () -> RongIM.getInstance() != null);
	}

	/** The profile started the VoIP service (TokenUtil.getFirstClient): it comes up as the system would start it. */
	private void startTheVoipService() {
		// The profile queued this start. The service is built from that same intent so it sees the
		// same extras. Only create() runs, so onStartCommand is never called.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ConnectionService.class.getName(), started.getComponent().getClassName());
		voip = Robolectric.buildService(ConnectionService.class, started).create();
	}

	/** Taps an item of the main screen's drawer and returns the screen it starts. */
	private static Intent fromTheDrawer(int item) {
		MainActivity main = Screens.open(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// The drawer must be opened before its items can be clicked.
		main.openDrawerLayout();
		main.findViewById(item).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/** Opens the chat that RongIM.startPrivateChat asked for (a VIEW of rong://…/conversation/private). */
	private static CharActivity chat(Activity from, Intent intent) {
		// The chat intent is implicit, so the test resolves it through the package manager and
		// checks that it lands on CharActivity before opening it.
		assertEquals(CharActivity.class.getName(),
				from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		return Screens.open(CharActivity.class, intent);
	}

	private static List<String> messages(CharActivity chat) {
		// Each row is rendered fresh with getView and read as a TextView, giving text such as
		// "sender: message". The adapter's rows must therefore be TextViews.
		ListView list = (ListView) chat.getWindow().getDecorView().findViewWithTag("rc_list");
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		}
		return out;
	}

	/** A conversation row as shown: name, last message and the unread badge when it shows. */
	private static String row(ListView list, int position) {
		// For name N and last message M, the result is "N M (1)" when the badge shows a count of
		// 1, and "N M" when the badge is hidden.
		View v = list.getAdapter().getView(position, null, list);
		View badge = v.findViewById(R.id.unread_count_tv);
		return text(v, R.id.letter_translator_name_tv) + " " + text(v, R.id.letter_content_tv)
				+ (badge.getVisibility() == View.VISIBLE ? " (" + text(v, R.id.unread_count_tv) + ")" : "");
	}

	@Test
	public void aMessageFromAProfileReachesTheTranslatorAndTheReplyComesBack() {
		StubServer.addUser("13800141001", "secret1");
		String a = signIn("13800141001", "secret1");
		String b = StubServer.user(LI_MING).get("uid");
		TranslatorInfoActivity profile = profile(nearBy(LI_MING));
		connectTheIm(profile);
		// Now that the IM is connected, the same button opens the chat.
		CharActivity chat = chat(profile, press(profile, R.id.translator_info_letter_layout));
		assertEquals("李明", text(chat.getWindow().getDecorView(), R.id.char_title_tv));
		((EditText) chat.getWindow().getDecorView().findViewWithTag("rc_input")).setText("您好，明天上午有空吗？");
		chat.getWindow().getDecorView().findViewWithTag("rc_send").performClick();
		assertEquals(Arrays.asList("我: 您好，明天上午有空吗？"), messages(chat));
		// the translator's conversation with the user holds it, unread
		assertEquals(Arrays.asList(a + ": {\"content\":\"您好，明天上午有空吗？\"}"), Messages.conversation(b, a));
		assertEquals(1, Messages.unread(b, a));

		// the reply reaches the open chat, which reads it
		Messages.sendText(b, a, "有空，几点？");
		Screens.until("the reply in the chat", () -> messages(chat).size() == 2);
		assertEquals("李明: 有空，几点？", messages(chat).get(1));
		assertEquals(0, Messages.unread(a, b));
		// Closing the chat makes the next reply arrive while no chat is open, so it counts as
		// unread.
		chat.findViewById(R.id.char_back_imv).performClick();

		// a reply while the chat is closed: the drawer's private letters show it unread
		Messages.sendText(b, a, "十点可以吗？");
		Intent next = fromTheDrawer(R.id.slide_private_letter_layout);
		assertEquals(PrivateLetterActivity.class.getName(), next.getComponent().getClassName());
		PrivateLetterActivity letters = Screens.open(PrivateLetterActivity.class, next);
		ListView list = (ListView) letters.findViewById(R.id.letter_listview);
		// One row with a badge of 1 shows that only the reply sent while the chat was closed is
		// unread.
		Screens.until("the conversation row", () -> list.getAdapter().getCount() == 1
				&& row(list, 0).equals("李明 十点可以吗？ (1)"));

		// opening it shows the messages and clears the count
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		CharActivity again = chat(letters, shadowOf(letters).getNextStartedActivity());
		assertEquals(Arrays.asList("我: 您好，明天上午有空吗？", "李明: 有空，几点？", "李明: 十点可以吗？"), messages(again));
		assertEquals(0, Messages.unread(a, b));
		// Reading the chat hides the badge, so the row drops its "(n)" suffix.
		assertEquals("李明 十点可以吗？", row(list, 0));
	}

	@Test
	public void aGuestIsSentToSignInAndABusyOrZyTranslatorCannotBeMessaged() {
		// No one is signed in, so both buttons send the guest to the login screen.
		TranslatorInfoActivity guest = profile(nearBy(LI_MING));
		Intent next = press(guest, R.id.translator_info_letter_layout);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		next = press(guest, R.id.translator_info_call_layout);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The guest's screens are closed before signing in so they do not stay on the stack.
		Screens.closeAll();

		StubServer.addUser("13800141002", "secret1");
		signIn("13800141002", "secret1");
		TranslatorInfoActivity busy = profile(nearBy(WANG_FANG));
		assertNull(press(busy, R.id.translator_info_letter_layout));
		assertEquals(busy.getString(R.string.translator_busy), toast());
		assertNull(press(busy, R.id.translator_info_call_layout));
		assertEquals(busy.getString(R.string.translator_busy), toast());

		// an account whose username ends in _ZY takes no private messages
		NearByUser zy = nearBy(LI_MING);
		zy.username = zy.username + "_ZY";
		TranslatorInfoActivity profile = profile(zy);
		assertNull(press(profile, R.id.translator_info_letter_layout));
		assertEquals(profile.getString(R.string.no_sms_allow), toast());
	}

	@Test
	public void aConversationIsRemovedFromTheList() {
		StubServer.addUser("13800141003", "secret1");
		String a = signIn("13800141003", "secret1");
		String b = StubServer.user(LI_MING).get("uid");
		// The IM must be connected for the incoming message to reach the conversation list.
		connectTheIm(profile(nearBy(LI_MING)));
		Messages.sendText(b, a, "您好");
		PrivateLetterActivity letters = Screens.open(PrivateLetterActivity.class,
				fromTheDrawer(R.id.slide_private_letter_layout));
		ListView list = (ListView) letters.findViewById(R.id.letter_listview);
		Screens.until("the conversation row", () -> list.getAdapter().getCount() == 1);

		// a long press asks to confirm: Cancel keeps the conversation, OK removes it
		longPressAndAnswer(letters, list, R.id.cancelbutton);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(Arrays.asList(b), Messages.conversationTargets(a));
		longPressAndAnswer(letters, list, R.id.endbutton);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, letters.findViewById(R.id.none_data).getVisibility());
		// Once the conversation is removed, unread returns -1, unlike the 0 returned after a
		// conversation has been read.
		assertEquals(-1, Messages.unread(a, b));
		assertTrue(Messages.conversationTargets(a).isEmpty());
	}

	/** A long press on the first conversation and a tap on the confirmation's button; the answer goes back to the list. */
	private static void longPressAndAnswer(PrivateLetterActivity letters, ListView list, int button) {
		// getChildAt needs the list to be laid out; only the first visible row is pressed.
		list.getChildAt(0).performLongClick();
		Intent confirm = shadowOf(letters).getNextStartedActivity();
		assertEquals(ToBeSuccessActivity.class.getName(), confirm.getComponent().getClassName());
		ToBeSuccessActivity ask = Screens.open(ToBeSuccessActivity.class, confirm);
		ask.findViewById(button).performClick();
		// The result goes back with the same intent, so the list handles the answer as its own
		// confirmation's result.
		shadowOf(letters).receiveResult(confirm, shadowOf(ask).getResultCode(), shadowOf(ask).getResultIntent());
	}

	private static String callState(AudioCallActivity call, int code) {
		// State text is compared against the labels UIDfineAction.getHM maps to each code, never
		// against literal strings.
		return UIDfineAction.getHM(call).get(code);
	}

	@Test
	public void aCallRingsIsAnsweredAndHungUpAndLandsInBothCallHistories() {
		StubServer.addUser("13800141004", "secret1");
		String a = signIn("13800141004", "secret1");
		String b = StubServer.user(LI_MING).get("uid");
		TranslatorInfoActivity profile = profile(nearBy(LI_MING));
		startTheVoipService();
		// the service came up after the profile's login broadcast, so VoIP is not connected yet:
		// the first press connects again and asks to wait
		assertNull(press(profile, R.id.translator_info_call_layout));
		assertEquals(profile.getString(R.string.wait), toast());
		Screens.until("the VoIP connection", () -> AppContext.mIfYunzhixunConnected);

		Intent next = press(profile, R.id.translator_info_call_layout);
		assertEquals(AudioCallActivity.class.getName(), next.getComponent().getClassName());
		// The call screen receives the translator's mobile, not the uid, as the number to call.
		assertEquals(LI_MING, next.getStringExtra("phoneNumber"));
		AudioCallActivity call = Screens.open(AudioCallActivity.class, next);
		TextView state = (TextView) call.findViewById(R.id.text_call_state);
		assertEquals(callState(call, 500004), state.getText().toString()); // dialling
		Screens.until("the ringing", () -> state.getText().toString().equals(callState(call, 300247)));
		Screens.until("the answer", () -> state.getText().toString().equals(callState(call, 500002)));
		call.findViewById(R.id.translator_endcall_layout).performClick();
		Screens.until("the hang-up", call::isFinishing);
		// The screen keeps its last state text after it finishes.
		assertEquals(callState(call, 300225), state.getText().toString());
		Screens.until("the call's record", () -> Messages.calls(a).size() == 1);
		// A call record starts with "callerUid->calleeUid " followed by more data.
		assertTrue(Messages.calls(a).get(0).startsWith(a + "->" + b + " "));

		CallingHistoryActivity history = Screens.open(CallingHistoryActivity.class,
				fromTheDrawer(R.id.slide_calling_history_layout));
		ListView list = (ListView) history.findViewById(R.id.calling_history_listview);
		Screens.until("the caller's history", () -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("李明", text(row, R.id.translator_name));
		// The pattern "00:0\d" holds only while the stub call lasts under ten seconds.
		assertTrue(text(row, R.id.calling_duration).matches("00:0\\d"));

		Screens.closeAll();
		// Local state is wiped so the translator's account can sign in on the same app.
		Screens.freshInstall();
		signIn(LI_MING, "123456");
		CallingHistoryActivity theirs = Screens.open(CallingHistoryActivity.class,
				fromTheDrawer(R.id.slide_calling_history_layout));
		ListView theirList = (ListView) theirs.findViewById(R.id.calling_history_listview);
		Screens.until("the callee's history", () -> theirList.getAdapter().getCount() > 0);
		// The callee's history names the caller by mobile number.
		assertEquals("13800141004", text(theirList.getAdapter().getView(0, null, theirList), R.id.translator_name));
	}

	@Test
	public void aCallThatCannotBePlacedSaysSo() {
		// The service refuses connections and the callee never answers; close restores both
		// switches.
		UCSService.setTestServiceAvailable(false);
		UCSCall.setTestCalleeAnswers(false);
		StubServer.addUser("13800141005", "secret1");
		String a = signIn("13800141005", "secret1");
		TranslatorInfoActivity profile = profile(nearBy(LI_MING));
		startTheVoipService();
		// no VoIP service: each press tries to connect again and asks to wait
		for (int i = 0; i < 2; i++) {
			assertNull(press(profile, R.id.translator_info_call_layout));
			assertEquals(profile.getString(R.string.wait), toast());
			// The refusal count is cumulative, so the i-th press waits for i+1 refusals. The final
			// copy lets the lambda read it.
			final int tries = i + 1;
			Screens.until("the VoIP service's refusal", () -> refusals() == tries);
		}
		assertEquals(false, AppContext.mIfYunzhixunConnected);

		// the service is back, but the translator is not online: the call screen says so
		UCSService.setTestServiceAvailable(true);
		// The intent this press returns is ignored: it only reconnects, and the next press opens
		// the call screen.
		press(profile, R.id.translator_info_call_layout);
		Screens.until("the VoIP connection", () -> AppContext.mIfYunzhixunConnected);
		AudioCallActivity call = Screens.open(AudioCallActivity.class,
				press(profile, R.id.translator_info_call_layout));
		TextView state = (TextView) call.findViewById(R.id.text_call_state);
		// The callee still does not answer, so the screen ends on the state for code 300214
		// instead of being answered.
		Screens.until("the failure", () -> state.getText().toString().equals(callState(call, 300214)));
		call.findViewById(R.id.translator_endcall_layout).performClick();
		Screens.until("the hang-up", call::isFinishing);
		// A call that never connected leaves no record.
		assertTrue(Messages.calls(a).isEmpty());
	}

	/** the VoIP connections the service reported failed */
	private static int refusals() {
		int n = 0;
		// The shadow keeps every broadcast sent during the test, so this counts all refusals so
		// far. An intent without a result extra reads as 0 and is not counted.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (UIDfineAction.ACTION_TCP_LOGIN_RESPONSE.equals(i.getAction()) && i.getIntExtra("result", 0) == 1) {
				n++;
			}
		}
		return n;
	}
}

/*
 * Drives the meeting screens end to end under Robolectric against a stub server: signing in,
 * creating, joining, listing, saving, translating, changing settings and closing meetings. Each
 * test starts from a fresh install and closes every screen afterwards. Helpers click the app's
 * real buttons, take the intent a screen started, and open it by hand, so the test itself moves
 * from screen to screen. Server state is read back through Meetings and Translations. Actions by
 * other members, or earlier ones, are set up by posting form requests straight to the server. Each
 * test signs in its own phone numbers.
 */
package xx.calrito.ydt.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.Screens;
import cn.com.calrito.ydt.YdtTestRunner;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.ui.activity.AppStartActivity;
import cn.com.calrito.ydt.ui.activity.LoginActivity;
import cn.com.calrito.ydt.ui.widget.XListView.XListView;

import com.example.voicetranslate.ActivityCreateMeet;
import com.example.voicetranslate.ActivityMeetPeople;
import com.example.voicetranslate.ActivitySaveMeet;
import com.example.voicetranslate.ExitMeetActivity;
import com.example.voicetranslate.MeetInActivity;
import com.example.voicetranslate.MeetInAllActivity;
import com.example.voicetranslate.beans.Meeting;
import com.example.voicetranslate.beans.MeetingPeople;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xx.calrito.ydt.activity.MainActivity;
import xx.calrito.ydt.slide.MeetingCollectionActivity;
import ydt.server.Meetings;
import ydt.server.StubServer;
import ydt.server.Translations;

@RunWith(YdtTestRunner.class)
public class MeetingsTest {

	@Before
	public void freshInstall() {
		Screens.freshInstall();
	}

	@After
	public void close() {
		Screens.closeAll();
	}

	/**
	 * Replaces the whole text of the field; the id must name an EditText on that activity or the
	 * cast fails.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String toast() {
		// The latest toast's text stays until ShadowToast.reset, so callers reset before an action
		// whose message they wait for. Otherwise an older toast would end the wait at once.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Signs a new user in through LoginActivity; answers the uid. */
	private static String signIn(String mobile) {
		return signIn(Screens.open(LoginActivity.class, new Intent()), mobile);
	}

	/** Signs a new user in on this sign-in screen; answers the uid. */
	private static String signIn(LoginActivity login, String mobile) {
		// Registers the user with password secret1, then types the same credentials, so sign-in
		// can only succeed.
		StubServer.addUser(mobile, "secret1");
		type(login, R.id.login_username_ed, mobile);
		type(login, R.id.login_password_ed, "secret1");
		login.findViewById(R.id.login_login_tv).performClick();
		// The uid is read only after the sign-in screen finishes, when the app has set
		// AppContext.currentUser.
		Screens.until("the sign-in", login::isFinishing);
		return AppContext.currentUser.uid;
	}

	/** MainActivity on the meetings tab; clicks the button with this id and answers the intent it starts. */
	private static Intent fromMeetingsTab(int button) {
		// The "flagnum" extra "1" opens MainActivity on its meeting tab, where the create and join
		// buttons are.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flagnum", "1");
		MainActivity main = Screens.open(MainActivity.class, intent);
		main.findViewById(button).performClick();
		// Answers the started intent without opening it, so callers can check its target class
		// first.
		return Screens.next(main);
	}

	/** Creates a meeting where the host speaks (free talk off) from the meetings tab; answers the room's intent. */
	private static Intent create(String name, String password) {
		Intent next = fromMeetingsTab(R.id.meeting_create_btn);
		assertEquals(ActivityCreateMeet.class.getName(), next.getComponent().getClassName());
		ActivityCreateMeet form = Screens.open(ActivityCreateMeet.class, next);
		// The form fills its meeting number field some time after it opens; the wait comes before
		// typing and creating.
		Screens.until("the meeting number", () -> ((EditText) form.findViewById(R.id.meetidedit)).length() > 0);
		type(form, R.id.meetnameedit, name);
		type(form, R.id.meetpasswordedit, password);
		// Clicking isfreetalk turns free talk off. createAMeetingWithANameAndPassword shows that
		// without this click the room is MeetInAllActivity, not MeetInActivity.
		form.findViewById(R.id.isfreetalk).performClick();
		form.findViewById(R.id.createbutton).performClick();
		return Screens.next(form);
	}

	/** Joins from the meetings tab's join screen; answers the next intent, or null when refused. */
	private static Intent join(String code, String password) {
		Intent next = fromMeetingsTab(R.id.meeting_join_btn);
		assertEquals(JoinMeetingActivity.class.getName(), next.getComponent().getClassName());
		JoinMeetingActivity form = Screens.open(JoinMeetingActivity.class, next);
		type(form, R.id.join_meeting_code_ed, code);
		type(form, R.id.join_meeting_password_ed, password);
		// Resetting here means a toast left over from signing in cannot end the wait below.
		ShadowToast.reset();
		form.findViewById(R.id.join_meeting_btn).performClick();
		// A refused join shows a toast and starts nothing, so getNextStartedActivity answers null.
		// An accepted join starts the room instead.
		Screens.until("the join's answer", () -> toast() != null || shadowOf(form).peekNextStartedActivity() != null);
		return shadowOf(form).getNextStartedActivity();
	}

	/** The menu under the room's title bar, opened by its right button. */
	private static View menu(Activity room) {
		room.findViewById(R.id.right).performClick();
		// The menu is a popup window, not part of the room's layout, so its content comes from the
		// application's latest popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** What another member's client sends to the room's group (the app's own groupTalk request). */
	private static void say(String uid, String meetid, String content) throws Exception {
		// The content starts with a language tag such as "[zh]" or "[en]". The room and the saved
		// record show the sentence without it, as the assertions on "你好" and "how are you" expect.
		post("groupTalk.action", "msgFromUserId=" + uid + "&msgToGroupIds=" + meetid + "&msgContent="
				+ URLEncoder.encode(content, "UTF-8"));
	}

	/** A request as the app's own tasks send it, for setting up the server. */
	private static void post(String path, String form) throws Exception {
		// The path is appended directly to the base in the ydt.server system property.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("ydt.server") + path).openConnection();
		// setDoOutput makes the connection send a POST, with the written form as its body.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		// Reading the response code completes the request, and any status but 200 fails the test.
		// Closing the input stream then ends the exchange.
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
	}

	/** The rows of an XListView, without its header and footer. */
	private static ListAdapter rows(ListView list) {
		// XListView wraps its rows with header and footer views, so index 0 here is the first
		// meeting. Click positions on the list itself still count the header as 0.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The text of the view with this id in the list's row. */
	private static String text(ListView list, int row, int id) {
		// Builds a fresh row view without a recycled one; the row must hold a TextView with this
		// id.
		return ((TextView) rows(list).getView(row, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void myMeetingsAreListedTenAtATimeAndMoreLoad() throws Exception {
		String uid = signIn("13800139011");
		// Twelve meetings are created in the order m1 to m12, so the newest, m12, should head the
		// first page of ten.
		for (int i = 1; i <= 12; i++) {
			post("createMeet.action", "uid=" + uid + "&meetname=m" + i);
		}
		MainActivity main = Screens.open(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flagnum", "1"));
		XListView list = main.findViewById(R.id.meeting_listview);
		Screens.until("the first page", () -> rows(list).getCount() == 10);
		assertEquals("m12", text(list, 0, R.id.meeting_list_name_tv));

		// Clicking the footer loads the next page. The two meetings left bring the count to 12,
		// and the oldest, m1, lands at index 11.
		list.getFootView().performClick();
		Screens.until("the next page", () -> rows(list).getCount() == 12);
		assertEquals("m1", text(list, 11, R.id.meeting_list_name_tv));

		// a meeting of the list opens its room (the list's header is row 0)
		list.performItemClick(null, 12, 0);
		Intent room = Screens.next(main);
		assertEquals(MeetInActivity.class.getName(), room.getComponent().getClassName());
		// Click position 12 is wrapped index 11, which is m1, so the room must carry that
		// meeting's id.
		assertEquals(((Meeting) rows(list).getItem(11)).meetid, room.getStringExtra("meetid"));
		// The signed-in user created every listed meeting, so the room opens with ismyself true.
		assertTrue(room.getBooleanExtra("ismyself", false));
	}

	@Test
	public void aMeetingLinkLeadsThroughSignInToJoiningThatMeeting() {
		signIn("13800139012");
		String code = create("weekly", "12345678").getStringExtra("meetcode");
		// Closing everything and reinstalling drops the first user's in-memory sign-in before the
		// link is followed.
		Screens.closeAll();
		Screens.freshInstall();
		// the link is opened on another phone, which keeps no sign-in of the owner's
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();

		// The link carries the meeting code and password as query parameters, and the start screen
		// forwards it to the meeting tab with flagnum "1".
		AppStartActivity start = Screens.open(AppStartActivity.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("ydt://open?meetingId=" + code + "&password=12345678")));
		Intent next = Screens.next(start);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("flagnum"));
		MainActivity main = Screens.open(MainActivity.class, next);
		// With no one signed in, the join button leads to LoginActivity instead of the join form.
		main.findViewById(R.id.meeting_join_btn).performClick();
		next = Screens.next(main);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity login = Screens.open(LoginActivity.class, next);
		String uid = signIn(login, "13800139013");

		// After sign-in, the login screen goes on to the join form itself. It sets
		// FLAG_ACTIVITY_NO_HISTORY so the form leaves no back-stack entry.
		next = Screens.next(login);
		assertEquals(JoinMeetingActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
		JoinMeetingActivity form = Screens.open(JoinMeetingActivity.class, next);
		// The code from the link survives sign-in and is already filled in, so join is clicked
		// without typing anything.
		assertEquals(code, ((EditText) form.findViewById(R.id.join_meeting_code_ed)).getText().toString());
		form.findViewById(R.id.join_meeting_btn).performClick();
		Intent room = Screens.next(form);
		assertEquals(MeetInActivity.class.getName(), room.getComponent().getClassName());
		assertEquals(Meetings.meeting(code).get("id"), room.getStringExtra("meetid"));
		assertTrue(((List<?>) Meetings.meeting(code).get("members")).contains(uid));
	}

	@Test
	public void theOwnerChangesTheSettingsAndAClosedMeetingKeepsThem() throws Exception {
		String uid = signIn("13800139014");
		String code = create("weekly", "").getStringExtra("meetcode");
		Map<String, Object> m = Meetings.meeting(code);
		// nothing in the app opens the settings: they are opened with the meeting their code reads
		Meeting meet = new Meeting((String) m.get("id"), code, "weekly", uid, "0", "0", "", "", "", "", "");
		MeetingSettingActivity settings = Screens.open(MeetingSettingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MeetingSettingActivity.class).putExtra("meet", meet));
		assertEquals(code, ((TextView) settings.findViewById(R.id.create_meeting_code_tv)).getText().toString());
		type(settings, R.id.create_meeting_name_ed, "monthly");
		type(settings, R.id.create_meeting_password_ed, "1234");
		settings.findViewById(R.id.meeting_create_create).performClick();
		// This refusal is asserted without a wait, so it comes synchronously from the screen's own
		// check on the four-character password, and the server still has "weekly".
		assertEquals(settings.getString(R.string.meeting_password_length), toast());

		type(settings, R.id.create_meeting_password_ed, "12345678");
		// Toggling free speech changes the meeting's stored flag to 1, checked below once the save
		// has finished.
		settings.findViewById(R.id.create_meeting_free_speech).performClick();
		settings.findViewById(R.id.meeting_create_create).performClick();
		Screens.until("the settings saved", settings::isFinishing);
		assertEquals(settings.getString(R.string.update_success), toast());
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		m = Meetings.meeting(code);
		assertEquals("monthly", m.get("meetname"));
		assertEquals("12345678", m.get("password"));
		assertEquals(1, m.get("flag"));

		// The owner closes the meeting on the server. Saving through a new settings screen is then
		// refused with update_faild, the screen stays open, and the name stays "monthly".
		post("closeMeet.action", "meetid=" + m.get("id") + "&uid=" + uid);
		MeetingSettingActivity again = Screens.open(MeetingSettingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MeetingSettingActivity.class).putExtra("meet", meet));
		type(again, R.id.create_meeting_name_ed, "yearly");
		ShadowToast.reset();
		again.findViewById(R.id.meeting_create_create).performClick();
		Screens.until("the answer", () -> toast() != null);
		assertEquals(again.getString(R.string.update_faild), toast());
		assertFalse(again.isFinishing());
		assertEquals("monthly", Meetings.meeting(code).get("meetname"));
	}

	@Test
	public void aSavedMeetingIsListedItsRecordTranslatedAndDeleted() throws Exception {
		String uid = signIn("13800139015");
		String meetid = create("weekly", "").getStringExtra("meetid");
		// One sentence is sent before the meeting is saved, so the saved record holds exactly one
		// row.
		say(uid, meetid, "[zh]你好");
		post("saveMeet.action", "meetid=" + meetid + "&uid=" + uid);

		MainActivity main = Screens.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.openDrawerLayout();
		main.findViewById(R.id.slide_my_meeting_layout).performClick();
		Intent next = Screens.next(main);
		assertEquals(MeetingCollectionActivity.class.getName(), next.getComponent().getClassName());
		MeetingCollectionActivity saved = Screens.open(MeetingCollectionActivity.class, next);
		XListView list = saved.findViewById(R.id.meeting_listview);
		Screens.until("the saved meeting", () -> rows(list).getCount() == 1);
		assertEquals("weekly", text(list, 0, R.id.meeting_list_name_tv));

		// Position 1 is the first saved meeting, past the list's header.
		list.performItemClick(null, 1, 0);
		next = Screens.next(saved);
		assertEquals(ActivitySaveMeet.class.getName(), next.getComponent().getClassName());
		ActivitySaveMeet record = Screens.open(ActivitySaveMeet.class, next);
		XListView talk = record.findViewById(R.id.talklistview);
		Screens.until("the record", () -> rows(talk).getCount() == 1);
		assertEquals("你好", text(talk, 0, R.id.meeting_content_source_tv));
		// speakEn opens a choice dialog, and the test taps its second entry. The row should then
		// get the stub's English translation of the sentence.
		record.findViewById(R.id.speakEn).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_container_normal)).getChildAt(1).performClick();
		// The translation arrives after a request, so the wait reads the row's MeetingPeople item
		// rather than a view.
		Screens.until("the translation", () -> ((MeetingPeople) rows(talk).getItem(0)).getTargettext().length() > 0);
		assertEquals(Translations.translationOf("zh", "en", "你好"), text(talk, 0, R.id.meeting_content_target_tv));

		// The row's collection button asks to delete the saved meeting, and dialog_submit
		// confirms. The server is checked before the toast, and the list is then empty.
		rows(list).getView(0, null, list).findViewById(R.id.meeting_room_colletion).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_submit).performClick();
		Screens.until("the meeting deleted", () -> Meetings.savedBy(uid).isEmpty());
		Screens.until("the answer", () -> saved.getString(R.string.deletesuccess).equals(toast()));
		assertEquals(0, rows(list).getCount());
	}

	@Test
	public void createAMeetingWithANameAndPassword() {
		String uid = signIn("13800139001");
		Intent next = fromMeetingsTab(R.id.meeting_create_btn);
		ActivityCreateMeet form = Screens.open(ActivityCreateMeet.class, next);
		Screens.until("the meeting number", () -> ((EditText) form.findViewById(R.id.meetidedit)).length() > 0);
		String code = ((EditText) form.findViewById(R.id.meetidedit)).getText().toString();
		type(form, R.id.meetnameedit, "weekly");
		type(form, R.id.meetpasswordedit, "1234");
		form.findViewById(R.id.createbutton).performClick();
		// The short password is refused synchronously with meetpasswordlong, and no meeting exists
		// yet under the code the form showed.
		assertEquals(form.getString(R.string.meetpasswordlong), toast());
		assertNull(Meetings.meeting(code));

		type(form, R.id.meetpasswordedit, "12345678");
		form.findViewById(R.id.createbutton).performClick();
		// Free talk was left on here, so the created room is MeetInAllActivity and carries the
		// meeting's name.
		Intent room = Screens.next(form);
		// free talk is on unless the host turns it off
		assertEquals(MeetInAllActivity.class.getName(), room.getComponent().getClassName());
		assertEquals("weekly", room.getStringExtra("meetname"));
		Map<String, Object> m = Meetings.meeting(code);
		assertEquals("weekly", m.get("meetname"));
		assertEquals("12345678", m.get("password"));
		assertEquals(uid, m.get("userid"));
	}

	@Test
	public void joinByNumberAndPasswordAndAWrongPasswordIsRefused() {
		signIn("13800139002");
		String code = create("weekly", "12345678").getStringExtra("meetcode");
		Screens.closeAll();
		String uid = signIn("13800139003");

		// The wrong password gets join_meet_faild_3, starts no room, and leaves the user out of
		// the meeting's members.
		assertNull(join(code, "87654321"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.join_meet_faild_3), toast());
		assertFalse(((List<?>) Meetings.meeting(code).get("members")).contains(uid));
		// Closing the screens lets the second join open a new MainActivity and a new join form.
		Screens.closeAll();

		Intent room = join(code, "12345678");
		assertEquals(MeetInActivity.class.getName(), room.getComponent().getClassName());
		assertEquals(Meetings.meeting(code).get("id"), room.getStringExtra("meetid"));
		// The default passed here is true, so the assertion fails unless the room is told
		// explicitly that the joiner is not the owner.
		assertFalse(room.getBooleanExtra("ismyself", true));
		assertTrue(((List<?>) Meetings.meeting(code).get("members")).contains(uid));
	}

	@Test
	public void inTheRoomAMemberSeesTheHostsSpeechTranslatedAndTheMembers() throws Exception {
		String host = signIn("13800139004");
		String code = create("weekly", "").getStringExtra("meetcode");
		Screens.closeAll();
		String member = signIn("13800139005");
		Intent next = join(code, "");
		// the room opens over the main screen, as from the meetings tab
		Screens.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		MeetInActivity room = Screens.open(MeetInActivity.class, next);
		// Both the server's inRoom list and AppContext.groupid must show the member in this
		// meeting before the host speaks, so the sentence is not sent before the room has joined.
		Screens.until("the member in the room", () -> ((List<?>) Meetings.meeting(code).get("inRoom")).contains(member)
				&& AppContext.groupid.equals(next.getStringExtra("meetid")));

		say(host, next.getStringExtra("meetid"), "[en]how are you");
		ListView talk = room.findViewById(R.id.talklistview);
		Screens.until("the host's sentence", () -> talk.getAdapter().getCount() == 1);
		View row = talk.getAdapter().getView(0, null, talk);
		assertEquals("how are you", ((TextView) row.findViewById(R.id.sourcetextview)).getText().toString());
		// The target text must equal the stub's own en-to-zh translation of the host's sentence.
		assertEquals(Translations.translationOf("en", "zh", "how are you"),
				((TextView) row.findViewById(R.id.targettextview)).getText().toString());

		menu(room).findViewById(R.id.lookmeetpeoplelayout).performClick();
		Intent people = Screens.next(room);
		assertEquals(ActivityMeetPeople.class.getName(), people.getComponent().getClassName());
		ActivityMeetPeople list = Screens.open(ActivityMeetPeople.class, people);
		GridView grid = list.findViewById(R.id.peoplegv);
		// At least two people are expected: the host and the joining member.
		Screens.until("the members", () -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 2);
		assertNotNull(grid);
	}

	@Test
	public void theHostClosesTheMeeting() {
		signIn("13800139006");
		Intent next = create("weekly", "");
		String code = next.getStringExtra("meetcode");
		MeetInActivity room = Screens.open(MeetInActivity.class, next);
		menu(room).findViewById(R.id.exitmeetlayout).performClick();
		// Exit starts ExitMeetActivity for a result. Feeding RESULT_OK back stands for a confirmed
		// exit, after which the host's room closes the meeting and finishes.
		Intent confirm = shadowOf(room).getNextStartedActivityForResult().intent;
		assertEquals(ExitMeetActivity.class.getName(), confirm.getComponent().getClassName());
		shadowOf(room).receiveResult(confirm, Activity.RESULT_OK, confirm);
		Screens.until("the meeting closed", room::isFinishing);
		assertEquals(room.getString(R.string.close_meet_success), toast());
		assertEquals(Boolean.TRUE, Meetings.meeting(code).get("closed"));
	}

	@Test
	public void saveTheMeetingFromTheRoom() {
		String uid = signIn("13800139007");
		Intent next = create("weekly", "");
		MeetInActivity room = Screens.open(MeetInActivity.class, next);
		// Reset first, so the only toast the wait can see is the answer to saving.
		ShadowToast.reset();
		menu(room).findViewById(R.id.premeetlayout).performClick();
		Screens.until("the answer", () -> toast() != null);
		assertEquals(room.getString(R.string.meet_collection_success), toast());
		// The server's saved list for this user must be exactly this one meeting.
		assertEquals(List.of(next.getStringExtra("meetid")), Meetings.savedBy(uid));
	}
}

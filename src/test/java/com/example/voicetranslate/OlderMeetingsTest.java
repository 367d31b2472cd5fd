/*
 * Robolectric tests that drive the older home's meetings tab and the screens it opens, against a
 * stub server whose base URL comes from the system property ydt.server. signIn creates a user on
 * that server, completes the profile and saves the credentials, so that ActivityMain signs in by
 * itself; tab then waits for that sign-in before switching to the meetings tab. post sends
 * requests as another member's client would, and meetingOf uses it to set up meetings. Each test
 * captures started intents, opens them with Screens.open and checks both the screen and the
 * server's state through Meetings.
 */
package com.example.voicetranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.Screens;
import cn.com.calrito.ydt.YdtTestRunner;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.ui.activity.ShareActivity;

import com.example.voicetranslate.beans.MeetingPeople;
import com.example.voicetranslate.beans.SP_Util;
import com.example.voicetranslate.swipe.SwipeMenuLayout;
import com.example.voicetranslate.utils.SQLiteHelper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ydt.server.Meetings;
import ydt.server.StubServer;

/**
 * The older home's meetings tab (FragmentMeeting in ActivityMain) and the screens it opens. What
 * MeetingsTest covers (the room's talk, the members, the host closing) is not repeated here.
 */
@RunWith(YdtTestRunner.class)
public class OlderMeetingsTest {

	/** the uid of the user signed in last */
	private static String user;

	/**
	 * Runs before every test, with close running after it, so each test starts with no saved
	 * sign-in or screens from an earlier test.
	 */
	@Before
	public void freshInstall() {
		Screens.freshInstall();
	}

	@After
	public void close() {
		Screens.closeAll();
	}

	/**
	 * setText puts the text in directly without key events, though any TextWatcher on the field
	 * still fires.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Reads a TextView inside a list row, so a row built by an adapter can be checked without
	 * being laid out.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The user the older home signs in by itself (the sign-in it saved); answers the uid. */
	private static String signIn(String mobile) throws Exception {
		// the older home drops a user without sex, city or mobile
		String uid = StubServer.addUser(mobile, "secret1");
		post("modifyUserInfo.action", "uid=" + uid + "&sex=1&cn_city=110100");
		Context app = RuntimeEnvironment.getApplication();
		// Auto-land type 0 together with the saved username and password is what the home reads in
		// order to sign in by itself.
		SP_Util.setAutoLandType(0, app);
		SP_Util.setUsername(mobile, app);
		SP_Util.setPassword("secret1", app);
		// With currentUser cleared, tab's wait can only end once the new sign-in is done. The
		// static user then makes it the last signed-in user who counts, when a test signs in both
		// a host and a member.
		AppContext.currentUser = null;
		user = uid;
		return uid;
	}

	/** The older home (ActivityMain) on its meetings tab. */
	private static ActivityMain tab(FragmentMeeting[] fragment) {
		ActivityMain main = Screens.open(ActivityMain.class, new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class));
		// The check needs both a non-null user and a uid matching the last signIn, so an earlier
		// session can't end the wait.
		Screens.until("the sign-in", () -> AppContext.currentUser != null && user.equals(AppContext.currentUser.uid));
		main.findViewById(R.id.tv_meeting).performClick();
		// Runs the main looper's pending tasks so the tab switch and its fragment's work happen
		// before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		// the first-visit guide (ActivityGuideOut) may open after the first layout
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		// fragment is an out-parameter: a one-element array returns the tab's fragment alongside
		// the activity, and null skips it.
		if (fragment != null) {
			fragment[0] = (FragmentMeeting) main.fMeeting;
		}
		return main;
	}

	/** The tab's buttons answer touches (down, then up), not clicks; answers the intent started. */
	private static Intent touch(FragmentActivity host, int id) {
		View v = host.findViewById(id);
		// Both events share the down time t, and the up comes 50 ms later; point (1,1) lies inside
		// the view and the meta state is 0.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		// A performClick would not reach these buttons, because they react to the touch sequence.
		return Screens.next(host);
	}

	/** The app's own request to the stub server (what another member's client sends). */
	private static JSONObject post(String action, String params) throws Exception {
		// The action name is appended to the base URL. Callers build the form body themselves, and
		// only meeting names and messages are URL-encoded, so other values must not contain & or
		// =.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("ydt.server") + action).openConnection();
		// setDoOutput makes HttpURLConnection send a POST with the body written below.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(params.getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			// The whole body is parsed as one JSON object. HttpURLConnection throws an IOException
			// from getInputStream on a status of 400 or above, so that failure ends the test.
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/** A meeting this user made (the host speaks), set up on the server; answers its number. */
	private static String meetingOf(String uid, String name, String password) throws Exception {
		// The meetcode is left empty so the server assigns the number, read back from
		// data.meetcode. For example, ("u1", "review", "") sends
		// uid=u1&meetname=review&password=&meetcode=&flag=0.
		return post("createMeet.action", "uid=" + uid + "&meetname=" + URLEncoder.encode(name, "UTF-8")
				+ "&password=" + password + "&meetcode=&flag=0").getJSONObject("data").getString("meetcode");
	}

	/** The has-been list opened from the tab once the tab's own query has answered. */
	private static ActivityHasBeenMeet hasBeenList(int rows) {
		// The array lets the lambda below read the fragment that tab fills in.
		FragmentMeeting[] f = new FragmentMeeting[1];
		ActivityMain host = tab(f);
		// Waits until the tab's own query has loaded as many meetings as expected before its
		// button opens the list.
		Screens.until("the tab's meetings", () -> f[0].list.size() == rows);
		Intent next = touch(host, R.id.lookmeetings);
		assertEquals(ActivityHasBeenMeet.class.getName(), next.getComponent().getClassName());
		ActivityHasBeenMeet list = Screens.open(ActivityHasBeenMeet.class, next);
		ListView lv = list.findViewById(R.id.meetinglist);
		// isget false together with an adapter count equal to rows means the list's own loading
		// has finished.
		Screens.until("the list", () -> !list.isget && lv.getAdapter().getCount() == rows);
		return list;
	}

	/** A row of the room's talk as shown: the sentence and what this member reads of it. */
	private static String said(ListView talk, int position) {
		// A null convertView makes the adapter build a new row, so the result doesn't depend on
		// the ListView having laid out.
		View row = talk.getAdapter().getView(position, null, talk);
		// The source and target are joined by one space, so an English sentence read in Chinese
		// gives "how are you 你好吗".
		return text(row, R.id.sourcetextview) + " " + text(row, R.id.targettextview);
	}

	/** Opens the room's language screen from its menu, taps a button and hands the result back. */
	private static void language(MeetInActivity room, int button) {
		menu(room).findViewById(R.id.langsetlayout).performClick();
		// The room starts the language screen for a result. The test opens it itself, clicks a
		// button and passes back only the result code the screen set, with no data.
		Intent intent = shadowOf(room).getNextStartedActivityForResult().intent;
		ActivitySetLang lang = Screens.open(ActivitySetLang.class, intent);
		lang.findViewById(button).performClick();
		shadowOf(room).receiveResult(intent, shadowOf(lang).getResultCode(), null);
	}

	/** The menu under the room's title bar, opened by its right button. */
	private static View menu(Activity room) {
		room.findViewById(R.id.right).performClick();
		// Every call clicks the right button again and reads the newest popup, so each menu item
		// is reached through a fresh menu.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void createAMeetingFromTheTabAndInviteBySmsOrShare() throws Exception {
		String uid = signIn("13766130101");
		Intent next = touch(tab(null), R.id.creatmeeting);
		assertEquals(ActivityCreateMeet.class.getName(), next.getComponent().getClassName());
		ActivityCreateMeet form = Screens.open(ActivityCreateMeet.class, next);
		// The form fills the meeting number itself, and the test waits for it and keeps it as the
		// code to check later.
		Screens.until("the meeting number", () -> ((EditText) form.findViewById(R.id.meetidedit)).length() > 0);
		String code = ((EditText) form.findViewById(R.id.meetidedit)).getText().toString();
		type(form, R.id.meetnameedit, "review");
		form.findViewById(R.id.isfreetalk).performClick();
		form.findViewById(R.id.createbutton).performClick();
		Intent roomIntent = Screens.next(form);
		assertEquals(MeetInActivity.class.getName(), roomIntent.getComponent().getClassName());
		// The server records the creator's uid as the meeting's userid.
		assertEquals(uid, Meetings.meeting(code).get("userid"));

		MeetInActivity room = Screens.open(MeetInActivity.class, roomIntent);
		menu(room).findViewById(R.id.invitemeetlayout).performClick();
		Intent invite = Screens.next(room);
		assertEquals(InviteWayActivity.class.getName(), invite.getComponent().getClassName());
		InviteWayActivity way = Screens.open(InviteWayActivity.class, invite);
		// The expected text is built as sms_content10 + name + sms_content11 + code +
		// sms_content12, and the SMS and the share must both carry exactly this text.
		String message = way.getString(R.string.sms_content10) + "review" + way.getString(R.string.sms_content11) + code
				+ way.getString(R.string.sms_content12);
		way.findViewById(R.id.smslayout).performClick();
		Intent sms = Screens.next(way);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(message, sms.getStringExtra("sms_body"));
		way.findViewById(R.id.wechatlayout).performClick();
		Intent share = Screens.next(way);
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(message, share.getStringExtra("content"));
	}

	@Test
	public void joinWithCodeAndPasswordThenTheMeetingIsListed() throws Exception {
		// The host makes a meeting with a password, and the member signs in second so that the
		// home signs in as the member.
		String code = meetingOf(signIn("13766130102"), "review", "12345678");
		String uid = signIn("13766130103");
		Intent next = touch(tab(null), R.id.joinmeeting);
		assertEquals(ActivityJoinMeet.class.getName(), next.getComponent().getClassName());
		ActivityJoinMeet join = Screens.open(ActivityJoinMeet.class, next);
		type(join, R.id.inputnumedit, code);
		type(join, R.id.meetpasswordedit, "87654321");
		// Clearing earlier toasts means the refusal toast can only come from this click.
		ShadowToast.reset();
		join.findViewById(R.id.joinbutton).performClick();
		Screens.until("the refusal", () -> ShadowToast.showedToast(join.getString(R.string.join_meet_faild_3)));
		// A wrong password must leave the server's member list unchanged.
		assertFalse(((List<?>) Meetings.meeting(code).get("members")).contains(uid));

		type(join, R.id.meetpasswordedit, "12345678");
		join.findViewById(R.id.joinbutton).performClick();
		Intent room = Screens.next(join);
		assertEquals(MeetInActivity.class.getName(), room.getComponent().getClassName());
		// The room is given the meeting's server id under meetid, not the code typed in.
		assertEquals(Meetings.meeting(code).get("id"), room.getStringExtra("meetid"));
		assertTrue(((List<?>) Meetings.meeting(code).get("members")).contains(uid));
		// All screens are closed so hasBeenList opens a new home whose query includes the meeting
		// just joined.
		Screens.closeAll();

		ActivityHasBeenMeet list = hasBeenList(1);
		ListView lv = list.findViewById(R.id.meetinglist);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("review", text(row, R.id.meetingname));
		assertEquals(code, text(row, R.id.meetcode));
	}

	@Test
	public void theOwnerChangesTheMeetingsSettings() throws Exception {
		// The owner's own meeting is the single row of their list.
		String code = meetingOf(signIn("13766130104"), "review", "");
		ActivityHasBeenMeet list = hasBeenList(1);
		ListView lv = list.findViewById(R.id.meetinglist);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent roomIntent = shadowOf(list).getNextStartedActivity();
		assertEquals(MeetInActivity.class.getName(), roomIntent.getComponent().getClassName());
		// The list marks the owner with ismyself set to true.
		assertTrue(roomIntent.getBooleanExtra("ismyself", false));
		MeetInActivity room = Screens.open(MeetInActivity.class, roomIntent);

		menu(room).findViewById(R.id.meetsetlayout).performClick();
		Intent setIntent = shadowOf(room).getNextStartedActivityForResult().intent;
		assertEquals(ActivitySetMeet.class.getName(), setIntent.getComponent().getClassName());
		ActivitySetMeet set = Screens.open(ActivitySetMeet.class, setIntent);
		type(set, R.id.meetnameedit, "renamed");
		type(set, R.id.meetpasswordedit, "87654321");
		set.findViewById(R.id.setbutton).performClick();
		// The screen finishes once the change is accepted, and the server then holds both the new
		// name and the new password.
		Screens.until("the change", set::isFinishing);
		assertTrue(ShadowToast.showedToast(set.getString(R.string.update_success)));
		assertEquals("renamed", Meetings.meeting(code).get("meetname"));
		assertEquals("87654321", Meetings.meeting(code).get("password"));

		// Handing set's result intent back to the room is what updates its title.
		shadowOf(room).receiveResult(setIntent, Activity.RESULT_OK, shadowOf(set).getResultIntent());
		assertEquals("renamed", ((TextView) room.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void aMemberLeavesAMeetingFromTheList() throws Exception {
		String code = meetingOf(signIn("13766130105"), "review", "");
		String uid = signIn("13766130106");
		// The member joins through the server directly, with uname x and an empty password and
		// remark.
		post("joinMeet.action", "meetcode=" + code + "&password=&uid=" + uid + "&uname=x&remark=");
		ActivityHasBeenMeet list = hasBeenList(1);
		ListView lv = list.findViewById(R.id.meetinglist);
		((SwipeMenuLayout) lv.getAdapter().getView(0, null, lv)).getMenuView().getChildAt(0).performClick();
		// The swipe menu's first button starts ExitMeetActivity for a result, and ismyself is
		// false because this user is a member.
		Intent confirm = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(ExitMeetActivity.class.getName(), confirm.getComponent().getClassName());
		assertFalse(confirm.getBooleanExtra("ismyself", true));

		ShadowToast.reset();
		// The confirm intent itself is passed back as the result data.
		shadowOf(list).receiveResult(confirm, Activity.RESULT_OK, confirm);
		Screens.until("the exit", () -> ShadowToast.showedToast(list.getString(R.string.exit_meet_success)));
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.nulldatatitle).getVisibility());
		assertFalse(((List<?>) Meetings.meeting(code).get("members")).contains(uid));
		// A member leaving removes only that member from the list, and the meeting stays open.
		assertEquals(Boolean.FALSE, Meetings.meeting(code).get("closed"));
	}

	@Test
	public void theTranscriptIsKeptAndSavedMeetingsAreListedAndDeleted() throws Exception {
		String host = signIn("13766130107");
		String code = meetingOf(host, "review", "");
		String uid = signIn("13766130108");
		post("joinMeet.action", "meetcode=" + code + "&password=&uid=" + uid + "&uname=x&remark=");
		ActivityHasBeenMeet list = hasBeenList(1);
		ListView lv = list.findViewById(R.id.meetinglist);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent roomIntent = shadowOf(list).getNextStartedActivity();
		String meetid = roomIntent.getStringExtra("meetid");
		// the older home under the room (hasBeenList opened it) hands the IM group's messages to the room
		MeetInActivity room = Screens.open(MeetInActivity.class, roomIntent);
		// Waits until the server counts the member as in the room and the app's groupid equals the
		// meeting id.
		Screens.until("the member in the room", () -> ((List<?>) Meetings.meeting(code).get("inRoom")).contains(uid)
				&& meetid.equals(AppContext.groupid));
		// the member chooses Chinese: an English sentence comes in Chinese, a Chinese one as it was said
		language(room, R.id.tuya);
		// The host's message goes to the group named by meetid, and its leading [en] or [zh] tag
		// marks the language spoken.
		post("groupTalk.action", "msgFromUserId=" + host + "&msgToGroupIds=" + meetid + "&msgContent="
				+ URLEncoder.encode("[en]how are you", "UTF-8"));
		SQLiteHelper data = new SQLiteHelper(RuntimeEnvironment.getApplication());
		// The member's transcript is kept in SQLite per uid and meeting, and one row is expected
		// after the first sentence.
		Screens.until("the transcript", () -> data.query(new String[] {}, uid, meetid).size() == 1);
		MeetingPeople said = data.query(new String[] {}, uid, meetid).get(0);
		// The stored source text has no language tag, and the speaker is recorded as the host.
		assertEquals("how are you", said.getSourcetext());
		assertEquals(host, said.getUid());
		post("groupTalk.action", "msgFromUserId=" + host + "&msgToGroupIds=" + meetid + "&msgContent="
				+ URLEncoder.encode("[zh]很高兴认识你", "UTF-8"));
		ListView talk = room.findViewById(R.id.talklistview);
		Screens.until("the second sentence", () -> talk.getAdapter().getCount() == 2);
		assertEquals("how are you 你好吗", said(talk, 0));
		assertEquals("很高兴认识你 很高兴认识你", said(talk, 1));
		// English is chosen, then the language screen is left with its back button: English stays
		language(room, R.id.quci);
		// Leaving with back after choosing English keeps English, so the third sentence is read in
		// English.
		language(room, R.id.back);
		post("groupTalk.action", "msgFromUserId=" + host + "&msgToGroupIds=" + meetid + "&msgContent="
				+ URLEncoder.encode("[zh]很高兴认识你", "UTF-8"));
		Screens.until("the third sentence", () -> talk.getAdapter().getCount() == 3);
		assertEquals("很高兴认识你 nice to meet you", said(talk, 2));

		ShadowToast.reset();
		menu(room).findViewById(R.id.premeetlayout).performClick();
		Screens.until("the save", () -> ShadowToast.showedToast(room.getString(R.string.meet_collection_success)));
		// Saving records this meeting, and only it, for the member on the server.
		assertEquals(List.of(meetid), Meetings.savedBy(uid));

		// The collection screen is opened with an empty Intent and loads the saved meetings by
		// itself.
		ActivityMeetingCollection saved = Screens.open(ActivityMeetingCollection.class, new Intent());
		ListView col = saved.findViewById(R.id.lv);
		Screens.until("the saved meetings", () -> col.getAdapter().getCount() == 1);
		assertEquals("review", text(col.getAdapter().getView(0, null, col), R.id.meetingname));
		col.performItemClick(col.getAdapter().getView(0, null, col), 0, 0);
		Intent open = shadowOf(saved).getNextStartedActivity();
		assertEquals(ActivitySaveMeet.class.getName(), open.getComponent().getClassName());
		assertEquals(meetid, open.getStringExtra("meetid"));
		ActivitySaveMeet meeting = Screens.open(ActivitySaveMeet.class, open);
		assertEquals("review", ((TextView) meeting.findViewById(R.id.meeting_title_tv)).getText().toString());

		((SwipeMenuLayout) col.getAdapter().getView(0, null, col)).getMenuView().getChildAt(0).performClick();
		Intent confirm = shadowOf(saved).getNextStartedActivityForResult().intent;
		// Deleting from the swipe menu asks for confirmation through ToBeSuccessActivity, and
		// RESULT_OK confirms it.
		assertEquals(ToBeSuccessActivity.class.getName(), confirm.getComponent().getClassName());
		ShadowToast.reset();
		shadowOf(saved).receiveResult(confirm, Activity.RESULT_OK, confirm);
		Screens.until("the deletion", () -> ShadowToast.showedToast(saved.getString(R.string.deletesuccess)));
		// After the deletion the server keeps no saved meetings for the member, and the screen
		// shows its empty-list title.
		assertTrue(Meetings.savedBy(uid).isEmpty());
		assertEquals(View.VISIBLE, saved.findViewById(R.id.nulldatatitle).getVisibility());
	}
}

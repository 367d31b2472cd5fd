/*
 * Checks two recognizer demo screens, the SIP phone service and the screen receiver that restarts
 * it, all under Robolectric. say installs an AudioRecord source that plays synthesized samples
 * from Speech at real-time pace, and close clears it so no test hears another's audio. The demo
 * screens' views are found by R.dimen ids, which the tests use as they stand. The SIP tests drive
 * SipPhoneService through its ServiceController and binder, and read the app's broadcasts, alarms
 * and started services through Robolectric shadows.
 */
package test.testapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.Screens;
import cn.com.calrito.ydt.YdtTestRunner;

import com.cyvomex.recognizer.OnEngineListenerPlus;
import com.cyvomex.recognizerDialog.UnisayRecognizerDialog;
import com.example.com.yunua.receiver.ScreenBroadcastReceiver;
import com.example.service.SipPhoneService;
import com.example.service.SipPhoneServiceBinder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ydt.server.Speech;

/** The recognizer's demo screens against the speech stand-in, and the SIP phone service. */
@RunWith(YdtTestRunner.class)
public class VendorTest {

	@Before
	public void freshInstall() {
		Screens.freshInstall();
	}

	@After
	public void close() {
		Screens.closeAll();
		// Removes the audio source so a later test's recorder does not read this one's samples.
		ShadowAudioRecord.clearSource();
	}

	/**
	 * The microphone hears the speech stand-in's rendering of the text, in real time (a frame of
	 * 320 samples is 20 ms at 16 kHz), then silence.
	 */
	private static void say(String text) {
		final short[] speech = Speech.speak(text, 20);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			// Read position shared by every read, so the samples are played out only once.
			int pos = 0;

			@Override
			public int readInShortArray(short[] data, int off, int size, boolean blocking) {
				// Each read sleeps 20 ms while samples remain; this keeps real time only when
				// reads ask for 320 samples, and once the samples run out reads return at once.
				if (pos < speech.length) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						// On interruption nothing is copied and 0 samples are reported.
						return 0;
					}
				}
				for (int i = 0; i < size; i++) {
					// Past the end of the speech the buffer is padded with zeros, that is,
					// silence.
					data[off + i] = pos < speech.length ? speech[pos++] : 0;
				}
				// Always reports the full requested size as read.
				return size;
			}
		});
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(android.app.Activity a, int id) {
		// Clicking a hidden view fails the test instead of passing silently.
		assertTrue(a.findViewById(id).isShown());
		a.findViewById(id).performClick();
	}

	@Test
	public void apiTestRecordsNothingButTranslatesAndPlays() {
		ApiTestActivity a = Screens.open(ApiTestActivity.class, new Intent());
		// the demo shares the comment screen's layout and shows only its own views
		assertFalse(a.findViewById(R.id.bycomment_lv).isShown());
		// the speech service refuses the app: start records nothing; a speed that is no number is ignored
		((EditText) a.findViewById(R.dimen.ChattingTextSize)).setText(".");
		say("你好");
		// The microphone already holds the spoken text when recording is started.
		click(a, R.dimen.PreferenceItemHeight);
		shadowOf(Looper.getMainLooper()).idle();
		// Both fields stay empty: nothing was recognized or recorded.
		assertEquals("", text(a, R.dimen.LargestTextSize));
		assertEquals("", text(a, R.dimen.ConversationItemHeight));

		// text translation of the source field, and its playback
		((EditText) a.findViewById(R.dimen.ConversationItemHeight)).setText("早上好");
		click(a, R.dimen.TitleTextSize);
		// Polls until the translation field shows the English result.
		Screens.until("the translation", () -> "good morning".equals(text(a, R.dimen.activity_vertical_margin)));
		click(a, R.dimen.append_margin_top);
		// Playback is checked through the last text Speech was asked to speak.
		Screens.until("the speech", () -> "good morning".equals(Speech.lastSpoken()));
	}

	@Test
	public void simpleActivityRecordsNothingBehindTheAppCheck() {
		SimpleActivity a = Screens.open(SimpleActivity.class, new Intent());
		// The record button is looked up by a dimen id, as the screen uses it.
		Button record = (Button) a.findViewById(R.dimen.dimen_friend_default2);
		// the speech service refuses the app: the dialog does not record (no "开始录音...")
		say("晚安");
		record.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", text(a, R.dimen.digNumSize));
		assertEquals("", text(a, R.dimen.dimen_find_padding));
		// After the refused start the button is left unclickable.
		assertFalse(record.isClickable());

		// show() reports onEngineStart all the same, and no recorded data
		final List<String> calls = new ArrayList<String>();
		// The listener logs each callback's name in order, so the test can check which ones ran.
		new UnisayRecognizerDialog(a, "", new OnEngineListenerPlus() {
			public void onEngineStart() { calls.add("start"); }
			public void onEngineResult(List<String> result, int flag, String id) { calls.add("result"); }
			public void onEngineEnd() { calls.add("end"); }
			public void onRecordData(short[] data, int len) { calls.add("data"); }
		}, new SimpleViewListener(a)).show();
		shadowOf(Looper.getMainLooper()).idle();
		// Only onEngineStart ran: there was no result, no end and no record data.
		assertEquals(Arrays.asList("start"), calls);
		assertEquals("", text(a, R.dimen.digNumSize));
	}

	@Test
	public void sipServiceRegistersAndCalls() {
		Application app = RuntimeEnvironment.getApplication();
		// Creates the service and delivers a start command carrying the "renew" extra.
		ServiceController<SipPhoneService> c = Robolectric.buildService(SipPhoneService.class,
				new Intent().putExtra("what", "renew")).create().startCommand(0, 1);
		assertFalse(shadowOf(c.get()).isStoppedBySelf());
		SipPhoneService s = ((SipPhoneServiceBinder) c.get().onBind(new Intent())).getService();
		final List<Message> states = new ArrayList<Message>();
		// Messages are copied with Message.obtain because the original is recycled once
		// handleMessage returns.
		s.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				states.add(Message.obtain(m));
			}
		});
		// Registration must report success before any call is made.
		s.regPhone("sip:1001@127.0.0.1", "sip:127.0.0.1", "", "1001", "secret", "1001", "88");
		assertTrue(s.isReged());
		// The newest broadcast carries the registration status.
		Intent reg = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("init.reminder.regstat", reg.getAction());
		assertEquals("网络电话注册 成功", reg.getStringExtra(SipPhoneService.REG_STAT_MSG));
		assertEquals(200, reg.getIntExtra(SipPhoneService.REG_STAT_CODE, 0));

		assertNotNull(s.makeCall("sip:2000@127.0.0.1"));
		// A second call while one is active is refused with null.
		assertNull("one call at a time", s.makeCall("sip:2001@127.0.0.1"));
		CallInfo ci = s.getCurrentCallInfo();
		assertEquals(pjsip_inv_state.PJSIP_INV_STATE_CALLING, ci.getState());
		s.dropCall();
		// Draining the main looper delivers the state message posted by dropCall.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(s.getCurrentCall());
		// the stand-in reports CALLING while makeCall runs, before the service holds the call
		assertEquals(1, states.size());
		// The single message recorded is the disconnect.
		assertEquals(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, ((CallInfo) states.get(0).obj).getState());

		// A "shutdown" command makes the service stop itself.
		c.withIntent(new Intent().putExtra("what", "shutdown")).startCommand(0, 1);
		assertTrue(shadowOf(c.get()).isStoppedBySelf());
		c.destroy();
		// Destroying the service clears its static Instance.
		assertNull(SipPhoneService.Instance);
		// Shutdown broadcasts an unregistration status as the last broadcast.
		Intent unreg = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("网络电话注销 成功", unreg.getStringExtra(SipPhoneService.REG_STAT_MSG));
	}

	@Test
	public void receiversRenewThePhoneService() {
		Application app = RuntimeEnvironment.getApplication();
		new ScreenBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
		// Screen on starts SipPhoneService with the "renew" extra.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(SipPhoneService.class.getName(), started.getComponent().getClassName());
		assertEquals("renew", started.getStringExtra("what"));

		// screen off: an alarm every three minutes, whose broadcast renews the service again
		new ScreenBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// 180000 ms is 3 × 60000 ms.
		assertEquals(180000, alarm.getIntervalMs());
		try {
			// send throws a checked exception, which is wrapped as a test failure.
			alarm.operation.send();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// Draining the looper delivers the alarm's broadcast, which starts the service again.
		shadowOf(Looper.getMainLooper()).idle();
		started = shadowOf(app).getNextStartedService();
		assertNotNull(started);
		assertEquals(SipPhoneService.class.getName(), started.getComponent().getClassName());
		assertEquals("renew", started.getStringExtra("what"));
		// the alarm's wake lock is let go once the service is asked
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}

/*
 * Drives the older screens one by one, opening each straight from its class with an Intent that
 * carries the extras it reads. Each test types and clicks the way a user would, then waits with
 * Screens.until or Screens.next for the background request and the main looper to bring the
 * answer. Results are checked on the screen, in the result Intent handed back, and in the server's
 * stored user, comment, letter or wallet data. The Before and After hooks run around every test
 * because app statics, cached preferences and opened screens would otherwise carry one test's
 * sign-in and listeners into the next. The helpers type, click and toast assert that the control
 * is visible before acting and read toasts in both the plain and the custom-view form.
 */
package cn.com.calrito.ydt.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.Screens;
import cn.com.calrito.ydt.YdtTestRunner;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.MessageBean;
import cn.com.calrito.ydt.bean.MessageContent;
import cn.com.calrito.ydt.bean.NearByUser;
import cn.com.calrito.ydt.bean.Trade;
import cn.com.calrito.ydt.ui.activity.album.AlbumActivity;
import cn.com.calrito.ydt.ui.activity.album.ImageGridActivity;
import cn.com.calrito.ydt.ui.activity.album.PreviewActivity;
import cn.com.calrito.ydt.ui.widget.XListView.XListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import ydt.server.Leftovers;
import ydt.server.OlderMe;
import ydt.server.StubServer;
import ydt.server.Translators;
import ydt.server.Wallet;

/** The older screens nothing in the program opens, each started from itself as the host would. */
@RunWith(YdtTestRunner.class)
public class LeftoverScreensTest {

	/**
	 * Runs before every test: a user signed in by an earlier test would otherwise still be in
	 * AppContext, and the screens that need a sign-in would skip it.
	 */
	@Before
	public void freshInstall() {
		Screens.freshInstall();
	}

	/**
	 * Runs even when a test fails, so screens left open by a failed assertion do not receive
	 * events or late server answers during the next test.
	 */
	@After
	public void close() {
		Screens.closeAll();
	}

	/**
	 * Typing into a field the user cannot see would still succeed. The visibility assertion
	 * catches a screen showing the wrong part of its layout, and its message names the resource
	 * entry so the failing field can be identified.
	 */
	private static void type(Activity a, int id, String text) {
		assertTrue("shown: " + a.getResources().getResourceEntryName(id), a.findViewById(id).isShown());
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks a view the user sees; an older screen on a shared layout hides the newer screen's view newId. */
	private static void click(Activity a, int id, int newId) {
		// The older screens inflate layouts that newer screens also use. The control must be
		// visible to the user, since performClick would otherwise work on a hidden view.
		assertTrue("shown: " + a.getResources().getResourceEntryName(id), a.findViewById(id).isShown());
		// The newer screen's counterpart must be hidden, which proves the older screen's own
		// control is the one on display.
		assertFalse(a.findViewById(newId).isShown());
		a.findViewById(id).performClick();
	}

	/** The latest toast's text, plain or drawn in the app's own toast view. */
	private static String toast() {
		// Answers null when no toast has been shown since the last ShadowToast.reset, which is
		// what the waits on toast() != null rely on.
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		// A toast built with setText gives its text here. A toast with a custom view gives null,
		// so the text is read from that view's TextViewInfo child instead.
		String plain = ShadowToast.getTextOfLatestToast();
		if (plain != null) {
			return plain;
		}
		TextView info = ShadowToast.getLatestToast().getView().findViewById(R.id.TextViewInfo);
		// A custom toast view without that child also gives null, as no toast at all does.
		return info == null ? null : info.getText().toString();
	}

	// ---- the older registration and password flows, phone changes ----

	@Test
	public void registersAndResetsThePassword() {
		// The registration code is read back from the server's record of sent codes, so the test
		// never needs a real SMS. smsCode answers null until the screen's request has reached the
		// server, hence the wait before reading it.
		RequestRegActivity reg = Screens.open(RequestRegActivity.class, new Intent());
		type(reg, R.id.R_etPhoneNum, "13700166001");
		click(reg, R.id.btnValNum, R.id.register_phone_ed);
		Screens.until("the registration code", () -> StubServer.smsCode("13700166001", "1") != null);
		type(reg, R.id.R_etPassword, "secret1");
		type(reg, R.id.R_etValNum, StubServer.smsCode("13700166001", "1"));
		click(reg, R.id.btnReg, R.id.register_done_tv);
		// The screen finishes only after the server accepted the registration, so isFinishing
		// marks the end of the request, and the stored password can then be checked.
		Screens.until("the registration", reg::isFinishing);
		assertEquals("secret1", StubServer.user("13700166001").get("password"));

		FindPwdActivity find = Screens.open(FindPwdActivity.class, new Intent());
		type(find, R.id.et_account, "13700166001");
		// Clears earlier toasts so the wait below sees only the toast from this screen's lookup of
		// the account.
		ShadowToast.reset();
		click(find, R.id.bt_get_code, R.id.find_password_getcode_tv);
		Screens.until("the reset code", () -> StubServer.smsCode("13700166001", "2") != null);
		// The lookup and the code request answer separately. The next step is clicked only after
		// both have come back.
		Screens.until("the user's lookup", () -> toast() != null);
		type(find, R.id.et_code, StubServer.smsCode("13700166001", "2"));
		click(find, R.id.bt_next_step, R.id.find_password_nextstep_tv);
		// Screens.next answers null after its 400 tries, so a screen that never moves on fails
		// here with a NullPointerException on the component rather than an assertion message.
		Intent next = Screens.next(find);
		assertEquals(ModifyPswActivity.class.getName(), next.getComponent().getClassName());

		// Opens ModifyPswActivity with the very Intent FindPwdActivity built, so whatever extras
		// identify the account carry over.
		ModifyPswActivity modify = Screens.open(ModifyPswActivity.class, next);
		type(modify, R.id.etPsw1, "secret2");
		type(modify, R.id.etPsw2, "secret2");
		click(modify, R.id.btnOk, R.id.edit_password_done);
		Screens.until("the new password", modify::isFinishing);
		assertEquals("secret2", StubServer.user("13700166001").get("password"));

		CreateNewPwd create = Screens.open(CreateNewPwd.class, new Intent());
		type(create, R.id.et_pwd, "secret3");
		type(create, R.id.et_confim_pwd, "secret4");
		// Two different passwords are refused on the spot, with no server round trip, so the toast
		// is checked at once without a wait.
		create.findViewById(R.id.bt_reset_pwd).performClick();
		assertEquals(create.getString(R.string.pwd1_equally_pwd2), toast());
	}

	@Test
	public void changesThePhoneNumber() {
		// addUser answers the new user's uid, which the later assertions use to read the stored
		// mobile after it changes.
		String uid = StubServer.addUser("13700166002", "secret1");
		Screens.signIn("13700166002", "secret1");

		ModMobileNumActivity mod = Screens.open(ModMobileNumActivity.class, new Intent());
		type(mod, R.id.modmobile_et_account, "13700166003");
		click(mod, R.id.modmobile_bt_get_code, R.id.edit_phone_getcode_tv);
		Screens.until("the code for the new number", () -> StubServer.smsCode("13700166003", "2") != null);
		type(mod, R.id.modmobile_et_code, StubServer.smsCode("13700166003", "2"));
		click(mod, R.id.modmobile_bt_submit, R.id.edit_phone_submit_tv);
		Screens.until("the number's change", mod::isFinishing);
		assertEquals("13700166003", StubServer.user(uid).get("mobile"));

		// ChangeMobileActivity shows the number it is given and saves the one typed over it
		Intent intent = new Intent().putExtra("uid", uid).putExtra("phoneNum", "13700166003");
		ChangeMobileActivity change = Screens.open(ChangeMobileActivity.class, intent);
		// The field starts filled from the phoneNum extra.
		assertEquals("13700166003", ((EditText) change.findViewById(R.id.etMobile)).getText().toString());
		type(change, R.id.etMobile, "13700166004");
		change.findViewById(R.id.btnRight).performClick();
		Screens.until("the second change", change::isFinishing);
		assertEquals("13700166004", StubServer.user(uid).get("mobile"));
		// The screen returns the saved number in a result Intent under the "mobile" extra, as well
		// as storing it on the server.
		assertEquals("13700166004", shadowOf(change).getResultIntent().getStringExtra("mobile"));
	}

	@Test
	public void savesTheLanguagesChosen() {
		String uid = StubServer.addUser("13700166011", "secret1");
		Screens.signIn("13700166011", "secret1");
		// The current language is passed as its displayed name, not as a code, and the list starts
		// with that row ticked.
		Intent intent = new Intent().putExtra("uid", uid).putExtra("lvType", "setting")
				.putExtra("language", AppContext.getInstance().getString(R.string.english));
		ChooseLauguageActivity choose = Screens.open(ChooseLauguageActivity.class, intent);
		ListView lv = choose.findViewById(R.id.lvLau);
		// English comes checked first; French is ticked besides it, and a third is refused
		for (int row : new int[] {3, 4}) {
			// Each click goes to a freshly built row from the adapter rather than a laid-out
			// child. The first click adds a second language and the second would make three, which
			// draws the toast checked next.
			lv.getAdapter().getView(row, null, lv).findViewById(R.id.ll).performClick();
		}
		assertEquals(choose.getString(R.string.can_select_two_language), toast());
		choose.findViewById(R.id.btnRight).performClick();
		Screens.until("the languages' save", choose::isFinishing);
		// The server keeps language codes in the order chosen, joined by a comma, while the "lau"
		// result extra carries the displayed names in that same order.
		assertEquals("en,fr", StubServer.user(uid).get("languages"));
		assertEquals(choose.getString(R.string.english) + "," + choose.getString(R.string.french),
				shadowOf(choose).getResultIntent().getStringExtra("lau"));
	}

	// ---- comments on a translator ----

	@Test
	public void writesACommentThatIsListed() {
		String translator = StubServer.addUser("13700166005", "secret1");
		StubServer.addUser("13700166006", "secret1");
		Screens.signIn("13700166006", "secret1");

		// The "uid" extra names the translator being rated; the comment's author is the signed-in
		// user.
		CommentActivity comment = Screens.open(CommentActivity.class, new Intent().putExtra("uid", translator));
		comment.findViewById(R.id.ivStar4).performClick();
		type(comment, R.id.etInput, "翻译得很准确");
		comment.findViewById(R.id.btnRight).performClick();
		Screens.until("the comment's answer", comment::isFinishing);
		// The screen finishes with RESULT_OK only once the server has answered the comment.
		assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());

		ByCommentActivity list = Screens.open(ByCommentActivity.class, new Intent().putExtra("uid", translator));
		ListView lv = list.findViewById(R.id.bycomment_lv);
		// the comment screen shows its list, not the recogniser demo's buttons on the same layout
		assertTrue(lv.isShown());
		assertFalse(list.findViewById(R.dimen.PreferenceItemHeight).isShown());
		// The list's adapter counts one row before the comments and one after, as the first
		// comment sits at position 1. A count above 2 therefore means at least one comment has
		// arrived.
		Screens.until("the comment in the list", () -> lv.getAdapter().getCount() > 2);
		TextView text = lv.getAdapter().getView(1, null, lv).findViewById(R.id.bycomment_tx);
		assertEquals("翻译得很准确", text.getText().toString());

		// a refresh while a load-more runs leaves later refreshes working: a new comment is listed
		ShadowToast.reset();
		((XListView) lv).getFootView().performClick();
		// The refresh is started while the load-more from the footer click is still running. The
		// test then checks that this overlap does not stop the later refresh from listing the new
		// comment.
		list.onRefresh();
		// The load-more shows a toast when it answers, so waiting for it makes sure that request
		// is over before the second comment is written.
		Screens.until("the load-more's answer", () -> toast() != null);
		CommentActivity second = Screens.open(CommentActivity.class, new Intent().putExtra("uid", translator));
		second.findViewById(R.id.ivStar5).performClick();
		type(second, R.id.etInput, "很及时");
		second.findViewById(R.id.btnRight).performClick();
		Screens.until("the second comment's answer", second::isFinishing);
		list.onRefresh();
		// One header row, two comments and one footer row make four. The newest comment is
		// expected at position 1, so the list is ordered newest first.
		Screens.until("both comments in the list", () -> lv.getAdapter().getCount() > 3);
		text = lv.getAdapter().getView(1, null, lv).findViewById(R.id.bycomment_tx);
		assertEquals("很及时", text.getText().toString());
	}

	// ---- call records, private letters ----

	@Test
	public void showsCallRecordsAndPrivateLetters() {
		String me = StubServer.addUser("13700166007", "secret1");
		String other = StubServer.addUser("13700166008", "secret1");
		// signed out, the screen asks for a sign-in; backed out of it, a refresh lists nothing
		PhoneRecoderActivity away = Screens.open(PhoneRecoderActivity.class, new Intent());
		// Opened with no user, the screen starts LoginActivity at once, so the started Intent can
		// be read without waiting.
		Intent login = shadowOf(away).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Hands the login screen's cancel back as its result, as when the user backs out of the
		// sign-in.
		shadowOf(away).receiveResult(login, Activity.RESULT_CANCELED, null);
		away.onRefresh();
		// Two rows means only the rows around the records, so no record was loaded for a guest.
		assertEquals(2, ((ListView) away.findViewById(R.id.lv_recoder)).getAdapter().getCount());
		Screens.signIn("13700166007", "secret1");
		Leftovers.addCall(me, other);
		Leftovers.sendLetter(other, me, "你好，在吗");

		PhoneRecoderActivity calls = Screens.open(PhoneRecoderActivity.class, new Intent());
		ListView records = calls.findViewById(R.id.lv_recoder);
		Screens.until("the call record", () -> records.getAdapter().getCount() > 2);
		TextView number = records.getAdapter().getView(1, null, records).findViewById(R.id.tvUsername);
		assertEquals("13700166008", number.getText().toString());
		// a tap on the record calls the other party back
		View row = records.getChildAt(1 - records.getFirstVisiblePosition());
		assertTrue(row.isShown());
		records.performItemClick(row, 1, records.getItemIdAtPosition(1));
		Intent dial = shadowOf(calls).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel://13700166008", dial.getDataString());
		// a refresh while a load-more runs leaves later refreshes working: a new call is listed
		ShadowToast.reset();
		((XListView) records).getFootView().performClick();
		calls.onRefresh();
		Screens.until("the load-more's answer", () -> toast() != null);
		Leftovers.addCall(me, other);
		calls.onRefresh();
		Screens.until("both call records", () -> records.getAdapter().getCount() > 3);

		NewPrivateLetterActivity letters = Screens.open(NewPrivateLetterActivity.class, new Intent());
		ListView lv = letters.findViewById(R.id.lv_private_letter);
		// The adapter is checked for null first because the screen sets it only after its first
		// load.
		Screens.until("the letter", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		TextView content = lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_content);
		assertEquals("你好，在吗", content.getText().toString());

		// GetMessage fetches two more into the same row: the unread count goes on from 1 to 3
		Leftovers.sendLetter(other, me, "在吗");
		Leftovers.sendLetter(other, me, "回个话");
		// GetMessage is built on the open letters screen, and init starts its own fetch. The
		// unread count then goes from 1 to 3 as two more letters from the same sender arrive.
		GetMessage messages = GetMessage.newInstrance(letters);
		messages.init();
		Screens.until("the unread letters", () -> "3".equals(messages.getUnReadNum()));

		// with a second friend's letter in, deleting the first friend's conversation keeps it
		String third = StubServer.addUser("13700166013", "secret1");
		Leftovers.sendLetter(third, me, "明天见");
		NewPrivateLetterActivity again = Screens.open(NewPrivateLetterActivity.class, new Intent());
		ListView both = again.findViewById(R.id.lv_private_letter);
		Screens.until("both conversations", () -> both.getAdapter().getCount() == 2);
		// The conversation order isn't fixed, so the row is chosen by matching the friend's uid:
		// index 0 when the first item is that friend, else 1.
		int first = other.equals(((MessageBean) both.getAdapter().getItem(0)).getFriendUId()) ? 0 : 1;
		both.getAdapter().getView(first, null, both).findViewById(R.id.ll).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the deletion that the dialog's confirm posted before the local database is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The first friend had three letters and the third user one. After deleting the first
		// conversation, the local database keeps exactly the third user's single letter.
		List<MessageContent> kept = FinalDb.create(again, false).findAll(MessageContent.class);
		assertEquals(1, kept.size());
		assertEquals("明天见", kept.get(0).getMsg());

		// recreated while its first load waits, the screen loads again and closes its dialog
		List<Runnable> waiting = new ArrayList<Runnable>();
		// AsyncTasks are collected in the list instead of run, so the first load is still pending
		// when the screen is recreated.
		ShadowPausedAsyncTask.overrideExecutor(waiting::add);
		Screens.recreate(Screens.open(NewPrivateLetterActivity.class, new Intent()));
		// Restores the normal executor before running the held tasks, so the reload that
		// recreation starts runs normally.
		ShadowPausedAsyncTask.overrideExecutor(null);
		waiting.forEach(Runnable::run);
		// The screen shows a dialog while loading. The test passes once the latest dialog has been
		// closed by the load after recreation.
		Screens.until("the second load", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void showsTheWalletBalance() {
		String uid = StubServer.addUser("13700166012", "secret1");
		Screens.signIn("13700166012", "secret1");
		// The true record adds 5000 and the false one takes away 1250, and the screen must show
		// 3750 as 37.50. The stored amounts are therefore read in hundredths and shown with two
		// decimals.
		Wallet.record(uid, true, "微信充值", 5000);
		Wallet.record(uid, false, "通话消费", 1250);

		MyWalletActivity wallet = Screens.open(MyWalletActivity.class, new Intent());
		TextView total = wallet.findViewById(R.id.tv_total_money);
		Screens.until("the balance", () -> "37.50".equals(total.getText().toString()));
	}

	// ---- trade, price and real-name choices ----

	@Test
	public void choosesATradeAPriceAndARealName() {
		// The translator is created with one language pair and its price, and is then signed in,
		// since the trade list and the price screen need a signed-in user.
		String uid = Translators.addTranslator("{\"mobile\": \"13700166009\", \"password\": \"secret1\", \"nickname\": \"译员\", "
				+ "\"sex\": \"1\", \"city\": \"110100\", \"pairs\": [{\"code\": \"1,101\", \"type\": \"2\", \"price\": \"300\"}]}");
		Screens.signIn("13700166009", "secret1");

		ChooseTradeActivity trades = Screens.open(ChooseTradeActivity.class, new Intent());
		ListView lv = trades.findViewById(R.id.lvTrade);
		// The adapter is set only after the trades load. The test waits for at least two rows and
		// picks the second.
		Screens.until("the trades", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
		View row = lv.getAdapter().getView(1, null, lv);
		String name = ((TextView) row.findViewById(R.id.tv)).getText().toString();
		row.findViewById(R.id.ll).performClick();
		// Choosing a trade ends the screen at once with no server call, so there is no wait here.
		assertTrue(trades.isFinishing());
		// The chosen Trade comes back as a Serializable extra, and its name must match the row's
		// label.
		assertEquals(name, ((Trade) shadowOf(trades).getResultIntent().getSerializableExtra("trade")).getTradeName());

		// The screen starts from the service classes and prices given as extras. Only price1 is
		// changed, from 100 to 150.
		Intent price = new Intent().putExtra("uid", uid).putExtra("server_class", "1,2")
				.putExtra("price1", "100").putExtra("price2", "200");
		ServerClassAndPriceActivity prices = Screens.open(ServerClassAndPriceActivity.class, price);
		type(prices, R.id.price1, "150");
		click(prices, R.id.right, R.id.submit);
		Screens.until("the saved prices", prices::isFinishing);
		assertEquals("150", shadowOf(prices).getResultIntent().getStringExtra("price1"));
		// The new first price reaches the server as the translator application's interpretPrice,
		// and the result Intent returns it under price1.
		assertEquals("150", OlderMe.application(uid).get("interpretPrice"));

		InputRealNameActivity real = Screens.open(InputRealNameActivity.class, new Intent().putExtra("name", "张三"));
		// The name field starts filled from the "name" extra.
		assertEquals("张三", ((EditText) real.findViewById(R.id.etUserName)).getText().toString());
		type(real, R.id.etUserName, "李四");
		real.findViewById(R.id.btnRight).performClick();
		// The typed name comes back under the "username" extra straight after the click, with no
		// server request.
		assertEquals("李四", shadowOf(real).getResultIntent().getStringExtra("username"));
	}

	// ---- a translator's information and trial translation ----

	@Test
	public void showsATranslatorAndTheirTrialTranslation() {
		NearByUser user = new NearByUser();
		user.uid = "10001";
		user.username = "translator1";
		user.mobile = "13700166010";
		user.email = "t1@example.com";
		user.originalTxt = "你好";
		user.translateTxt = "Hello";
		user.uploadTxtTime = "2015-06-01";
		user.uploadTxtCity = "北京";
		user.type = "1";
		user.interpretPrice = "300";

		// Everything shown comes from the NearByUser passed as an extra, with nothing loaded from
		// the server, so the fields can be asserted straight after opening.
		TranslateInfoActivity info = Screens.open(TranslateInfoActivity.class, new Intent().putExtra("nearByUser", user));
		assertEquals("13700166010", ((TextView) info.findViewById(R.id.tvMobile)).getText().toString());
		assertEquals("t1@example.com", ((TextView) info.findViewById(R.id.tvEmail)).getText().toString());
		assertEquals(info.getString(R.string.checked), ((TextView) info.findViewById(R.id.tvStatus)).getText().toString());
		// The price is shown as the raw value followed by the yuan_hr string.
		assertEquals("300" + info.getString(R.string.yuan_hr), ((TextView) info.findViewById(R.id.tvInterpretPrice)).getText().toString());
		click(info, R.id.btnCall, R.id.translator_info_call_layout);
		assertEquals("tel://13700166010", shadowOf(info).getNextStartedActivity().getDataString());

		TryTranslateActivity trial = Screens.open(TryTranslateActivity.class, new Intent().putExtra("nearByUser", user));
		assertEquals("你好", ((TextView) trial.findViewById(R.id.tvTxt)).getText().toString());
		assertEquals("Hello", ((TextView) trial.findViewById(R.id.tvTranslationTxt)).getText().toString());
		assertEquals("北京", ((TextView) trial.findViewById(R.id.tvAddress)).getText().toString());
		click(trial, R.id.back, R.id.show_back_imv);
		// Back finishes the screen directly, and the hidden show_back_imv check makes sure the
		// older screen's own back control was the one clicked.
		assertTrue(trial.isFinishing());
	}

	// ---- picking photos and files ----

	@Test
	public void picksPhotosAndFiles() throws Exception {
		File dir = Environment.getExternalStorageDirectory();
		dir.mkdirs();
		File photo = new File(dir, "photo1.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// large enough to take room in the preview's cache, which it empties on closing
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// These lists are statics that outlive a test, so they are emptied to make index 0 the
		// photo and file picked here.
		AppContext.photos.clear();
		AppContext.files.clear();

		// the device's media store holds the photo in its camera album
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			@Override
			public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(columns);
				// The row's three values fill the requested columns in order: an id, the photo's
				// file path and the album name.
				cursor.addRow(new Object[] {"1", photo.getPath(), "相机"});
				return cursor;
			}

			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		AlbumActivity albums = Screens.open(AlbumActivity.class, new Intent());
		ListView buckets = albums.findViewById(R.id.list_view);
		// One photo in one album gives one bucket row.
		assertEquals(1, buckets.getAdapter().getCount());
		buckets.performItemClick(buckets.getAdapter().getView(0, null, buckets), 0, 0);
		// The grid is opened with the Intent AlbumActivity started, so it lists the album that was
		// clicked.
		ImageGridActivity grid = Screens.open(ImageGridActivity.class, Screens.next(albums));
		GridView gv = grid.findViewById(R.id.gridview);
		gv.performItemClick(gv.getAdapter().getView(0, null, gv), 0, 0);
		assertEquals(photo.getPath(), AppContext.photos.get(0));
		// Ticking the cell adds its path to AppContext.photos and updates the count shown.
		assertEquals("1", ((TextView) grid.findViewById(R.id.tvNum)).getText().toString());

		// the preview unticks the photo, and the grid takes the emptied choice back
		grid.findViewById(R.id.btnPreview).performClick();
		Intent previewing = Screens.next(grid);
		PreviewActivity preview = Screens.open(PreviewActivity.class, previewing);
		preview.findViewById(R.id.ivSelected).performClick();
		preview.findViewById(R.id.btnOK).performClick();
		// Delivers the preview's result Intent to the grid as the system would. The grid then
		// drops the unticked photo from its choice.
		shadowOf(grid).receiveResult(previewing, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
		assertTrue(AppContext.photos.isEmpty());
		// Ticks the photo again so the grid's OK returns a non-empty choice.
		gv.performItemClick(gv.getAdapter().getView(0, null, gv), 0, 0);
		grid.findViewById(R.id.btnOK).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());

		File doc = new File(dir, "notes.txt");
		try (FileOutputStream out = new FileOutputStream(doc)) {
			out.write("要翻译的内容".getBytes("UTF-8"));
		}
		// The file screen is told that external storage is mounted, so it lists that directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ScanFileActivity scan = Screens.open(ScanFileActivity.class, new Intent());
		ListView lv = scan.findViewById(R.id.list);
		// -1 stays when no row shows notes.txt, and the assertion below reports that case.
		int at = -1;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			TextView name = lv.getAdapter().getView(i, null, lv).findViewById(R.id.textView);
			if ("notes.txt".equals(name.getText().toString())) {
				at = i;
			}
		}
		assertTrue("the file is listed", at >= 0);
		lv.performItemClick(lv.getAdapter().getView(at, null, lv), at, at);
		// Clicking the row adds the file's full path to AppContext.files.
		assertEquals(doc.getPath(), AppContext.files.get(0));
		scan.findViewById(R.id.btnOK).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
	}

	// ---- share ----

	@Test
	public void sharesThroughTheShareService() {
		// The content extra is shown in the shared_content view before sending.
		Intent intent = new Intent().putExtra("shareType", 2).putExtra("content", "邀请你使用").putExtra("url", "http://example.com/");
		Share2Activity share = Screens.open(Share2Activity.class, intent);
		assertEquals("邀请你使用", ((TextView) share.findViewById(R.id.shared_content)).getText().toString());
		share.findViewById(R.id.shared_commit).performClick();
		// The share's answer arrives as a toast once its request completes, so the test waits
		// before comparing the text.
		Screens.until("the share's answer", () -> toast() != null);
		assertEquals(share.getString(R.string.share_completed), toast());
	}
}

/*
 * Drives the task screens end to end under Robolectric against the stub server. Each test signs a
 * user in, opens the task hub and follows the intents it starts into the release, list, info, pay,
 * confirm and evaluate screens. It then checks both what the screens show and the task records the
 * server holds, read through Tasks. The helpers share one pattern: follow asserts the next started
 * intent and opens its screen, and list waits until the adapter reports the expected number of
 * rows, because loading happens off the test's path. Row helpers add the ListView's header count
 * to every index, so index 0 is the first task.
 */
package cn.com.calrito.ydt.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.Screens;
import cn.com.calrito.ydt.YdtTestRunner;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.sync.TaskReleaseSyncTaskBean;
import cn.com.calrito.ydt.pay.MobileSecurePayer;
import cn.com.calrito.ydt.service.DownloadFileService;
import cn.com.calrito.ydt.util.FileUtils;

import com.example.voicetranslate.FragmentMe;
import com.example.voicetranslate.OlderHomeTest;

import io.rong.imkit.RongIM;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ydt.server.StubServer;
import ydt.server.Tasks;
import ydt.server.Translators;

/** The task marketplace, from the task hub (MyTaskActivity) that the "me" tab opens. */
@RunWith(YdtTestRunner.class)
public class TasksTest {

	/**
	 * Runs before every test so each starts from an empty install, with no toast left from an
	 * earlier test that toast() could read.
	 */
	@Before
	public void freshInstall() {
		Screens.freshInstall();
		ShadowToast.reset();
		// TaskInfoActivity binds DownloadFileService: the system would hand it the service's binder
		Application app = RuntimeEnvironment.getApplication();
		// Registering the binder up front gives Robolectric a real DownloadFileService instance to
		// hand back when TaskInfoActivity binds it; without this there is no binder for that bind.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadFileService.class),
				Robolectric.setupService(DownloadFileService.class).onBind(null));
	}

	@After
	public void close() {
		Screens.closeAll();
		// The test-paid flag is static and shared across tests, so it is cleared to let each
		// payment test start on the unpaid path.
		MobileSecurePayer.setTestPaid(false);
		// The instance can be null, as the guard allows; disconnecting keeps an IM connection from
		// carrying into the next test.
		if (RongIM.getInstance() != null) {
			RongIM.getInstance().disconnect();
		}
	}

	// ---- helpers ----

	/** A client (no translator) signed in; returns the uid. */
	private static String client(String mobile) {
		// The account and the sign-in use the same fixed password, so the returned uid belongs to
		// the user now signed in.
		String uid = StubServer.addUser(mobile, "123456");
		Screens.signIn(mobile, "123456");
		return uid;
	}

	/**
	 * Registers the translator without signing in and returns what Translators gives back, which
	 * the accept test compares with the task's TRANSLATOR field. substring(7) of an eleven-digit
	 * mobile keeps its last four digits, e.g. 13800002002 gives the nickname suffix 2002.
	 */
	private static String translator(String mobile) {
		return Translators.addTranslator("{\"mobile\": \"" + mobile + "\", \"password\": \"123456\", \"nickname\": \"译员"
				+ mobile.substring(7) + "\", \"sex\": \"0\", \"city\": \"110100\", \"workingLife\": \"3\", \"motherTongue\": \"中文\","
				+ " \"labels\": \"\", \"approveState\": \"1\", \"status\": \"0\","
				+ " \"pairs\": [{\"code\": \"1,101\", \"type\": \"2\", \"price\": \"300\"}]}");
	}

	/** The text of the latest toast, also of the app's own styled toasts (Toaster). */
	private static String toast() {
		// Null when no toast has been shown since the last ShadowToast.reset().
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		// A styled toast carries its own view with TextViewInfo, so its text is read from that
		// view; plain toasts fall through to the shadow's recorded text.
		if (t.getView() != null && t.getView().findViewById(R.id.TextViewInfo) != null) {
			return ((TextView) t.getView().findViewById(R.id.TextViewInfo)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static MyTaskActivity hub() {
		// Opens a new MyTaskActivity on each call, so each list starts from the hub rather than
		// from whatever screen is on top.
		return Screens.open(MyTaskActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyTaskActivity.class));
	}

	/** Asserts that {@code from} started {@code screen} and opens it with that intent. */
	private static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent next = Screens.next(from);
		assertNotNull("no screen started", next);
		// Comparing class names catches a click that started a different screen before the test
		// goes on to open it.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Screens.open(screen, next);
	}

	/** Opens a list from the hub and waits until it shows {@code rows} tasks. */
	private static <T extends Activity> T list(int entry, Class<T> screen, int rows) {
		// Every call opens its own hub. The row count makes the wait an assertion as well, e.g.
		// list(R.id.llEvaluate, ..., 0) waits until the adapter holds no task rows.
		MyTaskActivity hub = hub();
		hub.findViewById(entry).performClick();
		T list = follow(hub, screen);
		Screens.until(rows + " tasks", () -> tasks(list) == rows);
		return list;
	}

	private static ListView listView(Activity a) {
		return (ListView) a.findViewById(R.id.lv_task);
	}

	private static int tasks(Activity a) {
		ListView lv = listView(a);
		// The adapter of a ListView with headers or footers counts those rows too, so they are
		// subtracted. For example, 10 tasks with one header and one footer give an adapter count
		// of 12 and return 10. A list with no adapter yet counts as 0.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The row view of the i-th task (laid out by the adapter). */
	private static View row(Activity a, int i) {
		ListView lv = listView(a);
		// Passing null as convertView makes the adapter bind a new row, so assertions read the row
		// as the adapter builds it, not a laid-out child.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	private static TaskReleaseSyncTaskBean task(Activity list, int i) {
		ListView lv = listView(list);
		// The adapter's items are the server beans, so tests read PK_PROJECT, PROJECT_NAME or
		// REMARK_LEVEL straight from them.
		return (TaskReleaseSyncTaskBean) lv.getAdapter().getItem(i + lv.getHeaderViewsCount());
	}

	private static void clickRow(Activity list, int i) {
		ListView lv = listView(list);
		int p = i + lv.getHeaderViewsCount();
		// Position and id are both the header-adjusted position, so the activity's item listener
		// sees the position a tap on row i would give.
		lv.performItemClick(row(list, i), p, p);
	}

	// ---- the jobs ----

	@Test
	public void aTaskIsPublishedWithAnImageAfterTheTitleCheck() throws Exception {
		client("13800001001");
		MyTaskActivity hub = hub();
		hub.findViewById(R.id.right).performClick();
		TaskReleaseActivity release = follow(hub, TaskReleaseActivity.class);

		// before is the server's task count. The new task is then expected at index before of
		// Tasks.ids(), and the empty submission must leave that count unchanged.
		int before = Tasks.ids().size();
		release.findViewById(R.id.btnRelease).performClick();
		assertEquals("请输入任务标题", toast());
		assertEquals(before, Tasks.ids().size());

		((EditText) release.findViewById(R.id.etTaskTitle)).setText("合同翻译");
		((EditText) release.findViewById(R.id.etTaskDesc)).setText("三页英文合同译成中文");
		((EditText) release.findViewById(R.id.etTaskAmount)).setText("200");
		release.findViewById(R.id.cbUrgent).performClick();
		release.findViewById(R.id.ivTaskImage).performClick();
		Intent pick = shadowOf(release).getNextStartedActivityForResult().intent;
		// The picker was recorded in both started-activity queues; draining the plain one keeps
		// follow(release, PayActivity.class) from finding the picker instead of the pay screen.
		shadowOf(release).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri image = Uri.parse("content://media/external/images/media/7");
		// The resolver shadow serves these five bytes for the picked URI, so the screen can read
		// the image once the result arrives.
		shadowOf(release.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[] { 1, 2, 3, 4, 5 }));
		shadowOf(release).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));

		// With amount 200 and urgent ticked, the test expects 205.0 on the pay screen and in
		// PAY_AMOUNT. The task is already stored before payment, with STATE_ID 1 and one file.
		release.findViewById(R.id.btnRelease).performClick();
		PayActivity pay = follow(release, PayActivity.class);
		assertEquals("205.0元", text(pay, R.id.pay_product_money));
		assertEquals(before + 1, Tasks.ids().size());
		String id = Tasks.ids().get(before);
		Map<String, String> task = Tasks.task(id);
		assertEquals("合同翻译", task.get("PROJECT_NAME"));
		assertEquals("205.0", task.get("PAY_AMOUNT"));
		assertEquals("1", task.get("URGENT"));
		assertEquals("1", task.get("STATE_ID"));
		assertEquals("1", task.get("FILES"));

		// 未付款的任务在草稿里
		Activity drafts = list(R.id.llTaskDraft, MyTaskDraftActivity.class, 1);
		assertEquals("合同翻译", ((TextView) row(drafts, 0).findViewById(R.id.tv_content)).getText().toString());
	}

	@Test
	public void aTranslatorAcceptsAndTheTaskMovesThroughTheLists() {
		String translator = translator("13800002002");
		// 发单人在旧首页的 "我" 里登录, 旧首页一直开着 (它连着融云, 每次连上都刷新未读数)
		String owner = OlderHomeTest.user("13800002001");
		FragmentMe me = OlderMeTest.me();
		Screens.signIn("13800002001", "secret1");
		me.getView().findViewById(R.id.ll_myTask).performClick();
		// The hub is reached through the intent the me tab started, not through hub(), so this
		// first hub is the one the older home opened.
		MyTaskActivity hub = Screens.open(MyTaskActivity.class, OlderMeTest.follow(me.getActivity(), MyTaskActivity.class));
		hub.findViewById(R.id.right).performClick();
		TaskReleaseActivity release = follow(hub, TaskReleaseActivity.class);
		((EditText) release.findViewById(R.id.etTaskTitle)).setText("任务1");
		((EditText) release.findViewById(R.id.etTaskDesc)).setText("一页");
		((EditText) release.findViewById(R.id.etTaskAmount)).setText("100");
		release.findViewById(R.id.btnRelease).performClick();
		PayActivity pay = follow(release, PayActivity.class);
		// The task just released is the last id on the server.
		String id = Tasks.ids().get(Tasks.ids().size() - 1);
		// With the paid flag set, the payment click reports success and PaySuccessActivity
		// follows, which takes task 1 out of the drafts checked below.
		MobileSecurePayer.setTestPaid(true);
		pay.findViewById(R.id.ll_alipay).performClick();
		follow(pay, PaySuccessActivity.class);
		// Ten more tasks at state 2, added straight on the server, make 11 open tasks. That is one
		// more than a page of 10, so onLoadMore has a second page to fetch.
		for (int i = 2; i <= 11; i++) {
			Tasks.addTask(owner, "任务" + i, "100", "2", null);
		}
		// None of the other lists may show these tasks.
		list(R.id.llTaskDraft, MyTaskDraftActivity.class, 0);
		list(R.id.llPayment, MyTaskFinishActivity.class, 0);
		list(R.id.llEvaluate, MyTaskEvaluateActivity.class, 0);

		// 进行中: 11 个未接的任务, 每页 10 个
		MyTaskDisposeActivity dispose = list(R.id.llProcessingTask, MyTaskDisposeActivity.class, 10);
		assertEquals(View.VISIBLE, row(dispose, 0).findViewById(R.id.tv_top).getVisibility());
		// Loading more appends the eleventh task, taking the count from 10 to 11.
		dispose.onLoadMore();
		Screens.until("the second page", () -> tasks(dispose) == 11);
		// 下拉刷新, 新的一页还没到就把列表往上推
		Screens.drag(listView(dispose), 10, 610);
		Screens.drag(listView(dispose), 400, 10);
		Screens.until("the first page again", () -> tasks(dispose) == 10);

		// 译员打开任务并接单
		Screens.signIn("13800002002", "123456");
		// Confirms the session switched to the translator before the info screen opens.
		assertEquals("1", AppContext.currentUser.utype);
		// The bean carries only the id, state and owner, with come set to taskList; the screen
		// loads the rest itself, hence the wait for the title.
		TaskReleaseSyncTaskBean bean = new TaskReleaseSyncTaskBean();
		bean.PK_PROJECT = id;
		bean.STATE_ID = "2";
		bean.CREATE_U_ID = owner;
		TaskInfoActivity info = Screens.open(TaskInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TaskInfoActivity.class).putExtra("task", bean).putExtra("come", "taskList"));
		Screens.until("the task's details", () -> "任务1".equals(text(info, R.id.tv_task_title)));
		assertEquals(View.VISIBLE, info.findViewById(R.id.ivAccept).getVisibility());
		// Acceptance reaches the server asynchronously, so the test waits for state 3 and then
		// checks that the translator's id was recorded.
		info.findViewById(R.id.ivAccept).performClick();
		Screens.until("the acceptance", () -> "3".equals(Tasks.task(id).get("STATE_ID")));
		assertEquals(translator, Tasks.task(id).get("TRANSLATOR"));

		// 译员的进行中: 完成它
		MyTaskDisposeActivity mine = list(R.id.llProcessingTask, MyTaskDisposeActivity.class, 1);
		assertEquals(View.VISIBLE, row(mine, 0).findViewById(R.id.tv_finish).getVisibility());
		// Cleared so the wait below matches only the toast raised when the list reloads after
		// finishing.
		ShadowToast.reset();
		row(mine, 0).findViewById(R.id.tv_finish).performClick();
		Screens.until("the refreshed list", () -> "没有更多任务了".equals(toast()));
		// Finishing sets FINISHED and removes the task from the translator's in-progress list.
		assertEquals("true", Tasks.task(id).get("FINISHED"));
		assertEquals(0, tasks(mine));
		// Every screen is closed before switching users, so the owner's lists open fresh.
		Screens.closeAll();

		// 发单人: 待付款里有它, 输密码确认付款后待评价
		Screens.signIn("13800002001", "secret1");
		MyTaskFinishActivity finish = list(R.id.llPayment, MyTaskFinishActivity.class, 1);
		assertEquals(id, task(finish, 0).PK_PROJECT);
		assertEquals(View.VISIBLE, row(finish, 0).findViewById(R.id.tv_confirm_pay).getVisibility());
		row(finish, 0).findViewById(R.id.tv_confirm_pay).performClick();
		PayConfirmActivity confirm = follow(finish, PayConfirmActivity.class);
		((EditText) confirm.findViewById(R.id.etPwd)).setText("654321");
		confirm.findViewById(R.id.btnPay).performClick();
		Screens.until("the password check", () -> "密码错误".equals(toast()));
		assertEquals("true", Tasks.task(id).get("FINISHED"));
		((EditText) confirm.findViewById(R.id.etPwd)).setText("secret1");
		confirm.findViewById(R.id.btnPay).performClick();
		// The confirm screen finishes itself on success; the task is then at state 4 and shows in
		// the evaluation list.
		Screens.until("the confirmation", confirm::isFinishing);
		assertEquals("4", Tasks.task(id).get("STATE_ID"));
		Screens.closeAll();
		list(R.id.llEvaluate, MyTaskEvaluateActivity.class, 1);
		Screens.closeAll();
		// The other ten open tasks remain, and the first page again holds 10 with 任务2 first, since
		// task 1 has left it.
		MyTaskDisposeActivity left = list(R.id.llProcessingTask, MyTaskDisposeActivity.class, 10);
		assertEquals("任务2", task(left, 0).PROJECT_NAME);
	}

	@Test
	public void aTaskOpensWithItsFilesAndAFileDownloads() throws Exception {
		String owner = client("13800003001");
		// Two files are attached, manual.pdf with type 2 and photo.jpg with type 1; the grid below
		// lists only manual.pdf, and the photo is reached through flPhoto.
		String id = Tasks.addTask(owner, "说明书翻译", "80", "2", null);
		byte[] doc = "产品说明书".getBytes("UTF-8");
		Tasks.addFile(id, "manual.pdf", "2", doc);
		Tasks.addFile(id, "photo.jpg", "1", new byte[] { 9, 9 });

		MyTaskDisposeActivity dispose = list(R.id.llProcessingTask, MyTaskDisposeActivity.class, 1);
		clickRow(dispose, 0);
		TaskInfoActivity info = follow(dispose, TaskInfoActivity.class);
		Screens.until("the task's details", () -> "说明书翻译".equals(text(info, R.id.tv_task_title)));
		// For the task's owner the accept button is hidden.
		assertEquals(View.GONE, info.findViewById(R.id.ivAccept).getVisibility());
		assertEquals("80", text(info, R.id.tvPrice));
		assertEquals(View.VISIBLE, info.findViewById(R.id.flPhoto).getVisibility());
		GridView files = (GridView) info.findViewById(R.id.gv_image);
		assertEquals(1, files.getAdapter().getCount());
		View file = files.getAdapter().getView(0, null, files);
		assertEquals("manual.pdf", ((TextView) file.findViewById(R.id.tvFileName)).getText().toString());

		// The download lands under the SD path in ZYYT/zfydownload by file name; deleting it first
		// keeps a file from an earlier run from passing the check.
		File saved = new File(FileUtils.getSDPath() + "/ZYYT/zfydownload/manual.pdf");
		saved.delete();
		files.performItemClick(file, 0, 0);
		// A confirmation may or may not appear before the download starts; it is accepted only
		// when it is showing.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		if (ask != null && ask.isShowing()) {
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		// The length is checked as well as existence, since a partly written file would already
		// exist.
		Screens.until("the download", () -> saved.exists() && saved.length() == doc.length);
		assertArrayEquals(doc, Files.readAllBytes(saved.toPath()));

		// 照片: 点开看图, 点返回按钮后又按了返回键
		info.findViewById(R.id.flPhoto).performClick();
		PictureViewActivity pictures = follow(info, PictureViewActivity.class);
		pictures.findViewById(R.id.btnBack).performClick();
		// The back key after the back button must leave the screen finishing.
		pictures.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(pictures.isFinishing());
	}

	@Test
	public void aPaidTaskIsEvaluatedAndTheRatingShows() {
		String translator = translator("13800004002");
		String owner = client("13800004001");
		// Added at state 4 with a translator, so the task starts in the evaluation list.
		String id = Tasks.addTask(owner, "口译", "300", "4", translator);

		MyTaskEvaluateActivity evaluate = list(R.id.llEvaluate, MyTaskEvaluateActivity.class, 1);
		View remark = row(evaluate, 0).findViewById(R.id.tv_remark);
		assertEquals(View.VISIBLE, remark.getVisibility());
		remark.performClick();
		EvaluateActivity form = follow(evaluate, EvaluateActivity.class);

		// Sending with no text is rejected with a toast.
		form.findViewById(R.id.tvSend).performClick();
		assertEquals("请输入评价内容", toast());
		((RatingBar) form.findViewById(R.id.ratingbar)).setRating(4);
		((EditText) form.findViewById(R.id.etText)).setText("准时, 译文准确");
		form.findViewById(R.id.tvSend).performClick();
		// Sending stores state 5, the rating as LEVEL and the text as COMMENT.
		Screens.until("the evaluation", () -> "5".equals(Tasks.task(id).get("STATE_ID")));
		assertEquals("4", Tasks.task(id).get("LEVEL"));
		assertEquals("准时, 译文准确", Tasks.task(id).get("COMMENT"));

		// The wait checks REMARK_LEVEL as well as the count, because the old row stays until the
		// reload arrives.
		evaluate.onRefresh();
		Screens.until("the rating", () -> tasks(evaluate) == 1 && task(evaluate, 0).REMARK_LEVEL == 4f);
		View shown = row(evaluate, 0);
		// An evaluated row shows its rating bar and hides the remark action.
		assertEquals(View.VISIBLE, shown.findViewById(R.id.ratingbar).getVisibility());
		assertEquals(View.GONE, shown.findViewById(R.id.tv_remark).getVisibility());
	}

	@Test
	public void payingADraftPublishesItOnlyWhenPaid() {
		String owner = client("13800005001");
		// At state 1 the task sits in drafts, and its info screen offers a pay button.
		String id = Tasks.addTask(owner, "网站翻译", "150", "1", null);

		MyTaskDraftActivity drafts = list(R.id.llTaskDraft, MyTaskDraftActivity.class, 1);
		clickRow(drafts, 0);
		TaskInfoActivity info = follow(drafts, TaskInfoActivity.class);
		assertEquals(View.VISIBLE, info.findViewById(R.id.task_pay).getVisibility());
		info.findViewById(R.id.task_pay).performClick();
		PayActivity pay = follow(info, PayActivity.class);
		assertEquals("网站翻译", text(pay, R.id.pay_product_name));

		// 支付宝的替身未付款
		ShadowToast.reset();
		// Without the paid flag the click ends in 支付已取消. The task stays unpaid at state 1, and no
		// success screen starts.
		pay.findViewById(R.id.ll_alipay).performClick();
		Screens.until("the payment's answer", () -> toast() != null);
		assertEquals("支付已取消", toast());
		assertFalse(Tasks.paid(id));
		assertEquals("1", Tasks.task(id).get("STATE_ID"));
		assertNull(shadowOf(pay).getNextStartedActivity());

		// With the flag set, the same click pays 150 and moves the task to state 2.
		MobileSecurePayer.setTestPaid(true);
		pay.findViewById(R.id.ll_alipay).performClick();
		PaySuccessActivity success = follow(pay, PaySuccessActivity.class);
		assertEquals("已支付 150 元", text(success, R.id.tvFinish));
		assertTrue(Tasks.paid(id));
		assertEquals("2", Tasks.task(id).get("STATE_ID"));
	}

	@Test
	public void aDraftIsDeleted() {
		String owner = client("13800006001");
		String id = Tasks.addTask(owner, "草稿任务", "50", "1", null);

		MyTaskDraftActivity drafts = list(R.id.llTaskDraft, MyTaskDraftActivity.class, 1);
		ListView lv = listView(drafts);
		int p = lv.getHeaderViewsCount();
		// Drafts are deleted by a long press: the listener is called directly with the
		// header-adjusted position, and the dialog it opens is confirmed.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(drafts, 0), p, p);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The server record and the list change separately, so each is waited on in turn.
		Screens.until("the deletion", () -> Tasks.task(id) == null);
		Screens.until("the empty list", () -> tasks(drafts) == 0);
		assertNull(Tasks.task(id));
	}
}

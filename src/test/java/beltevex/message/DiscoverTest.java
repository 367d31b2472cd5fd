/*
 * Robolectric tests that drive the discover tab, and the screens reached from it, through the real
 * activities and a stub server. They cover the news list's paging and ad; an article's likes,
 * comments and sharing; the deep link; channel editing; phrase libraries and favourites; and the
 * drawer's recommended apps. Rows are read through the list adapters. Every wait goes through
 * Screens.until or Screens.next, because server calls finish on background threads. follow checks
 * which screen an activity started and opens it with that very intent, so its extras carry over.
 * Static app state is reset before each test, and every opened screen is destroyed after it.
 */
package beltevex.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.Screens;
import cn.com.calrito.ydt.YdtTestRunner;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.ui.activity.ActivityWeb;
import cn.com.calrito.ydt.ui.activity.AppStartActivity;
import cn.com.calrito.ydt.ui.activity.LoginActivity;
import cn.com.calrito.ydt.ui.widget.XListView.XListView;

import com.example.voicetranslate.ActivityZoomUp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import beltevex.message.channel.ChannelActivity;
import beltevex.wenhou.activity.DetailsActivity;
import beltevex.wenhou.dysc.activity.DyscActivity;
import beltevex.wenhou.fudong.PinnedSectionListView;
import xx.calrito.ydt.activity.MainActivity;
import xx.calrito.ydt.slide.RecommendAppActivity;
import xx.calrito.ydt.util.CommonUtil;
import ydt.server.Discover;
import ydt.server.StubServer;

@RunWith(YdtTestRunner.class)
public class DiscoverTest {

	/**
	 * Runs before every test, so each one starts signed out with no cached preferences.
	 */
	@Before
	public void freshInstall() throws ReflectiveOperationException {
		Screens.freshInstall();
		// Robolectric's clock starts again with each test, while the app's double-tap guard keeps
		// the time of the last tap of an earlier test
		Field lastClick = CommonUtil.class.getDeclaredField("lastClickTime");
		lastClick.setAccessible(true);
		// The field is static, so null is passed as the instance.
		lastClick.set(null, -1L);
	}

	/**
	 * JUnit runs this even when a test fails, so the screens of a failed test are still destroyed.
	 */
	@After
	public void close() {
		Screens.closeAll();
	}

	/**
	 * It keeps reporting an earlier toast until another one is shown, which is why the second like
	 * resets it before waiting for the refusal.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Searches from the decor view, so views outside the content layout are found too.
	 */
	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/**
	 * The user is added to the stub server first, since the sign-in goes through the real login
	 * screen; every test user shares one password.
	 */
	private static void signIn(String mobile) {
		StubServer.addUser(mobile, "secret1");
		Screens.signIn(mobile, "secret1");
	}

	/**
	 * Opens the main screen with the string extra flagnum set to "3", the same value the deep-link
	 * test expects AppStartActivity to pass.
	 */
	private static MainActivity discoverTab() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		return Screens.open(MainActivity.class, intent.putExtra("flagnum", "3"));
	}

	/**
	 * Waits for the screen that from starts, fails if it is not of class screen, and then builds
	 * that screen from the intent it was started with.
	 */
	private static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent next = Screens.next(from);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Screens.open(screen, next);
	}

	/**
	 * Unwraps a HeaderViewListAdapter so that positions index data rows only. With 20 articles,
	 * news.getCount() is 22 because it also counts the header and footer, while
	 * rows(news).getCount() is 20.
	 */
	private static ListAdapter rows(AdapterView<? extends ListAdapter> list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/**
	 * Each call inflates a new view with no convertView, so a view taken before a data change
	 * shows the old state; the tests fetch a row again after such changes.
	 */
	private static View row(AdapterView<? extends ListAdapter> list, int position) {
		return rows(list).getView(position, null, list);
	}

	/** The text of the view {@code id} in each row of the list. */
	private static List<String> column(AdapterView<? extends ListAdapter> list, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows(list).getCount(); i++) {
			out.add(text(row(list, i), id));
		}
		return out;
	}

	/** Taps the row showing {@code text} in view {@code id} (XListView's header is position 0). */
	private static void tap(ListView list, int id, String text) {
		// Fails the test when no row shows the text.
		int i = column(list, id).indexOf(text);
		assertTrue(text + " is not listed", i >= 0);
		// Example: data row 1 under XListView's single header is list position 2.
		int position = i + list.getHeaderViewsCount();
		// getChildAt takes an index among the laid-out children, hence the first visible position
		// is subtracted; the id passed is the adapter's id for data row i.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, rows(list).getItemId(i));
	}

	/** The user's finger drags the list down from its top and lets go. */
	private static void pullDown(XListView list) {
		Screens.drag(list, 10, 610);
	}

	/**
	 * Searches only the dialog shown last, which is why the share tests tap share again before
	 * each choice.
	 */
	private static View inLatestDialog(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog.findViewById(id);
	}

	/**
	 * The text of the application's current clip.
	 */
	private static String clipboard() {
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		return cm.getText().toString();
	}

	/**
	 * The first page holds the four seeded articles. A pull-down then refreshes to a full page of
	 * 20 after 20 more are added. A tap on the footer loads the remaining 4.
	 */
	@Test
	public void theNewsListShowsTheArticlesRefreshesLoadsMoreAndItsAdOpensTheAdPage() {
		MainActivity main = discoverTab();
		XListView news = (XListView) main.findViewById(R.id.news_list);
		List<String> data = Arrays.asList("出国旅行必备的十句英语", "日本餐厅点餐小技巧", "在韩国问路的常用表达", "翻译行业的新变化");
		Screens.until("the articles", () -> column(news, R.id.news_content_top).equals(data));
		View footer = news.getFootView().findViewById(R.id.xlistview_footer_content);
		// Four articles are fewer than a page, so the footer's content is hidden.
		assertEquals("one short page: nothing more to load", View.GONE, footer.getVisibility());

		// The ad in row 0 may appear after the articles do, hence its own wait.
		Screens.until("the ads", () -> row(news, 0).findViewById(R.id.ads_layout_id).getVisibility() == View.VISIBLE);
		row(news, 0).findViewById(R.id.ads_layout_id).performClick();
		Intent ad = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityWeb.class.getName(), ad.getComponent().getClassName());
		assertTrue(ad.getStringExtra("url").endsWith("ad/1.html"));
		assertEquals("翻译官招募", ad.getStringExtra("title"));

		// With these added, the server holds 24 articles: the four seeded ones first, then 新闻 1 to
		// 新闻 20 in order.
		for (int i = 1; i <= 20; i++) {
			Discover.addArticle("新闻 " + i);
		}
		pullDown(news);
		// 20 data rows plus the header and footer.
		Screens.until("the refreshed page", () -> news.getCount() == 20 + 2);
		// Index 19 is the 16th added article, after the four seeded ones.
		assertEquals("新闻 16", column(news, R.id.news_content_top).get(19));
		// A full page shows the footer again with its normal hint.
		assertEquals(View.VISIBLE, footer.getVisibility());
		assertEquals(main.getString(R.string.xlistview_footer_hint_normal), text(news.getFootView(), R.id.xlistview_footer_hint_textview));

		news.getFootView().performClick();
		// The remaining 4 articles make 24 data rows, plus the header and footer.
		Screens.until("the next page", () -> news.getCount() == 24 + 2);
		assertEquals("新闻 20", column(news, R.id.news_content_top).get(23));
		// The last page is short, so the footer hides again.
		assertEquals(View.GONE, footer.getVisibility());
	}

	/**
	 * A signed-in user reads an article, likes it once, has a second like refused, sends an empty
	 * comment, which is rejected, and then sends a real one.
	 */
	@Test
	public void anArticleIsReadLikedOnceAndCommented() {
		signIn("13700008001");
		MainActivity main = discoverTab();
		XListView news = (XListView) main.findViewById(R.id.news_list);
		Screens.until("the articles", () -> column(news, R.id.news_content_top).contains("日本餐厅点餐小技巧"));
		tap(news, R.id.news_content_top, "日本餐厅点餐小技巧");
		NewsInfoActivity article = follow(main, NewsInfoActivity.class);
		Screens.until("the article", () -> text(article, R.id.news_info_title_id).equals("日本餐厅点餐小技巧"));
		LinearLayout body = (LinearLayout) article.findViewById(R.id.news_container_layout);
		assertEquals("在日本点餐时，先说「すみません」叫服务员。", ((TextView) body.getChildAt(0)).getText().toString());
		// The seeded article starts with 3 likes.
		assertEquals("3", text(article, R.id.support_num));

		article.findViewById(R.id.support_id).performClick();
		Screens.until("the like", () -> text(article, R.id.support_num).equals("4"));
		// The server, not only the screen, records exactly one like.
		assertEquals(1, Discover.likes("2"));
		ShadowToast.reset();
		article.findViewById(R.id.support_id).performClick();
		// The refusal comes from the app, and both the shown count and the server count stay
		// unchanged.
		Screens.until("the refusal", () -> "您已经赞过了".equals(toast()));
		assertEquals("4", text(article, R.id.support_num));
		assertEquals(1, Discover.likes("2"));

		article.findViewById(R.id.comment_id).performClick();
		assertEquals(View.VISIBLE, article.findViewById(R.id.edit_layout).getVisibility());
		article.findViewById(R.id.comment_send_id).performClick();
		// The empty comment is rejected on the device at once, so no wait is needed.
		assertEquals(article.getString(R.string.found_null_comment), toast());
		((EditText) article.findViewById(R.id.comment_edit_id)).setText("很实用，谢谢");
		article.findViewById(R.id.comment_send_id).performClick();
		Screens.until("the comment", () -> article.getString(R.string.found_process_success).equals(toast()));
		assertEquals(Arrays.asList("很实用，谢谢"), Discover.comments("2"));
		// The comment count and the comment list both update after sending.
		assertEquals("1", text(article, R.id.comment_num));
		ListView comments = (ListView) article.findViewById(R.id.comment_list);
		Screens.until("the comment listed", () -> column(comments, R.id.comment_content_id).equals(Arrays.asList("很实用，谢谢")));
	}

	/**
	 * A guest's like and comment taps each start the login screen and change nothing.
	 */
	@Test
	public void aGuestIsSentToSignInToLikeOrComment() {
		MainActivity main = discoverTab();
		XListView news = (XListView) main.findViewById(R.id.news_list);
		Screens.until("the articles", () -> column(news, R.id.news_content_top).contains("翻译行业的新变化"));
		tap(news, R.id.news_content_top, "翻译行业的新变化");
		NewsInfoActivity article = follow(main, NewsInfoActivity.class);
		Screens.until("the article", () -> text(article, R.id.news_info_title_id).equals("翻译行业的新变化"));

		article.findViewById(R.id.support_id).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
		article.findViewById(R.id.comment_id).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
		// The comment editor is not opened for a guest.
		assertEquals(View.GONE, article.findViewById(R.id.edit_layout).getVisibility());
		assertEquals(0, Discover.likes("4"));
		assertEquals("0", text(article, R.id.support_num));
	}

	/**
	 * The share dialog offers SMS, copying the link, and two platforms; each choice is checked on
	 * what it starts or shows.
	 */
	@Test
	public void anArticleIsSharedBySmsTheClipboardOrAPlatform() {
		MainActivity main = discoverTab();
		XListView news = (XListView) main.findViewById(R.id.news_list);
		Screens.until("the articles", () -> column(news, R.id.news_content_top).contains("出国旅行必备的十句英语"));
		tap(news, R.id.news_content_top, "出国旅行必备的十句英语");
		NewsInfoActivity article = follow(main, NewsInfoActivity.class);
		Screens.until("the article", () -> text(article, R.id.news_info_title_id).equals("出国旅行必备的十句英语"));

		article.findViewById(R.id.share_id).performClick();
		inLatestDialog(R.id.invite_sms_layout).performClick();
		Intent sms = shadowOf(article).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(Uri.parse("smsto:"), sms.getData());
		// The SMS body is the title, a colon and the article's address.
		assertEquals("出国旅行必备的十句英语:" + URLs.IP + "article/1.html", sms.getStringExtra("sms_body"));

		article.findViewById(R.id.share_id).performClick();
		inLatestDialog(R.id.invite_copy_layout).performClick();
		// The copied text separates title and address with two spaces, not the colon used for SMS.
		assertEquals("出国旅行必备的十句英语  " + URLs.IP + "article/1.html", clipboard());
		assertEquals(article.getString(R.string.invite_copylian_sccuess), toast());

		article.findViewById(R.id.share_id).performClick();
		inLatestDialog(R.id.invite_wechat_layout).performClick();
		// Choosing the first platform only shows a toast, and the second one is then tapped in the
		// same dialog.
		assertEquals(article.getString(R.string.login_wechat), toast());
		// The platform's reply arrives later, so the completion toast is waited for.
		inLatestDialog(R.id.invite_sina_microblog_layout).performClick();
		Screens.until("the platform's answer", () -> article.getString(R.string.share_completed).equals(toast()));
	}

	/**
	 * Opening the app through the article link starts the main screen on the discover tab and the
	 * article screen above it.
	 */
	@Test
	public void theArticleLinkOpensTheArticleOverTheDiscoverTab() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ydt://open?id=3"));
		AppStartActivity start = Screens.open(AppStartActivity.class, link);
		Intent over = Screens.next(start); // the last one started comes first
		// With the article's intent already taken, the next one queued is the main screen's.
		Intent main = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("3", main.getStringExtra("flagnum"));
		assertEquals(NewsInfoActivity.class.getName(), over.getComponent().getClassName());
		NewsInfoActivity article = Screens.open(NewsInfoActivity.class, over);
		Screens.until("the article", () -> text(article, R.id.news_info_title_id).equals("在韩国问路的常用表达"));
		// The linked article has 1 like.
		assertEquals("1", text(article, R.id.support_num));
	}

	/**
	 * A guest is sent to log in. A signed-in user edits the channels, is refused removal of the
	 * last one, and sees the tabs follow the saved order.
	 */
	@Test
	public void channelsAreAddedAndRemovedAndTheTabsFollow() {
		MainActivity guest = discoverTab();
		guest.findViewById(R.id.img_select).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
		// The guest's screen is destroyed before signing in, so it does not react to the new user.
		Screens.closeAll();

		signIn("13700008002");
		MainActivity main = discoverTab();
		main.findViewById(R.id.show_message).performClick();
		LinearLayout tabs = (LinearLayout) main.findViewById(R.id.linerLayout);
		Screens.until("the tabs", () -> tabNames(tabs).equals(Arrays.asList("问候", "出行")));

		main.findViewById(R.id.img_select).performClick();
		// Peeks at the request without consuming it, so that follow can still take it and the
		// result can be matched to it later.
		Intent edit = shadowOf(main).peekNextStartedActivityForResult().intent;
		ChannelActivity channels = follow(main, ChannelActivity.class);
		GridView mine = (GridView) channels.findViewById(R.id.userGridView);
		GridView others = (GridView) channels.findViewById(R.id.otherGridView);
		Screens.until("the channels", () -> others.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("购物", "餐饮"), column(others, R.id.text_item));
		others.performItemClick(null, 0, 0);
		mine.performItemClick(null, 0, 0);
		// Tapping others' first entry moves 购物 to mine, and tapping mine's first entry drops 问候,
		// leaving 出行 and 购物.
		assertEquals(Arrays.asList("出行", "购物"), column(mine, R.id.text_item));
		mine.performItemClick(null, 0, 0);
		mine.performItemClick(null, 0, 0);
		// The first of these taps removes 出行; the second would leave no channel, so it is refused
		// with a toast.
		assertEquals(channels.getString(R.string.dontDelLastyuzhong), toast());
		others.performItemClick(null, 2, 2);
		// Others' position 2 now holds 出行, which is appended after 购物.
		assertEquals(Arrays.asList("购物", "出行"), column(mine, R.id.text_item));

		channels.findViewById(R.id.channel_close).performClick();
		// Closing saves the channels and finishes the screen.
		Screens.until("the saved channels", channels::isFinishing);
		// The saved channel ids are in the new order.
		assertEquals(Arrays.asList(3, 2), Discover.channels(AppContext.currentUser.uid));
		// The result is delivered by hand to the main screen's onActivityResult, matched by the
		// request captured earlier.
		shadowOf(main).receiveResult(edit, shadowOf(channels).getResultCode(), null);
		Screens.until("the new tabs", () -> tabNames(tabs).equals(Arrays.asList("购物", "出行")));
	}

	/**
	 * Every child of the tab layout is read as a TextView.
	 */
	private static List<String> tabNames(LinearLayout tabs) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			out.add(((TextView) tabs.getChildAt(i)).getText().toString());
		}
		return out;
	}

	/** 语料: the phrase libraries of the first channel, by target language. */
	private static PinnedSectionListView phrasebook(MainActivity main, int libraries) {
		main.findViewById(R.id.show_message).performClick();
		// A one-element array lets the lambda hand the found list back, since a lambda can only
		// read effectively final locals.
		PinnedSectionListView[] list = new PinnedSectionListView[1];
		Screens.until("the libraries", () -> {
			list[0] = (PinnedSectionListView) main.findViewById(R.id.listView);
			return list[0] != null && list[0].getAdapter().getCount() == libraries;
		});
		return list[0];
	}

	/**
	 * A signed-in user opens the third library, favourites and unfavourites its first phrase, then
	 * enlarges and shares that phrase.
	 */
	@Test
	public void aLibrarysPhrasesAreShownFavouritedEnlargedAndShared() {
		signIn("13700008003");
		String uid = AppContext.currentUser.uid;
		MainActivity main = discoverTab();
		ListView list = phrasebook(main, 4).getRefreshableView();
		// The first column is each library's target language and the second its topic.
		assertEquals(Arrays.asList("英语", "英语", "日语", "韩语"), column(list, R.id.alpha_item_tv_alpha));
		assertEquals(Arrays.asList("见面问候", "告别", "日常问候", "日常问候"), column(list, R.id.yuju));
		list.performItemClick(null, 2, 2);
		DetailsActivity details = follow(main, DetailsActivity.class);
		assertEquals("日常问候", text(details, R.id.tv_yuju));
		XListView phrases = (XListView) details.findViewById(R.id.lv1);
		Screens.until("the phrases", () -> rows(phrases).getCount() == 2);
		assertEquals(Arrays.asList("你好", "谢谢"), column(phrases, R.id.tv1));
		assertEquals(Arrays.asList("こんにちは", "ありがとう"), column(phrases, R.id.tv2));

		View first = row(phrases, 0);
		first.findViewById(R.id.iv_collect).performClick();
		// The star's count and the server's favourite list both update.
		Screens.until("the favourite", () -> text(row(phrases, 0), R.id.count).equals("1"));
		assertEquals(Arrays.asList("10301"), Discover.favourites(uid));
		// Fetched again, since the old view still shows the favourited state.
		first = row(phrases, 0);
		first.findViewById(R.id.iv_collect).performClick();
		Screens.until("the favourite removed", () -> text(row(phrases, 0), R.id.count).equals("0"));
		assertEquals(Arrays.asList(), Discover.favourites(uid));

		phrases.performItemClick(first, 1, 0); // the tap opens the phrase's buttons
		first.findViewById(R.id.iv_fullscreen).performClick();
		Intent zoom = shadowOf(details).getNextStartedActivity();
		assertEquals(ActivityZoomUp.class.getName(), zoom.getComponent().getClassName());
		// The enlarged view shows the source and the translation on two lines.
		assertEquals("你好\r\nこんにちは", zoom.getStringExtra("content"));
		first.findViewById(R.id.iv_share).performClick();
		inLatestDialog(R.id.invite_copy_layout).performClick();
		assertTrue(clipboard().startsWith("找翻译APP帮我把“你好”翻译成了“こんにちは”"));
	}

	/**
	 * Dropping a library's language after confirmation removes it from the list, and it stays
	 * dropped after the screens are rebuilt.
	 */
	@Test
	public void aTargetLanguageIsDroppedFromTheChannel() {
		signIn("13700008005");
		MainActivity main = discoverTab();
		ListView list = phrasebook(main, 4).getRefreshableView();
		row(list, 2).findViewById(R.id.delete).performClick();
		// The drop happens only after the confirm button in the alert dialog is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_queding).performClick();
		Screens.until("the language dropped", () -> rows(list).getCount() == 3);
		assertEquals(Arrays.asList("英语", "英语", "韩语"), column(list, R.id.alpha_item_tv_alpha));
		assertEquals("已取消关注", toast());
		Screens.closeAll();

		// A freshly opened main screen loads 3 libraries, so the drop was kept.
		ListView again = phrasebook(discoverTab(), 3).getRefreshableView();
		assertEquals(Arrays.asList("英语", "英语", "韩语"), column(again, R.id.alpha_item_tv_alpha));
	}

	/**
	 * A guest's favourite tap starts the login screen and leaves the count at zero.
	 */
	@Test
	public void aGuestIsSentToSignInToFavouriteAPhrase() {
		MainActivity main = discoverTab();
		ListView list = phrasebook(main, 4).getRefreshableView();
		list.performItemClick(null, 0, 0);
		DetailsActivity details = follow(main, DetailsActivity.class);
		XListView phrases = (XListView) details.findViewById(R.id.lv1);
		Screens.until("the phrases", () -> rows(phrases).getCount() == 4);
		row(phrases, 0).findViewById(R.id.iv_collect).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		assertEquals("0", text(row(phrases, 0), R.id.count));
	}

	/**
	 * Two phrases favourited in a library are listed under the drawer's common phrases, where
	 * removing them one at a time updates the server and finally shows the empty hint.
	 */
	@Test
	public void myFavouritePhrasesFromTheDrawerAreListedAndRemoved() {
		signIn("13700008004");
		String uid = AppContext.currentUser.uid;
		MainActivity main = discoverTab();
		ListView list = phrasebook(main, 4).getRefreshableView();
		list.performItemClick(null, 0, 0);
		DetailsActivity details = follow(main, DetailsActivity.class);
		XListView phrases = (XListView) details.findViewById(R.id.lv1);
		Screens.until("the phrases", () -> rows(phrases).getCount() == 4);
		row(phrases, 0).findViewById(R.id.iv_collect).performClick();
		// Waits on the server's count, since the second tap needs the first to be saved.
		Screens.until("the first favourite", () -> Discover.favourites(uid).size() == 1);
		row(phrases, 2).findViewById(R.id.iv_collect).performClick();
		Screens.until("the second favourite", () -> Discover.favourites(uid).size() == 2);

		main.openDrawerLayout();
		main.findViewById(R.id.slide_common_phrases_layout).performClick();
		DyscActivity mine = follow(main, DyscActivity.class);
		XListView favourites = (XListView) mine.findViewById(R.id.lv1_dy);
		Screens.until("my phrases", () -> rows(favourites).getCount() == 2);
		// The list order differs from the order in which the phrases were favourited.
		assertEquals(Arrays.asList("很高兴认识你", "你好"), column(favourites, R.id.tv1_dy));
		row(favourites, 0).findViewById(R.id.iv_xing_dy).performClick();
		Screens.until("the first removal", () -> rows(favourites).getCount() == 1);
		// Removing the top entry leaves the other favourite on the server.
		assertEquals(Arrays.asList("10101"), Discover.favourites(uid));
		row(favourites, 0).findViewById(R.id.iv_xing_dy).performClick();
		Screens.until("the empty hint", () -> mine.findViewById(R.id.no_data_hint).getVisibility() == View.VISIBLE);
		assertEquals(Arrays.asList(), Discover.favourites(uid));
	}

	/**
	 * The drawer's recommended apps list two apps, and tapping one starts a view of its download
	 * link.
	 */
	@Test
	public void recommendedAppsFromTheDrawerOpenTheirDownload() {
		MainActivity main = discoverTab();
		main.openDrawerLayout();
		// The drawer item becomes visible only after loading, so the test waits for it before
		// tapping.
		Screens.until("the recommended apps' item", () -> main.findViewById(R.id.slide_recommended_app_layout).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.slide_recommended_app_layout).performClick();
		RecommendAppActivity apps = follow(main, RecommendAppActivity.class);
		ListView list = (ListView) apps.findViewById(R.id.recommand_list);
		Screens.until("the apps", () -> rows(list).getCount() == 2);
		assertEquals(Arrays.asList("随身词典", "旅行助手"), column(list, R.id.app_name_tv));
		assertEquals(apps.getString(R.string.app_download), text(row(list, 0), R.id.app_state_tv));

		list.performItemClick(null, 1, 0);
		Intent download = shadowOf(apps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(URLs.IP + "download/dictionary.apk", download.getDataString());
		// Tapping item position 1 changes the first row's state to downloading.
		assertEquals(apps.getString(R.string.app_downloading), text(row(list, 0), R.id.app_state_tv));
	}
}

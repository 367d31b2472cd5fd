/*
 * Tests the drawer's account screens against the wallet that StubServer and Wallet keep, where
 * amounts are whole hundredths of a yuan. The account screen is reached by tapping "my account" in
 * MainActivity's drawer, and a guest is sent to LoginActivity instead. A recharge goes from
 * AccountChargeActivity to an order on the server. The test then delivers a PayResp to
 * WXPayEntryActivity, and the balance and orders are read back from Wallet. The account's totals
 * and history rows are read from its views and its list adapter, and each test starts from a fresh
 * install.
 */
package xx.calrito.ydt.slide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.Screens;
import cn.com.calrito.ydt.YdtTestRunner;
import cn.com.calrito.ydt.ui.activity.LoginActivity;
import cn.com.calrito.ydt.wxapi.WXPayEntryActivity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import xx.calrito.ydt.activity.MainActivity;
import ydt.server.StubServer;
import ydt.server.Wallet;

@RunWith(YdtTestRunner.class)
public class WalletTest {

	@Before
	public void freshInstall() {
		Screens.freshInstall();
		// FEE is a static field, so it keeps its value between tests unless it is reset here.
		AccountChargeActivity.FEE = 0.0;
	}

	@After
	public void close() {
		Screens.closeAll();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps "my account" in the drawer of the main screen and returns the screen it starts. */
	private static Intent myAccountFromTheDrawer() {
		MainActivity main = Screens.open(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// The drawer is opened first so its account layout can take the click.
		main.openDrawerLayout();
		main.findViewById(R.id.slide_account_layout).performClick();
		// Only the started intent is returned, because a guest gets LoginActivity and the caller
		// decides which screen to open.
		return shadowOf(main).getNextStartedActivity();
	}

	private static AccountActivity openAccount(Intent intent) {
		assertEquals(AccountActivity.class.getName(), intent.getComponent().getClassName());
		AccountActivity account = Screens.open(AccountActivity.class, intent);
		// content_layout turns visible once the server's totals have arrived; asserting earlier
		// would read the screen's initial text.
		Screens.until("the account's totals",
				() -> account.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
		return account;
	}

	/** The history rows as shown: type, detail, amount, remaining. */
	private static String row(AccountActivity account, int position) {
		ListAdapter adapter = ((ListView) account.findViewById(R.id.listview)).getAdapter();
		// A list with headers or footers wraps its adapter, so the wrapped one is used and
		// position 0 is the first history record, not a header.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		// A null convertView makes the adapter inflate a new row, so the row can be read whether
		// or not the list has been laid out.
		View v = adapter.getView(position, null, (ListView) account.findViewById(R.id.listview));
		return ((TextView) v.findViewById(R.id.account_item_type)).getText() + " "
				+ ((TextView) v.findViewById(R.id.account_item_detail)).getText() + " "
				+ ((TextView) v.findViewById(R.id.account_item_amount)).getText() + " "
				+ ((TextView) v.findViewById(R.id.account_item_remain)).getText();
	}

	private static int rows(AccountActivity account) {
		ListAdapter adapter = ((ListView) account.findViewById(R.id.listview)).getAdapter();
		// Unwrapped for the same reason, so the count leaves out headers and footers.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter.getCount();
	}

	/** The test plays WeChat: its answer to the payment reaches the app's entry screen. */
	private static WXPayEntryActivity weChatAnswers(int errCode) {
		// Each answer gets its own entry screen, and onResp is called directly with only errCode
		// set.
		WXPayEntryActivity entry = Screens.open(WXPayEntryActivity.class, new Intent());
		PayResp resp = new PayResp();
		resp.errCode = errCode;
		entry.onResp(resp);
		// The result screen is ready once text_pay_result is no longer empty.
		Screens.until("the result screen", () -> !text(entry, R.id.text_pay_result).isEmpty());
		return entry;
	}

	@Test
	public void theAccountShowsTheServersBalanceAndHistoryAndAGuestSignsInFirst() {
		Intent guest = myAccountFromTheDrawer();
		assertEquals(LoginActivity.class.getName(), guest.getComponent().getClassName());
		// The guest's screens are closed so that, once signed in, the drawer is used from a new
		// MainActivity.
		Screens.closeAll();

		String uid = StubServer.addUser("13800139101", "secret1");
		// In hundredths: a 5000 recharge less 1250 spent leaves 3750, shown as 37.5, with totals
		// 50 and 12.5.
		Wallet.record(uid, true, "微信充值", 5000);
		Wallet.record(uid, false, "通话消费", 1250);
		Screens.signIn("13800139101", "secret1");
		AccountActivity account = openAccount(myAccountFromTheDrawer());
		assertEquals("37.5", text(account, R.id.total_now));
		assertEquals("50", text(account, R.id.total_recharge));
		assertEquals("12.5", text(account, R.id.total_cost));
		assertEquals(2, rows(account));
		// Newest first, and the last column is the balance after each record: 37.5 after the
		// expense, 50 after the recharge.
		assertEquals("消费 通话消费 12.5 37.5", row(account, 0));
		assertEquals("充值 微信充值 50 50", row(account, 1));
	}

	@Test
	public void aRechargeCountsOnlyWhenWeChatAnswersPaid() {
		String uid = StubServer.addUser("13800139102", "secret1");
		Screens.signIn("13800139102", "secret1");
		AccountActivity account = openAccount(myAccountFromTheDrawer());
		// A zero balance is shown with two decimals.
		assertEquals("0.00", text(account, R.id.total_now));
		account.findViewById(R.id.recharge).performClick();
		Intent next = shadowOf(account).getNextStartedActivity();
		assertEquals(AccountChargeActivity.class.getName(), next.getComponent().getClassName());

		AccountChargeActivity charge = Screens.open(AccountChargeActivity.class, next);
		String invalid = charge.getString(R.string.charge_amount_invalid);
		// An empty amount and then 0 are both refused with the same toast and create no order.
		charge.findViewById(R.id.charge_pay_button).performClick();
		assertEquals(invalid, toast());
		((EditText) charge.findViewById(R.id.charge_amount_ed)).setText("0");
		// Both refusals show the same text, so without this reset the second assertion would pass
		// on the first toast.
		ShadowToast.reset();
		charge.findViewById(R.id.charge_pay_button).performClick();
		assertEquals(invalid, toast());
		assertEquals(0, Wallet.orders(uid).size());

		// WeChat does not take the payment: the order stays unpaid and the balance the same
		((EditText) charge.findViewById(R.id.charge_amount_ed)).setText("12.5");
		ShadowToast.reset();
		charge.findViewById(R.id.charge_pay_button).performClick();
		// The reset just above makes toast() null until this payment attempt reports.
		Screens.until("the payment's answer", () -> toast() != null);
		assertEquals(charge.getString(R.string.charge_unpaid), toast());
		// 12.5 typed becomes the order amount 1250, kept as a string with paid "false".
		assertEquals("1250", Wallet.orders(uid).get(0).get("amount"));
		assertEquals("false", Wallet.orders(uid).get(0).get("paid"));
		assertEquals(0, Wallet.balance(uid));

		// the test's own WeChat answers paid: the server's check agrees and books the recharge
		WXPayEntryActivity paid = weChatAnswers(BaseResp.ErrCode.ERR_OK);
		assertEquals(paid.getString(R.string.account_pay_result_success), text(paid, R.id.text_pay_result));
		// The server books the recharge asynchronously, so the balance is polled until it reaches
		// 1250.
		Screens.until("the recharge on the server", () -> Wallet.balance(uid) == 1250);
		assertEquals("true", Wallet.orders(uid).get(0).get("paid"));

		// a repeated or a failed answer adds nothing
		weChatAnswers(BaseResp.ErrCode.ERR_OK);
		WXPayEntryActivity failed = weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
		// Only a successful answer shows the success text; the cancel shows the failed one.
		assertEquals(failed.getString(R.string.account_pay_result_failed), text(failed, R.id.text_pay_result));

		paid.findViewById(R.id.finish_button).performClick();
		// The finish button starts AccountActivity again, and the new screen loads its totals from
		// the server.
		AccountActivity again = openAccount(shadowOf(paid).getNextStartedActivity());
		assertEquals("12.5", text(again, R.id.total_now));
		assertEquals("12.5", text(again, R.id.total_recharge));
		assertEquals(1, rows(again));
		// A row from a paid order shows the order id after the label, while the rows written by
		// Wallet.record in the first test show the label alone.
		assertEquals("充值 微信充值 " + Wallet.orders(uid).get(0).get("orderId") + " 12.5 12.5", row(again, 0));
	}

	@Test
	public void payResultShowsTheOutcomeItIsStartedWith() {
		// total is a double extra, shown with two decimals, so 12.5 reads "12.50".
		PayResultActivity success = Screens.open(PayResultActivity.class,
				new Intent().putExtra("success", true).putExtra("total", 12.5));
		assertEquals(success.getString(R.string.account_pay_result_success), text(success, R.id.text_pay_result));
		assertEquals("本次充值 12.50 元", text(success, R.id.text_pay_details));

		// With no extras the screen shows the failed result and hides the details.
		PayResultActivity failed = Screens.open(PayResultActivity.class, new Intent());
		assertEquals(failed.getString(R.string.account_pay_result_failed), text(failed, R.id.text_pay_result));
		assertEquals(View.GONE, failed.findViewById(R.id.text_pay_details).getVisibility());
		failed.findViewById(R.id.finish_button).performClick();
		assertEquals(AccountActivity.class.getName(),
				shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
	}
}

/*
 * Holds every user's book and all recharge orders in memory on one instance; the endpoints and the
 * static test accessors all lock that same instance, so the accessors only see the server whose
 * register ran last.
 */
package ydt.server;

import static ydt.server.StubServer.json;
import static ydt.server.StubServer.obj;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The wallet endpoints of the backend stand-in: each user's account (total recharged, total spent,
 * in cents), its history, and recharge orders. A recharge order (accountCharge) stays unpaid; only
 * the app's payment callback (accountCallback, sent by AccountCallbackSyncTask after WeChat Pay
 * answered success) pays the oldest unpaid order of that user for that amount and adds it to the
 * account. No payment service is called here.
 *
 * Replies (what the app reads):
 * account: {"code":"1","data":{"totalCost":"c","totalRecharge":"c","RESPONSE_CODE":"0",
 * "RESPONSE_MESSAGE":"success","RESPONSE_DATA":{"ACCOUNT_BALANCE":"yuan"}}} (AccountSyncTask reads
 * the totals, GetAccountBalanse the RESPONSE_* part); accountHistory: {"code":"1","data":[{createDate
 * (millis), detail, type ("充值"/"消费"), amount, remainAmount}]} newest first; accountCharge:
 * {"code":"1","data":{orderId, partnerid, prepayid, noncestr, timestamp, package, sign}}
 * (the WeChat PayReq fields); accountCallback / accountPay: {"code":c,"message":m}.
 * Codes: "1" done, "-1" unknown user, "-2" bad amount, "-3" no unpaid order of that amount
 * (callback), "-4" balance too low (accountPay).
 */
public class Wallet {

	/** the instance of the server started last (for the test accessors) */
	private static volatile Wallet current;

	static final String RECHARGE = "充值";
	static final String COST = "消费";

	static class Entry {
		long createDate;
		String detail, type;
		int amount, remainAmount;
	}

	static class Order {
		String id, uid;
		int amount;
		boolean paid;
	}

	static class Book {
		int totalRecharge, totalCost;
		final List<Entry> history = new ArrayList<Entry>();

		int balance() {
			return totalRecharge - totalCost;
		}
	}

	private final Map<String, Book> books = new LinkedHashMap<String, Book>();
	private final List<Order> orders = new ArrayList<Order>();
	private int nextOrder = 1;
	private Accounts accounts;

	void register(StubServer s) {
		accounts = s.accounts;
		current = this;
		s.handle("account.action", this::account);
		s.handle("accountHistory.action", this::history);
		s.handle("accountCharge.action", this::charge);
		s.handle("accountCallback.action", this::callback);
		s.handle("accountPay.action", this::pay);
	}

	// ---- test accessors (on the server started last) ----

	/** the user's balance in cents (recharged minus spent) */
	public static int balance(String uid) {
		Wallet w = current;
		synchronized (w) {
			return w.book(uid).balance();
		}
	}

	/** the user's history, newest first: createDate, detail, type, amount, remainAmount (cents) */
	public static List<Map<String, String>> history(String uid) {
		Wallet w = current;
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		synchronized (w) {
			for (Entry e : w.book(uid).history) {
				Map<String, String> m = new LinkedHashMap<String, String>();
				m.put("createDate", String.valueOf(e.createDate));
				m.put("detail", e.detail);
				m.put("type", e.type);
				m.put("amount", String.valueOf(e.amount));
				m.put("remainAmount", String.valueOf(e.remainAmount));
				l.add(m);
			}
		}
		return l;
	}

	/** the user's recharge orders in order made: orderId, amount (cents), paid ("true"/"false") */
	public static List<Map<String, String>> orders(String uid) {
		Wallet w = current;
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		synchronized (w) {
			for (Order o : w.orders) {
				if (o.uid.equals(uid)) {
					Map<String, String> m = new LinkedHashMap<String, String>();
					m.put("orderId", o.id);
					m.put("amount", String.valueOf(o.amount));
					m.put("paid", String.valueOf(o.paid));
					l.add(m);
				}
			}
		}
		return l;
	}

	/** sets up a past transaction of the user: a recharge or a cost (cents), with its detail */
	public static void record(String uid, boolean recharge, String detail, int cents) {
		Wallet w = current;
		synchronized (w) {
			Book b = w.book(uid);
			if (recharge) {
				b.totalRecharge += cents;
			} else {
				b.totalCost += cents;
			}
			add(b, detail, recharge ? RECHARGE : COST, cents);
		}
	}

	// ---- endpoints ----

	/** userid -> the totals */
	synchronized Object account(StubServer.Request r) {
		String uid = r.p("userid");
		if (accounts.user(uid) == null) {
			return json(obj("code", "-1", "message", "no such user", "data", obj("RESPONSE_CODE", "-1",
					"RESPONSE_MESSAGE", "no such user")));
		}
		Book b = book(uid);
		return json(obj("code", "1", "message", "success", "data", obj("totalCost", String.valueOf(b.totalCost),
				"totalRecharge", String.valueOf(b.totalRecharge), "RESPONSE_CODE", "0", "RESPONSE_MESSAGE", "success",
				"RESPONSE_DATA", obj("ACCOUNT_BALANCE", String.format("%.2f", b.balance() / 100.0)))));
	}

	/** userid -> the history, newest first */
	synchronized Object history(StubServer.Request r) {
		String uid = r.p("userid");
		List<Object> data = new ArrayList<Object>();
		if (accounts.user(uid) != null) {
			for (Entry e : book(uid).history) {
				data.add(obj("createDate", String.valueOf(e.createDate), "detail", e.detail, "type", e.type,
						"amount", String.valueOf(e.amount), "remainAmount", String.valueOf(e.remainAmount)));
			}
		}
		return json(obj("code", "1", "message", "success", "data", data));
	}

	/** userid, amount (cents) -> a new unpaid recharge order and the fields of WeChat's PayReq */
	synchronized Object charge(StubServer.Request r) {
		String uid = r.p("userid");
		if (accounts.user(uid) == null) {
			return result("-1", "no such user");
		}
		int amount = cents(r.p("amount"));
		if (amount <= 0) {
			return result("-2", "bad amount");
		}
		Order o = new Order();
		o.id = String.format("R%08d", nextOrder++);
		o.uid = uid;
		o.amount = amount;
		orders.add(o);
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		// The partnerid is a fixed string of zeros, the prepayid is only the order id with a
		// prefix, and the noncestr and sign are hex String.hashCode values. In real WeChat Pay,
		// the prepayid comes from WeChat's unified order call, and the sign is an MD5 or
		// HMAC-SHA256 signature over the parameters made with the merchant key. So these fields
		// would not pass a real signature check.
		return json(obj("code", "1", "message", "success", "data", obj("orderId", o.id, "partnerid", "0000000000",
				"prepayid", "wx" + o.id, "noncestr", Integer.toHexString(o.id.hashCode()), "timestamp", timestamp,
				"package", "Sign=WXPay", "sign", Integer.toHexString((o.id + timestamp).hashCode()).toUpperCase())));
	}

	/** userid, amount (cents): pays the oldest unpaid order of that user and amount */
	synchronized Object callback(StubServer.Request r) {
		String uid = r.p("userid");
		if (accounts.user(uid) == null) {
			return result("-1", "no such user");
		}
		int amount = cents(r.p("amount"));
		if (amount <= 0) {
			return result("-2", "bad amount");
		}
		for (Order o : orders) {
			if (!o.paid && o.uid.equals(uid) && o.amount == amount) {
				o.paid = true;
				Book b = book(uid);
				b.totalRecharge += amount;
				add(b, "微信充值 " + o.id, RECHARGE, amount);
				return result("1", "success");
			}
		}
		return result("-3", "no unpaid order of this amount");
	}

	/** userid, amount (cents): pays from the balance (CallingConsumeSyncTask) */
	synchronized Object pay(StubServer.Request r) {
		String uid = r.p("userid");
		if (accounts.user(uid) == null) {
			return result("-1", "no such user");
		}
		int amount = cents(r.p("amount"));
		if (amount <= 0) {
			return result("-2", "bad amount");
		}
		Book b = book(uid);
		if (b.balance() < amount) {
			return result("-4", "balance too low");
		}
		b.totalCost += amount;
		add(b, "通话消费", COST, amount);
		return result("1", "success");
	}

	// ---- helpers ----

	private Book book(String uid) {
		Book b = books.get(uid);
		if (b == null) {
			b = new Book();
			books.put(uid, b);
		}
		return b;
	}

	private static void add(Book b, String detail, String type, int amount) {
		Entry e = new Entry();
		e.createDate = System.currentTimeMillis();
		e.detail = detail;
		e.type = type;
		e.amount = amount;
		e.remainAmount = b.balance();
		b.history.add(0, e);
	}

	private static int cents(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String result(String code, String message) {
		return json(obj("code", code, "message", message));
	}
}

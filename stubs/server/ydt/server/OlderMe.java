/*
 * register stores the instance in a static field that the test accessors read, so they fail until
 * a server has started. service checks the user under the Accounts lock, then changes the payout
 * map under its own lock. A request whose m or method is anything else gets null.
 */
package ydt.server;

import static ydt.server.StubServer.json;
import static ydt.server.StubServer.obj;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The endpoints of the older home's "me" screens that the other parts of the backend stand-in
 * lack: the lists the become-a-translator form chooses from (getMotherTongue.action,
 * getSpecial.action: {"code":"1","data":{"data":[{id, name}]}}) and the payout account
 * (appInterface/service.html, m=accountv2, method 1009 binds uid's Alipay account from realname and
 * cardsnum, method 1010 unbinds it). The account reply is what Result.parse reads: the Base64 of
 * {"code":c,"message":m}, code "1000" done, "1001" unknown user, "1002" realname or account
 * missing, "1003" nothing bound.
 */
public class OlderMe {

	private static volatile OlderMe current;

	static final String[][] MOTHER_TONGUES = { { "1", "汉语" }, { "2", "英语" }, { "3", "日语" }, { "4", "法语" },
			{ "5", "西班牙语" } };
	static final String[][] SPECIALS = { { "1", "商务" }, { "2", "法律" }, { "3", "医学" }, { "4", "旅游" },
			{ "5", "科技" } };

	/** uid -> {realname, account} */
	private final Map<String, String[]> payout = new LinkedHashMap<String, String[]>();
	private Accounts accounts;

	void register(StubServer s) {
		current = this;
		accounts = s.accounts;
		s.handle("getMotherTongue.action", r -> table(MOTHER_TONGUES));
		s.handle("getSpecial.action", r -> table(SPECIALS));
		s.handle("appInterface/service.html", this::service);
	}

	// ---- test accessors (on the server started last) ----

	/** The payout account bound for uid, {realname, account}; null when none. */
	public static String[] payoutAccount(String uid) {
		synchronized (current) {
			String[] a = current.payout.get(uid);
			return a == null ? null : a.clone();
		}
	}

	/** The translator application (profile) the server keeps for uid; null when none. */
	public static Map<String, Object> application(String uid) {
		synchronized (current.accounts) {
			Accounts.Account a = current.accounts.byUid(uid);
			return a == null || a.translator == null ? null : new LinkedHashMap<String, Object>(a.translator);
		}
	}

	// ---- endpoints ----

	static String table(String[][] rows) {
		List<Object> data = new ArrayList<Object>();
		for (String[] row : rows) {
			data.add(obj("id", row[0], "name", row[1]));
		}
		return json(obj("code", "1", "message", "success", "data", obj("data", data)));
	}

	Object service(StubServer.Request r) {
		if (!"accountv2".equals(r.p("m"))) {
			return null;
		}
		String uid = r.p("uid");
		synchronized (accounts) {
			if (accounts.byUid(uid) == null) {
				return encoded("1001", "用户不存在");
			}
		}
		synchronized (this) {
			if ("1009".equals(r.p("method"))) {
				if (r.p("realname").isEmpty() || r.p("cardsnum").isEmpty()) {
					return encoded("1002", "姓名或账号为空");
				}
				payout.put(uid, new String[] { r.p("realname"), r.p("cardsnum") });
				return encoded("1000", "绑定成功");
			}
			if ("1010".equals(r.p("method"))) {
				if (payout.remove(uid) == null) {
					return encoded("1003", "尚未绑定账户");
				}
				return encoded("1000", "解绑成功");
			}
		}
		return null;
	}

	private static String encoded(String code, String message) {
		return Base64.getEncoder().encodeToString(json(obj("code", code, "message", message)).getBytes(StandardCharsets.UTF_8));
	}
}

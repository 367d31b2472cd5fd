/*
 * Handlers change Account records while holding the Accounts lock, so their edits do not
 * interleave with Accounts' own handlers. The points page needs three calls in order. getTimeStamp
 * issues a stamp. loginCode uses that stamp up once and maps a new eight-digit code to the uid.
 * myintegral and the integral/ page then look that code up. Label counts are worked out afresh on
 * each query from every translator's lableName, and only standard and custom labels are counted.
 * Fields of a JSON body are read with regular expressions, not a JSON parser.
 */
package ydt.server;

import static ydt.server.StubServer.json;
import static ydt.server.StubServer.obj;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the backend stand-in (see StubServer): the user's profile as the drawer and the profile
 * screens change it, on the users that Accounts keeps (a translator's own fields sit in
 * Account.translator, the profile that Translators builds GET_YY's entry from).
 *
 * <ul>
 * <li>{@code modifyUserInfo.action} (YSJ_MODIFY_USERINFO): the form with uid is Accounts' (nickname,
 * sex, cn_city, email, photopath, mobilephone, translatable_lan), answered with code "1000" and
 * resultCode "000000", as the older screens and the profile screen look for;
 * the form with userid and logo (a translator's new avatar after uploadPhoto.action) sets the photo,
 * data.result true.</li>
 * <li>{@code modifyCity.action} (userid, citycode), {@code modifyServiceType.action} (userid,
 * servicetypeid "1", "2" or "1,2"), {@code modifyServicePrice.action} (userid, interpretprice,
 * writtentranslationprice; the language pairs take the price of their type): data.result true, or
 * false for an unknown user (and for a user who is no translator, for type and price).</li>
 * <li>Labels: {@code queryLabel.action} (limitnum) data.data[] {id, lableName, hitNumber}: the
 * standard labels and those users added, most used first; {@code addLabel.action} (userid,
 * lablename, a comma list allowed) puts each at the end of the user's labels;
 * {@code deleteLabel.action} (userid, lablename) removes it. A translator's labels are its
 * profile's lableName.</li>
 * <li>Points page: {@code getTimeStamp.action} data.timeStamp; {@code loginCode.action} checks
 * signStr = md5(appId + userId + timeStamp + returnUrl + encoding) for a known user and gives
 * data.code; {@code myintegral.action?secretCode=} data = the address of the page, which shows the
 * user's points (Rewards).</li>
 * <li>{@code luckydraw/getDicTableListByType.action} (type 170 in data): the switch that shows the
 * drawer's recommended-apps entry, data.results[0].stringValue "1" (on) or "0"; on unless a test
 * calls {@link #setRecommendSwitch(boolean)}.</li>
 * </ul>
 */
class Profiles {

	private static final String[] STANDARD_LABELS = { "商务", "旅游", "会展", "医疗", "法律", "金融", "IT", "陪同",
			"留学", "外贸" };
	private static final Pattern USER = Pattern.compile("\"userId\"\\s*:\\s*\"?([^\",}]*)");

	private static volatile String recommendSwitch = "1";

	private Accounts accounts;
	private Rewards rewards;
	/** labels users added that are not standard, in the order first added */
	private final List<String> customLabels = new ArrayList<String>();
	/** issued time stamps and login codes: code -> uid */
	private final List<String> timeStamps = new ArrayList<String>();
	private final Map<String, String> loginCodes = new LinkedHashMap<String, String>();
	private final Random random = new Random();

	void register(StubServer s) {
		accounts = s.accounts;
		rewards = s.rewards;
		s.handle("modifyUserInfo.action", this::modifyUserInfo);
		s.handle("modifyCity.action", this::modifyCity);
		s.handle("modifyServiceType.action", this::modifyServiceType);
		s.handle("modifyServicePrice.action", this::modifyServicePrice);
		s.handle("queryLabel.action", this::queryLabel);
		s.handle("addLabel.action", this::addLabel);
		s.handle("deleteLabel.action", this::deleteLabel);
		s.handle("getTimeStamp.action", this::timeStamp);
		s.handle("loginCode.action", this::loginCode);
		s.handle("myintegral.action", this::integral);
		s.handle("integral/", this::integralPage);
		s.handle("luckydraw/getDicTableListByType.action", this::dicTable);
		// the app's address has "//luckydraw/...", which the server's URI reads as a host: the path left is the last part
		s.handle("getDicTableListByType.action", this::dicTable);
	}

	// ---- test accessors ----

	/** Turns the server's recommended-apps switch (dictionary type 170) on or off. */
	public static void setRecommendSwitch(boolean on) {
		recommendSwitch = on ? "1" : "0";
	}

	// ---- profile ----

	Object modifyUserInfo(StubServer.Request r) throws Exception {
		if (r.has("uid") || !r.has("userid")) {
			String answer = String.valueOf(accounts.modifyUserInfo(r));
			if (answer.startsWith("{\"code\":\"1\"")) {
				return json(obj("code", "1000", "message", "success", "resultCode", "000000", "data", obj("code", "1")));
			}
			return answer;
		}
		synchronized (accounts) {
			Accounts.Account a = accounts.byUid(r.p("userid"));
			if (a == null || r.p("logo").isEmpty()) {
				return result(false);
			}
			a.photo = r.p("logo");
			return result(true);
		}
	}

	Object modifyCity(StubServer.Request r) {
		synchronized (accounts) {
			Accounts.Account a = accounts.byUid(r.p("userid"));
			if (a == null || r.p("citycode").isEmpty()) {
				return result(false);
			}
			a.city = r.p("citycode");
			a.cityName = accounts.cityNames.apply(a.city);
			return result(true);
		}
	}

	Object modifyServiceType(StubServer.Request r) {
		synchronized (accounts) {
			Accounts.Account a = accounts.byUid(r.p("userid"));
			if (a == null || a.translator == null) {
				return result(false);
			}
			List<Object> types = new ArrayList<Object>();
			for (String id : r.p("servicetypeid").split(",")) {
				if (!id.trim().isEmpty()) {
					types.add(id.trim());
				}
			}
			if (types.isEmpty()) {
				return result(false);
			}
			a.translator.put("serviceTypeId", types);
			return result(true);
		}
	}

	@SuppressWarnings("unchecked")
	Object modifyServicePrice(StubServer.Request r) {
		synchronized (accounts) {
			Accounts.Account a = accounts.byUid(r.p("userid"));
			if (a == null || a.translator == null) {
				return result(false);
			}
			String interpret = r.p("interpretprice").trim();
			String written = r.p("writtentranslationprice").trim();
			if (!interpret.isEmpty()) {
				a.translator.put("interpretPrice", interpret);
			}
			if (!written.isEmpty()) {
				a.translator.put("writtenTranslationPrice", written);
			}
			Object pairs = a.translator.get("languagePair");
			if (pairs instanceof List) {
				for (Object o : (List<Object>) pairs) {
					if (o instanceof Map) {
						Map<String, Object> pair = (Map<String, Object>) o;
						String price = "2".equals(String.valueOf(pair.get("translationType"))) ? interpret : written;
						if (!price.isEmpty()) {
							pair.put("referencePrice", price);
						}
					}
				}
			}
			return result(true);
		}
	}

	// ---- labels ----

	Object queryLabel(StubServer.Request r) {
		synchronized (accounts) {
			List<String> names = new ArrayList<String>();
			for (String l : STANDARD_LABELS) {
				names.add(l);
			}
			names.addAll(customLabels);
			final Map<String, Integer> hits = new LinkedHashMap<String, Integer>();
			for (String n : names) {
				hits.put(n, 0);
			}
			for (Accounts.Account a : accounts.accounts) {
				for (String l : labels(a)) {
					if (hits.containsKey(l)) {
						hits.put(l, hits.get(l) + 1);
					}
				}
			}
			names.sort((x, y) -> hits.get(y) - hits.get(x));
			int limit = toInt(r.p("limitnum"), names.size());
			List<Object> data = new ArrayList<Object>();
			for (int i = 0; i < names.size() && i < limit; i++) {
				data.add(obj("id", String.valueOf(i + 1), "lableName", names.get(i), "hitNumber", hits.get(names.get(i))));
			}
			return json(obj("code", "1", "message", "success", "data", obj("code", "1", "data", data)));
		}
	}

	Object addLabel(StubServer.Request r) {
		synchronized (accounts) {
			Accounts.Account a = accounts.byUid(r.p("userid"));
			if (a == null || a.translator == null || r.p("lablename").trim().isEmpty()) {
				return result(false);
			}
			List<String> labels = labels(a);
			for (String l : r.p("lablename").split(",")) {
				l = l.trim();
				if (l.isEmpty()) {
					continue;
				}
				labels.remove(l);
				labels.add(l);
				if (!isStandard(l) && !customLabels.contains(l)) {
					customLabels.add(l);
				}
			}
			a.translator.put("lableName", String.join(",", labels));
			return result(true);
		}
	}

	Object deleteLabel(StubServer.Request r) {
		synchronized (accounts) {
			Accounts.Account a = accounts.byUid(r.p("userid"));
			if (a == null || a.translator == null) {
				return result(false);
			}
			List<String> labels = labels(a);
			for (String l : r.p("lablename").split(",")) {
				labels.remove(l.trim());
			}
			a.translator.put("lableName", String.join(",", labels));
			return result(true);
		}
	}

	/** the user's labels, in order (empty for a user who is no translator) */
	private static List<String> labels(Accounts.Account a) {
		List<String> l = new ArrayList<String>();
		if (a.translator == null || a.translator.get("lableName") == null) {
			return l;
		}
		for (String s : String.valueOf(a.translator.get("lableName")).split(",")) {
			if (!s.trim().isEmpty() && !s.trim().equalsIgnoreCase("null")) {
				l.add(s.trim());
			}
		}
		return l;
	}

	private static boolean isStandard(String label) {
		for (String l : STANDARD_LABELS) {
			if (l.equals(label)) {
				return true;
			}
		}
		return false;
	}

	// ---- points page ----

	synchronized Object timeStamp(StubServer.Request r) {
		String ts = String.valueOf(System.currentTimeMillis());
		timeStamps.add(ts);
		return json(obj("code", "1", "message", "success", "data", obj("timeStamp", ts)));
	}

	/** body {"userId", "data": {appId, returnUrl, signStr, timeStamp, userId, encoding}} */
	synchronized Object loginCode(StubServer.Request r) throws Exception {
		String appId = field(r.body, "appId");
		String returnUrl = field(r.body, "returnUrl");
		String signStr = field(r.body, "signStr");
		String timeStamp = field(r.body, "timeStamp");
		String encoding = field(r.body, "encoding");
		String uid = find(USER, r.body);
		boolean known;
		synchronized (accounts) {
			known = uid != null && accounts.byUid(uid) != null;
		}
		if (!known || !timeStamps.contains(timeStamp)
				|| !md5(appId + uid + timeStamp + returnUrl + encoding).equalsIgnoreCase(signStr)) {
			return json(obj("code", "-1", "message", "failed", "data", obj()));
		}
		timeStamps.remove(timeStamp);
		String code = String.format("%08d", random.nextInt(100000000));
		loginCodes.put(code, uid);
		return json(obj("code", "1", "message", "success", "data", obj("code", code)));
	}

	/** secretCode -> data: the address of the user's points page */
	synchronized Object integral(StubServer.Request r) {
		String uid = loginCodes.get(r.p("secretCode"));
		if (uid == null) {
			return json(obj("code", "-1", "message", "invalid code", "data", ""));
		}
		return json(obj("code", "1", "message", "success", "data", r.base + "integral/" + r.p("secretCode")));
	}

	synchronized Object integralPage(StubServer.Request r) {
		String uid = loginCodes.get(r.path.substring("integral/".length()));
		if (uid == null) {
			return null;
		}
		return ("<html><head><meta charset=\"utf-8\"><title>我的积分</title></head><body><h1>我的积分</h1><p id=\"points\">"
				+ rewards.points(uid) + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
	}

	// ---- recommended-apps switch ----

	Object dicTable(StubServer.Request r) {
		String type = field(r.body, "type");
		List<Object> results = new ArrayList<Object>();
		if ("170".equals(type)) {
			results.add(obj("type", type, "stringValue", recommendSwitch));
		}
		return json(obj("result", true, "message", "success", "data", obj("results", results)));
	}

	// ---- helpers ----

	/** {"code":"1","message":..,"data":{"result":b}} */
	private static String result(boolean ok) {
		return json(obj("code", ok ? "1" : "-1", "message", ok ? "success" : "failed", "data", obj("result", ok)));
	}

	/** a string field of the JSON body (first occurrence of "name":"value" or "name":value); "\/", as org.json writes "/", is read as "/" */
	private static String field(String body, String name) {
		String v = find(Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"?([^\",}]*)"), body);
		return v == null ? "" : v.replace("\\/", "/");
	}

	private static String find(Pattern p, String s) {
		Matcher m = p.matcher(s == null ? "" : s);
		return m.find() ? m.group(1) : null;
	}

	private static int toInt(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	private static String md5(String s) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}

/*
 * Keeps every account, SMS code and uploaded photo in memory on this instance, and each endpoint
 * method is synchronized on it. install binds each method to its action name; the methods answer a
 * JSON string built by reply or flat, except photo, which answers the stored bytes. Codes are
 * keyed by mobile plus operation type, or by uid plus type when the account has no mobile. newCode
 * overwrites any earlier code for the same key, and useCode removes a code on its first match, so
 * each code works only once. Lookups scan the list in order: byName matches either username or
 * mobile, so a mobile held in either field blocks a new registration. create hands out uids
 * counting up from 10001.
 */
package ydt.server;

import static ydt.server.StubServer.json;
import static ydt.server.StubServer.obj;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Part of the backend stand-in (see StubServer): accounts. Registration by mobile + SMS code or by
 * a third-party id, login, the SMS codes (made here and kept; a test reads them through
 * StubServer.smsCode as if it had received the SMS), password change and reset, mobile change,
 * profile and avatar.
 *
 * Reply shapes follow what the app parses. Most replies carry the result code twice,
 * {"code":c,"message":m,"data":{"code":c,...}}, because some callers read the top level
 * (GetValNum, YanZhengma, Result) and others read data.code (the *Asyn tasks).
 */
class Accounts {

	private static final Pattern MOBILE = Pattern.compile("^0?1[3-9][0-9]{9}$");

	static class Account {
		String uid, username, mobile = "", password = "", email = "", nickname = "", sex = "", city = "",
				cityName = "", photo = "", usersource = "0", thirduid = "", createtime = "", languages = "";
		/** "0" idle, "1" busy */
		String status = "0";
		boolean online;
		/** translator profile (GET_YY's result entry) once the user has become a translator, else null */
		Map<String, Object> translator;
	}

	final List<Account> accounts = new ArrayList<Account>();
	/** mobile + "/" + operationtype -> code */
	private final Map<String, String> codes = new LinkedHashMap<String, String>();
	private final Map<String, byte[]> photos = new LinkedHashMap<String, byte[]>();
	private final Random random = new Random();
	private int nextUid = 10001;
	/** GET_YY's entry for a translator and a city code's name: Translators sets both from its profiles and city table */
	java.util.function.Function<Account, Map<String, Object>> translatorEntry = a -> a.translator;
	java.util.function.Function<String, String> cityNames = code -> "";

	void install(StubServer s) {
		s.handle("login.action", this::login);
		s.handle("register.action", this::register);
		s.handle("valNum.action", this::valNum);
		s.handle("checkValNum.action", this::checkValNum);
		s.handle("modifyPassword.action", this::modifyPassword);
		s.handle("modifyMobile.action", this::modifyMobile);
		s.handle("logout.action", this::logout);
		s.handle("ydj/logout.action", this::logout);
		s.handle("getUserInfo.action", this::getUserInfo);
		s.handle("getBasicInfo.action", this::getBasicInfo);
		s.handle("queryUserSign.action", this::queryUserSign);
		s.handle("getTranslatorByUserId.action", this::getTranslator);
		s.handle("modifyUserInfo.action", this::modifyUserInfo);
		s.handle("uploadPhoto.action", this::uploadPhoto);
		s.handle("photo/", this::photo);
	}

	// ---- test accessors ----

	synchronized String smsCode(String mobile, String operationtype) {
		return codes.get(mobile + "/" + operationtype);
	}

	synchronized String addUser(String mobile, String password) {
		Account a = create(mobile, mobile);
		a.password = password;
		return a.uid;
	}

	synchronized Map<String, String> user(String key) {
		Account a = byUid(key);
		if (a == null) {
			a = byName(key);
		}
		if (a == null) {
			return null;
		}
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("uid", a.uid);
		m.put("username", a.username);
		m.put("mobile", a.mobile);
		m.put("password", a.password);
		m.put("email", a.email);
		m.put("nickname", a.nickname);
		m.put("sex", a.sex);
		m.put("city", a.city);
		m.put("cityName", a.cityName);
		m.put("photo", a.photo);
		m.put("languages", a.languages);
		m.put("usersource", a.usersource);
		m.put("thirduid", a.thirduid);
		m.put("status", a.status);
		m.put("online", String.valueOf(a.online));
		return m;
	}

	// ---- endpoints ----

	/** username (or mobile), password -> data.code; data.data = the user (LoginResponse) */
	synchronized Object login(StubServer.Request r) {
		Account a = byName(r.p("username"));
		if (a == null) {
			return reply("-1", "no such user", null);
		}
		if (a.password.isEmpty() || !a.password.equals(r.p("password"))) {
			return reply("-2", "wrong password", null);
		}
		a.online = true;
		return reply("1", "success", obj("uid", a.uid, "nickName", a.nickname, "mobilephone", a.mobile,
				"username", a.username, "email", a.email, "usersource", a.usersource));
	}

	/**
	 * Third party (thirduid given): "3" with the uid when the id is known, else a new user and "1".
	 * By mobile: checks the mobile, the password and the SMS code of operationtype 1; "1" and the
	 * new uid, or -10 bad mobile, -1 bad password, -7 mobile taken, -3 username taken, -8 no code
	 * sent (or used up), -14 wrong code.
	 */
	synchronized Object register(StubServer.Request r) {
		String thirduid = r.p("thirduid");
		if (!thirduid.isEmpty()) {
			for (Account a : accounts) {
				if (thirduid.equals(a.thirduid) && r.p("usersource").equals(a.usersource)) {
					return reply("3", "registered", obj("uid", a.uid));
				}
			}
			Account a = create(r.p("username"), "");
			a.usersource = r.p("usersource");
			a.thirduid = thirduid;
			a.createtime = r.p("createtime");
			return reply("1", "success", obj("uid", a.uid));
		}
		String mobile = r.p("mobilephone");
		String username = r.p("username").isEmpty() ? mobile : r.p("username");
		String code;
		if (!MOBILE.matcher(mobile).matches()) {
			code = "-10";
		} else if (r.p("password").isEmpty()) {
			code = "-1";
		} else if (byName(mobile) != null) {
			code = "-7";
		} else if (byName(username) != null) {
			code = "-3";
		} else {
			code = useCode(mobile, "1", r.p("operationcode"), "-8", "-14");
		}
		if (!code.equals("1")) {
			return reply(code, "failed", obj("uid", ""));
		}
		Account a = create(username, mobile);
		a.password = r.p("password");
		a.email = r.p("email");
		a.usersource = r.p("usersource").isEmpty() ? "0" : r.p("usersource");
		a.createtime = r.p("createtime");
		return reply("1", "success", obj("uid", a.uid));
	}

	/**
	 * Sends an SMS code to userinfo (the mobile) for operationtype. Type 1 (register) refuses a
	 * mobile already registered (-18). Type 6 makes an operation code for the user uid and returns
	 * it in data.data.operationcode (the app sends it on as oldpw, checkemode 2).
	 */
	synchronized Object valNum(StubServer.Request r) {
		String type = r.p("operationtype");
		if (type.equals("6")) {
			Account a = byUid(r.p("uid"));
			if (a == null) {
				return reply("-1", "no such user", obj("operationcode", ""));
			}
			String code = newCode(a.mobile.isEmpty() ? a.uid : a.mobile, type);
			return reply("1", "success", obj("operationcode", code));
		}
		String mobile = r.p("userinfo");
		if (!MOBILE.matcher(mobile).matches()) {
			return flat("-10");
		}
		if (type.equals("1") && byName(mobile) != null) {
			return flat("-18");
		}
		newCode(mobile, type);
		return flat("1");
	}

	/**
	 * With operationcode: checks the SMS code of operationtype (default 2) for the mobile in
	 * userinfo or of the user uid; "1" uses it up, -13 none sent, -14 wrong. Without: sends a
	 * code like valNum.
	 */
	synchronized Object checkValNum(StubServer.Request r) {
		String type = r.p("operationtype").isEmpty() ? "2" : r.p("operationtype");
		String mobile = r.p("userinfo");
		if (mobile.isEmpty()) {
			Account a = byUid(r.p("uid"));
			mobile = a == null ? "" : a.mobile;
		}
		if (!r.has("operationcode")) {
			if (!MOBILE.matcher(mobile).matches()) {
				return flat("-10");
			}
			newCode(mobile, type);
			return flat("1");
		}
		// the older screens (FindPwdActivity) read the code under data.RESPONSE_DATA too
		String code = useCode(mobile, type, r.p("operationcode"), "-13", "-14");
		return json(obj("code", code, "message", code, "data", obj("code", code, "RESPONSE_DATA", obj("code", code))));
	}

	/**
	 * uid, oldpw, newpw, checkemode: 1 = oldpw is the password (-1 when wrong), 2 = oldpw is an
	 * operation code of type 6 or an SMS code of type 2 (-21 when wrong). -7 no such user,
	 * -20 new password same as the old one.
	 */
	synchronized Object modifyPassword(StubServer.Request r) {
		Account a = byUid(r.p("uid"));
		if (a == null) {
			return reply("-7", "no such user", null);
		}
		String newpw = r.p("newpw");
		if (newpw.isEmpty()) {
			return reply("0", "failed", null);
		}
		String oldpw = r.p("oldpw");
		if (r.p("checkemode").equals("2")) {
			String key = a.mobile.isEmpty() ? a.uid : a.mobile;
			if (!"1".equals(useCode(key, "6", oldpw, "-21", "-21")) && !"1".equals(useCode(key, "2", oldpw, "-21", "-21"))) {
				return reply("-21", "wrong operation code", null);
			}
		} else if (!a.password.equals(oldpw)) {
			return reply("-1", "wrong password", null);
		}
		if (newpw.equals(a.password)) {
			return reply("-20", "same password", null);
		}
		a.password = newpw;
		return reply("1", "success", null);
	}

	/** uid, mobile, operationcode (SMS code of type 2 sent to the new mobile): -7 mobile taken, -13/-14 code */
	synchronized Object modifyMobile(StubServer.Request r) {
		Account a = byUid(r.p("uid"));
		if (a == null) {
			return reply("-1", "no such user", null);
		}
		String mobile = r.p("mobile");
		Account other = byName(mobile);
		if (other != null && other != a) {
			return reply("-7", "mobile taken", null);
		}
		String code = useCode(mobile, "2", r.p("operationcode"), "-13", "-14");
		if (code.equals("1")) {
			if (a.username.equals(a.mobile)) {
				a.username = mobile;
			}
			a.mobile = mobile;
		}
		// the older screen (ModMobileNumActivity) reads the code under data.RESPONSE_DATA
		return json(obj("code", code, "message", code.equals("1") ? "success" : "failed", "data",
				obj("code", code, "RESPONSE_DATA", obj("code", code))));
	}

	synchronized Object logout(StubServer.Request r) {
		Account a = byUid(r.p("uid"));
		if (a != null) {
			a.online = false;
		}
		return json(obj("code", "1", "message", "success", "data", obj("code", "1", "RESPONSE_CODE", "0",
				"RESPONSE_MESSAGE", "success", "RESPONSE_DATA", obj())));
	}

	/** uid -> data: the profile fields LoginAsyn and RegistAndLandAsyn read */
	synchronized Object getUserInfo(StubServer.Request r) {
		Account a = byUid(r.p("uid"));
		if (a == null) {
			return json(obj("code", "-1", "message", "no such user", "data", obj()));
		}
		return json(obj("code", "1", "message", "success", "data", obj("uid", a.uid, "userName", a.username,
				"nickName", a.nickname, "mobilePhone", a.mobile, "email", a.email, "sex", a.sex,
				"CN_CITY", a.city, "cnCityNameCN", a.cityName, "url", a.photo,
				// the older screens (ActivityMeetingCollection) read the nickname from here
				"RESPONSE_DATA", StubServer.list(obj("USERID", a.uid, "NICKNAME", a.nickname, "PHOTOPATH", a.photo)))));
	}

	/** username (mobile), getmode 3 -> data.code "1" and data.data.uid when registered, else "-1" */
	synchronized Object getBasicInfo(StubServer.Request r) {
		Account a = byName(r.p("username"));
		if (a == null) {
			return reply("-1", "not registered", obj("uid", ""));
		}
		return reply("1", "success", obj("uid", a.uid));
	}

	/** uids (comma list) -> data[]: userid, userId, status */
	synchronized Object queryUserSign(StubServer.Request r) {
		List<Object> data = new ArrayList<Object>();
		for (String uid : r.p("uids").split(",")) {
			Account a = byUid(uid.trim());
			if (a != null) {
				data.add(obj("userid", a.uid, "userId", a.uid, "status", a.status));
			}
		}
		return json(obj("code", "1", "message", "success", "data", data));
	}

	/**
	 * With getmode (the find-password screen): like getBasicInfo. With userid: data.result holds
	 * the translator profile, empty for a user who is no translator.
	 */
	synchronized Object getTranslator(StubServer.Request r) {
		if (r.has("getmode")) {
			return getBasicInfo(r);
		}
		Account a = byUid(r.p("userid"));
		List<Object> result = new ArrayList<Object>();
		if (a != null && a.translator != null) {
			result.add(translatorEntry.apply(a));
		}
		return json(obj("code", "1", "message", "success", "data", obj("result", result)));
	}

	/**
	 * uid, sex, cn_city, nickname, email, photopath, mobilephone, translatable_lan; empty values keep
	 * the old ones; -7 when the mobile is another user's
	 */
	synchronized Object modifyUserInfo(StubServer.Request r) {
		Account a = byUid(r.p("uid"));
		if (a == null) {
			return reply("-1", "failed", null);
		}
		String mobile = given(r, "mobilephone", a.mobile);
		Account other = byName(mobile);
		if (other != null && other != a) {
			return reply("-7", "mobile taken", null);
		}
		if (a.username.equals(a.mobile)) {
			a.username = mobile;
		}
		a.mobile = mobile;
		a.languages = given(r, "translatable_lan", a.languages);
		a.sex = given(r, "sex", a.sex);
		a.city = given(r, "cn_city", a.city);
		a.cityName = cityNames.apply(a.city);
		a.nickname = given(r, "nickname", a.nickname);
		a.email = given(r, "email", a.email);
		a.photo = given(r, "photopath", a.photo);
		return reply("1", "success", null);
	}

	/** the parameter, or old when it was not sent, empty or "null" (the app sends String.valueOf(null)) */
	private static String given(StubServer.Request r, String name, String old) {
		String v = r.p(name);
		return v.isEmpty() || v.equals("null") ? old : v;
	}

	/** uid, image (hex bytes), ext -> data.url, the address this server then serves the image at */
	synchronized Object uploadPhoto(StubServer.Request r) {
		Account a = byUid(r.p("uid"));
		String hex = r.p("image");
		if (a == null || hex.isEmpty() || hex.length() % 2 != 0) {
			return json(obj("code", "-1", "message", "failed", "data", obj("code", "-1")));
		}
		byte[] image = new byte[hex.length() / 2];
		for (int i = 0; i < image.length; i++) {
			image[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		String name = a.uid + "_" + (photos.size() + 1) + "." + (r.p("ext").isEmpty() ? "jpg" : r.p("ext"));
		photos.put(name, image);
		String url = r.base + "photo/" + name;
		a.photo = url;
		return json(obj("code", "1", "message", "success", "data", obj("code", "1", "url", url)));
	}

	synchronized Object photo(StubServer.Request r) {
		return photos.get(r.path.substring("photo/".length()));
	}

	// ---- helpers ----

	/** {"code":c,"message":m,"data":{"code":c[,"data":inner]}} */
	private static String reply(String code, String message, Map<String, Object> inner) {
		Map<String, Object> data = obj("code", code);
		if (inner != null) {
			data.put("data", inner);
		}
		return json(obj("code", code, "message", message, "data", data));
	}

	/** {"code":c,"message":c,"data":{"code":c}}: data is a map of strings, as GetValNum and YanZhengma need */
	private static String flat(String code) {
		return json(obj("code", code, "message", code, "data", obj("code", code)));
	}

	private String newCode(String mobile, String type) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile + "/" + type, code);
		return code;
	}

	/** "1" and the code is used up when it matches; else noneCode when none was sent, wrongCode when it differs */
	private String useCode(String mobile, String type, String given, String noneCode, String wrongCode) {
		String sent = codes.get(mobile + "/" + type);
		if (sent == null) {
			return noneCode;
		}
		if (!sent.equals(given)) {
			return wrongCode;
		}
		codes.remove(mobile + "/" + type);
		return "1";
	}

	Account create(String username, String mobile) {
		Account a = new Account();
		a.uid = String.valueOf(nextUid++);
		a.username = username;
		a.mobile = mobile;
		accounts.add(a);
		return a;
	}

	Account byUid(String uid) {
		for (Account a : accounts) {
			if (a.uid.equals(uid)) {
				return a;
			}
		}
		return null;
	}

	/** by username or mobile */
	private Account byName(String name) {
		if (name == null || name.isEmpty()) {
			return null;
		}
		for (Account a : accounts) {
			if (name.equals(a.username) || name.equals(a.mobile)) {
				return a;
			}
		}
		return null;
	}
}

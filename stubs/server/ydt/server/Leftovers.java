package ydt.server;

import static ydt.server.StubServer.json;
import static ydt.server.StubServer.obj;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the backend stand-in (see StubServer): the routes of the older screens that the other parts
 * lack.
 *
 * <ul>
 * <li>Comments written straight on a user (CommentActivity: appInterface/service.html, m=translatorv2,
 * method 1003 with dest_userid, remark_level, remark_content and no task_id). The comment list (method
 * 1004, userID, startIndex = page from 1, pageNum = rows, 10 when not sent) shows them, newest first,
 * before the comments the task part keeps for evaluated tasks. Both answer the Base64 of
 * {"code":"1000",..} like the app's other translatorv2 calls; "1002" when the level (1..5) or the
 * text is missing, "1001" when dest_userid is no user.</li>
 * <li>Private letters (ydj/privateMsg.action): action "getMsgs" hands uid the letters not fetched yet,
 * grouped by sender ([{friendMemberId, friendAvatar, friendName, lastUpdateTime, msgArr:[{friendAvatar,
 * friendMemberId, msg, createTime, type, lng, lat, filePath}]}]); any other action with toUid stores a
 * letter from uid (msg, type 1 text unless sent). Replies {"data":{"RESPONSE_MESSAGE":"SUCCESS",
 * "RESPONSE_DATA":..}}.</li>
 * <li>Call records (ydj/callRecord.action: action "delCallRecord" deletes uid's record callLogId, any
 * other action adds one from uid to toUid (or callerTelNo), answering {"code":"SUCCESS"|"FAIL"};
 * ydj/getCallRecord.action: uid's records, newest first, page startIndex of 10: {"data":
 * {"RESPONSE_MESSAGE":"SUCCESS","RESPONSE_DATA":[{callLogId, telNO, createTime, type, avatar}]}},
 * type: the other party's number, which the app shows and dials).</li>
 * </ul>
 */
public class Leftovers {

	private static volatile Leftovers current;

	static class Comment {
		String dest, content, level, time;
	}

	static class Letter {
		String from, to, msg, type, lng, lat, filePath, time;
	}

	static class CallLog {
		String id, uid, other, tel, time;
	}

	private Accounts accounts;
	private final List<Comment> comments = new ArrayList<Comment>();
	private final List<Letter> letters = new ArrayList<Letter>();
	private final List<CallLog> calls = new ArrayList<CallLog>();
	private int nextCall = 1;

	void register(StubServer s) {
		current = this;
		accounts = s.accounts;
		StubServer.Endpoint before = s.endpoint("appInterface/service.html");
		s.handle("appInterface/service.html", r -> {
			Object answer = service(r, before);
			return answer != null || before == null ? answer : before.answer(r);
		});
		s.handle("ydj/privateMsg.action", this::privateMsg);
		s.handle("ydj/callRecord.action", this::callRecord);
		s.handle("ydj/getCallRecord.action", this::getCallRecord);
	}

	// ---- test accessors (on the server started last) ----

	/** The comments written straight on uid, oldest first, each "level content". */
	public static List<String> comments(String uid) {
		Leftovers l = current;
		synchronized (l) {
			List<String> out = new ArrayList<String>();
			for (Comment c : l.comments) {
				if (c.dest.equals(uid)) {
					out.add(c.level + " " + c.content);
				}
			}
			return out;
		}
	}

	/** A text letter from one user to another, as another user's client would send it. */
	public static void sendLetter(String fromUid, String toUid, String text) {
		Leftovers l = current;
		synchronized (l) {
			l.letters.add(letter(fromUid, toUid, text, "1", "", "", ""));
		}
	}

	/** Records a call from uid to another user, as the call screens report it. */
	public static void addCall(String uid, String otherUid) {
		Leftovers l = current;
		synchronized (l) {
			l.addCallLog(uid, otherUid, "");
		}
	}

	// ---- comments ----

	private Object service(StubServer.Request r, StubServer.Endpoint before) throws Exception {
		if (!"translatorv2".equals(r.p("m"))) {
			return null;
		}
		if ("1003".equals(r.p("method")) && !r.has("task_id")) {
			synchronized (this) {
				if (accounts.byUid(r.p("dest_userid")) == null) {
					return b64(obj("code", "1001", "message", "用户不存在", "data", obj()));
				}
				int level = toInt(r.p("remark_level"));
				if (level < 1 || level > 5 || r.p("remark_content").trim().isEmpty()) {
					return b64(obj("code", "1002", "message", "评价不完整", "data", obj()));
				}
				Comment c = new Comment();
				c.dest = r.p("dest_userid");
				c.level = String.valueOf(level);
				c.content = r.p("remark_content");
				c.time = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
				comments.add(c);
				return b64(obj("code", "1000", "message", "评价成功", "data", obj()));
			}
		}
		if ("1004".equals(r.p("method"))) {
			List<Comment> mine = new ArrayList<Comment>();
			synchronized (this) {
				for (int i = comments.size() - 1; i >= 0; i--) {
					if (comments.get(i).dest.equals(r.p("userID"))) {
						mine.add(comments.get(i));
					}
				}
			}
			if (mine.isEmpty()) {
				return null; // the task part's comments only
			}
			int page = Math.max(1, toInt(r.p("startIndex")));
			int rows = r.p("pageNum").isEmpty() ? 10 : Math.max(1, toInt(r.p("pageNum")));
			StringBuilder items = new StringBuilder();
			for (int i = (page - 1) * rows; i < page * rows; i++) {
				String item;
				if (i < mine.size()) {
					Comment c = mine.get(i);
					item = json(obj("remark_time", c.time, "remark_content", c.content, "remark_level", c.level,
							"username", "", "photo", ""));
				} else {
					item = before == null ? null : taskComment(before, r.p("userID"), i - mine.size() + 1);
				}
				if (item == null) {
					break;
				}
				items.append(items.length() == 0 ? "" : ",").append(item);
			}
			String text = "{\"code\":\"1000\",\"message\":\"\",\"data\":[" + items + "]}";
			return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
		}
		return null;
	}

	/** The task part's n-th comment on uid (from 1) as JSON text, or null when it has no more. */
	private static String taskComment(StubServer.Endpoint before, String uid, int n) throws Exception {
		StubServer.Request one = new StubServer.Request();
		one.params.put("m", "translatorv2");
		one.params.put("method", "1004");
		one.params.put("userID", uid);
		one.params.put("startIndex", String.valueOf(n));
		one.params.put("pageNum", "1");
		Object answer = before.answer(one);
		if (answer == null) {
			return null;
		}
		String text = new String(Base64.getMimeDecoder().decode(answer.toString()), StandardCharsets.UTF_8);
		int s = text.indexOf("\"data\":[");
		int e = text.lastIndexOf(']');
		if (s < 0 || e < s + 8) {
			return null;
		}
		String item = text.substring(s + 8, e).trim();
		return item.isEmpty() ? null : item;
	}

	// ---- private letters ----

	private synchronized String privateMsg(StubServer.Request r) {
		String uid = r.p("uid");
		if ("getMsgs".equals(r.p("action"))) {
			Map<String, List<Letter>> bySender = new LinkedHashMap<String, List<Letter>>();
			for (Letter l : new ArrayList<Letter>(letters)) {
				if (l.to.equals(uid)) {
					List<Letter> list = bySender.get(l.from);
					if (list == null) {
						list = new ArrayList<Letter>();
						bySender.put(l.from, list);
					}
					list.add(l);
					letters.remove(l);
				}
			}
			List<Object> data = new ArrayList<Object>();
			for (Map.Entry<String, List<Letter>> e : bySender.entrySet()) {
				Accounts.Account a = accounts.byUid(e.getKey());
				String name = a == null ? e.getKey() : (a.nickname.isEmpty() ? a.username : a.nickname);
				String avatar = a == null ? "" : a.photo;
				List<Object> msgArr = new ArrayList<Object>();
				String last = "";
				for (Letter l : e.getValue()) {
					msgArr.add(obj("friendAvatar", avatar, "friendMemberId", l.from, "msg", l.msg, "createTime", l.time,
							"type", l.type, "lng", l.lng, "lat", l.lat, "filePath", l.filePath));
					last = l.time;
				}
				data.add(obj("friendMemberId", e.getKey(), "friendAvatar", avatar, "friendName", name,
						"lastUpdateTime", last, "msgArr", msgArr));
			}
			return json(obj("data", obj("RESPONSE_CODE", "0", "RESPONSE_MESSAGE", "SUCCESS", "RESPONSE_DATA", data)));
		}
		if (accounts.byUid(uid) == null || accounts.byUid(r.p("toUid")) == null) {
			return json(obj("data", obj("RESPONSE_CODE", "1", "RESPONSE_MESSAGE", "用户不存在")));
		}
		letters.add(letter(uid, r.p("toUid"), r.p("msg"), r.p("type").isEmpty() ? "1" : r.p("type"), r.p("lng"),
				r.p("lat"), r.files.isEmpty() ? "" : "file"));
		return json(obj("data", obj("RESPONSE_CODE", "0", "RESPONSE_MESSAGE", "SUCCESS")));
	}

	private static Letter letter(String from, String to, String msg, String type, String lng, String lat,
			String filePath) {
		Letter l = new Letter();
		l.from = from;
		l.to = to;
		l.msg = msg;
		l.type = type;
		l.lng = lng;
		l.lat = lat;
		l.filePath = filePath;
		l.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		return l;
	}

	// ---- call records ----

	private synchronized String callRecord(StubServer.Request r) {
		String uid = r.p("uid");
		if ("delCallRecord".equals(r.p("action"))) {
			for (CallLog c : calls) {
				if (c.uid.equals(uid) && c.id.equals(r.p("callLogId"))) {
					calls.remove(c);
					return json(obj("code", "SUCCESS"));
				}
			}
			return json(obj("code", "FAIL"));
		}
		if (accounts.byUid(uid) == null) {
			return json(obj("code", "FAIL"));
		}
		addCallLog(uid, r.p("toUid"), r.p("callerTelNo"));
		return json(obj("code", "SUCCESS"));
	}

	private void addCallLog(String uid, String other, String tel) {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		Accounts.Account o = accounts.byUid(other);
		String number = o != null && !o.mobile.isEmpty() ? o.mobile : tel;
		CallLog mineLog = new CallLog();
		mineLog.id = String.valueOf(nextCall++);
		mineLog.uid = uid;
		mineLog.other = other;
		mineLog.tel = number;
		mineLog.time = time;
		calls.add(mineLog);
	}

	private synchronized String getCallRecord(StubServer.Request r) {
		List<CallLog> mine = new ArrayList<CallLog>();
		for (int i = calls.size() - 1; i >= 0; i--) {
			if (calls.get(i).uid.equals(r.p("uid"))) {
				mine.add(calls.get(i));
			}
		}
		int page = Math.max(1, toInt(r.p("startIndex")));
		List<Object> data = new ArrayList<Object>();
		for (int i = (page - 1) * 10; i < Math.min(mine.size(), page * 10); i++) {
			CallLog c = mine.get(i);
			Accounts.Account o = accounts.byUid(c.other);
			data.add(obj("callLogId", c.id, "telNO", c.tel, "createTime", c.time, "type", c.tel, "avatar",
					o == null ? "" : o.photo));
		}
		return json(obj("data", obj("RESPONSE_CODE", "0", "RESPONSE_MESSAGE", "SUCCESS", "RESPONSE_DATA", data)));
	}

	// ---- helpers ----

	private static String b64(Object o) {
		return Base64.getEncoder().encodeToString(json(o).getBytes(StandardCharsets.UTF_8));
	}

	private static int toInt(String s) {
		try {
			return (int) Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}

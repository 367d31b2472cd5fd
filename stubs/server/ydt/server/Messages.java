/*
 * Keeps every message in one list ordered by id, plus a per-user map of conversations, all under
 * this instance's monitor, which every endpoint and test accessor locks. deliver gives a message
 * the next id and adds it to both sides' conversations. sync filters only the flat list by id, so
 * a client first calls connect to learn lastId and then passes it as since. groupText adds to the
 * flat list alone. Call records sit in their own list, which callHistory reads newest first.
 * register must run before any test accessor, or the accessor throws IllegalStateException.
 */
package ydt.server;

import static ydt.server.StubServer.json;
import static ydt.server.StubServer.obj;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the backend stand-in (see StubServer): messages and calls.
 *
 * The IM server (the RongCloud stand-in in stubs/sdk/io/rong talks to it under "rong/"): connect,
 * send, new messages since an id (the client asks every half second), each user's conversations
 * with their unread counts, a conversation's messages, mark read, remove a conversation. A message
 * one user sends lands in both users' conversations, unread for the receiver. The token a client
 * connects with is the uid of a registered user (TokenUtil connects with AppContext.currentUser.uid).
 *
 * Calls: the VoIP cloud's record of each finished call (ucpaas/callRecord, posted by the UCPaaS
 * stand-in when a call ends) and the call history the app reads (api/business/translation), in
 * both users' histories.
 *
 * Tests act as another user through the static methods at the end (on the running server).
 */
public class Messages {

	private static volatile Messages running;

	static class Msg {
		int id;
		String type, from, to, objectName, content;
		/** a group message's group id (the message is a member's copy: to is that member) */
		String group;
		long time;
	}

	static class Conv {
		String type, targetId;
		final List<Msg> msgs = new ArrayList<Msg>();
		int unread;
	}

	static class Call {
		String caller, callee, begin, srcLang = "", targetLang = "";
		long seconds;
	}

	private Accounts accounts;
	/** uid -> (type + "/" + targetId -> conversation) */
	private final Map<String, Map<String, Conv>> convs = new LinkedHashMap<String, Map<String, Conv>>();
	private final List<Msg> all = new ArrayList<Msg>();
	private final List<Call> calls = new ArrayList<Call>();
	private int nextId = 1;

	void register(StubServer s) {
		accounts = s.accounts;
		running = this;
		s.handle("rong/connect", this::connect);
		s.handle("rong/send", this::send);
		s.handle("rong/sync", this::sync);
		s.handle("rong/conversations", this::conversations);
		s.handle("rong/messages", this::messages);
		s.handle("rong/clearUnread", this::clearUnread);
		s.handle("rong/removeConversation", this::removeConversation);
		s.handle("rong/unread", this::unread);
		s.handle("ucpaas/callRecord", this::callRecord);
		s.handle("api/business/translation", this::callHistory);
	}

	// ---- IM ----

	/** the user a token names (the uid of a registered user), else null */
	private String user(StubServer.Request r) {
		String token = r.p("token");
		Map<String, String> u = token.isEmpty() ? null : accounts.user(token);
		return u != null && token.equals(u.get("uid")) ? token : null;
	}

	private synchronized Object connect(StubServer.Request r) {
		String uid = user(r);
		if (uid == null) {
			return json(obj("code", 31004, "message", "token incorrect"));
		}
		int last = 0;
		for (Msg m : all) {
			if (m.to.equals(uid)) {
				last = Math.max(last, m.id);
			}
		}
		return json(obj("code", 200, "userId", uid, "lastId", last));
	}

	private synchronized Object send(StubServer.Request r) {
		String uid = user(r);
		if (uid == null) {
			return json(obj("code", 30001, "message", "not connected"));
		}
		if (r.p("targetId").isEmpty()) {
			return json(obj("code", 400, "message", "targetId is required"));
		}
		Msg m = deliver(uid, r.p("targetId"), r.has("type") ? r.p("type") : "PRIVATE",
				r.has("objectName") ? r.p("objectName") : "RC:TxtMsg", r.p("content"));
		return json(obj("code", 200, "message", view(m, uid)));
	}

	private Msg deliver(String from, String to, String type, String objectName, String content) {
		Msg m = new Msg();
		m.id = nextId++;
		m.type = type;
		m.from = from;
		m.to = to;
		m.objectName = objectName;
		m.content = content;
		m.time = System.currentTimeMillis();
		all.add(m);
		conv(from, type, to).msgs.add(m);
		if (!from.equals(to)) {
			Conv c = conv(to, type, from);
			c.msgs.add(m);
			c.unread++;
		}
		return m;
	}

	private Conv conv(String uid, String type, String targetId) {
		Map<String, Conv> mine = convs.get(uid);
		if (mine == null) {
			mine = new LinkedHashMap<String, Conv>();
			convs.put(uid, mine);
		}
		Conv c = mine.get(type + "/" + targetId);
		if (c == null) {
			c = new Conv();
			c.type = type;
			c.targetId = targetId;
			mine.put(type + "/" + targetId, c);
		}
		return c;
	}

	private synchronized Object sync(StubServer.Request r) {
		String uid = user(r);
		if (uid == null) {
			return json(obj("code", 30001, "message", "not connected"));
		}
		long since = parseLong(r.p("since"));
		List<Object> out = new ArrayList<Object>();
		for (Msg m : all) {
			if (m.id > since && m.to.equals(uid) && !m.from.equals(uid)) {
				out.add(view(m, uid));
			}
		}
		return json(obj("code", 200, "messages", out));
	}

	private synchronized Object conversations(StubServer.Request r) {
		String uid = user(r);
		if (uid == null) {
			return json(obj("code", 30001, "message", "not connected"));
		}
		List<Conv> mine = new ArrayList<Conv>();
		if (convs.containsKey(uid)) {
			mine.addAll(convs.get(uid).values());
		}
		// newest conversation first
		mine.sort((a, b) -> Long.compare(latestTime(b), latestTime(a)));
		List<Object> out = new ArrayList<Object>();
		for (Conv c : mine) {
			Msg latest = c.msgs.isEmpty() ? null : c.msgs.get(c.msgs.size() - 1);
			out.add(obj("type", c.type, "targetId", c.targetId, "title", nickname(c.targetId), "unread", c.unread,
					"latest", latest == null ? null : view(latest, uid)));
		}
		return json(obj("code", 200, "conversations", out));
	}

	private static long latestTime(Conv c) {
		return c.msgs.isEmpty() ? 0 : c.msgs.get(c.msgs.size() - 1).time;
	}

	private synchronized Object messages(StubServer.Request r) {
		String uid = user(r);
		if (uid == null) {
			return json(obj("code", 30001, "message", "not connected"));
		}
		Map<String, Conv> mine = convs.get(uid);
		Conv c = mine == null ? null : mine.get(type(r) + "/" + r.p("targetId"));
		List<Object> out = new ArrayList<Object>();
		if (c != null) {
			for (Msg m : c.msgs) {
				out.add(view(m, uid));
			}
		}
		return json(obj("code", 200, "messages", out));
	}

	private synchronized Object clearUnread(StubServer.Request r) {
		String uid = user(r);
		if (uid == null) {
			return json(obj("code", 30001, "message", "not connected"));
		}
		Map<String, Conv> mine = convs.get(uid);
		Conv c = mine == null ? null : mine.get(type(r) + "/" + r.p("targetId"));
		if (c != null) {
			c.unread = 0;
		}
		return json(obj("code", 200));
	}

	private synchronized Object removeConversation(StubServer.Request r) {
		String uid = user(r);
		if (uid == null) {
			return json(obj("code", 30001, "message", "not connected"));
		}
		Map<String, Conv> mine = convs.get(uid);
		if (mine != null) {
			mine.remove(type(r) + "/" + r.p("targetId"));
		}
		return json(obj("code", 200));
	}

	private synchronized Object unread(StubServer.Request r) {
		String uid = user(r);
		if (uid == null) {
			return json(obj("code", 30001, "message", "not connected"));
		}
		return json(obj("code", 200, "count", totalUnread(uid)));
	}

	private int totalUnread(String uid) {
		int n = 0;
		if (convs.containsKey(uid)) {
			for (Conv c : convs.get(uid).values()) {
				n += c.unread;
			}
		}
		return n;
	}

	private static String type(StubServer.Request r) {
		return r.has("type") ? r.p("type") : "PRIVATE";
	}

	/** a message as the user uid sees it: targetId is the other side of a private conversation */
	private static Map<String, Object> view(Msg m, String uid) {
		String target = "PRIVATE".equals(m.type) || "SYSTEM".equals(m.type) ? (m.from.equals(uid) ? m.to : m.from)
				: m.group != null ? m.group : m.to;
		return obj("id", m.id, "type", m.type, "targetId", target, "senderUserId", m.from, "objectName", m.objectName,
				"content", m.content, "sentTime", m.time, "receivedTime", m.time);
	}

	private String nickname(String uid) {
		Map<String, String> u = accounts.user(uid);
		return u == null ? "" : u.get("nickname");
	}

	// ---- calls ----

	/**
	 * The VoIP cloud's record of a finished call: caller (uid), callee (uid or mobile), seconds
	 * talked, begin (epoch ms; default: now minus seconds), optional src_lang and target_lang.
	 */
	private synchronized Object callRecord(StubServer.Request r) {
		String caller = uidOf(r.p("caller"));
		String callee = uidOf(r.p("callee"));
		if (caller.isEmpty() || callee.isEmpty()) {
			return json(obj("code", 400, "message", "caller and callee are required"));
		}
		Call c = new Call();
		c.caller = caller;
		c.callee = callee;
		c.seconds = Math.max(0, parseLong(r.p("seconds")));
		c.srcLang = r.p("src_lang");
		c.targetLang = r.p("target_lang");
		long begin = r.p("begin").isEmpty() ? System.currentTimeMillis() - c.seconds * 1000 : parseLong(r.p("begin"));
		c.begin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(begin));
		calls.add(c);
		return json(obj("code", 200));
	}

	private String uidOf(String key) {
		if (key.isEmpty()) {
			return "";
		}
		Map<String, String> u = accounts.user(key);
		return u == null ? key : u.get("uid");
	}

	private static final Pattern MOBILE_FIELD = Pattern.compile("\"mobile\"\\s*:\\s*\"([^\"]*)\"");

	/**
	 * CallingHistorySyncTask posts {"project_id":..,"mobile":<uid>}; answers the user's calls, newest
	 * first, each naming the other side: record[]: agent_name, portrait, src_lang, target_lang, time
	 * (talk time), begin_time.
	 */
	private synchronized Object callHistory(StubServer.Request r) {
		String key = r.p("mobile");
		Matcher m = MOBILE_FIELD.matcher(r.body);
		if (key.isEmpty() && m.find()) {
			key = m.group(1);
		}
		String uid = uidOf(key);
		List<Object> record = new ArrayList<Object>();
		for (int i = calls.size() - 1; i >= 0; i--) {
			Call c = calls.get(i);
			if (!uid.isEmpty() && (c.caller.equals(uid) || c.callee.equals(uid))) {
				String other = c.caller.equals(uid) ? c.callee : c.caller;
				Map<String, String> u = accounts.user(other);
				String name = u == null ? other : (u.get("nickname").isEmpty() ? u.get("username") : u.get("nickname"));
				String photo = u == null ? "" : u.get("photo");
				record.add(obj("agent_name", name, "portrait", photo, "src_lang", c.srcLang, "target_lang", c.targetLang,
						"time", duration(c.seconds), "begin_time", c.begin));
			}
		}
		return json(obj("code", 200, "record", record, "total", record.size()));
	}

	private static String duration(long seconds) {
		return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
	}

	private static long parseLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---- test accessors (on the running server) ----

	private static Messages running() {
		if (running == null) {
			throw new IllegalStateException("the stub server is not running");
		}
		return running;
	}

	/** A text message to an IM group (a meeting's room), handed to one member's client as new: not kept in conversations. */
	static void groupText(String fromUid, String groupId, String toUid, String text) {
		Messages s = running();
		synchronized (s) {
			Msg m = new Msg();
			m.id = s.nextId++;
			m.type = "GROUP";
			m.from = fromUid;
			m.to = toUid;
			m.group = groupId;
			m.objectName = "RC:TxtMsg";
			m.content = json(obj("content", text));
			m.time = System.currentTimeMillis();
			s.all.add(m);
		}
	}

	/** Sends a text message from one user to another, as that user's IM client would. */
	public static void sendText(String fromUid, String toUid, String text) {
		send(fromUid, toUid, "RC:TxtMsg", json(obj("content", text)));
	}

	/** Sends a message of any kind (objectName, content as the kind's JSON encoding). */
	public static void send(String fromUid, String toUid, String objectName, String contentJson) {
		Messages s = running();
		synchronized (s) {
			s.deliver(fromUid, toUid, "PRIVATE", objectName, contentJson);
		}
	}

	/** The texts of a private conversation as uid sees it, oldest first, each "sender: content JSON". */
	public static List<String> conversation(String uid, String targetId) {
		Messages s = running();
		synchronized (s) {
			List<String> out = new ArrayList<String>();
			Map<String, Conv> mine = s.convs.get(uid);
			Conv c = mine == null ? null : mine.get("PRIVATE/" + targetId);
			if (c != null) {
				for (Msg m : c.msgs) {
					out.add(m.from + ": " + m.content);
				}
			}
			return out;
		}
	}

	/** Unread count of uid's private conversation with targetId; -1 when uid has no such conversation. */
	public static int unread(String uid, String targetId) {
		Messages s = running();
		synchronized (s) {
			Map<String, Conv> mine = s.convs.get(uid);
			Conv c = mine == null ? null : mine.get("PRIVATE/" + targetId);
			return c == null ? -1 : c.unread;
		}
	}

	/** The target ids of uid's conversations. */
	public static List<String> conversationTargets(String uid) {
		Messages s = running();
		synchronized (s) {
			List<String> out = new ArrayList<String>();
			if (s.convs.containsKey(uid)) {
				for (Conv c : s.convs.get(uid).values()) {
					out.add(c.targetId);
				}
			}
			return out;
		}
	}

	/** The calls uid took part in, each "caller->callee seconds". */
	public static List<String> calls(String uid) {
		Messages s = running();
		synchronized (s) {
			List<String> out = new ArrayList<String>();
			for (Call c : s.calls) {
				if (c.caller.equals(uid) || c.callee.equals(uid)) {
					out.add(c.caller + "->" + c.callee + " " + c.seconds);
				}
			}
			return out;
		}
	}
}

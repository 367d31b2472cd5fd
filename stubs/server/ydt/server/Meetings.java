package ydt.server;

import static ydt.server.StubServer.json;
import static ydt.server.StubServer.obj;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The meeting endpoints of the backend stand-in: meetings (number, name, password, owner, flag),
 * who joined them, who is in the room (the IM group), what each member said (the group talk,
 * "[zh]text"), the saved meetings of each user. All in memory.
 *
 * Replies (what the app's tasks read):
 * createMeet / joinMeet / exitMeet / closeMeet / saveMeet / updateMeet / deleteMeetingCollection:
 * {"data":{"status":s,...}}; hasBeenMeet / queryMeet / queryMeetingCollection / getSaveMeet:
 * {"data":[...]}; joinReMeet / exitReMeet: {"body":{"data":{"httpCode":200,"result":{"code":200}}}};
 * groupTalk: {"result":{"desc":"操作成功!"}}; the IM group (Messages) hands each message to the other members
 * in the room.
 *
 * joinMeet statuses: "0" joined, "1" unknown user, "3" no such meeting, "4" wrong password,
 * "5" meeting closed, "6" the meeting has a password and none was given.
 * createMeet statuses: "0" created, "1" unknown user or no name, "2" meeting number in use.
 * saveMeet statuses: "0" saved, "1" no such meeting, "2" saved before.
 */
public class Meetings {

	/** the instance of the server started last (for the test accessors) */
	private static volatile Meetings current;

	static final String OK_DESC = "操作成功!";

	static class Meeting {
		String id, meetcode, meetname, password = "", owner, ownerName, lng = "0", lat = "0", ip = "",
				time, logo = "", remark = "";
		int flag;
		boolean closed;
		/** uids that joined (the owner first), in order */
		final Set<String> members = new LinkedHashSet<String>();
		/** uids now in the room (the IM group) */
		final Set<String> inRoom = new LinkedHashSet<String>();
		/** what was said: uid, content ("[zh]text"), time */
		final List<String[]> talk = new ArrayList<String[]>();
	}

	private StubServer server;
	private final Map<String, Meeting> meetings = new LinkedHashMap<String, Meeting>();
	/** uid -> saved meeting ids, newest last */
	private final Map<String, Set<String>> saved = new LinkedHashMap<String, Set<String>>();
	private final Random random = new Random();
	private int nextId = 1001;

	void register(StubServer s) {
		server = s;
		current = this;
		s.handle("getMeetCode.action", this::meetCode);
		s.handle("createMeet.action", this::create);
		s.handle("joinMeet.action", this::join);
		s.handle("joinReMeet.action", this::enterRoom);
		s.handle("exitReMeet.action", this::leaveRoom);
		s.handle("exitMeet.action", this::exit);
		s.handle("closeMeet.action", this::close);
		s.handle("hasBeenMeet.action", this::myMeetings);
		s.handle("queryMeet.action", this::members);
		s.handle("updateMeet.action", this::update);
		s.handle("groupTalk.action", this::talk);
		s.handle("saveMeet.action", this::save);
		s.handle("queryMeetingCollection.action", this::savedList);
		s.handle("deleteMeetingCollection.action", this::deleteSaved);
		s.handle("getSaveMeet.action", this::record);
	}

	// ---- test accessors (on the server started last) ----

	/** The meeting with this number (open or closed), as field -> value; null when none. */
	public static Map<String, Object> meeting(String meetcode) {
		return current.meetingOf(meetcode);
	}

	/** The ids of the meetings this user saved. */
	public static List<String> savedBy(String uid) {
		return current.savedOf(uid);
	}

	private synchronized Map<String, Object> meetingOf(String meetcode) {
		Meeting m = byCode(meetcode, true);
		if (m == null) {
			return null;
		}
		Map<String, Object> o = entry(m);
		o.put("closed", m.closed);
		o.put("members", new ArrayList<String>(m.members));
		o.put("inRoom", new ArrayList<String>(m.inRoom));
		List<String> said = new ArrayList<String>();
		for (String[] t : m.talk) {
			said.add(t[0] + ":" + t[1]);
		}
		o.put("talk", said);
		return o;
	}

	private synchronized List<String> savedOf(String uid) {
		Set<String> s = saved.get(uid);
		return s == null ? new ArrayList<String>() : new ArrayList<String>(s);
	}

	// ---- endpoints ----

	private synchronized Object meetCode(StubServer.Request r) {
		return json(obj("data", obj("status", "0", "meetcode", freeCode())));
	}

	private synchronized Object create(StubServer.Request r) {
		String uid = r.p("uid");
		String name = r.p("meetname").trim();
		if (server.accounts.user(uid) == null || name.isEmpty()) {
			return status("1");
		}
		String code = r.p("meetcode").trim();
		if (code.isEmpty()) {
			code = freeCode();
		} else if (byCode(code, false) != null) {
			return status("2");
		}
		Meeting m = new Meeting();
		m.id = String.valueOf(nextId++);
		m.meetcode = code;
		m.meetname = name;
		m.password = r.p("password").trim();
		m.owner = uid;
		m.ownerName = r.has("uname") ? r.p("uname") : server.accounts.user(uid).get("username");
		m.logo = r.p("logo");
		m.remark = r.p("remark");
		m.lng = r.has("lng") ? r.p("lng") : "0";
		m.lat = r.has("lat") ? r.p("lat") : "0";
		m.flag = parseInt(r.p("flag"));
		m.time = now();
		m.members.add(uid);
		meetings.put(m.id, m);
		return json(obj("data", obj("status", "0", "meetid", m.id, "meetname", m.meetname, "meetcode", m.meetcode)));
	}

	private synchronized Object join(StubServer.Request r) {
		String uid = r.p("uid");
		if (server.accounts.user(uid) == null) {
			return status("1");
		}
		Meeting m = byCode(r.p("meetcode").trim(), true);
		if (m == null) {
			return status("3");
		}
		if (m.closed) {
			return status("5");
		}
		String pw = r.p("password").trim();
		if (!m.password.isEmpty() && !m.members.contains(uid)) {
			if (pw.isEmpty()) {
				return status("6");
			}
			if (!m.password.equals(pw)) {
				return status("4");
			}
		}
		m.members.add(uid);
		return json(obj("data", obj("status", "0", "meetid", m.id, "meetname", m.meetname, "meetcode", m.meetcode,
				"flag", m.flag, "userid", m.owner)));
	}

	private synchronized Object enterRoom(StubServer.Request r) {
		Meeting m = meetings.get(r.p("groupId"));
		int code = 200;
		if (m == null || m.closed || !m.members.contains(r.p("userId"))) {
			code = 404;
		} else {
			m.inRoom.add(r.p("userId"));
		}
		return groupReply(code);
	}

	private synchronized Object leaveRoom(StubServer.Request r) {
		Meeting m = meetings.get(r.p("groupId"));
		if (m != null) {
			m.inRoom.remove(r.p("userId"));
		}
		return groupReply(200);
	}

	private synchronized Object exit(StubServer.Request r) {
		Meeting m = meetings.get(r.p("meetid"));
		String uid = r.p("uid");
		if (m == null || !m.members.contains(uid)) {
			return status("1");
		}
		if (!uid.equals(m.owner)) {
			m.members.remove(uid);
		}
		m.inRoom.remove(uid);
		return status("0");
	}

	private synchronized Object close(StubServer.Request r) {
		Meeting m = meetings.get(r.p("meetid"));
		if (m == null || !m.owner.equals(r.p("uid"))) {
			return status("1");
		}
		m.closed = true;
		m.inRoom.clear();
		return status("0");
	}

	/** The open meetings this user created or joined, newest first, one page. */
	private synchronized Object myMeetings(StubServer.Request r) {
		String uid = r.p("uid");
		List<Object> all = new ArrayList<Object>();
		List<Meeting> ms = new ArrayList<Meeting>(meetings.values());
		for (int i = ms.size() - 1; i >= 0; i--) {
			Meeting m = ms.get(i);
			if (!m.closed && m.members.contains(uid)) {
				all.add(entry(m));
			}
		}
		return json(obj("data", page(all, r)));
	}

	private synchronized Object members(StubServer.Request r) {
		Meeting m = meetings.get(r.p("meetid"));
		List<Object> all = new ArrayList<Object>();
		if (m != null) {
			for (String uid : m.members) {
				Map<String, String> u = server.accounts.user(uid);
				all.add(obj("userid", uid, "username", u == null ? "" : u.get("username"),
						"meetid", m.id, "status", m.inRoom.contains(uid) ? "1" : "0",
						"ismyself", uid.equals(m.owner) ? "1" : "0", "userbasicinfo", basicInfo(uid)));
			}
		}
		return json(obj("data", page(all, r)));
	}

	private synchronized Object update(StubServer.Request r) {
		Meeting m = meetings.get(r.p("meetid"));
		if (m == null || m.closed || !m.owner.equals(r.p("uid"))) {
			return status("1");
		}
		String name = r.p("meetname").trim();
		if (name.isEmpty()) {
			return status("1");
		}
		m.meetname = name;
		m.password = r.p("password").trim();
		if (r.has("flag")) {
			m.flag = parseInt(r.p("flag"));
		}
		if (r.has("logo")) {
			m.logo = r.p("logo");
		}
		if (r.has("remark")) {
			m.remark = r.p("remark");
		}
		return json(obj("data", obj("status", "0", "meetid", m.id, "meetname", m.meetname)));
	}

	/**
	 * A message to the meeting's group: "[zh]text" is a sentence in that language and is kept in
	 * the meeting's record; "[close]", "[kong]" and "[exit]" are signals and are not kept.
	 */
	private synchronized Object talk(StubServer.Request r) {
		Meeting m = meetings.get(r.p("msgToGroupIds"));
		String from = r.p("msgFromUserId");
		String content = r.p("msgContent");
		if (m == null || m.closed || !m.members.contains(from) || content.isEmpty()) {
			return json(obj("result", obj("code", 404, "desc", "操作失败!")));
		}
		if (content.length() > 4 && content.charAt(0) == '[' && content.charAt(3) == ']') {
			m.talk.add(new String[] { from, content, now() });
		}
		// the IM group carries it to the other members in the room
		for (String uid : m.inRoom) {
			if (!uid.equals(from)) {
				Messages.groupText(from, m.id, uid, content);
			}
		}
		return json(obj("result", obj("code", 200, "desc", OK_DESC)));
	}

	private synchronized Object save(StubServer.Request r) {
		Meeting m = meetings.get(r.p("meetid"));
		String uid = r.p("uid");
		if (m == null || server.accounts.user(uid) == null) {
			return status("1");
		}
		Set<String> s = saved.get(uid);
		if (s == null) {
			s = new LinkedHashSet<String>();
			saved.put(uid, s);
		}
		if (!s.add(m.id)) {
			return status("2");
		}
		return status("0");
	}

	private synchronized Object savedList(StubServer.Request r) {
		List<Object> all = new ArrayList<Object>();
		Set<String> s = saved.get(r.p("uid"));
		if (s != null) {
			List<String> ids = new ArrayList<String>(s);
			for (int i = ids.size() - 1; i >= 0; i--) {
				all.add(entry(meetings.get(ids.get(i))));
			}
		}
		return json(obj("data", page(all, r)));
	}

	private synchronized Object deleteSaved(StubServer.Request r) {
		Set<String> s = saved.get(r.p("uid"));
		int n = 0;
		if (s != null) {
			for (String id : r.p("mids").split(",")) {
				if (s.remove(id.trim())) {
					n++;
				}
			}
		}
		return status(n > 0 ? "0" : "1");
	}

	/** What was said in the meeting, oldest first, one page. */
	private synchronized Object record(StubServer.Request r) {
		Meeting m = meetings.get(r.p("meetid"));
		List<Object> all = new ArrayList<Object>();
		if (m != null) {
			for (String[] t : m.talk) {
				all.add(obj("userid", t[0], "content", t[1], "time", t[2], "meetid", m.id));
			}
		}
		return json(obj("data", page(all, r)));
	}

	// ---- helpers ----

	private Map<String, Object> entry(Meeting m) {
		return obj("id", m.id, "meetcode", m.meetcode, "meetname", m.meetname, "password", m.password,
				"ip", m.ip, "lat", m.lat, "lng", m.lng, "time", m.time, "userid", m.owner, "username",
				m.ownerName == null ? "" : m.ownerName, "flag", m.flag, "logo", m.logo, "remark", m.remark,
				"userbasicinfo", basicInfo(m.owner));
	}

	/** The owner's profile as the app reads it: a JSON text {"RESPONSE_DATA":[{NICKNAME, PHOTOPATH}]}. */
	private String basicInfo(String uid) {
		Map<String, String> u = server.accounts.user(uid);
		String nick = u == null ? "" : u.get("nickname");
		if (u != null && (nick == null || nick.isEmpty())) {
			nick = u.get("username");
		}
		String photo = u == null || u.get("photo") == null ? "" : u.get("photo");
		return json(obj("RESPONSE_DATA", StubServer.list(obj("USERID", uid, "NICKNAME", nick == null ? "" : nick,
				"PHOTOPATH", photo))));
	}

	private static List<Object> page(List<Object> all, StubServer.Request r) {
		int index = Math.max(1, parseInt(r.p("pageindex")));
		int size = parseInt(r.p("pagesize"));
		if (size <= 0) {
			size = 10;
		}
		int from = (index - 1) * size;
		if (from >= all.size()) {
			return new ArrayList<Object>();
		}
		return new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size)));
	}

	private Meeting byCode(String code, boolean closedToo) {
		Meeting found = null;
		for (Meeting m : meetings.values()) {
			if (m.meetcode.equals(code) && (closedToo || !m.closed)) {
				found = m;
			}
		}
		return found;
	}

	private String freeCode() {
		String code;
		do {
			code = String.valueOf(100000 + random.nextInt(900000));
		} while (byCode(code, true) != null);
		return code;
	}

	private static String status(String s) {
		return json(obj("data", obj("status", s)));
	}

	private static String groupReply(int code) {
		return json(obj("body", obj("data", obj("httpCode", 200, "result", obj("code", code)))));
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}

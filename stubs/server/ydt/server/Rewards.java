package ydt.server;

import static ydt.server.StubServer.json;
import static ydt.server.StubServer.obj;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the backend stand-in (see StubServer): the points a user earns. The app posts
 * {"userId":..,"data":{"actionId":n,..}}; each action (1 login, 2 registration, 3 avatar,
 * 4 becoming a translator) earns its points once a day, and the reply's data.flag says whether it
 * did this time.
 */
class Rewards {

	private static final Pattern USER = Pattern.compile("\"userId\"\\s*:\\s*\"?([^\",}]*)");
	private static final Pattern ACTION = Pattern.compile("\"actionId\"\\s*:\\s*\"?(\\d+)");
	private static final int[] POINTS = { 0, 5, 20, 10, 50 };

	/** user id -> points */
	private final Map<String, Integer> points = new HashMap<String, Integer>();
	/** user/action/day already rewarded */
	private final Set<String> earned = new HashSet<String>();

	void install(StubServer s) {
		s.handle("rewardIntegra.action", this::reward);
	}

	synchronized int points(String uid) {
		Integer p = points.get(uid);
		return p == null ? 0 : p;
	}

	private synchronized Object reward(StubServer.Request r) {
		String uid = find(USER, r.body);
		String action = find(ACTION, r.body);
		boolean flag = false;
		if (uid != null && !uid.isEmpty() && action != null) {
			int a = Integer.parseInt(action);
			if (a > 0 && a < POINTS.length && earned.add(uid + "/" + a + "/" + LocalDate.now())) {
				points.put(uid, points(uid) + POINTS[a]);
				flag = true;
			}
		}
		return json(obj("code", 1, "data", obj("flag", flag, "integral", uid == null ? 0 : points(uid))));
	}

	private static String find(Pattern p, String s) {
		Matcher m = p.matcher(s);
		return m.find() ? m.group(1) : null;
	}
}

package ydt.server;

import static ydt.server.StubServer.json;
import static ydt.server.StubServer.obj;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings endpoints of the backend stand-in: feedback (kept in memory) and the download of
 * the new version that checkVersion.action (StubServer) announces at download/ydt.apk.
 *
 * feedback.action: uid, msg, contact -> {"code":"1","data":{"status":"0"}} when kept;
 * status "1" for an unknown user or an empty text (FeedBackActivity reads data.status).
 * download/ydt.apk: the bytes of {@link #apk()}.
 */
public class Settings {

	/** the instance of the server started last (for the test accessors) */
	private static volatile Settings current;

	/** what download/ydt.apk serves: a small stand-in file, not an installable package */
	private static final byte[] APK;

	static {
		byte[] head = "stand-in for ydt.apk\n".getBytes(StandardCharsets.US_ASCII);
		APK = new byte[4096];
		for (int i = 0; i < APK.length; i++) {
			APK[i] = i < head.length ? head[i] : (byte) (i % 251);
		}
	}

	private final List<Map<String, String>> feedbacks = new ArrayList<Map<String, String>>();
	private Accounts accounts;

	void register(StubServer s) {
		accounts = s.accounts;
		current = this;
		s.handle("feedback.action", this::feedback);
		s.handle("download/ydt.apk", r -> APK.clone());
	}

	// ---- test accessors ----

	/** the feedback kept, in order received: uid, msg, contact */
	public static List<Map<String, String>> feedbacks() {
		Settings st = current;
		synchronized (st) {
			List<Map<String, String>> l = new ArrayList<Map<String, String>>();
			for (Map<String, String> m : st.feedbacks) {
				l.add(new LinkedHashMap<String, String>(m));
			}
			return l;
		}
	}

	/** the bytes download/ydt.apk serves */
	public static byte[] apk() {
		return APK.clone();
	}

	// ---- endpoints ----

	synchronized Object feedback(StubServer.Request r) {
		String uid = r.p("uid");
		String msg = r.p("msg").trim();
		if (accounts.user(uid) == null || msg.isEmpty()) {
			return json(obj("code", "-1", "message", "failed", "data", obj("status", "1")));
		}
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("uid", uid);
		m.put("msg", msg);
		m.put("contact", r.p("contact"));
		feedbacks.add(m);
		return json(obj("code", "1", "message", "success", "data", obj("status", "0")));
	}
}

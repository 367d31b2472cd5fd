package ydt.server;

import static ydt.server.StubServer.json;
import static ydt.server.StubServer.obj;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the backend stand-in (see StubServer): machine translation, picture text recognition and
 * saved translations.
 *
 * <ul>
 * <li>{@code newTranslation.action} (Constant.NEW_TRANSLATION; srcl, tgtl, text) translates with a
 * small phrase table read from translations.json: a whole phrase, or else a sentence cut into
 * known phrases (longest first). Text the table does not cover gets {"errorCode":1,...}; the app
 * shows a translation only for errorCode 0.</li>
 * <li>{@code imageRecognition.action} (data = Base64 JPEG with '/' as '$' and '+' as '#', lang CN
 * or EN) answers the recognised text as plain text, as BitmapTextUtil reads it. The stand-in
 * cannot read pictures: it checks that a JPEG came, keeps it (a test reads it through
 * {@link #lastImage()}), and answers the caption a test set with {@link #setCaption}; without
 * one it answers "" (no text found), and "error" when the data is no JPEG.</li>
 * <li>{@code newCollection.action} (uid, originaltxt, langsrc, langtarget, translatetxt),
 * {@code queryCollection.action} (uid, pageindex from 1, pagesize) and
 * {@code deleteCollection.action} (id): the saved translations of each user, newest first.
 * Collect answers data.status "0" saved, "1" failed (no such user), "2" saved before.</li>
 * </ul>
 */
public class Translations {

	/** The Translations of the server started last (for the test accessors). */
	private static volatile Translations current;
	/** What the next pictures "show" (see setCaption); null: no text */
	private static volatile String caption;

	static class Saved {
		String id, uid, originaltxt, translatetxt, langsrc, langtarget, colltime;
	}

	/** "zh-en" -> phrase -> translation */
	private final Map<String, Map<String, String>> table = new LinkedHashMap<String, Map<String, String>>();
	private final List<Saved> saved = new ArrayList<Saved>();
	private int nextId = 1;
	private byte[] lastImage;
	private String lastImageLang;
	private Accounts accounts;

	void register(StubServer s) {
		accounts = s.accounts;
		loadTable();
		s.handle("newTranslation.action", this::translate);
		s.handle("controller", this::machine);
		s.handle("imageRecognition.action", this::recognise);
		s.handle("newCollection.action", this::collect);
		s.handle("queryCollection.action", this::query);
		s.handle("deleteCollection.action", this::delete);
		current = this;
	}

	// ---- test accessors ----

	/** The text every picture sent to imageRecognition.action is read as; null for none. */
	public static void setCaption(String text) {
		caption = text;
	}

	/** The JPEG that imageRecognition.action received last, or null. */
	public static byte[] lastImage() {
		Translations t = running();
		synchronized (t) {
			return t.lastImage;
		}
	}

	/** The lang parameter (CN / EN) of the last picture, or null. */
	public static String lastImageLang() {
		Translations t = running();
		synchronized (t) {
			return t.lastImageLang;
		}
	}

	/** What the server translates text to, or null where the app would get the failure reply. */
	public static String translationOf(String srcl, String tgtl, String text) {
		return running().lookup(srcl, tgtl, text);
	}

	/**
	 * The saved translations of a user, newest first, each with id, uid, originaltxt,
	 * translatetxt, langsrc, langtarget, colltime.
	 */
	public static List<Map<String, String>> saved(String uid) {
		Translations t = running();
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		synchronized (t) {
			for (Saved c : t.ofUser(uid)) {
				Map<String, String> m = new LinkedHashMap<String, String>();
				for (Map.Entry<String, Object> e : t.row(c).entrySet()) {
					m.put(e.getKey(), String.valueOf(e.getValue()));
				}
				out.add(m);
			}
		}
		return out;
	}

	private static Translations running() {
		StubServer.running();
		return current;
	}

	// ---- translation ----

	private Object translate(StubServer.Request r) {
		String result = lookup(r.p("srcl"), r.p("tgtl"), r.p("text"));
		if (result == null) {
			return json(obj("errorCode", 1, "errorMessage", "no translation for this text"));
		}
		return json(obj("errorCode", 0, "errorMessage", "OK", "translation", result));
	}

	/**
	 * The machine translation server (the app's "controller" address, a lite-http request with srcl,
	 * tgtl, text): {"errorCode":0,"translation":[{"translated":[{"rank":0,"score":1,"text":..}]}]}.
	 */
	private Object machine(StubServer.Request r) {
		String result = lookup(r.p("srcl"), r.p("tgtl"), r.p("text"));
		if (result == null) {
			return json(obj("errorCode", 1, "errorMessage", "no translation for this text", "translation",
					new ArrayList<Object>()));
		}
		return json(obj("errorCode", 0, "errorMessage", "OK", "translation", StubServer.list(obj("translationId", "1",
				"translated", StubServer.list(obj("score", 1, "rank", 0, "text", result))))));
	}

	private static final String PUNCTUATION = ".,!?;:。，！？；：、\"'“”‘’";

	/** null when the table does not cover the text */
	synchronized String lookup(String srcl, String tgtl, String text) {
		Map<String, String> phrases = table.get(code(srcl) + "-" + code(tgtl));
		if (phrases == null || text == null) {
			return null;
		}
		String key = normalise(text);
		if (key.isEmpty()) {
			return null;
		}
		String whole = phrases.get(key);
		if (whole != null) {
			return whole;
		}
		// 按已知短语切分, 长的优先
		boolean spaced = isSpaced(code(srcl));
		List<String> parts = new ArrayList<String>();
		if (spaced) {
			String[] words = key.split(" ");
			int i = 0;
			while (i < words.length) {
				int found = 0;
				for (int n = words.length - i; n > 0 && found == 0; n--) {
					String phrase = String.join(" ", java.util.Arrays.copyOfRange(words, i, i + n));
					if (phrases.containsKey(phrase)) {
						parts.add(phrases.get(phrase));
						found = n;
					}
				}
				if (found == 0) {
					return null;
				}
				i += found;
			}
		} else {
			String s = key.replace(" ", "");
			int i = 0;
			while (i < s.length()) {
				int found = 0;
				for (int n = s.length() - i; n > 0 && found == 0; n--) {
					String phrase = s.substring(i, i + n);
					if (phrases.containsKey(phrase)) {
						parts.add(phrases.get(phrase));
						found = n;
					}
				}
				if (found == 0) {
					return null;
				}
				i += found;
			}
		}
		String joined = String.join(isSpaced(code(tgtl)) ? " " : "", parts);
		if (isSpaced(code(tgtl)) && !joined.isEmpty()) {
			joined = Character.toUpperCase(joined.charAt(0)) + joined.substring(1);
		}
		return joined;
	}

	/** the app sends "jp", "kor", "fra" ... as well as "ja", "ko", "fr" */
	private static String code(String lang) {
		String l = lang == null ? "" : lang.trim().toLowerCase(Locale.ROOT);
		switch (l) {
		case "zh_cn":
		case "cn":
		case "wyw":
			return "zh";
		case "ja":
			return "jp";
		case "ko":
			return "kor";
		case "fr":
			return "fra";
		case "es":
			return "spa";
		case "ar":
			return "ara";
		default:
			return l;
		}
	}

	private static boolean isSpaced(String code) {
		return !("zh".equals(code) || "jp".equals(code));
	}

	/** lower case, single spaces, no punctuation at either end */
	private static String normalise(String text) {
		String s = text.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
		int b = 0, e = s.length();
		while (b < e && (PUNCTUATION.indexOf(s.charAt(b)) >= 0 || s.charAt(b) == ' ')) {
			b++;
		}
		while (e > b && (PUNCTUATION.indexOf(s.charAt(e - 1)) >= 0 || s.charAt(e - 1) == ' ')) {
			e--;
		}
		s = s.substring(b, e);
		// 句中的标点不影响切分
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			sb.append(PUNCTUATION.indexOf(c) >= 0 ? ' ' : c);
		}
		return sb.toString().trim().replaceAll("\\s+", " ");
	}

	// ---- the phrase table: translations.json ----

	/**
	 * translations.json: {"zh-en": {"你好": "hello", ...}, ...}. Each table also serves the other
	 * direction ("en-zh") unless that one is given too; keys are normalised like the app's text.
	 */
	@SuppressWarnings("unchecked")
	private void loadTable() {
		String text = readData();
		Map<String, Object> root = (Map<String, Object>) new Json(text).value();
		Map<String, Map<String, String>> reverse = new LinkedHashMap<String, Map<String, String>>();
		for (Map.Entry<String, Object> e : root.entrySet()) {
			if (!(e.getValue() instanceof Map)) {
				continue;
			}
			String[] pair = e.getKey().split("-");
			Map<String, String> forward = new LinkedHashMap<String, String>();
			Map<String, String> back = reverse.computeIfAbsent(pair[1] + "-" + pair[0],
					k -> new LinkedHashMap<String, String>());
			for (Map.Entry<String, Object> p : ((Map<String, Object>) e.getValue()).entrySet()) {
				String value = String.valueOf(p.getValue());
				forward.put(normalise(p.getKey()), value);
				back.putIfAbsent(normalise(value), p.getKey());
			}
			table.put(e.getKey(), forward);
		}
		for (Map.Entry<String, Map<String, String>> e : reverse.entrySet()) {
			Map<String, String> given = table.get(e.getKey());
			if (given == null) {
				table.put(e.getKey(), e.getValue());
			} else {
				for (Map.Entry<String, String> p : e.getValue().entrySet()) {
					given.putIfAbsent(p.getKey(), p.getValue());
				}
			}
		}
	}

	/** from the class path next to this class, else from the source folder (run from the project root) */
	private static String readData() {
		try {
			InputStream in = Translations.class.getResourceAsStream("translations.json");
			if (in != null) {
				try {
					return new String(in.readAllBytes(), StandardCharsets.UTF_8);
				} finally {
					in.close();
				}
			}
			File f = new File("stubs/server/ydt/server/translations.json");
			return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read translations.json", e);
		}
	}

	// ---- picture text ----

	private Object recognise(StubServer.Request r) {
		String data = r.p("data").replace('$', '/').replace('#', '+').replaceAll("\\s", "");
		byte[] image;
		try {
			image = Base64.getDecoder().decode(data);
		} catch (IllegalArgumentException e) {
			return "error";
		}
		if (image.length < 3 || (image[0] & 0xff) != 0xff || (image[1] & 0xff) != 0xd8) {
			return "error";
		}
		synchronized (this) {
			lastImage = image;
			lastImageLang = r.p("lang");
		}
		String text = caption;
		return text == null ? "" : text;
	}

	// ---- saved translations ----

	private synchronized Object collect(StubServer.Request r) {
		String uid = r.p("uid");
		if (uid.isEmpty() || accounts.user(uid) == null || r.p("originaltxt").isEmpty()) {
			return json(obj("code", "1", "message", "failed", "data", obj("status", "1", "id", "")));
		}
		for (Saved c : saved) {
			if (c.uid.equals(uid) && c.originaltxt.equals(r.p("originaltxt"))
					&& c.translatetxt.equals(r.p("translatetxt"))) {
				return json(obj("code", "2", "message", "collected before", "data", obj("status", "2", "id", c.id)));
			}
		}
		Saved c = new Saved();
		c.id = String.valueOf(nextId++);
		c.uid = uid;
		c.originaltxt = r.p("originaltxt");
		c.translatetxt = r.p("translatetxt");
		c.langsrc = r.p("langsrc");
		c.langtarget = r.p("langtarget");
		c.colltime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		saved.add(c);
		return json(obj("code", "0", "message", "success", "data", obj("status", "0", "id", c.id)));
	}

	private synchronized Object query(StubServer.Request r) {
		int page = toInt(r.p("pageindex"), 1);
		int size = toInt(r.p("pagesize"), 10);
		List<Saved> mine = ofUser(r.p("uid"));
		List<Object> data = new ArrayList<Object>();
		for (int i = Math.max(0, (page - 1) * size); i < mine.size() && i < page * size; i++) {
			data.add(row(mine.get(i)));
		}
		return json(obj("code", "0", "message", "success", "total", mine.size(), "data", data));
	}

	private synchronized Object delete(StubServer.Request r) {
		for (Saved c : saved) {
			if (c.id.equals(r.p("id"))) {
				saved.remove(c);
				return json(obj("code", "0", "message", "success", "data", obj("status", "0")));
			}
		}
		return json(obj("code", "1", "message", "no such collection", "data", obj("status", "1")));
	}

	private List<Saved> ofUser(String uid) {
		List<Saved> mine = new ArrayList<Saved>();
		for (int i = saved.size() - 1; i >= 0; i--) {
			if (saved.get(i).uid.equals(uid)) {
				mine.add(saved.get(i));
			}
		}
		return mine;
	}

	private Map<String, Object> row(Saved c) {
		return obj("id", c.id, "uid", c.uid, "originaltxt", c.originaltxt, "translatetxt", c.translatetxt,
				"langsrc", c.langsrc, "langtarget", c.langtarget, "colltime", c.colltime);
	}

	private static int toInt(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

}

/*
 * Reads discover.json once, in the constructor, and indexes it: articles keep the file's order,
 * and libraries and phrases are mapped by id, with each phrase given a "lib" link back to its
 * library. After that the file data does not change, except for articles that addArticle appends.
 * The read and like counts sent to the app are the file's counts plus the ones kept in memory,
 * while comment counts come only from memory. register binds the handlers and makes this instance
 * the one the static test accessors read, so those accessors need a registered instance. The
 * restful wrapper parses the body; when the body is missing or is not a JSON object it uses an
 * empty map, and it passes userId, which is "" when absent. Every list pages from 1, with page
 * number and size clamped to at least 1, and the newest-first lists count their index from the
 * end.
 */
package ydt.server;

import static ydt.server.StubServer.json;
import static ydt.server.StubServer.obj;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The discover tab's endpoints: news and the phrasebook. Articles, ads, recommended apps, channels
 * (corpus types), target languages and phrase libraries come from discover.json; likes, comments,
 * read counts, favourite phrases, each user's channels and the languages a user stopped following
 * are what the app sends, kept in memory.
 *
 * <ul>
 * <li>News (GET/form, plain JSON): {@code articleList.action?a=articleList} (page from 1, rows),
 * {@code a=article} (articleId, userId; counts a read), {@code a=othersArticleList} (the comments
 * of articleId, newest first; page, rows), {@code articlePraise.action} (userId, articleId; once
 * per user), {@code commentArticle.action} (userId, username, articleId, comment; not empty).</li>
 * <li>restful JSON ({@code {"sysId","userId","i18nLang","data":{..}}} in the body, reply
 * {@code {"result":bool,"message":..,"data":{"results":[..]}}}), below {@code restful/}:
 * {@code findYee/getAdPsByNo.action}, {@code findYee/getAppList.action},
 * {@code corpus/myCorpusTypeList.action} (the user's channels, or the default ones),
 * {@code corpus/corpusTypeList.action} (every channel with selected 1/0) and
 * {@code corpus/saveMyCorpusType.action} (data.codes "1,3") for ChannelActivity,
 * {@code corpus/transLanguageList.action} (data.type), {@code corpus/corpusLibListByType.action}
 * (data.type, targetLanguage, pageNum, pageSize), {@code corpus/corpusListByLibId.action}
 * (data.corpusLibId, pageNum, pageSize), {@code corpus/collectCorpusFavorite.action}
 * (data.corpusId), {@code corpus/cancelCorpusFavoriteById.action} (data.id = the phrase's id),
 * {@code corpus/myFavoriteCorpusList.action} (pageNum 0 or 1 = first page),
 * {@code corpus/delFocusTransLanguage.action} (data.code = channel, targetLanguage).</li>
 * <li>Pictures ({@code data/upload/..}, {@code images/..}) answer a small PNG; article, ad and share
 * pages ({@code article/..}, {@code ad/..}) a short HTML page.</li>
 * </ul>
 * The app builds some restful addresses as base + "/restful/...", so each is also answered with a
 * leading "/".
 */
public class Discover {

	private static volatile Discover current;

	private final Map<String, Object> data;
	private final List<Map<String, Object>> articles = new ArrayList<Map<String, Object>>();
	private final Map<String, Map<String, Object>> corpusById = new LinkedHashMap<String, Map<String, Object>>();
	private final Map<String, Map<String, Object>> libById = new LinkedHashMap<String, Map<String, Object>>();

	private final Map<String, Integer> reads = new HashMap<String, Integer>();
	private final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();
	private final Map<String, List<Map<String, Object>>> comments = new HashMap<String, List<Map<String, Object>>>();
	/** uid -> ids of the favourite phrases, in the order added */
	private final Map<String, List<String>> favourites = new HashMap<String, List<String>>();
	/** uid -> channel codes */
	private final Map<String, List<Integer>> channels = new HashMap<String, List<Integer>>();
	/** uid -> "channel:language" the user stopped following */
	private final Map<String, Set<String>> unfollowed = new HashMap<String, Set<String>>();

	private StubServer server;
	private byte[] png;

	@SuppressWarnings("unchecked")
	public Discover() {
		data = (Map<String, Object>) new Json(readData()).value();
		for (Object a : (List<Object>) data.get("articles")) {
			articles.add((Map<String, Object>) a);
		}
		for (Object o : (List<Object>) data.get("libraries")) {
			Map<String, Object> lib = (Map<String, Object>) o;
			libById.put(str(lib.get("id")), lib);
			for (Object c : (List<Object>) lib.get("corpus")) {
				Map<String, Object> corpus = (Map<String, Object>) c;
				corpus.put("lib", lib);
				corpusById.put(str(corpus.get("id")), corpus);
			}
		}
	}

	public void register(StubServer s) {
		server = s;
		current = this;
		s.handle("articleList.action", this::articleList);
		s.handle("articlePraise.action", this::praise);
		s.handle("commentArticle.action", this::comment);
		restful(s, "findYee/getAdPsByNo.action", this::ads);
		restful(s, "findYee/getAppList.action", this::apps);
		restful(s, "corpus/myCorpusTypeList.action", this::myTypes);
		restful(s, "corpus/corpusTypeList.action", this::allTypes);
		restful(s, "corpus/saveMyCorpusType.action", this::saveTypes);
		restful(s, "corpus/transLanguageList.action", this::languages);
		restful(s, "corpus/corpusLibListByType.action", this::libraries);
		restful(s, "corpus/corpusListByLibId.action", this::phrases);
		restful(s, "corpus/collectCorpusFavorite.action", this::collect);
		restful(s, "corpus/cancelCorpusFavoriteById.action", this::cancelCollect);
		restful(s, "corpus/myFavoriteCorpusList.action", this::myFavourites);
		restful(s, "corpus/delFocusTransLanguage.action", this::unfollow);
		s.handle("data/upload/", r -> png());
		s.handle("images/", r -> png());
		s.handle("article/", r -> page(r));
		s.handle("ad/", r -> page(r));
	}

	/** The restful body as sent: sysId, userId, i18nLang, data */
	private interface Restful {
		Object answer(String userId, Map<String, Object> data, StubServer.Request r) throws Exception;
	}

	@SuppressWarnings("unchecked")
	private void restful(StubServer s, String name, Restful e) {
		StubServer.Endpoint endpoint = r -> {
			Map<String, Object> body = new HashMap<String, Object>();
			if (r.body != null && r.body.trim().startsWith("{")) {
				body = (Map<String, Object>) new Json(r.body).value();
			}
			Object d = body.get("data");
			Map<String, Object> dataMap = d instanceof Map ? (Map<String, Object>) d : new HashMap<String, Object>();
			return e.answer(str(body.get("userId")), dataMap, r);
		};
		s.handle("restful/" + name, endpoint);
		s.handle("/restful/" + name, endpoint);
	}

	// ---- test accessors (on the server started last) ----

	/** How many users liked the article (on top of the count in discover.json). */
	public static synchronized int likes(String articleId) {
		Set<String> s = current.likes.get(articleId);
		return s == null ? 0 : s.size();
	}

	/** Publishes a new article after the others (the list is in the order published); answers its id. */
	public static String addArticle(String title) {
		Discover d = current;
		synchronized (d) {
			int id = 0;
			for (Map<String, Object> a : d.articles) {
				id = Math.max(id, num(str(a.get("id")), 0));
			}
			id++;
			List<Object> content = new ArrayList<Object>();
			content.add(obj("type", 1, "text", title));
			d.articles.add(obj("id", id, "title", title,
					"date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "username", "小编",
					"image", id + ".png", "url", "article/" + id + ".html", "readCount", 0, "likeCount", 0,
					"content", content));
			return String.valueOf(id);
		}
	}

	/** The comments on the article, oldest first. */
	public static synchronized List<String> comments(String articleId) {
		List<String> out = new ArrayList<String>();
		List<Map<String, Object>> l = current.comments.get(articleId);
		if (l != null) {
			for (Map<String, Object> c : l) {
				out.add(str(c.get("content")));
			}
		}
		return out;
	}

	/** The ids of the user's favourite phrases, in the order added. */
	public static synchronized List<String> favourites(String uid) {
		List<String> l = current.favourites.get(uid);
		return l == null ? new ArrayList<String>() : new ArrayList<String>(l);
	}

	/** The user's channel codes (the default ones when the user saved none). */
	public static synchronized List<Integer> channels(String uid) {
		return current.channelsOf(uid);
	}

	// ---- news ----

	private synchronized Object articleList(StubServer.Request r) {
		String a = r.p("a");
		if ("article".equals(a)) {
			return article(r);
		}
		if ("othersArticleList".equals(a)) {
			return commentList(r);
		}
		int page = Math.max(1, num(r.p("page"), 1));
		int rows = Math.max(1, num(r.p("rows"), 20));
		List<Object> results = new ArrayList<Object>();
		for (int i = (page - 1) * rows; i < articles.size() && i < page * rows; i++) {
			Map<String, Object> art = articles.get(i);
			String id = str(art.get("id"));
			results.add(obj("id", num(id, 0), "title", art.get("title"), "date", art.get("date"),
					"image", art.get("image"), "url", art.get("url"),
					"commentCount", commentsOf(id).size(), "likeCount", likeCount(art), "readCount", readCount(art)));
		}
		return json(obj("result", true, "message", "", "data", obj("results", results, "total", articles.size())));
	}

	private Object article(StubServer.Request r) {
		Map<String, Object> art = findArticle(r.p("articleId"));
		if (art == null) {
			return fail("文章不存在");
		}
		String id = str(art.get("id"));
		Integer n = reads.get(id);
		reads.put(id, n == null ? 1 : n + 1);
		Set<String> liked = likes.get(id);
		String userId = r.p("userId");
		return json(obj("result", true, "message", "", "data", obj("id", num(id, 0), "title", art.get("title"),
				"date", art.get("date"), "username", art.get("username"),
				"readerLiked", !userId.isEmpty() && liked != null && liked.contains(userId) ? "1" : "0",
				"readCount", String.valueOf(readCount(art)), "likeCount", String.valueOf(likeCount(art)),
				"commentCount", String.valueOf(commentsOf(id).size()), "content", art.get("content"))));
	}

	private Object commentList(StubServer.Request r) {
		Map<String, Object> art = findArticle(r.p("articleId"));
		if (art == null) {
			return fail("文章不存在");
		}
		List<Map<String, Object>> all = commentsOf(str(art.get("id")));
		int page = Math.max(1, num(r.p("page"), 1));
		int rows = Math.max(1, num(r.p("rows"), 3));
		List<Object> results = new ArrayList<Object>();
		// newest first
		for (int i = (page - 1) * rows; i < all.size() && i < page * rows; i++) {
			results.add(all.get(all.size() - 1 - i));
		}
		return json(obj("result", true, "message", "", "data", obj("results", results, "total", all.size())));
	}

	private synchronized Object praise(StubServer.Request r) {
		String userId = r.p("userId");
		if (userId.isEmpty()) {
			return fail("请先登录");
		}
		Map<String, Object> art = findArticle(r.p("articleId"));
		if (art == null) {
			return fail("文章不存在");
		}
		String id = str(art.get("id"));
		Set<String> s = likes.get(id);
		if (s == null) {
			s = new HashSet<String>();
			likes.put(id, s);
		}
		if (!s.add(userId)) {
			return fail("您已经赞过了");
		}
		return json(obj("result", true, "message", "点赞成功", "data", obj("likeCount", likeCount(art))));
	}

	private synchronized Object comment(StubServer.Request r) {
		String userId = r.p("userId");
		if (userId.isEmpty()) {
			return fail("请先登录");
		}
		String content = r.p("comment").trim();
		if (content.isEmpty()) {
			return fail("评论内容不能为空");
		}
		Map<String, Object> art = findArticle(r.p("articleId"));
		if (art == null) {
			return fail("文章不存在");
		}
		Map<String, String> user = server.accounts.user(userId);
		String name = r.p("username");
		String figure = "";
		if (user != null) {
			if (!user.get("nickname").isEmpty()) {
				name = user.get("nickname");
			}
			figure = user.get("photo");
		}
		String id = str(art.get("id"));
		commentsOf(id).add(obj("id", String.valueOf(commentsOf(id).size() + 1), "content", content, "username", name,
				"figure", figure, "date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		return json(obj("result", true, "message", "评论成功"));
	}

	private Map<String, Object> findArticle(String id) {
		for (Map<String, Object> a : articles) {
			if (str(a.get("id")).equals(id)) {
				return a;
			}
		}
		return null;
	}

	private List<Map<String, Object>> commentsOf(String articleId) {
		List<Map<String, Object>> l = comments.get(articleId);
		if (l == null) {
			l = new ArrayList<Map<String, Object>>();
			comments.put(articleId, l);
		}
		return l;
	}

	private int likeCount(Map<String, Object> art) {
		Set<String> s = likes.get(str(art.get("id")));
		return num(str(art.get("likeCount")), 0) + (s == null ? 0 : s.size());
	}

	private int readCount(Map<String, Object> art) {
		Integer n = reads.get(str(art.get("id")));
		return num(str(art.get("readCount")), 0) + (n == null ? 0 : n);
	}

	// ---- ads and recommended apps ----

	@SuppressWarnings("unchecked")
	private Object ads(String userId, Map<String, Object> d, StubServer.Request r) {
		Map<String, Object> ads = (Map<String, Object>) data.get("ads");
		List<Object> results = new ArrayList<Object>();
		for (Object o : (List<Object>) ads.get("results")) {
			Map<String, Object> ad = (Map<String, Object>) o;
			results.add(obj("id", ad.get("id"), "title", ad.get("title"), "image", r.base + ad.get("image"),
					"link", r.base + ad.get("link")));
		}
		return ok(obj("width", ads.get("width"), "height", ads.get("height"), "results", results));
	}

	@SuppressWarnings("unchecked")
	private Object apps(String userId, Map<String, Object> d, StubServer.Request r) {
		List<Object> results = new ArrayList<Object>();
		for (Object o : (List<Object>) data.get("apps")) {
			Map<String, Object> app = (Map<String, Object>) o;
			results.add(obj("id", app.get("id"), "name", app.get("name"), "icon", r.base + app.get("icon"),
					"description", app.get("description"), "packageName", app.get("packageName"),
					"url", r.base + app.get("url")));
		}
		return json(obj("result", "true", "message", "", "data", obj("results", results)));
	}

	// ---- channels ----

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> types() {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Object o : (List<Object>) data.get("types")) {
			l.add((Map<String, Object>) o);
		}
		return l;
	}

	private synchronized List<Integer> channelsOf(String uid) {
		List<Integer> mine = uid == null ? null : channels.get(uid);
		if (mine != null) {
			return new ArrayList<Integer>(mine);
		}
		List<Integer> l = new ArrayList<Integer>();
		for (Map<String, Object> t : types()) {
			if (Boolean.TRUE.equals(t.get("default"))) {
				l.add(num(str(t.get("code")), 0));
			}
		}
		return l;
	}

	private String typeName(int code) {
		for (Map<String, Object> t : types()) {
			if (num(str(t.get("code")), -1) == code) {
				return str(t.get("name"));
			}
		}
		return null;
	}

	private synchronized Object myTypes(String userId, Map<String, Object> d, StubServer.Request r) {
		List<Object> results = new ArrayList<Object>();
		for (int code : channelsOf(userId)) {
			results.add(obj("code", code, "name", typeName(code)));
		}
		return ok(obj("results", results));
	}

	private synchronized Object allTypes(String userId, Map<String, Object> d, StubServer.Request r) {
		List<Integer> mine = channelsOf(userId);
		List<Object> results = new ArrayList<Object>();
		for (int code : mine) {
			results.add(obj("code", code, "name", typeName(code), "selected", 1));
		}
		for (Map<String, Object> t : types()) {
			int code = num(str(t.get("code")), 0);
			if (!mine.contains(code)) {
				results.add(obj("code", code, "name", t.get("name"), "selected", 0));
			}
		}
		return ok(obj("results", results));
	}

	private synchronized Object saveTypes(String userId, Map<String, Object> d, StubServer.Request r) {
		if (userId.isEmpty()) {
			return fail("请先登录");
		}
		List<Integer> codes = new ArrayList<Integer>();
		for (String c : str(d.get("codes")).split(",")) {
			int code = num(c.trim(), -1);
			if (typeName(code) != null && !codes.contains(code)) {
				codes.add(code);
			}
		}
		if (codes.isEmpty()) {
			return fail("至少要保留一个频道");
		}
		channels.put(userId, codes);
		return json(obj("result", true, "message", "保存成功"));
	}

	// ---- phrasebook ----

	@SuppressWarnings("unchecked")
	private synchronized Object languages(String userId, Map<String, Object> d, StubServer.Request r) {
		int type = num(str(d.get("type")), 0);
		Set<String> gone = unfollowed.get(userId);
		List<Object> results = new ArrayList<Object>();
		for (Object o : (List<Object>) data.get("languages")) {
			Map<String, Object> lang = (Map<String, Object>) o;
			String code = str(lang.get("code"));
			if (gone != null && gone.contains(type + ":" + code)) {
				continue;
			}
			for (Map<String, Object> lib : libById.values()) {
				if (num(str(lib.get("type")), 0) == type && code.equals(lib.get("targetLanguage"))) {
					results.add(obj("code", code, "name", lang.get("name")));
					break;
				}
			}
		}
		return ok(obj("results", results));
	}

	@SuppressWarnings("unchecked")
	private synchronized Object libraries(String userId, Map<String, Object> d, StubServer.Request r) {
		int type = num(str(d.get("type")), 0);
		String lang = str(d.get("targetLanguage"));
		int pageNum = Math.max(1, num(str(d.get("pageNum")), 1));
		int pageSize = Math.max(1, num(str(d.get("pageSize")), 10));
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> lib : libById.values()) {
			if (num(str(lib.get("type")), 0) == type && lang.equals(lib.get("targetLanguage"))) {
				all.add(lib);
			}
		}
		List<Object> results = new ArrayList<Object>();
		for (int i = (pageNum - 1) * pageSize; i < all.size() && i < pageNum * pageSize; i++) {
			Map<String, Object> lib = all.get(i);
			List<Object> corpus = (List<Object>) lib.get("corpus");
			results.add(obj("id", lib.get("id"), "name", lib.get("name"), "photoPath", lib.get("photo"),
					"corpusNum", corpus.size(), "sourceLanguage", "zh", "targetLanguage", lib.get("targetLanguage"),
					"corpusEntity", corpus.isEmpty() ? null : entity((Map<String, Object>) corpus.get(0), userId)));
		}
		return ok(obj("results", results));
	}

	@SuppressWarnings("unchecked")
	private synchronized Object phrases(String userId, Map<String, Object> d, StubServer.Request r) {
		Map<String, Object> lib = libById.get(str(d.get("corpusLibId")));
		if (lib == null) {
			return fail("语料库不存在");
		}
		int pageNum = Math.max(1, num(str(d.get("pageNum")), 1));
		int pageSize = Math.max(1, num(str(d.get("pageSize")), 20));
		List<Object> corpus = (List<Object>) lib.get("corpus");
		List<Object> results = new ArrayList<Object>();
		for (int i = (pageNum - 1) * pageSize; i < corpus.size() && i < pageNum * pageSize; i++) {
			results.add(entity((Map<String, Object>) corpus.get(i), userId));
		}
		return ok(obj("results", results));
	}

	private synchronized Object collect(String userId, Map<String, Object> d, StubServer.Request r) {
		if (userId.isEmpty()) {
			return fail("请先登录");
		}
		String id = str(d.get("corpusId"));
		if (!corpusById.containsKey(id)) {
			return fail("语料不存在");
		}
		List<String> mine = favouritesOf(userId);
		if (mine.contains(id)) {
			return fail("已经收藏过了");
		}
		mine.add(id);
		return json(obj("result", true, "message", "收藏成功"));
	}

	private synchronized Object cancelCollect(String userId, Map<String, Object> d, StubServer.Request r) {
		if (userId.isEmpty()) {
			return fail("请先登录");
		}
		if (!favouritesOf(userId).remove(str(d.get("id")))) {
			return fail("没有收藏这条语料");
		}
		return json(obj("result", true, "message", "取消收藏成功"));
	}

	private synchronized Object myFavourites(String userId, Map<String, Object> d, StubServer.Request r) {
		if (userId.isEmpty()) {
			return fail("请先登录");
		}
		int pageNum = Math.max(1, num(str(d.get("pageNum")), 1));
		int pageSize = Math.max(1, num(str(d.get("pageSize")), 20));
		List<String> mine = favouritesOf(userId);
		List<Object> results = new ArrayList<Object>();
		// newest first
		for (int i = (pageNum - 1) * pageSize; i < mine.size() && i < pageNum * pageSize; i++) {
			results.add(entity(corpusById.get(mine.get(mine.size() - 1 - i)), userId));
		}
		return ok(obj("results", results));
	}

	private synchronized Object unfollow(String userId, Map<String, Object> d, StubServer.Request r) {
		if (userId.isEmpty()) {
			return fail("请先登录");
		}
		Set<String> s = unfollowed.get(userId);
		if (s == null) {
			s = new HashSet<String>();
			unfollowed.put(userId, s);
		}
		s.add(num(str(d.get("code")), 0) + ":" + str(d.get("targetLanguage")));
		return json(obj("result", true, "message", "已取消关注"));
	}

	private List<String> favouritesOf(String uid) {
		List<String> l = favourites.get(uid);
		if (l == null) {
			l = new ArrayList<String>();
			favourites.put(uid, l);
		}
		return l;
	}

	/** A phrase as the app's CorpusEntity reads it. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> entity(Map<String, Object> corpus, String userId) {
		String id = str(corpus.get("id"));
		int count = 0;
		for (List<String> l : favourites.values()) {
			if (l.contains(id)) {
				count++;
			}
		}
		List<String> mine = favourites.get(userId);
		Map<String, Object> lib = (Map<String, Object>) corpus.get("lib");
		return obj("id", id, "corpusLibId", str(lib.get("id")), "sourceText", corpus.get("source"),
				"targetText", corpus.get("target"), "sourceLanguage", "zh", "targetLanguage", lib.get("targetLanguage"),
				"favoriteNum", count, "isUserCollection", mine != null && mine.contains(id) ? 1 : 0);
	}

	// ---- pictures and pages ----

	private synchronized byte[] png() throws IOException {
		if (png == null) {
			BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 8; x++) {
				for (int y = 0; y < 8; y++) {
					img.setRGB(x, y, 0x1E88E5);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			png = out.toByteArray();
		}
		return png;
	}

	private Object page(StubServer.Request r) {
		return "<html><body><p>" + r.path + "</p></body></html>";
	}

	// ---- helpers ----

	private static String ok(Map<String, Object> payload) {
		return json(obj("result", true, "message", "", "data", payload));
	}

	private static String fail(String message) {
		return json(obj("result", false, "message", message));
	}

	private static String str(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	private static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** from the class path next to this class, else from the source folder (run from the project root) */
	private static String readData() {
		try {
			InputStream in = Discover.class.getResourceAsStream("discover.json");
			if (in != null) {
				try {
					return new String(in.readAllBytes(), StandardCharsets.UTF_8);
				} finally {
					in.close();
				}
			}
			File f = new File("stubs/server/ydt/server/discover.json");
			return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read discover.json", e);
		}
	}

}

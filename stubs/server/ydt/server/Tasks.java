/*
 * Keeps every task, stored file, payment order and push registration in memory on one Tasks
 * instance, whose register call hooks each handler into the StubServer and makes that instance the
 * one the static test accessors read, so those accessors only work after a server has registered.
 * Every handler that reads or changes this state, and every accessor, holds that instance's lock.
 * A task's state changes only through addTask, taskAccept, taskStatus, payResultCheck and delete.
 * Internally the finished state is held as "3f", which stateId reports as "3". Moving a task to
 * "5" needs a comment saved first through service method 1003.
 */
package ydt.server;

import static ydt.server.StubServer.json;
import static ydt.server.StubServer.list;
import static ydt.server.StubServer.obj;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The translation-task endpoints of the backend stand-in: tasks that users publish, translators
 * accept, finish and get paid for, with their images and files, evaluations, and the payments for
 * them (ydj/payInit.action, ydj/payResultCheck.action). No payment service is called: payInit opens an order, and
 * payResultCheck pays it only when the payment plugin's result names that order and says
 * success="true" (what the app's Alipay stand-in answers only when a test set it paid).
 *
 * A task's life: released (a draft, STATE_ID "1") -> paid (published, "2") -> accepted by a
 * translator ("3") -> finished by the translator (TASK_STATUS "3"; still "3") -> payment confirmed
 * by its creator (TASK_STATUS "4"; "4") -> evaluated (TASK_STATUS "5"; "5"). A task not yet accepted
 * can be deleted.
 *
 * Replies: the task endpoints answer {"RESPONSE_CODE":c,"RESPONSE_MESSAGE":m,"RESPONSE_DATA":d}
 * with m "0" on success (what the screens test), else m is the reason; lists are paged by page (from
 * 1) and rows; the "my task" lists answer groups ({"UNRECEIVEDTASKS":[..],..}) paged over the groups
 * in order. Delete (appInterface/service.html?SERVERID=1000001) answers {"code":"0"|"-1","data":{}};
 * evaluations (m=translatorv2, method 1003 evaluate / 1004 a translator's comments / 1011 levels) and translatorInfo answer Base64 of
 * {"code":"1000",...} like the app's other translatorv2 calls; payInit / payResultCheck answer
 * {"code":"SUCCESS"|"FAIL","message":m,"data":{..}}; tradeList {"data":{"data":[..]}}.
 */
public class Tasks {

	/** the instance of the server started last (for the test accessors) */
	private static volatile Tasks current;

	static final String DRAFT = "1", PUBLISHED = "2", ACCEPTED = "3", FINISHED = "3f", PAID = "4",
			EVALUATED = "5";

	static class Task {
		String id, creator, translator = "";
		String state = DRAFT;
		final Map<String, String> fields = new LinkedHashMap<String, String>();
		final List<String[]> files = new ArrayList<String[]>(); // {PK_FILE, FILE_NAME, FILE_TYPE}
		int level;
		String comment;
		long created;

		String stateId() {
			return FINISHED.equals(state) ? ACCEPTED : state;
		}
	}

	static class Order {
		String id, uid, taskId;
		int taskType;
		String money;
		boolean paid;
	}

	private final List<Task> tasks = new ArrayList<Task>();
	private final Map<String, byte[]> fileData = new LinkedHashMap<String, byte[]>();
	private final List<Order> orders = new ArrayList<Order>();
	private final Map<String, String> pushes = new LinkedHashMap<String, String>();
	private int nextTask = 1, nextFile = 1, nextOrder = 1;
	private Accounts accounts;

	void register(StubServer s) {
		accounts = s.accounts;
		current = this;
		s.handle("taskRelease.action", this::release);
		s.handle("taskImageUpload.action", this::image);
		s.handle("taskList.action", this::published);
		s.handle("myTaskList.action", this::mine);
		s.handle("myTaskDispose.action", this::dispose);
		s.handle("myTaskFinish.action", this::finished);
		s.handle("myTaskEvaluate.action", this::evaluations);
		s.handle("taskAccept.action", this::accept);
		s.handle("taskStatus.action", this::status);
		s.handle("taskInfo.action", this::info);
		s.handle("translatorInfo.action", this::translator);
		s.handle("push.action", this::push);
		s.handle("tradeList.action", r -> json(obj("data", obj("data", list(
				obj("tradeId", "-1", "tradeName", "全部"), obj("tradeId", "1", "tradeName", "法律"),
				obj("tradeId", "2", "tradeName", "医学"), obj("tradeId", "3", "tradeName", "机械"))))));
		s.handle("appInterface/file.html", this::download);
		// appInterface/service.html is shared: what is not a task's is left to the endpoint registered before
		StubServer.Endpoint before = s.endpoint("appInterface/service.html");
		s.handle("appInterface/service.html", r -> {
			Object answer = service(r);
			return answer != null || before == null ? answer : before.answer(r);
		});
		s.handle("ydj/payInit.action", this::payInit);
		s.handle("ydj/payResultCheck.action", this::payResultCheck);
	}

	// ---- test accessors (on the server started last) ----

	/** the ids of all tasks, oldest first */
	public static List<String> ids() {
		Tasks t = current;
		synchronized (t) {
			List<String> ids = new ArrayList<String>();
			for (Task task : t.tasks) {
				ids.add(task.id);
			}
			return ids;
		}
	}

	/** a task's fields as the app sent them, with STATE_ID, TRANSLATOR, LEVEL, COMMENT, FILES (count); null when there is none */
	public static Map<String, String> task(String id) {
		Tasks t = current;
		synchronized (t) {
			Task task = t.find(id);
			if (task == null) {
				return null;
			}
			Map<String, String> m = new LinkedHashMap<String, String>(task.fields);
			m.put("STATE_ID", task.stateId());
			m.put("FINISHED", String.valueOf(FINISHED.equals(task.state)));
			m.put("TRANSLATOR", task.translator);
			m.put("LEVEL", String.valueOf(task.level));
			m.put("COMMENT", task.comment == null ? "" : task.comment);
			m.put("FILES", String.valueOf(task.files.size()));
			return m;
		}
	}

	/** true when an order of this task was paid */
	public static boolean paid(String id) {
		Tasks t = current;
		synchronized (t) {
			for (Order o : t.orders) {
				if (o.taskId.equals(id) && o.paid) {
					return true;
				}
			}
			return false;
		}
	}

	/** Adds a task of the creator in the given state ("1" draft .. "5" evaluated, "3f" finished) and returns its id. */
	public static String addTask(String creator, String name, String amount, String state, String translator) {
		Tasks t = current;
		synchronized (t) {
			Task task = t.create(creator, name, amount);
			task.state = state;
			task.translator = translator == null ? "" : translator;
			return task.id;
		}
	}

	/** Adds a file (FILE_TYPE "1" image, "2" document) to a task and returns its PK_FILE. */
	public static String addFile(String taskId, String name, String type, byte[] data) {
		Tasks t = current;
		synchronized (t) {
			return t.store(t.find(taskId), name, type, data);
		}
	}

	// ---- tasks ----

	private Task find(String id) {
		for (Task t : tasks) {
			if (t.id.equals(id)) {
				return t;
			}
		}
		return null;
	}

	private Task create(String creator, String name, String amount) {
		Task t = new Task();
		t.id = String.valueOf(nextTask++);
		t.creator = creator;
		t.created = System.currentTimeMillis() + t.id.hashCode();
		t.fields.put("PROJECT_NAME", name);
		t.fields.put("AMOUNT", amount);
		t.fields.put("PAY_AMOUNT", amount);
		t.fields.put("URGENT", "0");
		t.fields.put("ON_TOP", "0");
		tasks.add(t);
		return t;
	}

	private String store(Task t, String name, String type, byte[] data) {
		String pk = String.valueOf(nextFile++);
		t.files.add(new String[] { pk, name, type });
		fileData.put(pk, data);
		return pk;
	}

	private static String reply(String message, Object data) {
		return json(obj("RESPONSE_CODE", "0".equals(message) ? "0" : "1", "RESPONSE_MESSAGE", message,
				"RESPONSE_DATA", data));
	}

	private static final String[] SENT = { "U_TYPE", "PROJECT_NAME", "PROJECT_DESC", "URGENT", "URGENT_AMOUNT",
			"ON_TOP", "ON_TOP_AMOUNT", "AMOUNT", "PAY_AMOUNT", "SOURCE_LANGUAGE", "TARGET_LANGUAGE", "QUALITY_lEVEl",
			"FINISH_TIME", "INDUSTRY_FIELD", "PRICE", "CONTACT", "PHONE_NUM", "IDENTITY" };

	private synchronized String release(StubServer.Request r) {
		Accounts.Account a = accounts.byUid(r.p("CREATE_U_ID"));
		if (a == null) {
			return reply("用户不存在", obj());
		}
		if (r.p("PROJECT_NAME").trim().isEmpty()) {
			return reply("任务标题为空", obj());
		}
		double amount;
		try {
			amount = Double.parseDouble(r.p("AMOUNT"));
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (amount <= 0) {
			return reply("金额有误", obj());
		}
		Task t = create(a.uid, r.p("PROJECT_NAME"), r.p("AMOUNT"));
		for (String k : SENT) {
			if (r.has(k)) {
				t.fields.put(k, r.p(k));
			}
		}
		// 要付的: 金额加上加急与置顶的费用
		double pay = amount + number(t.fields.get("URGENT_AMOUNT")) + number(t.fields.get("ON_TOP_AMOUNT"));
		t.fields.put("PAY_AMOUNT", String.valueOf((float) pay));
		t.fields.put("USER_NAME", a.username);
		return reply("0", obj("PK_PROJECT", t.id));
	}

	private static double number(String s) {
		try {
			return s == null ? 0 : Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private synchronized String image(StubServer.Request r) {
		Task t = find(r.p("PK_PROJECT"));
		byte[] data = r.files.get("FILE_KEY");
		if (t == null || data == null || data.length == 0) {
			return reply("没有图片或任务", obj());
		}
		String type = r.p("FILE_TYPE").isEmpty() ? "1" : r.p("FILE_TYPE");
		String pk = store(t, "image" + (t.files.size() + 1) + ".jpg", type, data);
		return reply("0", obj("PK_FILE", pk));
	}

	private Map<String, Object> row(Task t) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(t.fields);
		m.put("PK_PROJECT", t.id);
		m.put("CREATE_U_ID", t.creator);
		m.put("STATE_ID", t.stateId());
		m.put("SELLER_RESPON_U_ID", t.translator);
		m.put("REMARK_LEVEL", t.level);
		m.put("CREATE_TIME", String.format("%tF %<tT", t.created));
		Accounts.Account tr = accounts.byUid(t.translator);
		if (tr != null) {
			m.put("USER_NAME", tr.username);
		}
		for (String[] f : t.files) {
			m.put("FIRST_FILE_NAME", f[1]);
			break;
		}
		return m;
	}

	/** the page of the list (page from 1; rows default 10) */
	private static <T> List<T> page(List<T> all, StubServer.Request r) {
		int page = Math.max(1, (int) number(r.p("page")));
		int rows = r.p("rows").isEmpty() ? 10 : Math.max(1, (int) number(r.p("rows")));
		int from = Math.min(all.size(), (page - 1) * rows);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + rows)));
	}

	private synchronized String published(StubServer.Request r) {
		List<Task> on = new ArrayList<Task>();
		for (Task t : tasks) {
			if (PUBLISHED.equals(t.state) && "1".equals(t.fields.get("ON_TOP"))) {
				on.add(t);
			}
		}
		for (Task t : tasks) {
			if (PUBLISHED.equals(t.state) && !"1".equals(t.fields.get("ON_TOP"))) {
				on.add(t);
			}
		}
		List<Object> rows = new ArrayList<Object>();
		for (Task t : page(on, r)) {
			rows.add(row(t));
		}
		return reply("0", rows);
	}

	private synchronized String mine(StubServer.Request r) {
		String uid = r.p("CREATE_U_ID");
		String want = "6".equals(r.p("taskType")) ? DRAFT : PUBLISHED;
		List<Task> mine = new ArrayList<Task>();
		for (Task t : tasks) {
			if (t.creator.equals(uid) && want.equals(t.state)) {
				mine.add(t);
			}
		}
		List<Object> rows = new ArrayList<Object>();
		for (Task t : page(mine, r)) {
			rows.add(row(t));
		}
		return reply("0", rows);
	}

	/** Lists groups {name, tasks}: the page is taken over the groups in order. */
	private String groups(StubServer.Request r, String[] names, List<List<Task>> groups) {
		List<Object[]> all = new ArrayList<Object[]>();
		for (int i = 0; i < names.length; i++) {
			for (Task t : groups.get(i)) {
				all.add(new Object[] { names[i], t });
			}
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		for (String n : names) {
			data.put(n, new ArrayList<Object>());
		}
		for (Object[] e : page(all, r)) {
			@SuppressWarnings("unchecked")
			List<Object> l = (List<Object>) data.get((String) e[0]);
			l.add(row((Task) e[1]));
		}
		return reply("0", data);
	}

	private List<Task> where(String creator, String translator, String... states) {
		List<Task> l = new ArrayList<Task>();
		for (Task t : tasks) {
			if ((creator == null || t.creator.equals(creator)) && (translator == null || t.translator.equals(translator))) {
				for (String s : states) {
					if (s.equals(t.state)) {
						l.add(t);
					}
				}
			}
		}
		return l;
	}

	private synchronized String dispose(StubServer.Request r) {
		String uid = r.p("CREATE_U_ID");
		List<List<Task>> g = new ArrayList<List<Task>>();
		g.add(where(uid, null, PUBLISHED));
		g.add(where(uid, null, ACCEPTED));
		g.add(where(null, uid, ACCEPTED));
		return groups(r, new String[] { "UNRECEIVEDTASKS", "OTHPROCESSINGTASKS", "PROCESSINGTASKS" }, g);
	}

	private synchronized String finished(StubServer.Request r) {
		String uid = r.p("CREATE_U_ID");
		List<List<Task>> g = new ArrayList<List<Task>>();
		g.add(where(uid, null, FINISHED));
		g.add(where(null, uid, FINISHED));
		return groups(r, new String[] { "PAYINGTASKS", "UNPAIDTASKS" }, g);
	}

	private synchronized String evaluations(StubServer.Request r) {
		String uid = r.p("CREATE_U_ID");
		List<List<Task>> g = new ArrayList<List<Task>>();
		g.add(where(uid, null, PAID, EVALUATED));
		g.add(where(null, uid, PAID, EVALUATED));
		return groups(r, new String[] { "MYTASKS", "OTHERSTASKS" }, g);
	}

	private synchronized String accept(StubServer.Request r) {
		Task t = find(r.p("PK_PROJECT"));
		Accounts.Account a = accounts.byUid(r.p("SELLER_U_ID"));
		if (t == null || a == null) {
			return reply("任务或用户不存在", obj());
		}
		if (!PUBLISHED.equals(t.state)) {
			return reply("该任务已被接单", obj());
		}
		if (t.creator.equals(a.uid)) {
			return reply("不能接自己发布的任务", obj());
		}
		t.translator = a.uid;
		t.state = ACCEPTED;
		return reply("0", obj());
	}

	/** TASK_STATUS "3": the translator finished it; "4": its creator confirmed the payment; "5": evaluated */
	private synchronized String status(StubServer.Request r) {
		Task t = find(r.p("PK_PROJECT"));
		String uid = r.p("CREATE_U_ID");
		if (t == null) {
			return reply("任务不存在", obj());
		}
		String to = r.p("TASK_STATUS");
		if ("3".equals(to) && ACCEPTED.equals(t.state) && t.translator.equals(uid)) {
			t.state = FINISHED;
		} else if ("4".equals(to) && FINISHED.equals(t.state) && t.creator.equals(uid)) {
			t.state = PAID;
		} else if ("5".equals(to) && PAID.equals(t.state) && t.creator.equals(uid) && t.comment != null) {
			t.state = EVALUATED;
		} else {
			return reply("任务状态不能修改", obj());
		}
		return reply("0", obj());
	}

	private synchronized String info(StubServer.Request r) {
		Task t = find(r.p("PK_PROJECT"));
		if (t == null) {
			return reply("任务不存在", obj());
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("PK_PROJECT", Integer.parseInt(t.id));
		for (String k : new String[] { "PROJECT_NAME", "PROJECT_DESC", "URGENT", "ON_TOP", "AMOUNT",
				"TARGET_LANGUAGE", "QUALITY_lEVEl", "FINISH_TIME", "CONTACT", "INDUSTRY_FIELD", "PHONE_NUM",
				"IDENTITY" }) {
			m.put(k, t.fields.containsKey(k) ? t.fields.get(k) : "");
		}
		m.put("SHARE_URL_IOS", "");
		List<Object> files = new ArrayList<Object>();
		for (String[] f : t.files) {
			files.add(obj("PK_FILE", f[0], "FILE_NAME", f[1], "FILE_TYPE", f[2], "PROJECT_ID", t.id,
					"FILE_SIZE", String.valueOf(fileData.get(f[0]).length)));
		}
		m.put("FILES", files);
		return reply("0", m);
	}

	private synchronized Object download(StubServer.Request r) {
		byte[] data = fileData.get(r.p("PK_FILE"));
		if (!"down".equals(r.p("method")) || data == null) {
			return json(obj("code", "-1", "message", "no such file"));
		}
		return data;
	}

	private static String b64(Object o) {
		return Base64.getEncoder().encodeToString(json(o).getBytes(StandardCharsets.UTF_8));
	}

	/** appInterface/service.html: SERVERID=1000001 deletes a task; m=translatorv2 method 1003 evaluates, 1004 lists a translator's comments, 1011 levels; null for the rest */
	private synchronized Object service(StubServer.Request r) {
		if ("1000001".equals(r.p("SERVERID"))) {
			Task t = find(r.p("PK_PROJECT"));
			if (t == null || !(DRAFT.equals(t.state) || PUBLISHED.equals(t.state))) {
				return json(obj("code", "-1", "data", obj()));
			}
			tasks.remove(t);
			return json(obj("code", "0", "data", obj()));
		}
		if ("translatorv2".equals(r.p("m")) && "1003".equals(r.p("method"))) {
			Task t = find(r.p("task_id"));
			if (t == null || !t.creator.equals(r.p("uid")) || !t.translator.equals(r.p("dest_userid"))
					|| !(PAID.equals(t.state) || EVALUATED.equals(t.state))) {
				return b64(obj("code", "1001", "message", "不能评价这个任务", "data", obj()));
			}
			int level = (int) number(r.p("remark_level"));
			if (level < 1 || level > 5 || r.p("remark_content").trim().isEmpty()) {
				return b64(obj("code", "1002", "message", "评价不完整", "data", obj()));
			}
			t.level = level;
			t.comment = r.p("remark_content");
			return b64(obj("code", "1000", "message", "评价成功", "data", obj()));
		}
		if ("translatorv2".equals(r.p("m")) && "1011".equals(r.p("method"))) {
			List<Object> levels = new ArrayList<Object>();
			for (String id : r.p("task_ids").split(",")) {
				Task t = find(id);
				if (t != null && t.comment != null) {
					levels.add(obj("task_id", t.id, "remark_level", t.level));
				}
			}
			return b64(obj("code", "1000", "message", "", "data", levels));
		}
		if ("translatorv2".equals(r.p("m")) && "1004".equals(r.p("method"))) {
			// 译员所得的评价, 新的在前; startIndex 为页号 (从 1 起), pageNum 为每页条数
			List<Task> rated = new ArrayList<Task>();
			for (int i = tasks.size() - 1; i >= 0; i--) {
				Task t = tasks.get(i);
				if (t.comment != null && t.translator.equals(r.p("userID"))) {
					rated.add(t);
				}
			}
			StubServer.Request paging = new StubServer.Request();
			paging.params.put("page", r.p("startIndex"));
			paging.params.put("rows", r.p("pageNum"));
			List<Object> comments = new ArrayList<Object>();
			for (Task t : page(rated, paging)) {
				Accounts.Account by = accounts.byUid(t.creator);
				comments.add(obj("remark_time", String.format("%tF", t.created), "remark_content", t.comment,
						"remark_level", String.valueOf(t.level), "username", by == null ? "" : by.username,
						"photo", by == null ? "" : by.photo));
			}
			return b64(obj("code", "1000", "message", "", "data", comments));
		}
		return null;
	}

	private synchronized String translator(StubServer.Request r) {
		Accounts.Account a = accounts.byUid(r.p("userid"));
		if (a == null) {
			return b64(obj("code", "1001", "message", "用户不存在", "data", list()));
		}
		return b64(obj("code", "1000", "message", "", "data",
				list(obj("uid", a.uid, "username", a.username, "photo", a.photo, "mobile", a.mobile))));
	}

	private synchronized String push(StubServer.Request r) {
		if (accounts.byUid(r.p("uid")) == null) {
			return reply("用户不存在", obj());
		}
		pushes.put(r.p("uid"), r.p("userId") + "/" + r.p("channelId") + "/" + r.p("deviceType"));
		return reply("0", obj());
	}

	// ---- payments ----

	/** uid, payType, money, taskId, taskType (0: the task itself, 1: on top, 2: urgent) */
	private synchronized String payInit(StubServer.Request r) {
		Task t = find(r.p("taskId"));
		if (accounts.byUid(r.p("uid")) == null || t == null) {
			return json(obj("code", "FAIL", "message", "任务或用户不存在", "data", obj()));
		}
		int type = (int) number(r.p("taskType"));
		String due;
		if (type == 0) {
			if (!DRAFT.equals(t.state)) {
				return json(obj("code", "FAIL", "message", "任务已付款", "data", obj()));
			}
			due = t.fields.get("PAY_AMOUNT");
		} else if (type == 1 || type == 2) {
			if ("1".equals(t.fields.get(type == 1 ? "ON_TOP" : "URGENT"))) {
				return json(obj("code", "FAIL", "message", "任务已付款", "data", obj()));
			}
			due = r.p("money");
		} else {
			return json(obj("code", "FAIL", "message", "付款类型有误", "data", obj()));
		}
		if (number(r.p("money")) <= 0 || Math.abs(number(r.p("money")) - number(due)) > 0.001) {
			return json(obj("code", "FAIL", "message", "金额有误", "data", obj()));
		}
		Order o = new Order();
		o.id = "T" + (nextOrder++);
		o.uid = r.p("uid");
		o.taskId = t.id;
		o.taskType = type;
		o.money = r.p("money");
		orders.add(o);
		String sendStr = "partner=\"\"&seller=\"\"&out_trade_no=\"" + o.id + "\"&subject=\""
				+ t.fields.get("PROJECT_NAME") + "\"&total_fee=\"" + o.money + "\"&sign_type=\"RSA\"";
		return json(obj("code", "SUCCESS", "message", "", "data",
				obj("payType", r.p("payType"), "TTokenId", "", "TBargainorId", "", "sendStr", sendStr)));
	}

	private static final Pattern TRADE = Pattern.compile("out_trade_no=\"([^\"]*)\"");

	/** uid, payType, result: the plugin's result (URL-encoded), which must name an open order and say success="true" */
	private synchronized String payResultCheck(StubServer.Request r) {
		String result = URLDecoder.decode(r.p("result"), StandardCharsets.UTF_8);
		Matcher m = TRADE.matcher(result);
		Order order = null;
		if (m.find()) {
			for (Order o : orders) {
				if (o.id.equals(m.group(1)) && o.uid.equals(r.p("uid"))) {
					order = o;
				}
			}
		}
		if (order == null || order.paid || !result.contains("success=\"true\"")) {
			return json(obj("code", "FAIL", "message", "未支付", "data", obj()));
		}
		order.paid = true;
		Task t = find(order.taskId);
		if (t != null) {
			if (order.taskType == 0) {
				t.state = PUBLISHED;
			} else {
				t.fields.put(order.taskType == 1 ? "ON_TOP" : "URGENT", "1");
			}
		}
		return json(obj("code", "SUCCESS", "message", "支付成功", "data",
				obj("increasedNum", order.money, "checkInfo", order.id)));
	}
}

/*
 * Stand-in for RongCloud IM (io.rong.*), whose SDK and IM server can't be had: the IM client.
 * The IM server's part is played by the stub server's "rong/" endpoints (base address: the system
 * property ydt.server, as for the app's own server), which keep every user's conversations,
 * messages and unread counts. A connected client asks the server for new messages every half
 * second and hands each one, on the main thread, to the receive listeners. Both API generations
 * the app uses are here: the 1.x nested types (RongIMClient.Message, .Conversation, ...) and the
 * io.rong.imlib.model ones; a message's content object serves both.
 */
package io.rong.imlib;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A client exists only after connect() gets code 200 from the server. Its own daemon thread then
 * asks rong/sync for messages newer than the highest id seen so far and posts each non-empty batch
 * to the main thread. There, for every message, the hooks run before the receive listener, and
 * only while the client is still connected. Listeners and hooks are static, so they outlive
 * disconnect() and carry over to the next connect(). Every instance request sends the token first.
 * A request made on the main thread runs on the rong-io pool while the caller waits.
 */
public class RongIMClient {

	private static final String TAG = "RongIMClient";
	private static final long POLL_MS = 500;

	// ---- 1.x types ----

	public enum ConversationType {
		PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM;
	}

	public enum ErrorCode {
		UNKNOWN(-1, "unknown"), TOKEN_INCORRECT(31004, "token incorrect"), NETWORK_ERROR(30002, "network error"),
		NOT_CONNECTED(30001, "not connected");

		private final int value;
		private final String message;

		ErrorCode(int value, String message) {
			this.value = value;
			this.message = message;
		}

		public int getValue() {
			return value;
		}

		public String getMessage() {
			return message;
		}
	}

	/** 1.x 的消息内容: 同时是 io.rong.imlib.model.MessageContent */
	public abstract static class MessageContent extends io.rong.imlib.model.MessageContent {
		/** 推送时显示的摘要 */
		public String getPushContent() {
			return null;
		}
	}

	public static class UserInfo extends io.rong.imlib.model.UserInfo {
		public UserInfo(String userId, String name, String portraitUri) {
			super(userId, name, portraitUri == null ? null : Uri.parse(portraitUri));
		}
	}

	/** 1.x 的消息, 由 io.rong.imlib.model.Message 转来 */
	public static class Message {
		private final io.rong.imlib.model.Message m;

		public Message(io.rong.imlib.model.Message m) {
			this.m = m;
		}

		public int getMessageId() {
			return m.getMessageId();
		}

		public ConversationType getConversationType() {
			return ConversationType.valueOf(m.getConversationType().name());
		}

		public String getTargetId() {
			return m.getTargetId();
		}

		public String getSenderUserId() {
			return m.getSenderUserId();
		}

		public String getObjectName() {
			return m.getObjectName();
		}

		public MessageContent getContent() {
			return (MessageContent) m.getContent();
		}

		public long getSentTime() {
			return m.getSentTime();
		}

		public long getReceivedTime() {
			return m.getReceivedTime();
		}
	}

	/** 1.x 的会话, 由 io.rong.imlib.model.Conversation 转来 */
	public static class Conversation {
		private final io.rong.imlib.model.Conversation c;

		public Conversation(io.rong.imlib.model.Conversation c) {
			this.c = c;
		}

		public ConversationType getConversationType() {
			return ConversationType.valueOf(c.getConversationType().name());
		}

		public String getTargetId() {
			return c.getTargetId();
		}

		public String getConversationTitle() {
			return c.getConversationTitle();
		}

		public int getUnreadMessageCount() {
			return c.getUnreadMessageCount();
		}

		public MessageContent getLatestMessage() {
			return (MessageContent) c.getLatestMessage();
		}

		public String getSenderUserId() {
			return c.getSenderUserId();
		}

		public long getReceivedTime() {
			return c.getReceivedTime();
		}

		public long getSentTime() {
			return c.getSentTime();
		}
	}

	public interface ConnectionStatusListener {
		void onChanged(ConnectionStatus status);

		enum ConnectionStatus {
			NETWORK_UNAVAILABLE(-1, "Network is unavailable."), CONNECTED(0, "Connect Success."),
			CONNECTING(1, "Connecting"), DISCONNECTED(2, "Disconnected"),
			KICKED_OFFLINE_BY_OTHER_CLIENT(6, "Login on the other device, and be kicked offline.");

			private final int value;
			private final String message;

			ConnectionStatus(int value, String message) {
				this.value = value;
				this.message = message;
			}

			public int getValue() {
				return value;
			}

			public String getMessage() {
				return message;
			}
		}
	}

	/** 收到消息; left 为这一批里还没交出的条数 */
	public interface OnReceiveMessageListener {
		boolean onReceived(io.rong.imlib.model.Message message, int left);
	}

	public abstract static class ConnectCallback {
		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}

	public abstract static class ResultCallback<T> {
		public abstract void onSuccess(T t);

		public abstract void onError(ErrorCode errorCode);
	}

	/** 本替身内部的消息钩子 (IMKit 的聊天界面用它刷新) */
	public interface MessageHook {
		void onMessage(io.rong.imlib.model.Message message, int left);
	}

	// ---- listeners (kept across connections, as the SDK keeps them) ----

	private static volatile ConnectionStatusListener statusListener;
	private static volatile OnReceiveMessageListener receiveListener;
	private static final List<MessageHook> hooks = new CopyOnWriteArrayList<MessageHook>();

	public static void setConnectionStatusListener(ConnectionStatusListener listener) {
		statusListener = listener;
	}

	public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		receiveListener = listener;
	}

	public static void addMessageHook(MessageHook hook) {
		hooks.add(hook);
	}

	public static void removeMessageHook(MessageHook hook) {
		hooks.remove(hook);
	}

	// ---- a connection ----

	private static final ExecutorService IO = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "rong-io");
			t.setDaemon(true);
			return t;
		}
	});

	private final String token;
	private final String userId;
	private volatile boolean connected = true;
	private volatile long lastId;
	private Thread poller;

	private RongIMClient(String token, String userId, long lastId) {
		this.token = token;
		this.userId = userId;
		this.lastId = lastId;
	}

	/**
	 * Connects with a token (here: the uid of a registered user, as TokenUtil gives it); answers the
	 * connected client, or throws with the error code's message. Blocks: call it off the main thread.
	 */
	public static RongIMClient connect(String token) throws Exception {
		JSONObject r = post("connect", "token", token);
		if (r.optInt("code") != 200) {
			throw new IllegalStateException(ErrorCode.TOKEN_INCORRECT.name());
		}
		final RongIMClient client = new RongIMClient(token, r.getString("userId"), r.optLong("lastId"));
		client.poller = new Thread(new Runnable() {
			@Override
			public void run() {
				client.poll();
			}
		}, "rong-poll-" + client.userId);
		client.poller.setDaemon(true);
		client.poller.start();
		return client;
	}

	/** 通知连接状态 (在主线程调用) */
	public static void notifyStatus(ConnectionStatusListener.ConnectionStatus status) {
		ConnectionStatusListener l = statusListener;
		if (l != null) {
			l.onChanged(status);
		}
	}

	public String getCurrentUserId() {
		return userId;
	}

	public boolean isConnected() {
		return connected;
	}

	public void disconnect() {
		connected = false;
		if (poller != null) {
			poller.interrupt();
		}
	}

	public List<io.rong.imlib.model.Conversation> getConversationList() {
		List<io.rong.imlib.model.Conversation> list = new ArrayList<io.rong.imlib.model.Conversation>();
		try {
			JSONArray a = call("conversations").getJSONArray("conversations");
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				JSONObject latest = o.optJSONObject("latest");
				list.add(new io.rong.imlib.model.Conversation(
						io.rong.imlib.model.Conversation.ConversationType.valueOf(o.getString("type")),
						o.getString("targetId"), o.optString("title", ""), o.optInt("unread"),
						latest == null ? null : message(latest)));
			}
		} catch (Exception e) {
			Log.e(TAG, "getConversationList", e);
		}
		return list;
	}

	public int getTotalUnreadCount() {
		try {
			return call("unread").optInt("count");
		} catch (Exception e) {
			Log.e(TAG, "getTotalUnreadCount", e);
			return 0;
		}
	}

	public void removeConversation(io.rong.imlib.model.Conversation.ConversationType type, String targetId,
			ResultCallback<Boolean> callback) {
		boolean ok;
		try {
			ok = call("removeConversation", "type", type.name(), "targetId", targetId).optInt("code") == 200;
		} catch (Exception e) {
			Log.e(TAG, "removeConversation", e);
			ok = false;
		}
		if (callback != null) {
			if (ok) {
				callback.onSuccess(Boolean.TRUE);
			} else {
				callback.onError(ErrorCode.NETWORK_ERROR);
			}
		}
	}

	/** 会话里的全部消息, 从旧到新 */
	public List<io.rong.imlib.model.Message> getHistoryMessages(
			io.rong.imlib.model.Conversation.ConversationType type, String targetId) {
		List<io.rong.imlib.model.Message> list = new ArrayList<io.rong.imlib.model.Message>();
		try {
			// The SDK's history call pages by an oldest message id and a count; this stub takes
			// neither and returns the whole conversation in one answer, or an empty list on any
			// failure.
			JSONArray a = call("messages", "type", type.name(), "targetId", targetId).getJSONArray("messages");
			for (int i = 0; i < a.length(); i++) {
				list.add(message(a.getJSONObject(i)));
			}
		} catch (Exception e) {
			Log.e(TAG, "getHistoryMessages", e);
		}
		return list;
	}

	public boolean clearMessagesUnreadStatus(io.rong.imlib.model.Conversation.ConversationType type, String targetId) {
		try {
			return call("clearUnread", "type", type.name(), "targetId", targetId).optInt("code") == 200;
		} catch (Exception e) {
			Log.e(TAG, "clearMessagesUnreadStatus", e);
			return false;
		}
	}

	/** 发送一条消息; 返回服务器存下的消息, 失败时为 null */
	public io.rong.imlib.model.Message sendMessage(io.rong.imlib.model.Conversation.ConversationType type,
			String targetId, String objectName, io.rong.imlib.model.MessageContent content) {
		try {
			JSONObject r = call("send", "type", type.name(), "targetId", targetId, "objectName", objectName,
					"content", new String(content.encode(), "UTF-8"));
			return r.optInt("code") == 200 ? message(r.getJSONObject("message")) : null;
		} catch (Exception e) {
			Log.e(TAG, "sendMessage", e);
			return null;
		}
	}

	// ---- receiving ----

	private void poll() {
		final Handler main = new Handler(Looper.getMainLooper());
		while (connected) {
			try {
				Thread.sleep(POLL_MS);
			} catch (InterruptedException e) {
				return;
			}
			try {
				JSONObject r = post("sync", "token", token, "since", String.valueOf(lastId));
				if (r.optInt("code") != 200) {
					continue;
				}
				JSONArray a = r.getJSONArray("messages");
				final List<io.rong.imlib.model.Message> got = new ArrayList<io.rong.imlib.model.Message>();
				for (int i = 0; i < a.length(); i++) {
					io.rong.imlib.model.Message m = message(a.getJSONObject(i));
					got.add(m);
					lastId = Math.max(lastId, m.getMessageId());
				}
				if (!got.isEmpty()) {
					main.post(new Runnable() {
						@Override
						public void run() {
							if (connected) {
								deliver(got);
							}
						}
					});
				}
			} catch (Exception e) {
				// 服务器暂时不可达: 下一轮再试
			}
		}
	}

	private static void deliver(List<io.rong.imlib.model.Message> got) {
		for (int i = 0; i < got.size(); i++) {
			io.rong.imlib.model.Message m = got.get(i);
			int left = got.size() - 1 - i;
			for (MessageHook h : hooks) {
				h.onMessage(m, left);
			}
			OnReceiveMessageListener l = receiveListener;
			if (l != null) {
				l.onReceived(m, left);
			}
		}
	}

	// ---- HTTP to the IM server ----

	private JSONObject call(String path, String... kv) throws Exception {
		String[] all = new String[kv.length + 2];
		all[0] = "token";
		all[1] = token;
		System.arraycopy(kv, 0, all, 2, kv.length);
		return post(path, all);
	}

	/** POSTs a form to rong/<path>; off the main thread, waiting for the answer when called on it */
	private static JSONObject post(final String path, final String... kv) throws Exception {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			return IO.submit(new Callable<JSONObject>() {
				@Override
				public JSONObject call() throws Exception {
					return send(path, kv);
				}
			}).get();
		}
		return send(path, kv);
	}

	private static JSONObject send(String path, String... kv) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(kv[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(kv[i + 1] == null ? "" : kv[i + 1], "UTF-8"));
		}
		String base = System.getProperty("ydt.server", "http://127.0.0.1:8090/");
		HttpURLConnection c = (HttpURLConnection) new URL(base + "rong/" + path).openConnection();
		try {
			c.setConnectTimeout(5000);
			c.setReadTimeout(10000);
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = c.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					body.write(buf, 0, n);
				}
				in.close();
			}
			String text = body.toString("UTF-8");
			return text.startsWith("{") ? new JSONObject(text) : new JSONObject().put("code", c.getResponseCode());
		} finally {
			c.disconnect();
		}
	}

	private static io.rong.imlib.model.Message message(JSONObject o) throws Exception {
		String objectName = o.optString("objectName");
		byte[] data = o.optString("content", "{}").getBytes("UTF-8");
		return new io.rong.imlib.model.Message(o.getInt("id"),
				io.rong.imlib.model.Conversation.ConversationType.valueOf(o.getString("type")), o.getString("targetId"),
				o.getString("senderUserId"), objectName, decode(objectName, data), o.optLong("sentTime"),
				o.optLong("receivedTime"));
	}

	/** 按消息类型名解出内容; 不认识的类型按文字消息读 */
	private static MessageContent decode(String objectName, byte[] data) {
		if (RichContentMessage.OBJECT_NAME.equals(objectName)) {
			return new RichContentMessage(data);
		}
		if (LocationMessage.OBJECT_NAME.equals(objectName)) {
			return new LocationMessage(data);
		}
		return new TextMessage(data);
	}
}

/*
 * Stand-in for RongCloud IMKit (io.rong.*), whose SDK and IM server can't be had: RongIM, the
 * members the app calls. getInstance() is null until connect(token, callback) succeeds and again
 * after disconnect(). startPrivateChat opens the app's conversation screen the way IMKit does, by
 * the VIEW intent rong://<package>/conversation/private?targetId=..&title=.. (the manifest maps it
 * to the chat activity, whose layout holds io.rong.imkit.fragment.ConversationFragment).
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.rong.imlib.RongIMClient;
import io.rong.message.LocationMessage;

import java.util.ArrayList;
import java.util.List;

public class RongIM {

	private static final String TAG = "RongIM";

	private static volatile RongIM instance;
	private static volatile ConversationBehaviorListener behaviorListener;

	private final RongIMClient client;
	private volatile OnReceiveMessageListener receiveListener;
	private final RongIMClient.MessageHook hook = new RongIMClient.MessageHook() {
		@Override
		public void onMessage(io.rong.imlib.model.Message message, int left) {
			OnReceiveMessageListener l = receiveListener;
			if (l != null && instance == RongIM.this) {
				l.onReceived(new RongIMClient.Message(message), left);
			}
		}
	};

	private RongIM(RongIMClient client) {
		this.client = client;
	}

	/** 已连接时的实例, 未连接时为 null */
	public static RongIM getInstance() {
		return instance;
	}

	/**
	 * Connects to the IM server with a token (here the uid of a registered user); on success getInstance() is
	 * set and the callback (on the main thread) gets the user id. A running connection is closed
	 * first.
	 */
	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final RongIMClient client = RongIMClient.connect(token);
					main.post(new Runnable() {
						@Override
						public void run() {
							RongIM old = instance;
							if (old != null) {
								old.close();
							}
							RongIM im = new RongIM(client);
							RongIMClient.addMessageHook(im.hook);
							instance = im;
							RongIMClient.notifyStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
							if (callback != null) {
								callback.onSuccess(client.getCurrentUserId());
							}
						}
					});
				} catch (final Exception e) {
					Log.e(TAG, "connect", e);
					main.post(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onError(RongIMClient.ErrorCode.TOKEN_INCORRECT.name().equals(e.getMessage())
										? RongIMClient.ErrorCode.TOKEN_INCORRECT : RongIMClient.ErrorCode.NETWORK_ERROR);
							}
						}
					});
				}
			}
		}, "rong-connect").start();
	}

	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		RongIMClient.setOnReceiveMessageListener(listener);
	}

	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		behaviorListener = listener;
	}

	public static ConversationBehaviorListener getConversationBehaviorListener() {
		return behaviorListener;
	}

	public RongIMClient getRongIMClient() {
		return client;
	}

	public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
		return instance == this && client.isConnected() ? ConnectionStatusListener.ConnectionStatus.CONNECTED
				: ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
	}

	public void disconnect() {
		close();
		if (instance == this) {
			instance = null;
			RongIMClient.notifyStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
		}
	}

	private void close() {
		RongIMClient.removeMessageHook(hook);
		client.disconnect();
	}

	public void setReceiveMessageListener(OnReceiveMessageListener listener) {
		receiveListener = listener;
	}

	/** 打开与 targetId 的私聊界面 */
	public void startPrivateChat(Context context, String targetId, String title) {
		startConversation(context, "private", targetId, title);
	}

	/** 会话设置: 本替身没有设置界面, 只记日志 */
	public void startConversationSetting(Context context, RongIMClient.ConversationType type, String targetId) {
		Log.i(TAG, "conversation settings are not available: " + type + " " + targetId);
	}

	public List<RongIMClient.Conversation> getConversationList() {
		List<RongIMClient.Conversation> list = new ArrayList<RongIMClient.Conversation>();
		for (io.rong.imlib.model.Conversation c : client.getConversationList()) {
			list.add(new RongIMClient.Conversation(c));
		}
		return list;
	}

	public int getTotalUnreadCount() {
		return client.getTotalUnreadCount();
	}

	public boolean removeConversation(Context context, RongIMClient.ConversationType type, String targetId) {
		final boolean[] ok = new boolean[1];
		client.removeConversation(io.rong.imlib.model.Conversation.ConversationType.valueOf(type.name()), targetId,
				new RongIMClient.ResultCallback<Boolean>() {
					@Override
					public void onSuccess(Boolean b) {
						ok[0] = b;
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
					}
				});
		return ok[0];
	}

	private void startConversation(Context context, String type, String targetId, String title) {
		Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
				.appendPath("conversation").appendPath(type).appendQueryParameter("targetId", targetId)
				.appendQueryParameter("title", title == null ? "" : title).build();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.setPackage(context.getPackageName());
		context.startActivity(intent);
	}

	// ---- listener types ----

	public interface ConnectionStatusListener {
		void onChanged(ConnectionStatus status);

		enum ConnectionStatus {
			NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT
		}
	}

	public interface ConversationBehaviorListener {
		boolean onClickUserPortrait(Context context, RongIMClient.ConversationType conversationType,
				RongIMClient.UserInfo userInfo);

		boolean onClickMessage(Context context, RongIMClient.Message message);
	}

	public interface OnReceiveMessageListener {
		void onReceived(RongIMClient.Message message, int left);
	}

	public interface LocationProvider {
		void onStartLocation(Context context, LocationCallback callback);

		interface LocationCallback {
			void onSuccess(LocationMessage message);

			void onFailure(String msg);
		}
	}
}

/*
 * Stand-in for RongCloud IMKit (io.rong.*), whose SDK and IM server can't be had: the conversation
 * view that an app puts in its chat layout. It reads the conversation from the activity's intent
 * (rong://<package>/conversation/<type>?targetId=..&title=..), shows the messages oldest first
 * (the signed-in user's on the right), marks the conversation read while it is shown, sends what
 * is typed as a text message, and hands a tapped message to
 * RongIM.ConversationBehaviorListener.onClickMessage. Its views are made in code and carry tags
 * for finding them: "rc_list" (ListView), "rc_input" (EditText), "rc_send" (Button).
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds its views in onCreateView after reading the conversation from the intent, then keeps the
 * list current from onResume to onPause. refresh() empties the list, marks the conversation read
 * on the server and reloads its whole history. It runs on resume, after each successful send, and
 * whenever the client's message hook sees a message of this type and target. Each of those server
 * calls goes through RongIMClient, which makes the main thread wait while the request runs on
 * another thread.
 */
public class ConversationFragment extends Fragment {

	private Conversation.ConversationType type;
	private String targetId;
	private String title;
	private final List<Message> messages = new ArrayList<Message>();
	private MessageAdapter adapter;
	private ListView listView;
	private EditText input;

	private final RongIMClient.MessageHook hook = new RongIMClient.MessageHook() {
		@Override
		public void onMessage(Message message, int left) {
			if (message.getConversationType() == type && TextUtils.equals(message.getTargetId(), targetId)) {
				refresh();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		readConversation();

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);

		listView = new ListView(context);
		listView.setTag("rc_list");
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		adapter = new MessageAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
				if (l != null) {
					l.onClickMessage(getActivity(), new RongIMClient.Message(messages.get(position)));
				}
			}
		});
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		input = new EditText(context);
		input.setTag("rc_input");
		input.setHint("请输入消息");
		bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(context);
		send.setTag("rc_send");
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		bar.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		RongIMClient.addMessageHook(hook);
		refresh();
	}

	@Override
	public void onPause() {
		RongIMClient.removeMessageHook(hook);
		super.onPause();
	}

	private void readConversation() {
		Uri uri = getActivity() == null || getActivity().getIntent() == null ? null : getActivity().getIntent().getData();
		if (uri == null) {
			return;
		}
		targetId = uri.getQueryParameter("targetId");
		title = uri.getQueryParameter("title");
		try {
			type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase());
		} catch (Exception e) {
			type = Conversation.ConversationType.PRIVATE;
		}
	}

	private RongIMClient client() {
		RongIM im = RongIM.getInstance();
		return im == null ? null : im.getRongIMClient();
	}

	/** 标记已读并重新读出消息 */
	private void refresh() {
		RongIMClient client = client();
		messages.clear();
		if (client != null && targetId != null) {
			client.clearMessagesUnreadStatus(type, targetId);
			messages.addAll(client.getHistoryMessages(type, targetId));
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void send() {
		String text = input.getText().toString();
		if (text.trim().length() == 0) {
			return;
		}
		RongIMClient client = client();
		if (client == null || targetId == null
				|| client.sendMessage(type, targetId, TextMessage.OBJECT_NAME, TextMessage.obtain(text)) == null) {
			Toast.makeText(getActivity(), "消息发送失败", Toast.LENGTH_SHORT).show();
			return;
		}
		input.setText("");
		refresh();
	}

	private class MessageAdapter extends BaseAdapter {
		private final Context context;

		MessageAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return messages.get(position).getMessageId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
			Message m = messages.get(position);
			RongIMClient client = client();
			boolean mine = client != null && TextUtils.equals(m.getSenderUserId(), client.getCurrentUserId());
			String who = mine ? "我" : (TextUtils.isEmpty(title) ? m.getSenderUserId() : title);
			String text = m.getContent() instanceof RongIMClient.MessageContent
					? ((RongIMClient.MessageContent) m.getContent()).getPushContent() : "";
			tv.setText(who + ": " + text);
			tv.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
			tv.setTextColor(Color.BLACK);
			tv.setPadding(16, 12, 16, 12);
			return tv;
		}
	}
}

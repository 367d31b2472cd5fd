/*
 * Stand-in for RongCloud IM (io.rong.*), whose SDK and server can't be had: one conversation of
 * the signed-in user, with its latest message and unread count.
 */
package io.rong.imlib.model;

/**
 * A snapshot built from one server answer; the latest-message getters give null, empty or zero
 * when there is no latest message.
 */
public class Conversation {

	public enum ConversationType {
		PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM
	}

	private ConversationType conversationType;
	private String targetId;
	private String conversationTitle;
	private int unreadMessageCount;
	private Message latest;

	public Conversation(ConversationType conversationType, String targetId, String conversationTitle,
			int unreadMessageCount, Message latest) {
		this.conversationType = conversationType;
		this.targetId = targetId;
		this.conversationTitle = conversationTitle;
		this.unreadMessageCount = unreadMessageCount;
		this.latest = latest;
	}

	public ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getConversationTitle() {
		return conversationTitle;
	}

	public int getUnreadMessageCount() {
		return unreadMessageCount;
	}

	/** 最后一条消息的内容 */
	public MessageContent getLatestMessage() {
		return latest == null ? null : latest.getContent();
	}

	/** 最后一条消息的发送者 */
	public String getSenderUserId() {
		return latest == null ? "" : latest.getSenderUserId();
	}

	/** 最后一条消息的时间 */
	public long getReceivedTime() {
		return latest == null ? 0 : latest.getReceivedTime();
	}

	public long getSentTime() {
		return latest == null ? 0 : latest.getSentTime();
	}

	public String getObjectName() {
		return latest == null ? null : latest.getObjectName();
	}
}

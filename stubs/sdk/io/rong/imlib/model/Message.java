/*
 * Stand-in for RongCloud IM (io.rong.*), whose SDK and server can't be had: one message of a
 * conversation, as the IM server (the stub server's rong/ endpoints) hands it out.
 */
package io.rong.imlib.model;

/**
 * Fixed once built: only the constructor sets fields, which RongIMClient fills from each JSON
 * entry.
 */
public class Message {

	private int messageId;
	private Conversation.ConversationType conversationType;
	private String targetId;
	private String senderUserId;
	private String objectName;
	private MessageContent content;
	private long sentTime;
	private long receivedTime;

	public Message(int messageId, Conversation.ConversationType conversationType, String targetId, String senderUserId,
			String objectName, MessageContent content, long sentTime, long receivedTime) {
		this.messageId = messageId;
		this.conversationType = conversationType;
		this.targetId = targetId;
		this.senderUserId = senderUserId;
		this.objectName = objectName;
		this.content = content;
		this.sentTime = sentTime;
		this.receivedTime = receivedTime;
	}

	public int getMessageId() {
		return messageId;
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	/** 会话对方的 id (私聊时为对方用户) */
	public String getTargetId() {
		return targetId;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	/** 消息类型名, 如 "RC:TxtMsg" */
	public String getObjectName() {
		return objectName;
	}

	public MessageContent getContent() {
		return content;
	}

	public long getSentTime() {
		return sentTime;
	}

	public long getReceivedTime() {
		return receivedTime;
	}
}

/*
 * Stand-in for the chat service SDK's message (com.easemob.chat.EMMessage): a text to one account or
 * to a group; the service fills in the id and the sender when it is sent.
 */
package com.easemob.chat;

public class EMMessage {
	private String msgId;
	private String from;
	private final String to;
	private final boolean group;
	private final TextMessageBody body;

	public EMMessage(String to, boolean group, TextMessageBody body) {
		this.to = to;
		this.group = group;
		this.body = body;
	}

	void sent(String msgId, String from) {
		this.msgId = msgId;
		this.from = from;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public boolean isGroup() {
		return group;
	}

	public TextMessageBody getBody() {
		return body;
	}
}

// Stand-in for the Yaya LiteIM SDK's sent rich (voice with its text) message.
package com.yunva.extension.bean;

public class RichMessage {
	private final long yunvaId;
	private final String roomId;
	private final String text;

	public RichMessage(long yunvaId, String roomId, String text) {
		this.yunvaId = yunvaId;
		this.roomId = roomId;
		this.text = text;
	}

	public long getYunvaId() {
		return yunvaId;
	}

	public String getRoomId() {
		return roomId;
	}

	public String getText() {
		return text;
	}
}

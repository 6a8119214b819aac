// Stand-in for the Yaya LiteIM SDK's sent voice message.
package com.yunva.extension.bean;

public class VoiceMessage {
	private final long yunvaId;
	private final String roomId;

	public VoiceMessage(long yunvaId, String roomId) {
		this.yunvaId = yunvaId;
		this.roomId = roomId;
	}

	public long getYunvaId() {
		return yunvaId;
	}

	public String getRoomId() {
		return roomId;
	}
}

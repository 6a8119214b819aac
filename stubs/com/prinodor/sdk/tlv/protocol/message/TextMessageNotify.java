// Stand-in for the Yaya real-time voice SDK's room text message notice.
package com.prinodor.sdk.tlv.protocol.message;

public class TextMessageNotify {
	private final long yunvaId;
	private final String text;
	private final String troopsId;

	public TextMessageNotify(long yunvaId, String text, String troopsId) {
		this.yunvaId = yunvaId;
		this.text = text;
		this.troopsId = troopsId;
	}

	public long getYunvaId() {
		return yunvaId;
	}

	public String getText() {
		return text;
	}

	public String getTroopsId() {
		return troopsId;
	}
}

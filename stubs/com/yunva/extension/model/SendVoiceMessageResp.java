// Stand-in for the Yaya LiteIM SDK's answer to sending a voice message.
package com.yunva.extension.model;

public class SendVoiceMessageResp {
	private final int result;
	private final String msg;

	public SendVoiceMessageResp(int result, String msg) {
		this.result = result;
		this.msg = msg;
	}

	public int getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}
}

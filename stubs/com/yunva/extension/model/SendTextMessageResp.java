// Stand-in for the Yaya LiteIM SDK's answer to sending a text message.
package com.yunva.extension.model;

public class SendTextMessageResp {
	private final int result;
	private final String msg;

	public SendTextMessageResp(int result, String msg) {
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

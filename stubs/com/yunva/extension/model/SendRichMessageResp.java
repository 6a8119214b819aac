// Stand-in for the Yaya LiteIM SDK's answer to sending a rich message.
package com.yunva.extension.model;

public class SendRichMessageResp {
	private final int result;
	private final String msg;

	public SendRichMessageResp(int result, String msg) {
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

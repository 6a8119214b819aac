// Stand-in for the Yaya LiteIM SDK's speech recognition answer.
package com.yunva.extension.model;

public class SpeechDiscernResp {
	private final int result;
	private final String msg;
	private final String content;

	public SpeechDiscernResp(int result, String msg, String content) {
		this.result = result;
		this.msg = msg;
		this.content = content;
	}

	public int getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public String getContent() {
		return content;
	}
}

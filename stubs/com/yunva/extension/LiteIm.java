// Stand-in for the Yaya LiteIM (voice message) SDK's interface and its callback types; YayaLiteIM
// answers it.
package com.yunva.extension;

import android.app.Activity;

import com.prinodor.sdk.RTV.Env;
import com.yunva.extension.audio.play.PlayListener;
import com.yunva.extension.audio.record.RecordListener;
import com.yunva.extension.bean.RichMessage;
import com.yunva.extension.bean.VoiceMessage;
import com.yunva.extension.model.SendRichMessageResp;
import com.yunva.extension.model.SendTextMessageResp;
import com.yunva.extension.model.SendVoiceMessageResp;
import com.yunva.extension.model.SpeechDiscernResp;
import com.yunva.extension.model.UploadFileRespInfo;

public interface LiteIm {
	// How long the server keeps a recognised voice file.
	enum DURATION {
		Permanent, OneYear, SixMonth, ThreeMonth, OneMonth, TwoWeek, OneWeek, ThreeDay, OneDay, SixHour
	}

	// Spoken language.
	enum LANGUAGE {
		Chinese, Cantonese, English
	}

	// Script of the recognised text.
	enum TYPE {
		SimplifiedChinese, TraditionalChinese
	}

	interface SpeechDiscernCallback {
		void onSpeechDiscernSuccess(SpeechDiscernResp resp);

		void onSpeechDiscernFail(int result, String msg);
	}

	interface UploadVoiceMessageCallback {
		void onUploadVoiceMessageSuccess(UploadFileRespInfo info);

		void onUploadVoiceMessageFail(int result, String msg);
	}

	interface UploadAndSendVoiceMessageCallBack {
		void onSendSuccess(VoiceMessage message);

		void onSendFail(String msg);
	}

	interface UploadAndSendRichMessageCallBack {
		void onSendSuccess(RichMessage message);

		void onSendFail(String msg);
	}

	interface SendTextMessageCallBack {
		void onSendTextMessage(SendTextMessageResp resp);
	}

	interface SendVoiceMessageCallBack {
		void onSendVoiceMessage(SendVoiceMessageResp resp);
	}

	interface SendRichMessageCallBack {
		void onSendRichMessage(SendRichMessageResp resp);
	}

	void init(Activity activity, Env env, String appId);

	void startVoiceRecord(String path, int recordMode, RecordListener listener);

	void stopVoiceRecord();

	void startPlayVoice(String path, PlayListener listener);

	void startPlayVoiceByUrl(String url, String fileMd5, PlayListener listener);

	void stopPlayVoice();

	void uploadVoiceMessage(String path, UploadVoiceMessageCallback callback);

	void speechDiscern(LANGUAGE lang, TYPE type, String path, DURATION duration, SpeechDiscernCallback callback);

	void speechDiscernByUrl(LANGUAGE lang, TYPE type, String url, DURATION duration, SpeechDiscernCallback callback);

	void sendTextMessage(String text, String expand, SendTextMessageCallBack callback);

	void sendVoiceMessage(String path, long time, String expand, SendVoiceMessageCallBack callback);

	void sendRichMessage(String text, String path, long time, String expand, SendRichMessageCallBack callback);

	void uploadAndSendVoiceMessage(String path, long time, UploadAndSendVoiceMessageCallBack callback);

	void uploadAndSendRichMessage(String path, long time, UploadAndSendRichMessageCallBack callback);

	void destroy();
}

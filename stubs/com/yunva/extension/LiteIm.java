// Stand-in for the Yaya LiteIM (voice message) SDK's interface: the types of its calls and
// callbacks, which YayaLiteIM answers.
package com.yunva.extension;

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
}

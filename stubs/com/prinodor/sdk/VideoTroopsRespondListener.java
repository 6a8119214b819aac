// Stand-in for the Yaya real-time voice SDK's result listener (the callbacks SDKyaya implements).
package com.prinodor.sdk;

import com.prinodor.sdk.RTV.Mode;
import com.prinodor.sdk.tlv.protocol.message.TextMessageNotify;

public interface VideoTroopsRespondListener {
	void initComplete();

	void onAuthResp(long result, String msg, long appId);

	void onLoginResp(int result, String msg, long uid, byte modetype);

	void onLogoutResp(long result, String msg);

	void onGetRoomResp(long result, String msg);

	void onMicResp(long result, String msg, String on);

	void onModeSettingResp(long result, String msg, Mode modetype);

	void onTroopsModeChangeNotify(Mode modetype, boolean isLeader);

	void onSendTextMessageResp(long result, String msg, String expand);

	void onTextMessageNotify(TextMessageNotify notify);

	void onSendRealTimeVoiceMessageResp(long result, String msg);

	void onRealTimeVoiceMessageNotify(String roomId, long uid, String expand);

	void onReconnectStart();

	void onReconnectSuccess();

	void onReconnectFail(int result, String msg);

	void audioRecordUnavailableNotify(int errorCode, String errorInfo);
}

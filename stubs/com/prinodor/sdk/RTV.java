// Stand-in for the Yaya real-time voice (team voice room) SDK's interface; YayaRTV answers it.
package com.prinodor.sdk;

import android.app.Activity;

public interface RTV {
	enum Env {
		Test, Product
	}

	// Room microphone modes.
	enum Mode {
		Free, Leader, Robmic
	}

	void init(Activity activity, String appId, VideoTroopsRespondListener listener, Env env, Mode mode);

	void loginBinding(String thirdUser, String seq);

	void login(String seq);

	void logout();

	void micUp(String expand);

	void micDown(String expand);

	void modeSettingReq(Mode mode);

	void sendTextMessage(String text, String expand);

	void pausePlay();

	void resumePlay();

	void destroy();
}

// Stand-in for the Yaya real-time voice SDK and its voice server, which can't be had. It answers each
// call at once through the listener from the call's input: loginBinding binds the third-party uid to
// a Yunva id (numbered from 1 in binding order) and enters the room named by seq; login enters a room
// with the last bound account; mic, mode and room text need a login. A room text is also delivered
// back as a room notice, the sender being the room's only member here.
package com.prinodor.sdk;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.prinodor.sdk.tlv.protocol.message.TextMessageNotify;

import java.util.HashMap;
import java.util.Map;

public class YayaRTV implements RTV {
	private static YayaRTV sInstance;

	private VideoTroopsRespondListener mListener;
	private Mode mMode = Mode.Robmic;
	private final Map<String, Long> mBindings = new HashMap<String, Long>();
	private String mLastUid;

	// The logged-in Yunva id (0 when logged out) and its room; the LiteIM stand-in reads them.
	public long mYunvaId;
	public String mTroopsId;

	public static synchronized YayaRTV getInstance() {
		if (sInstance == null) {
			sInstance = new YayaRTV();
		}
		return sInstance;
	}

	public synchronized void init(Activity activity, String appId, VideoTroopsRespondListener listener,
			Env env, Mode mode) {
		mListener = listener;
		mMode = mode;
		mListener.initComplete();
	}

	public synchronized void loginBinding(String thirdUser, String seq) {
		String uid = JSON.parseObject(thirdUser).getString("uid");
		if (uid == null || uid.isEmpty()) {
			mListener.onLoginResp(1, "no uid", 0, (byte) mMode.ordinal());
			return;
		}
		if (!mBindings.containsKey(uid)) {
			mBindings.put(uid, (long) mBindings.size() + 1);
		}
		mLastUid = uid;
		enter(seq);
	}

	public synchronized void login(String seq) {
		if (mLastUid == null) {
			mListener.onLoginResp(1, "no bound account", 0, (byte) mMode.ordinal());
			return;
		}
		enter(seq);
	}

	private void enter(String seq) {
		mYunvaId = mBindings.get(mLastUid);
		mTroopsId = seq;
		mListener.onLoginResp(0, "success", mYunvaId, (byte) mMode.ordinal());
	}

	public synchronized void logout() {
		if (mYunvaId == 0) {
			mListener.onLogoutResp(1, "not logged in");
			return;
		}
		mYunvaId = 0;
		mTroopsId = null;
		mListener.onLogoutResp(0, "success");
	}

	public synchronized void micUp(String expand) {
		if (mYunvaId == 0) {
			mListener.onMicResp(1, "not logged in", "0");
			return;
		}
		mListener.onMicResp(0, "success", "1");
	}

	public synchronized void micDown(String expand) {
		if (mYunvaId == 0) {
			mListener.onMicResp(1, "not logged in", "0");
			return;
		}
		mListener.onMicResp(0, "success", "0");
	}

	public synchronized void modeSettingReq(Mode mode) {
		if (mYunvaId == 0) {
			mListener.onModeSettingResp(1, "not logged in", mode);
			return;
		}
		mMode = mode;
		mListener.onModeSettingResp(0, "success", mode);
	}

	public synchronized void sendTextMessage(String text, String expand) {
		if (mYunvaId == 0) {
			mListener.onSendTextMessageResp(1, "not logged in", expand);
			return;
		}
		mListener.onSendTextMessageResp(0, "success", expand);
		mListener.onTextMessageNotify(new TextMessageNotify(mYunvaId, text, mTroopsId));
	}

	// The stand-in plays no room voice, so there is nothing to pause or resume.
	public void pausePlay() {
	}

	public void resumePlay() {
	}

	// Leaves the room; the listener stays, so later calls answer "not logged in".
	public synchronized void destroy() {
		mYunvaId = 0;
		mTroopsId = null;
	}
}

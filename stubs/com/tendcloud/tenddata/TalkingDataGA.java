// Stand-in for TalkingData's game analytics SDK (entry point). The analytics service can't be had:
// every call prints one "[talkingdata]" line, so a run can be read.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

public class TalkingDataGA {
	static void record(String line) {
		System.out.println("[talkingdata] " + line);
	}

	public static void init(Context context, String appId, String channelId) {
		record("init appid=" + appId + " channel=" + channelId);
	}

	/**
	 * Ignores the activity and only prints; TalkingData's SDK uses pause and resume to time
	 * sessions.
	 */
	public static void onPause(Activity activity) {
		record("pause");
	}

	public static void onResume(Activity activity) {
		record("resume");
	}

	public static void onEvent(String eventId, Map<String, Object> eventData) {
		record("event " + eventId + " " + new TreeMap<String, Object>(eventData));
	}
}

// Stand-in for TalkingData's game analytics SDK (entry point). The analytics service can't be had:
// every call is recorded as one line in `recorded`, which a run or test can print or read.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TalkingDataGA {
	public static final List<String> recorded = Collections.synchronizedList(new ArrayList<String>());

	static void record(String line) {
		recorded.add(line);
	}

	public static void init(Context context, String appId, String channelId) {
		record("init appid=" + appId + " channel=" + channelId);
	}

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

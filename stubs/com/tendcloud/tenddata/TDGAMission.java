// Stand-in for TalkingData's mission tracking: records mission begin/complete/fail (see
// TalkingDataGA.record).
package com.tendcloud.tenddata;

public class TDGAMission {
	public static void onBegin(String missionId) {
		TalkingDataGA.record("mission begin " + missionId);
	}

	public static void onCompleted(String missionId) {
		TalkingDataGA.record("mission completed " + missionId);
	}

	public static void onFailed(String missionId, String cause) {
		TalkingDataGA.record("mission failed " + missionId + " cause=" + cause);
	}
}

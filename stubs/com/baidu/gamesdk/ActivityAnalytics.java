package com.baidu.gamesdk;

import android.app.Activity;

/**
 * Stand-in for Baidu game SDK's activity analytics: there is no analytics service here, so it
 * only prints the activity's resume and pause.
 */
public class ActivityAnalytics {

    private final Activity activity;

    public ActivityAnalytics(Activity activity) {
        this.activity = activity;
    }

    public void onResume() {
        System.out.println("[baidu] analytics onResume " + activity);
    }

    public void onPause() {
        System.out.println("[baidu] analytics onPause " + activity);
    }
}

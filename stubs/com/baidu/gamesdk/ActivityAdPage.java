package com.baidu.gamesdk;

import android.app.Activity;

/**
 * Stand-in for Baidu game SDK's ad page shown over the game activity: there is no ad service here,
 * so no page opens and the lifecycle calls only print.
 */
public class ActivityAdPage {

    public interface Listener {
        void onClose();
    }

    /**
     * No page is shown, so the listener's onClose is never called.
     */
    public ActivityAdPage(Activity activity, Listener listener) {
    }

    public void onResume() {
        System.out.println("[baidu] ad page onResume");
    }

    public void onPause() {
        System.out.println("[baidu] ad page onPause");
    }

    public void onStop() {
        System.out.println("[baidu] ad page onStop");
    }

    public void onDestroy() {
        System.out.println("[baidu] ad page onDestroy");
    }
}

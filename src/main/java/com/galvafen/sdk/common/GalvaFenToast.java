/*
 * Wraps Toast.makeText with LENGTH_LONG so a caller shows a message in one call.
 */
package com.galvafen.sdk.common;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具类
 */
public class GalvaFenToast {

    /**
     * Must be called on the UI thread.
     */
    public static void showToastLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}

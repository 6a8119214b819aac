/*
 * Scans the installed APK's zip entries for a name starting with a fixed prefix and returns the
 * rest of that name; channel and flag use the same scan with different prefixes.
 */
package com.galvafen.sdk.utils;

import android.app.Application;

import com.galvafen.gamedata.utils.LogUtil;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the logic channel and flag that repackaging stamps into the installed APK as empty entries
 * META-INF/galvafen_channel_&lt;channel&gt; and META-INF/galvafen_flag_&lt;flag&gt;.
 */
public class SDKTools {

    private static final String CHANNEL_PREFIX = "META-INF/galvafen_channel_";
    private static final String FLAG_PREFIX = "META-INF/galvafen_flag_";

    public static String getLogicChannel(Application application) {
        return readStamp(application, CHANNEL_PREFIX);
    }

    public static String getLogicFlag(Application application) {
        return readStamp(application, FLAG_PREFIX);
    }

    /**
     * Gives "" when the package carries no such entry or cannot be read, e.g. before the
     * application is set.
     */
    private static String readStamp(Application application, String prefix) {
        // sourceDir is the base APK path; try-with-resources closes the zip on every path,
        // including the early return.
        try (ZipFile apk = new ZipFile(application.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // The first matching entry in the zip's order wins, e.g.
                // META-INF/galvafen_channel_abc gives abc.
                if (name.startsWith(prefix)) {
                    return name.substring(prefix.length());
                }
            }
        } catch (Exception e) {
            // Any failure, including a null application, is logged at debug level and falls
            // through to the empty result.
            LogUtil.d("no logic stamp " + prefix + ":" + e.getMessage());
        }
        return "";
    }
}

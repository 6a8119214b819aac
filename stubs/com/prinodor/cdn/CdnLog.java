// Stand-in for the Yaya CDN SDK's logger: hands on to android.util.Log.
package com.prinodor.cdn;

import android.util.Log;

class CdnLog {
    static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}

// Stand-in for the Yaya IM SDK's application-level setup. The voice stand-ins need no
// process-wide setup, so it only logs the app id it is given.
package com.yunva.im.sdk.lib;

import android.content.Context;
import android.util.Log;

public class YvLoginInit {
	public static void initApplicationOnCreate(Context context, String appId) {
		Log.d("YvLoginInit", "initApplicationOnCreate " + appId);
	}
}

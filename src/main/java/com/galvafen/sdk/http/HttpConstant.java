/*
 * Holds the platform endpoint URLs, built once in a static initializer from the configured host or
 * a built-in fallback.
 */
package com.galvafen.sdk.http;

import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.GalvaFenSDKParams;
import com.galvafen.sdk.common.GalvaFenGameConfig;

/**
 * Platform server addresses. The host is chosen once, when this class is first used (after SDK
 * init): GALVAFEN_HOST_DEBUG when GalvaFenGameConfig.HOST_DEBUG is on, GALVAFEN_HOST otherwise,
 * each read from the SDK config (galvafen_config.json, overridable by config.cr) and falling back
 * to the platform's own hosts. A host ends with "/".
 */
public class HttpConstant {
    /**
     * Not final, but the two endpoint constants are fixed when the class initializes, so assigning
     * this later changes neither of them.
     */
    public static String httpHost;
    public static final String HTTP_OAUTH_TOKEN;
    public static final String HTTP_SEVERS_ENTRY;

    static {
        GalvaFenSDKParams params = GalvaFenGameSDK.getInstance().getSdkParams();
        if (GalvaFenGameConfig.HOST_DEBUG) {
            httpHost = params != null && params.contains("GALVAFEN_HOST_DEBUG") ? params.getString("GALVAFEN_HOST_DEBUG") : "https://apisdkt.sdkvendor.example/";
        } else {
            httpHost = params != null && params.contains("GALVAFEN_HOST") ? params.getString("GALVAFEN_HOST") : "https://apisdk.sdkvendor.example/";
        }
        // Each endpoint is plain concatenation, so a host H/ gives H/oauth/token and
        // H/server/entry.
        HTTP_OAUTH_TOKEN = httpHost + "oauth/token";
        HTTP_SEVERS_ENTRY = httpHost + "server/entry";
    }
}

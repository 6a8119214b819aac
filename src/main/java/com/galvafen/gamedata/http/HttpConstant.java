/*
 * Endpoint URLs, the request timeout and result codes for the HTTP layer; HttpUtil reads the
 * timeout and NOT_NETWORK, while HttpRequestCallback reports UNKNOWN and
 * REQUEST_RESPONSE_EXCEPTION.
 */
package com.galvafen.gamedata.http;

import com.galvafen.gamedata.GalvaFenGameData;

public class HttpConstant {
    public static final String HTTP_GET_IP = "https://analytics.sdkvendor.example/tools/clientip";
    public static final String HTTP_GET_OFFSETTIME = "https://analytics.sdkvendor.example/tools/timestamp";
    public static final String HTTP_REPORT_DATA="https://analytics.sdkvendor.example/mo.json";
    public static  String httpHost2;
    public static final String HTTP_REPORT_DATA2;
    static {
        if (GalvaFenGameData.getInstance().getConfig().isHostDebug()){
            httpHost2 = "https://apisdkt.sdkvendor.example/";
        }else {
            httpHost2="https://apisdk.sdkvendor.example/";
        }
        HTTP_REPORT_DATA2 = httpHost2 + "report/extraData";
    }

    /**
     * Seconds; HttpUtil applies it only as the connect timeout.
     */
    public static final int REQUEST_TIME_OUT = 15;
    public static final int REQUEST_RESPONSE_EXCEPTION = -10001;

    public static final int NOT_NETWORK = 0;
    public static final int UNKNOWN = 104;


}

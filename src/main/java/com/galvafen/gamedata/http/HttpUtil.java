/*
 * Lazily created singleton around one OkHttpClient with a 15-second connect timeout. Each request
 * first checks network availability, optionally merges the SDK's app and device fields into the
 * caller's map, replaces null values with empty strings, then builds a GET query string or a POST
 * form. The async methods enqueue the call with an HttpRequestCallback after recording the final
 * map on it; the sync methods block and return the body text, or an empty string when offline or
 * when the call throws.
 */
package com.galvafen.gamedata.http;

import com.galvafen.gamedata.GalvaFenGameData;
import com.galvafen.gamedata.constant.Constant;
import com.galvafen.gamedata.utils.DeviceUtil;
import com.galvafen.gamedata.utils.LogUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpUtil {

    private OkHttpClient httpClient;

    private static HttpUtil httpUtil;

    /**
     * Creates the instance on the first call; every later call shares it and its client.
     */
    public static HttpUtil getInstance() {
        if (httpUtil == null) {
            httpUtil = new HttpUtil();
        }
        return httpUtil;
    }

    private HttpUtil() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(HttpConstant.REQUEST_TIME_OUT, TimeUnit.SECONDS);
        httpClient = builder.build();
    }

    /**
     * 增加默认参数
     *
     * @param params
     */
    private Map<String, Object> appendBaseParams(Map params) {
        params.put("app_id", GalvaFenGameData.getInstance().getConfig().getAppId());
        params.put("channel", GalvaFenGameData.getInstance().getConfig().getSubChannel());
        params.put("package_id", GalvaFenGameData.getInstance().getConfig().getPackageId());
        params.put("api_version", Constant.API_VERSION);
        params.put("sdk_version", Constant.SDK_VERSION);
        params.put("mac", GalvaFenGameData.getInstance().getConfig().getMac());
        params.put("device_id", GalvaFenGameData.getInstance().getConfig().getDeviceId());
        params.put("time", GalvaFenGameData.getInstance().getOffsetTime());
        params.put("osn", "android");
        params.put("iemio", GalvaFenGameData.getInstance().getConfig().getImei());
        params.put("udid", GalvaFenGameData.getInstance().getConfig().getAndroidId());
        params.put("gcid", GalvaFenGameData.getInstance().getConfig().getSubChannel());
        params.put("aid", GalvaFenGameData.getInstance().getConfig().getAid());
        params.put("mid", GalvaFenGameData.getInstance().getConfig().getMid());
        params.put("tid", GalvaFenGameData.getInstance().getConfig().getTid());
        params.put("mn", GalvaFenGameData.getInstance().getConfig().getMaterialNumber());
        params.put("deb", GalvaFenGameData.getInstance().getConfig().getManufacturer());
        params.put("det", GalvaFenGameData.getInstance().getConfig().getModel());
        params.put("osv", GalvaFenGameData.getInstance().getConfig().getOsVersionNumber());
        params.put("chid", GalvaFenGameData.getInstance().getConfig().getMasterId());

        return params;
    }



    /**
     * 将空置替换成空字符串
     *
     * @param params
     * @return
     */
    private Map<String, Object> clearEmptyParam(Map<String, Object> params) {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            if (entry.getValue() == null) {
                params.put(key, "");
            }
        }
        return params;
    }

    /**
     * 按照ASCII码排序
     *
     * @param params
     * @return
     */
    private Map<String, Object> sortMapByKey(Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }
        Map<String, Object> sortMap = new TreeMap<String, Object>(new Comparator<String>() {

            @Override
            public int compare(String key1, String key2) {
                return key1.compareTo(key2);
            }
        });
        sortMap.putAll(params);
        return sortMap;
    }

    public void httpGet(String link, Map<String, Object> params, HttpRequestCallback callback) {
        if (callback == null || DeviceUtil.isNetworkAvailable(GalvaFenGameData.getInstance().getActivity())) {
            if (callback.isBaseParam()) {
                params = appendBaseParams(params);
            }
            params = clearEmptyParam(params);

            // Recorded before enqueueing so the callback's handlers can read exactly what was
            // sent.
            callback.setRequestParams(params);
            requestGet(link, params).enqueue(callback);
        } else {
            // Runs onFail on the caller's thread rather than through resultFail, so callbackOnUI
            // has no effect here.
            callback.onFail(HttpConstant.NOT_NETWORK, "无网络");
        }
    }

    /**
     * Same flow as httpGet, but the parameters are sent as a form body.
     */
    public void httpPost(String link, Map params, HttpRequestCallback callback) {
        if (!DeviceUtil.isNetworkAvailable(GalvaFenGameData.getInstance().getActivity())) {
            callback.onFail(HttpConstant.NOT_NETWORK, "无网络");
            return;
        }
        if (callback.isBaseParam()) {
            params = appendBaseParams(params);
        }
        params = clearEmptyParam(params);

        callback.setRequestParams(params);
        requestPost(link, params).enqueue(callback);
    }

    public String httpSynGet(String link, Map<String, Object> params) {
        // Overload that adds no base parameters.
        return httpSynGet(link, params, false,false);
    }

    /**
     * Blocks until the response arrives, so it must not run on Android's main thread; an empty
     * result can mean offline, an IOException or a genuinely empty body.
     */
    public String httpSynGet(String link, Map<String, Object> params, boolean baseParam, boolean ras) {
        String result = "";
        if (DeviceUtil.isNetworkAvailable(GalvaFenGameData.getInstance().getActivity())) {
            if (baseParam) {
                params = appendBaseParams(params);
            }
            params = clearEmptyParam(params);

            Call call = requestGet(link, params);
            try {
                // The HTTP status is not checked, so the body of an error response is returned
                // just like a success.
                result = call.execute().body().string();
                LogUtil.d("http response：" + result);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public String httpSynPost(String link, Map<String, Object> params) {
        return httpSynPost(link, params, false,false);
    }

    /**
     * Blocking form POST with the same empty-string results as httpSynGet.
     */
    public String httpSynPost(String link, Map<String, Object> params, boolean baseParam, boolean ras) {
        String result = "";
        if (DeviceUtil.isNetworkAvailable(GalvaFenGameData.getInstance().getActivity())) {
            if (baseParam) {
                params = appendBaseParams(params);
            }
            params = clearEmptyParam(params);

            Call call = requestPost(link, params);
            try {
                result = call.execute().body().string();
                LogUtil.d("http response：" + result);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Builds the query by hand in the map's iteration order: keys are appended as is and values
     * are encoded with the one-argument URLEncoder.encode, e.g. link L with {a=1, b="x y"} becomes
     * L?a=1&b=x+y; an empty map leaves a trailing "?".
     */
    private Call requestGet(String link, Map params) {
        LogUtil.d("http request:\n url:" + link + "\n params:" + params.toString());
        Set<Map.Entry<String, Object>> set = params.entrySet();
        StringBuilder builder = new StringBuilder();
        builder.append(link + "?");
        int i = 0;
        for (Map.Entry<String, Object> entry : set) {
            if (i != 0) {
                builder.append("&");
            }
            builder.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue().toString()));
            i++;
        }
        link = builder.toString();

        Request request = new Request.Builder()
                .url(link)
                .build();
        return httpClient.newCall(request);
    }

    /**
     * Adds no base parameters and blanks no nulls itself, so a null value throws at toString;
     * FormBody.Builder.add form-encodes each name and value.
     */
    public Call requestPost(String link, Map params) {
        LogUtil.d("http request:\n url:" + link + "\n params:" + params.toString());
        FormBody.Builder builder = new FormBody.Builder();
        Set<Map.Entry<String, Object>> set = params.entrySet();
        for (Map.Entry<String, Object> entry : set) {
            builder.add(entry.getKey(), entry.getValue().toString());
        }
        FormBody formBody = builder.build();

        Request request = new Request.Builder()
                .url(link)
                .method("POST", formBody)
                .build();
        return httpClient.newCall(request);
    }
}

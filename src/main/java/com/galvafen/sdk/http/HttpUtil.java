/*
 * Sends form requests to the platform server over one shared OkHttpClient, either asynchronously
 * through an HttpRequestCallback or synchronously by returning the body text. Each public entry
 * runs the same pipeline: check connectivity, optionally merge device and SDK fields via
 * appendBaseParams, replace null values with empty strings, optionally sort and MD5-sign via
 * sortMD5Sign, then build a GET query or POST form from the resulting map. For asynchronous calls
 * the callback decides whether base params and signing apply. The synchronous overloads take these
 * as flags, and their short forms turn both off. The merge and null-clearing steps modify the
 * caller's map in place.
 */
package com.galvafen.sdk.http;

import android.os.Build;
import android.text.TextUtils;

import com.galvafen.gamedata.http.HttpRequestCallback;
import com.galvafen.gamedata.utils.DeviceUtil;
import com.galvafen.gamedata.utils.FormatUtil;
import com.galvafen.gamedata.utils.LogUtil;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.sdk.utils.MD5;
import com.galvafen.sdk.utils.GalvaFenResourceUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP通讯工具类
 */
public class HttpUtil {

    /**
     * One client is reused by every request, so connections and the dispatcher thread pool are
     * shared. Only the connect timeout is set; read and write timeouts keep OkHttp's defaults.
     */
    private OkHttpClient httpClient;

    private static HttpUtil httpUtil;

    /**
     * Creates the instance on the first call and returns the same one afterwards, so all callers
     * share httpClient.
     */
    public static HttpUtil getInstance() {
        if (httpUtil == null) {
            httpUtil = new HttpUtil();
        }
        return httpUtil;
    }

    private HttpUtil() {
        // 初始化http请求类
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        httpClient = builder.build();
    }

    /**
     * 把必要的参数补充到map中
     */
    private Map<String, Object> appendBaseParams(Map params) {
        params.put("app_id", GalvaFenGameSDK.getInstance().getAppId());
        params.put("channel", FormatUtil.formatString(GalvaFenGameSDK.getInstance().getCurrChannel()));
        params.put("package_id", "" + GalvaFenGameSDK.getInstance().getCurrFlag());
        params.put("api_version", GalvaFenGameConfig.API_VERSION);
        params.put("sdk_version", GalvaFenGameConfig.SDK_VERSION);
        params.put("mac", DeviceUtil.getLocalMac(GalvaFenGameSDK.getInstance().getContext()));
        params.put("device_id", DeviceUtil.getDeviceId(GalvaFenGameSDK.getInstance().getContext()));
        params.put("time", FormatUtil.formatString(System.currentTimeMillis() / 1000));
        params.put("osn", "android");
        params.put("iemio", DeviceUtil.getImei(GalvaFenGameSDK.getInstance().getContext()));
        params.put("udid", DeviceUtil.getLocalAndroidId(GalvaFenGameSDK.getInstance().getContext()));
        params.put("gcid", "" + GalvaFenGameSDK.getInstance().getCurrChannel());
        // The empty-string prefix turns each getInt result into a string, so these four fields are
        // sent as text like the rest.
        params.put("aid", "" + GalvaFenGameSDK.getInstance().getSdkParams().getInt("A_ID"));
        params.put("mid", "" + GalvaFenGameSDK.getInstance().getSdkParams().getInt("M_ID"));
        params.put("tid", "" + GalvaFenGameSDK.getInstance().getSdkParams().getInt("T_ID"));
        params.put("mn", "" + GalvaFenGameSDK.getInstance().getSdkParams().getInt("MN"));
        params.put("deb", Build.MANUFACTURER);
        params.put("det", Build.MODEL);
        params.put("osv", DeviceUtil.getOsVersionNumber());
        params.put("chid", GalvaFenGameSDK.getInstance().getMasterID());


        return params;
    }

    /**
     * 构建签名：按map顺序拼接key=value并以&连接，末尾追加secretKey后进行md5
     */
    private String buildSign(Map<String, Object> params) {
        // Relies on the map's iteration order, so it is used only with the sorted TreeMap from
        // sortMD5Sign. For example, {a=1, b=2} with secret S hashes the string a=1&b=2S. Entries
        // with an empty key are skipped. A null value would appear as the text null, which
        // clearEmptyParam prevents by running first.
        Set<Map.Entry<String, Object>> entrySet = params.entrySet();

        // 组装签名串
        StringBuilder signStr = new StringBuilder();
        for (Map.Entry<String, Object> param : entrySet) {
            String key = param.getKey();
            Object v = param.getValue();
            if (!TextUtils.isEmpty(key)) {
                signStr.append(key).append("=").append(v).append("&");
            }
        }
        // Removes the trailing separator left after the last pair, before the secret key is
        // appended.
        signStr.deleteCharAt(signStr.lastIndexOf("&"));
        LogUtil.d("signStr:" + signStr.toString());
        signStr.append(GalvaFenGameSDK.getInstance().getSecretKey());
        return MD5.md5(signStr.toString());
    }

    /**
     * 传输前清理空参
     */
    private Map<String, Object> clearEmptyParam(Map<String, Object> params) {
        // Setting a value for a key that already exists is not a structural change, so this update
        // during entrySet iteration does not throw ConcurrentModificationException. The toString
        // calls in requestGet and requestPost depend on no value being null.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                params.put(key, "");
            }
        }
        return params;
    }

    /**
     * GET请求平台服务端
     */
    private Call requestGet(String url, Map params) {
        LogUtil.d("http request:\n" + " url:" + url + "\n params:" + params.toString());
        Set<Map.Entry<String, Object>> entrySet = params.entrySet();

        // 组装请求URL
        StringBuilder urlBuilder = new StringBuilder();

        // Keys are appended unencoded, while values go through URLEncoder.encode. An empty map
        // leaves the URL ending in ?, and the hasNext check prevents a trailing &.
        urlBuilder.append(url + "?");

        Iterator<Map.Entry<String, Object>> iterator = entrySet.iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            urlBuilder.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue().toString()));

            if (iterator.hasNext()) {
                urlBuilder.append("&");
            }
        }

        return httpClient.newCall(new Request.Builder().url(urlBuilder.toString()).build());
    }

    /**
     * 执行MD5签名
     */
    private Map<String, Object> sortMD5Sign(Map params) {
        // Returns a new sorted map. sign and sign_type are added after the signature is computed,
        // so they are not part of the signed string, and the caller's map never receives them.
        Map<String, Object> endParam = sortMapByKey(params);
        // 执行MD5计算签名
        String sign = buildSign(endParam);
        endParam.put("sign", sign);
        endParam.put("sign_type", "MD5");
        return endParam;
    }

    /**
     * map根据key值排序
     */

    private Map<String, Object> sortMapByKey(Map<String, Object> param) {
        // A null or empty map yields null rather than an empty map.
        if (param == null || param.isEmpty()) {
            return null;
        }

        // String.compareTo orders by UTF-16 code units, the same as TreeMap's natural ordering. So
        // aid sorts before api_version, which sorts before app_id, and uppercase keys sort before
        // lowercase ones.
        Map<String, Object> sortMap = new TreeMap<String, Object>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });

        sortMap.putAll(param);

        return sortMap;
    }

    /**
     * HTTP Get请求游戏服务端
     */
    public void httpGet(String url, Map params, HttpRequestCallback callback) {
        // Offline with a callback: reports NOT_NETWORK with the xy_code_network_err string and
        // sends nothing.
        if (callback != null && !DeviceUtil.isNetworkAvailable(GalvaFenGameSDK.getInstance().getContext())) {
            callback.onFail(com.galvafen.gamedata.http.HttpConstant.NOT_NETWORK, GalvaFenResourceUtil.getStrValue(GalvaFenGameSDK.getInstance().getContext(), "xy_code_network_err"));
            return;
        }

        // Order matters. Base params are merged before null-clearing so their nulls also become
        // empty strings, and both steps happen before signing so the signature covers the final
        // values.
        Map<String, Object> endParam = params;

        // 组装基础参数
        if (callback.isBaseParam()) {
            endParam = appendBaseParams(endParam);
        }

        // 清理空参
        endParam = clearEmptyParam(endParam);

        //对参数排序
        if (callback.isSign()) {
            endParam = sortMD5Sign(endParam);
        }


        // Hands the callback the exact map being sent, including sign when signing is on, before
        // the request is queued.
        callback.setRequestParams(endParam);

        Call call = requestGet(url, endParam);
        // Returns at once; OkHttp invokes the callback later on its dispatcher thread, not the
        // caller's.
        call.enqueue(callback);
    }

    /**
     * 同步GET请求服务端
     */
    public String httpSynGet(String url, Map<String, Object> params) {
        // Sends only the given params, with no base fields and no signature.
        return httpSynGet(url, params, false, false);
    }

    public String httpSynGet(String url, Map<String, Object> params, boolean baseParam, boolean md5) {
        // Being offline returns the same empty string as an I/O failure, so callers cannot tell
        // the two apart.
        if (!DeviceUtil.isNetworkAvailable(GalvaFenGameSDK.getInstance().getContext())) {
            return "";
        }

        Map<String, Object> endParam = params;

        // 组装基础参数
        if (baseParam) {
            endParam = appendBaseParams(endParam);
        }

        // 清理空参
        endParam = clearEmptyParam(endParam);

        //对参数排序
        if (md5) {
            endParam = sortMD5Sign(endParam);
        }

        Call call = requestGet(url, endParam);

        String result = "";

        try {
            // Blocks until the response arrives, so this must not be called on the Android main
            // thread, where network I/O throws NetworkOnMainThreadException. The body is read
            // whatever the HTTP status, so an error page is returned as text too.
            Response response = call.execute();
            result = response.body().string();
            LogUtil.d("http response：" + result);
        } catch (IOException e) {
            result = "";
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 同步POST请求服务端
     */
    public String httpSynPost(String url, Map<String, Object> params) {
        return httpSynPost(url, params, false, false);
    }

    /**
     * POST请求游戏服务端
     *
     * @param baseParam 是否带基础参数
     * @param md5       是否进行MD5签名
     */
    public String httpSynPost(String url, Map<String, Object> params, boolean baseParam, boolean md5) {
        // Same flow as httpSynGet, but the parameters travel as a form body.
        if (!DeviceUtil.isNetworkAvailable(GalvaFenGameSDK.getInstance().getContext())) {
            return "";
        }
        Map<String, Object> endParam = params;

        // 组装基础参数
        if (baseParam) {
            endParam = appendBaseParams(endParam);
        }

        // 清理空参
        endParam = clearEmptyParam(endParam);

        //对参数排序
        if (md5) {
            endParam = sortMD5Sign(endParam);
        }

        Call call = requestPost(url, endParam);

        String result = "";

        try {
            Response response = call.execute();

            result = response.body().string();

            LogUtil.d("http response：" + result);
        } catch (IOException e) {
            result = "";
            e.printStackTrace();
        }
        return result;
    }

    /**
     * HTTP Post请求服务端
     */
    public void httpPost(String url, Map params, HttpRequestCallback callback) {
        if (!DeviceUtil.isNetworkAvailable(GalvaFenGameSDK.getInstance().getContext())) {
            callback.onFail(com.galvafen.gamedata.http.HttpConstant.NOT_NETWORK, GalvaFenResourceUtil.getStrValue(GalvaFenGameSDK.getInstance().getContext(), "xy_code_network_err"));
            return;
        }

        Map<String, Object> endParam = params;

        // 组装基础参数
        if (callback.isBaseParam()) {
            endParam = appendBaseParams(endParam);
        }

        // 清理空参
        endParam = clearEmptyParam(endParam);

        //对参数排序
        if (callback.isSign()) {
            endParam = sortMD5Sign(endParam);
        }

        callback.setRequestParams(endParam);

        Call call = requestPost(url, endParam);
        call.enqueue(callback);
    }

    /**
     * HttpPost请求服务端
     */
    public Call requestPost(String url, Map params) {
        // FormBody.Builder form-URL-encodes each name and value. Every value must be non-null
        // because toString is called on it, which the http methods here ensure by running
        // clearEmptyParam first.
        LogUtil.d("http request:\n" + " url:" + url + "\n params:" + params.toString());
        // 构建表单参数
        FormBody.Builder builder = new FormBody.Builder();

        Set<Map.Entry<String, Object>> paramsSet = params.entrySet();
        for (Map.Entry<String, Object> entry : paramsSet) {
            builder.add(entry.getKey(), entry.getValue().toString());
        }

        RequestBody requestBody = builder.build();
        Request request = new Request.Builder().url(url).method("POST", requestBody).build();

        return httpClient.newCall(request);
    }
}

/*
 * Base OkHttp callback that turns a JSON envelope into a typed result: on status 200 the data goes
 * to onSuccess, as raw text or parsed into the subclass's type argument, and every other outcome
 * goes to onFail. Both handlers run on the UI thread of the activity set by callbackOnUI, or
 * inline when none is set. It also carries the per-request flags that HttpUtil reads and the
 * parameter map it finally sent.
 */
package com.galvafen.gamedata.http;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galvafen.gamedata.utils.LogUtil;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class HttpRequestCallback<T> implements Callback {
    private Activity mActivity;
    private boolean isBaseParam = true;
    private boolean isSign = true;
    private Map params;

    /**
     * Reads the type argument at index from clazz's direct generic superclass, e.g. an anonymous
     * new HttpRequestCallback<String>(){} gives String.class at index 0; a non-parameterized
     * superclass, an out-of-range index, or an argument that is not a plain class gives
     * Object.class.
     */
    public static Class<Object> getSuperClassGenricType(Class clazz, int index) {
        Type genType = clazz.getGenericSuperclass();
        if (!(genType instanceof ParameterizedType)) {
            return Object.class;
        }
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();

        if (index >= params.length || index < 0) {
            return Object.class;
        }

        if (!(params[index] instanceof Class)) {
            return Object.class;
        }

        return (Class<Object>) params[index];
    }

    public HttpRequestCallback callbackOnUI(Activity activity) {
        mActivity = activity;
        return this;
    }

    public Map getRequestParams() {
        return params;
    }

    public Class<T> getSuperclassTypeParameter() {
        return (Class<T>) getSuperClassGenricType(getClass(), 0);
    }


    public boolean isBaseParam() {
        return isBaseParam;
    }

    /**
     * Empty by default; HttpUtil also calls it directly when offline, bypassing the UI-thread
     * switch in resultFail.
     */
    public void onFail(int code, String msg) {

    }

    @Override
    public void onFailure(Call call, IOException e) {
        resultFail(HttpConstant.UNKNOWN, e.getMessage());
    }

    public abstract void onSuccess(T result);

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String result = response.body().string();
        LogUtil.d("http result:" + result);
        if (TextUtils.isEmpty(result)) {
            resultFail(HttpConstant.REQUEST_RESPONSE_EXCEPTION, "无响应");
            return;
        }
        try {
            HttpResponse httpResponse = JSON.parseObject(result, HttpResponse.class);
            if (httpResponse.getStatus() == 200) {
                // When T is String the data field is passed through unparsed; otherwise it is
                // parsed a second time with fastjson into T.
                if (getSuperclassTypeParameter().getSimpleName().equals(String.class.getSimpleName())) {
                    resultSuccess((T) httpResponse.getData());
                } else {
                    T item = JSON.parseObject(httpResponse.getData(), getSuperclassTypeParameter());
                    resultSuccess(item);
                }
            } else {
                resultFail(httpResponse.getStatus(), httpResponse.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultFail(HttpConstant.UNKNOWN, "解析异常");
        }

    }

    /**
     * With an activity set, onFail is posted to its UI thread; otherwise it runs on the current
     * thread, which for enqueued OkHttp calls is a background thread.
     */
    public final void resultFail(int code, String msg) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onFail(code, msg);
                }
            });
        } else {
            onFail(code, msg);
        }
    }

    public final void resultSuccess(final T result) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onSuccess(result);
                }
            });
        } else {
            onSuccess(result);
        }
    }

    public HttpRequestCallback setBaseParam(boolean baseParam) {
        isBaseParam = baseParam;
        return this;
    }

    /**
     * Whether the sdk's HttpUtil signs the request (sorted MD5 sign); on unless set off.
     */
    public boolean isSign() {
        return isSign;
    }

    public HttpRequestCallback setSign(boolean sign) {
        isSign = sign;
        return this;
    }

    /**
     * Set by HttpUtil just before enqueueing, so it holds the map as sent, with base parameters
     * added and nulls blanked.
     */
    public void setRequestParams(Map params) {
        this.params = params;
    }
}

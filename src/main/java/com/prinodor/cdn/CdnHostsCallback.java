/*
 * Wraps another CdnCallback and checks the host-list response before passing it on. The body is
 * Base64-decoded, decrypted and read as UTF-8 JSON into a CdnResponse. On success the hosts, sdkId
 * and appId are stored on the YayaCdn instance before the wrapped callback runs; a failing code or
 * any decode error reaches the wrapped callback as onFailure. Other events pass straight through.
 */
package com.prinodor.cdn;

import com.prinodor.cdn.util.CryptoUtil;
import com.prinodor.cdn.util.Base64Util;
import com.prinodor.cdn.util.JsonUtil;
import com.prinodor.cdn.model.CdnResponse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

class CdnHostsCallback implements CdnCallback {

    final CdnCallback callback;
    final YayaCdn cdn;
    final String sdkId;
    final String appId;

    CdnHostsCallback(YayaCdn cdn, CdnCallback callback, String sdkId, String appId) {
        this.cdn = cdn;
        this.callback = callback;
        this.sdkId = sdkId;
        this.appId = appId;
    }

    @Override
    public void onAllHostsFailure() {
        CdnLog.warn("YayaCdn", "onAllHostsFailure");
        if (callback != null) {
            callback.onAllHostsFailure();
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        CdnLog.warn("YayaCdn", "onFailure");
        if (callback != null) {
            callback.onFailure(call, e);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Recorded before decoding, so the answering host is kept even when the body is rejected.
        cdn.mReportHost = call.request().url().host();
        // string() consumes the body, so the wrapped callback receives a response whose body has
        // already been read.
        String responseBody = response.body().string();
        // Set once the response is handed on, so an exception thrown by the wrapped callback is
        // not reported to it again as a failure.
        boolean forwarded = false;
        CdnLog.verbose("YayaCdn", "resolve response");
        CdnLog.verbose("YayaCdn", responseBody);
        try {
            byte[] decodeBytes = CryptoUtil.getInstance().decrypt(Base64Util.decode(responseBody));
            String result = new String(decodeBytes, "utf-8");
            CdnLog.verbose("YayaCdn", result);
            CdnResponse cdnResponse = JsonUtil.fromJson(result, CdnResponse.class);
            if (cdnResponse.isSuccess()) {
                // The cdn fields are filled before forwarding, so the wrapped onResponse already
                // sees the new hosts and ids.
                cdn.mCdnHosts = cdnResponse.getData();
                CdnLog.debug("YayaCdn", "cdnHosts " + cdn.mCdnHosts.toString());
                cdn.mSdkId = sdkId;
                cdn.mAppId = appId;
                if (callback != null) {
                    forwarded = true;
                    callback.onResponse(call, response);
                }
            } else if (callback != null) {
                // A non-success answer becomes an IOException carrying the response's code.
                callback.onFailure(call, new IOException("result " + cdnResponse.code));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null && !forwarded) {
                callback.onFailure(call, new IOException(e));
            }
        }
        // Reached after success, failure and caught exceptions alike.
        response.close();
    }
}

/*
 * Wraps another CdnCallback for the self-hosted resolve request. The body is Base64-decoded,
 * decrypted and parsed from UTF-8 JSON into a CdnResponse. On success the "dns_access" host list,
 * when present and non-empty, is saved to the cdn's mSelfCdnStore before the wrapped callback gets
 * the response. Error codes and decode errors reach it as onFailure. Failure events pass straight
 * through.
 */
package com.prinodor.cdn;

import com.prinodor.cdn.util.CryptoUtil;
import com.prinodor.cdn.util.Base64Util;
import com.prinodor.cdn.util.JsonUtil;
import com.prinodor.cdn.model.CdnResponse;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

class SelfCdnResolveCallback implements CdnCallback {

    final CdnCallback callback;
    final YayaCdn cdn;

    SelfCdnResolveCallback(YayaCdn cdn, CdnCallback callback) {
        this.cdn = cdn;
        this.callback = callback;
    }

    @Override
    public void onAllHostsFailure() {
        if (callback != null) {
            callback.onAllHostsFailure();
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (callback != null) {
            callback.onFailure(call, e);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // string() consumes the body, so the wrapped callback gets a response that has already
        // been read.
        String responseBody = response.body().string();
        // Set once the response is handed on, so an exception thrown by the wrapped callback is
        // not reported to it again as a failure.
        boolean forwarded = false;
        CdnLog.debug("YayaCdn", "resolve response");
        CdnLog.verbose("YayaCdn", responseBody);
        try {
            byte[] decodeBytes = CryptoUtil.getInstance().decrypt(Base64Util.decode(responseBody));
            String result = new String(decodeBytes, "utf-8");
            CdnLog.verbose("YayaCdn", result);
            CdnResponse cdnResponse = JsonUtil.fromJson(result, CdnResponse.class);
            if (cdnResponse.isSuccess()) {
                Map<String, List<String>> access = cdnResponse.getData();
                // An empty data map or a missing key both give null. A null map throws here, and
                // the catch reports that as a failure.
                List<String> dns = access.isEmpty() ? null : access.get("dns_access");
                // Hosts are saved only when there is at least one and a store exists; otherwise
                // the success is still forwarded.
                if (dns != null && !dns.isEmpty() && cdn.mSelfCdnStore != null) {
                    cdn.mSelfCdnStore.saveHosts(dns);
                }
                if (callback != null) {
                    forwarded = true;
                    callback.onResponse(call, response);
                }
            } else if (callback != null) {
                callback.onFailure(call, new IOException("fail result " + cdnResponse.code));
            }
        } catch (Exception e) {
            CdnLog.error("YayaCdn", e.getClass().getSimpleName() + ":" + e.getMessage());
            if (callback != null && !forwarded) {
                callback.onFailure(call, new IOException(e));
            }
        }
        // Closes the response on every path that gets past reading the body.
        response.close();
    }
}

/*
 * Calls the CDN resolve callbacks directly with hand-made OkHttp responses; no call is ever
 * executed. A recording CdnCallback is passed as the wrapped callback and lists what gets
 * forwarded: response on success, and failure with the exception message otherwise. encrypted
 * builds bodies in the form the callbacks decode, so each test chooses the code and data fields of
 * the plain JSON. The tests then read YayaCdn's fields back to see which responses changed its
 * state.
 */
package com.prinodor.cdn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Resolve answers handed to the callbacks as okhttp would; nothing is sent. */
@RunWith(RobolectricTestRunner.class)
public class CdnResolveCallbackTest {
    private final List<String> seen = new ArrayList<String>();

    /**
     * Records each forwarded call as a string so tests can compare order and messages.
     */
    private final CdnCallback wrapped = new CdnCallback() {
        public void onAllHostsFailure() {
            seen.add("all");
        }

        public void onFailure(Call call, IOException e) {
            seen.add("failure " + e.getMessage());
        }

        public void onResponse(Call call, Response response) {
            seen.add("response");
        }
    };

    private static Call call(String host) {
        // Only the call's request is used: its URL host is what the hosts callback copies into
        // mReportHost.
        return new OkHttpClient().newCall(new Request.Builder().url("http://" + host + "/resolve").build());
    }

    private static Response response(Call call, String body) {
        // Always code 200 with a text body, so the callbacks must look inside the body to tell
        // success from failure.
        return new Response.Builder().request(call.request()).protocol(Protocol.HTTP_1_1).code(200)
                .message("OK").body(ResponseBody.create(MediaType.get("text/plain"), body)).build();
    }

    /** A resolve body as the CDN server sends it, under the stand-in cipher of util.CryptoUtil. */
    private static String encrypted(String json) throws Exception {
        // AES in ECB mode with PKCS5 padding under a fixed ASCII key, then Base64, matching what
        // the callbacks decrypt.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("yaya-cdn-standin".getBytes("US-ASCII"), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes("UTF-8")));
    }

    @Test
    public void hostsCallbackUpdatesHostsAndIdsOnlyOnSuccess() throws Exception {
        YayaCdn cdn = new YayaCdn();
        CdnHostsCallback cb = new CdnHostsCallback(cdn, wrapped, "sdk1", "app1");
        Call call = call("resolve-a.test");
        // Code 0 is a success: the img host list is stored as the map {img=[h1, h2]}, and the ids
        // given to the callback are kept.
        cb.onResponse(call, response(call, encrypted("{\"code\":0,\"data\":{\"img\":[\"h1\",\"h2\"]}}")));
        assertEquals("{img=[h1, h2]}", cdn.mCdnHosts.toString());
        assertEquals("sdk1", cdn.mSdkId);
        assertEquals("app1", cdn.mAppId);
        assertEquals("resolve-a.test", cdn.mReportHost);

        // A second callback carries other ids. A non-zero code and an undecryptable body each
        // still record the request host in mReportHost, yet leave the hosts and ids as they were.
        cb = new CdnHostsCallback(cdn, wrapped, "sdk2", "app2");
        call = call("resolve-b.test");
        cb.onResponse(call, response(call, encrypted("{\"code\":3,\"data\":{\"img\":[\"h9\"]}}")));
        assertEquals("resolve-b.test", cdn.mReportHost);
        call = call("resolve-c.test");
        cb.onResponse(call, response(call, "not a cipher text"));
        assertEquals("resolve-c.test", cdn.mReportHost);
        assertEquals("{img=[h1, h2]}", cdn.mCdnHosts.toString());
        assertEquals("sdk1", cdn.mSdkId);
        assertEquals("app1", cdn.mAppId);
        assertEquals(3, seen.size());
        // A non-zero code is forwarded as a failure whose message is result 3; the undecryptable
        // body also fails, with a message the test does not pin down.
        assertEquals(Arrays.asList("response", "failure result 3"), seen.subList(0, 2));
        assertTrue(seen.get(2), seen.get(2).startsWith("failure "));
    }

    @Test
    public void selfResolveSavesNonEmptyDnsAccessHosts() throws Exception {
        YayaCdn cdn = new YayaCdn();
        SelfCdnResolveCallback cb = new SelfCdnResolveCallback(cdn, wrapped);
        Call call = call("self.test");
        // A success without dns_access leaves mHosts null.
        cb.onResponse(call, response(call, encrypted("{\"code\":0,\"data\":{}}")));
        assertNull(cdn.mSelfCdnStore.mHosts);
        cb.onResponse(call, response(call, encrypted("{\"code\":0,\"data\":{\"dns_access\":[\"d1\",\"d2\"]}}")));
        assertEquals(Arrays.asList("d1", "d2"), cdn.mSelfCdnStore.mHosts);
        // An empty dns_access list, a non-zero code and a truncated JSON body all keep the earlier
        // d1 and d2.
        cb.onResponse(call, response(call, encrypted("{\"code\":0,\"data\":{\"dns_access\":[]}}")));
        cb.onResponse(call, response(call, encrypted("{\"code\":2,\"data\":{\"dns_access\":[\"x\"]}}")));
        cb.onResponse(call, response(call, encrypted("{\"code\":0")));
        assertEquals(Arrays.asList("d1", "d2"), cdn.mSelfCdnStore.mHosts);
        assertEquals(5, seen.size());
        // The empty list still counts as a response; code 2 fails with fail result 2, and the
        // broken JSON fails with some other message.
        assertEquals(Arrays.asList("response", "response", "response", "failure fail result 2"),
                seen.subList(0, 4));
        assertTrue(seen.get(4), seen.get(4).startsWith("failure "));
        // Unlike the hosts callback, the self-resolve callback never sets mReportHost.
        assertNull(cdn.mReportHost);
    }
}

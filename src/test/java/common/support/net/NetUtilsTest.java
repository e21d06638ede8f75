/*
 * Exercises NetUtils GET and POST and CQRequestTool.getConfig against local servers, checking the
 * signing headers, the parsing and the failure reporting. setUp stores a token and points
 * Urls.publicUrl at a fresh MockWebServer under /bus, so every URL built from getPublicUrl reaches
 * it; tearDown shuts it down. Each request reports to an Outcome through a listener, and await
 * idles the main looper until the listener sets done or ten seconds pass. assertSigned then
 * recomputes the signature from the recorded headers and checks the trackId that NetUtils kept for
 * that URL.
 */
package common.support.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.JsonParser;
import com.lzy.okgo.model.HttpParams;

import appserver.AppServer;

import common.support.R;
import common.support.model.BaseResponse;
import common.support.model.config.AppConfig;
import common.support.utils.MD5Util;
import common.support.utils.UserUtils;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/** Requests as CQRequestTool sends them through NetUtils, against a local server standing in for the app's. */
@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {
    /**
     * A new server per test, so queued responses never carry over between tests.
     */
    private MockWebServer server;
    private Application app;

    /** What a listener was told. */
    private static class Outcome {
        /**
         * Written by the listener callbacks and read after await; done is the only thing await
         * waits for.
         */
        Object success;
        Integer failCode;
        String failMsg;
        boolean done;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // As the app's start does in every process.
        UserUtils.setToken("token-1");
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        Urls.publicUrl = server.url("/bus").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Polls every 5 ms, idling the main looper each round so callbacks posted to it run, and fails
     * with "listener told" after ten seconds.
     */
    private static void await(Outcome outcome) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!outcome.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("listener told", outcome.done);
    }

    /**
     * Adds page=2 to every GET, which is why the recorded path ends in ?page=2; success and
     * failure both set done.
     */
    private static NetUtils.OnGetNetDataListener<Object> getListener(final Outcome outcome) {
        return new NetUtils.OnGetNetDataListener<Object>() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("page", 2);
                return params;
            }

            @Override
            public void onSuccess(Object o) {
                outcome.success = o;
                outcome.done = true;
            }

            @Override
            public void onFail(int errorCode, String msg, Object o) {
                outcome.failCode = errorCode;
                outcome.failMsg = msg;
                outcome.done = true;
            }
        };
    }

    /** GK-Signature is secureSo(MD5(key + timestamp + nonce + secret)) in Base64, over the timestamp and nonce it is sent with. */
    private static void assertSigned(RecordedRequest request) {
        assertEquals("token-1", request.getHeader("Auth-Token"));
        String timestamp = request.getHeader("GK-Timestamp");
        String nonce = request.getHeader("GK-Nonce");
        // The digest string is turned into UTF-8 bytes and then Base64 without line breaks, and
        // must match the header exactly.
        String digest = MD5Util.encode("SIGN_KEY_PLACEHOLDER" + timestamp + nonce + "SIGN_SECRET_PLACEHOLDER");
        assertEquals(Base64.encodeToString(digest.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), request.getHeader("GK-Signature"));
        // url_trackId is keyed by the URL without its query, so ?page=2 is stripped before the
        // lookup.
        assertEquals(NetUtils.url_trackId.get(request.getRequestUrl().toString().replaceAll("\\?.*", "")), request.getHeader("trackId"));
    }

    @Test
    public void configFetchFillsTheParameterSetFromTheServer() throws Exception {
        AppServer appServer = new AppServer().start();
        try {
            // qqGroupNum stays the string "123" while nonAdFlag is read as the int 1, and the
            // extra unknown key must not stop the parsing.
            appServer.put("/bus/config/module", JsonParser.parseString("[{\"key\":\"qqGroupNum\",\"value\":\"123\"},"
                    + "{\"key\":\"nonAdFlag\",\"value\":\"1\"},{\"key\":\"unknown\",\"value\":\"x\"}]"));
            final Outcome outcome = new Outcome();
            CQRequestTool.getConfig(app, getListener(outcome));
            await(outcome);
            AppConfig config = (AppConfig) outcome.success;
            assertEquals("123", config.data.qqGroupNum);
            assertEquals(1, config.data.nonAdFlag);
            // Exactly one recorded call shows that getConfig made a single request.
            assertEquals(1, appServer.received("/bus/config/module").size());
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            appServer.stop();
        }
    }

    @Test
    public void getIsSignedAndParsedIntoTheResponseClass() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"message\":\"ok\"}"));
        final Outcome outcome = new Outcome();
        NetUtils.getRequest(app, Urls.getPublicUrl() + "/ciku/categories", BaseResponse.class, getListener(outcome));
        await(outcome);
        assertEquals("ok", ((BaseResponse) outcome.success).getMessage());
        RecordedRequest request = server.takeRequest();
        // The /bus prefix comes from Urls.publicUrl and page=2 from the listener's onParams.
        assertEquals("/bus/ciku/categories?page=2", request.getPath());
        assertSigned(request);
    }

    @Test
    public void postBodyIsTheEncodedJsonOfTheParams() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":3043,\"message\":\"synced\"}"));
        final Outcome outcome = new Outcome();
        // Post listeners take a HashMap rather than HttpParams, and the map that onParams returns
        // becomes the body.
        NetUtils.postRequest(app, Urls.getPublicUrl() + "/ciku/user/sync", BaseResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> map) {
                map.put("words", "ni,hao");
                return map;
            }

            @Override
            public void onSuccess(Object o) {
                outcome.success = o;
                outcome.done = true;
            }

            @Override
            public void onFail(int code, String msg, Object o) {
                outcome.failCode = code;
                outcome.done = true;
            }
        });
        await(outcome);
        // 3043 counts as success for posts.
        assertEquals("synced", ((BaseResponse) outcome.success).getMessage());
        RecordedRequest request = server.takeRequest();
        assertEquals("/bus/ciku/user/sync", request.getPath());
        assertSigned(request);
        // The body is Base64 of the params map as JSON: decoding it gives {"words":"ni,hao"}.
        String body = new String(Base64.decode(request.getBody().readUtf8(), Base64.NO_WRAP), StandardCharsets.UTF_8);
        assertEquals("{\"words\":\"ni,hao\"}", body);
    }

    @Test
    public void failuresReachOnFail() throws Exception {
        String generic = app.getString(R.string.getdata_fail);

        // A 500 with a non-JSON body gives code 0 and the generic getdata_fail text.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("<html>busy</html>"));
        Outcome outcome = new Outcome();
        NetUtils.getRequest(app, Urls.getPublicUrl() + "/ciku/categories", BaseResponse.class, getListener(outcome));
        await(outcome);
        // failCode is an Integer, so an Outcome the listener never touched shows null here.
        assertEquals(Integer.valueOf(0), outcome.failCode);
        assertEquals(generic, outcome.failMsg);

        // An error status is judged by the business code in its body.
        server.enqueue(new MockResponse().setResponseCode(503).setBody("{\"code\":1001,\"message\":\"busy\"}"));
        outcome = new Outcome();
        NetUtils.getRequest(app, Urls.getPublicUrl() + "/ciku/categories", BaseResponse.class, getListener(outcome));
        await(outcome);
        assertEquals(Integer.valueOf(1001), outcome.failCode);
        assertEquals("busy", outcome.failMsg);

        // 401 drops the stored login, and callers only see the generic failure.
        server.enqueue(new MockResponse().setBody("{\"code\":401,\"message\":\"expired\"}"));
        outcome = new Outcome();
        NetUtils.getRequest(app, Urls.getPublicUrl() + "/ciku/categories", BaseResponse.class, getListener(outcome));
        await(outcome);
        assertEquals(Integer.valueOf(0), outcome.failCode);
        assertEquals(generic, outcome.failMsg);
        // The token set in setUp is now an empty string, and onSuccess was never called.
        assertEquals("", UserUtils.getToken());
        assertNull(outcome.success);
    }
}

package common.support.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import common.support.model.config.ItemConfig;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;

/** The callbacks that NetUtils hands to every request: how a body becomes the response class, and what reaches onError. */
@RunWith(RobolectricTestRunner.class)
public class JsonCallbackTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** What a callback was told: [0] the response given to onSuccess, [1] the one given to onError. */
    private static class Recorder<T> {
        @SuppressWarnings("unchecked")
        final Response<T>[] results = new Response[2];
        boolean finished;
    }

    /** Sends a GET through OkGo with callback and runs the main looper until onFinish. */
    private static <T> Response<T>[] send(String url, AbsCallback<T> callback, Recorder<T> recorder) throws InterruptedException {
        OkGo.<T>get(url).execute(callback);
        long end = System.currentTimeMillis() + 10000;
        while (!recorder.finished && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("callback finished", recorder.finished);
        return recorder.results;
    }

    private Response<ItemConfig>[] sendJson(String path) throws InterruptedException {
        final Recorder<ItemConfig> recorder = new Recorder<>();
        return send(server.url(path).toString(), new JsonCallback<ItemConfig>(ItemConfig.class) {
            @Override
            public void onSuccess(Response<ItemConfig> response) {
                recorder.results[0] = response;
            }

            @Override
            public void onError(Response<ItemConfig> response) {
                recorder.results[1] = response;
            }

            @Override
            public void onFinish() {
                recorder.finished = true;
            }
        }, recorder);
    }

    @Test
    public void bodyIsParsedIntoTheGivenClass() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"key\":\"openScreen\",\"value\":\"1\"}"));
        Response<ItemConfig>[] results = sendJson("/config");
        assertNull(results[1]);
        assertEquals(200, results[0].code());
        assertEquals("openScreen", results[0].body().key);
        assertEquals("1", results[0].body().value);
    }

    @Test
    public void unparsableBodyAndHttpErrorReachOnError() throws Exception {
        server.enqueue(new MockResponse().setBody("<html>busy</html>"));
        Response<ItemConfig>[] results = sendJson("/a");
        assertNull(results[0]);
        assertNull(results[1].body());
        assertTrue(results[1].getException() instanceof JsonSyntaxException);

        // An error status still has its body parsed, so NetUtils can judge the business code in it.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"key\":\"k\"}"));
        results = sendJson("/b");
        assertNull(results[0]);
        assertEquals(500, results[1].code());
        assertEquals("k", results[1].body().key);
    }

    @Test
    public void jsonCallback2FallsBackToTheSecondClass() throws Exception {
        server.enqueue(new MockResponse().setBody("[{\"key\":\"a\"},{\"key\":\"b\"}]"));
        final Recorder<Object> recorder = new Recorder<>();
        Response<Object>[] results = send(server.url("/list").toString(), new JsonCallback2<Object, ItemConfig, ItemConfig[]>(ItemConfig.class, ItemConfig[].class) {
            @Override
            public void onSuccess(Response<Object> response) {
                recorder.results[0] = response;
            }

            @Override
            public void onFinish() {
                recorder.finished = true;
            }
        }, recorder);
        assertNotNull(results[0]);
        ItemConfig[] items = (ItemConfig[]) results[0].body();
        assertEquals(2, items.length);
        assertEquals("b", items[1].key);
    }
}

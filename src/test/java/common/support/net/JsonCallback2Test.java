package common.support.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import common.support.model.config.ItemConfig;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;

/** JsonCallback2: a body that does not fit the first class is read as the second. */
@RunWith(RobolectricTestRunner.class)
public class JsonCallback2Test {

    @Test
    public void bodyFallsBackToTheSecondClass() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        server.enqueue(new MockResponse().setBody("[{\"key\":\"a\"},{\"key\":\"b\"}]"));
        // One-element arrays let the anonymous callback write results that the test thread reads
        // afterwards.
        final Object[] body = new Object[1];
        final boolean[] finished = new boolean[1];
        OkGo.<Object>get(server.url("/list").toString()).execute(new JsonCallback2<Object, ItemConfig, ItemConfig[]>(ItemConfig.class, ItemConfig[].class) {
            @Override
            public void onSuccess(Response<Object> response) {
                body[0] = response.body();
            }

            @Override
            public void onFinish() {
                finished[0] = true;
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (!finished[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Shutting down before the asserts means a failed check still leaves no server running.
        server.shutdown();
        assertTrue(finished[0]);
        // The cast fails unless the body came back as ItemConfig[].
        ItemConfig[] items = (ItemConfig[]) body[0];
        assertEquals(2, items.length);
        assertEquals("b", items[1].key);
    }
}

/*
 * Runs MakeVideoExpressionSuccessActivity against an OkHttp MockWebServer on 127.0.0.1. OkGo's
 * shared client is rebuilt in setUp to send every request to that server and is restored in
 * tearDown. takeRequest blocks for up to 10 seconds, so the tests read requests in the order the
 * activity sends them. Both tests open the screen with imgId 5, imgType 4 and uploadId 9, and
 * expect those ids on the requests it makes.
 */
package com.brinotia.jb.makeexpression.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;
import com.lzy.okgo.OkGo;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import common.support.utils.UserUtils;

/** The made GIF: the result screen loads the upload's detail, and sharing waits for the audit. */
@RunWith(RobolectricTestRunner.class)
public class MakeVideoExpressionSuccessActivityTest {

    /**
     * Holds OkGo's original client, which is shared by every caller, so tearDown can put it back.
     */
    private MockWebServer server;
    private OkHttpClient savedClient;

    @Before
    public void setUp() throws Exception {
        UserUtils.setToken("token-1");
        server = new MockWebServer();
        // Port 0 lets the system pick a free port; the interceptor reads the real port back from
        // the server.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // The emotion host is fixed in Urls: its requests are sent to the local server instead.
        savedClient = OkGo.getInstance().getOkHttpClient();
        // Replaces only the scheme, host and port. Path and query stay as sent, which is what the
        // detail assertions inspect.
        OkGo.getInstance().setOkHttpClient(savedClient.newBuilder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url().newBuilder().scheme("http")
                    .host(server.getHostName()).port(server.getPort()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build());
    }

    @After
    public void tearDown() throws Exception {
        OkGo.getInstance().setOkHttpClient(savedClient);
        server.shutdown();
    }

    @Test
    public void resultLoadsTheUploadAndSharingWaitsForTheAudit() throws Exception {
        // Both enqueued answers use this same pending body: one answers the detail load and one
        // answers the share tap.
        String pending = "{\"code\":200,\"data\":{\"imgId\":\"5\",\"url\":\"http://127.0.0.1/5.gif\",\"auditStatus\":0}}";
        server.enqueue(new MockResponse().setBody(pending));
        server.enqueue(new MockResponse().setBody(pending));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeVideoExpressionSuccessActivity.class);
        intent.putExtra("imgId", "5");
        intent.putExtra("imgType", 4);
        intent.putExtra("uploadId", 9L);
        MakeVideoExpressionSuccessActivity activity = Robolectric.buildActivity(MakeVideoExpressionSuccessActivity.class, intent).setup().get();

        // The first request is the detail load, sent while the activity was set up.
        RecordedRequest detail = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(detail);
        HttpUrl url = detail.getRequestUrl();
        assertEquals("/emotion/images/v2/detail", url.encodedPath());
        // The long uploadId 9 goes out as the text "9".
        assertEquals("9", url.queryParameter("uploadId"));
        assertEquals("5", url.queryParameter("imgId"));

        activity.findViewById(R.id.id_share_tv).performClick();
        // The share tap sends its own request before deciding.
        assertNotNull(server.takeRequest(10, TimeUnit.SECONDS));
        // The toast appears only after the response comes back from another thread, so the main
        // looper is idled for up to 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // The toast carries a custom view, so its text is read from tv_msg.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg);
        assertEquals("正在审核中，3分钟后可以用哦~", message.getText().toString());
    }

    @Test
    public void downloadTappedBeforeTheDetailArrivesAsksForTheAudit() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeVideoExpressionSuccessActivity.class);
        intent.putExtra("imgId", "5");
        intent.putExtra("imgType", 4);
        intent.putExtra("uploadId", 9L);
        MakeVideoExpressionSuccessActivity activity = Robolectric.buildActivity(MakeVideoExpressionSuccessActivity.class, intent).setup().get();
        // Nothing is answered yet, so the detail has not arrived when download is tapped.
        activity.findViewById(R.id.id_download_tv).performClick();
        // Nothing is enqueued until after the tap, and the default dispatcher holds a request
        // until a response is queued. So the detail cannot have arrived when download was pressed.
        String pending = "{\"code\":200,\"data\":{\"imgId\":\"5\",\"url\":\"http://127.0.0.1/5.gif\",\"auditStatus\":0}}";
        server.enqueue(new MockResponse().setBody(pending));
        server.enqueue(new MockResponse().setBody(pending));
        // The first request taken is the detail load from setup.
        assertNotNull(server.takeRequest(10, TimeUnit.SECONDS));
        // The second request comes from the download tap and carries the same uploadId.
        RecordedRequest check = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(check);
        assertEquals("9", check.getRequestUrl().queryParameter("uploadId"));
    }
}

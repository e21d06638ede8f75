/*
 * Tests the image-search route: an ARouter navigation with a keyword starts
 * ExpressionBaiduActivity, which requests the crawler search path with that keyword as tag, size
 * 32 and page 1, and fills its BaiduAdapter from the reply. A MockWebServer stands in for the
 * emotion host through an interceptor on the shared OkGo client, which tearDown puts back. The
 * response is queued before the activity is built so that its first request is answered.
 */
package com.brinotia.jb.makeexpression.ui.baidu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qualavel.duoduo.HomeServer;
import com.brinotia.jb.makeexpression.R;
import com.lzy.okgo.OkGo;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.net.InetAddress;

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

import common.support.utils.UserUtils;

/** Image search: the list path opens the screen with the keyword, which asks the emotion server for the first page and shows it. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionBaiduActivityTest {

    private MockWebServer server;
    private OkHttpClient savedClient;

    @Before
    public void setUp() throws Exception {
        UserUtils.setToken("token-1");
        server = new MockWebServer();
        // It binds to loopback on a free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // The emotion host is fixed in Urls: its requests are sent to the local server instead.
        savedClient = OkGo.getInstance().getOkHttpClient();
        OkGo.getInstance().setOkHttpClient(savedClient.newBuilder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url().newBuilder().scheme("http")
                    .host(server.getHostName()).port(server.getPort()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build());
    }

    @After
    public void tearDown() throws Exception {
        // The original OkGo client is put back before the server shuts down.
        OkGo.getInstance().setOkHttpClient(savedClient);
        server.shutdown();
    }

    @Test
    public void keywordOpensTheFirstPageOfPictures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The route table has to be ready before the navigation below, or the path would not find
        // its screen.
        HomeServer.awaitRoutes();
        // The keyword is passed under ACTION_KEY, and the navigation goes through the application
        // context.
        ARouter.getInstance().build("/expression/baidu/list").withString("ACTION_KEY", "猫").navigation(app);
        shadowOf(Looper.getMainLooper()).idle();
        // The navigation's started activity is recorded on the application, so it is read from
        // there.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ExpressionBaiduActivity.class.getName(), started.getComponent().getClassName());

        // The reply is queued before the activity is built so that the first request gets two
        // images, 11 and 12.
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"images\":["
                + "{\"imgId\":\"11\",\"url\":\"http://127.0.0.1/a.gif\"},{\"imgId\":\"12\",\"url\":\"http://127.0.0.1/b.gif\"}]}}"));
        ExpressionBaiduActivity activity = Robolectric.buildActivity(ExpressionBaiduActivity.class, started).setup().get();
        // takeRequest blocks until the screen's first request arrives.
        RecordedRequest request = server.takeRequest();
        HttpUrl url = request.getRequestUrl();
        assertEquals("/emotion/search/crawler", url.encodedPath());
        assertEquals("猫", url.queryParameter("tag"));
        // A page holds 32 pictures.
        assertEquals("32", url.queryParameter("size"));
        assertEquals("1", url.queryParameter("page"));

        BaiduAdapter adapter = (BaiduAdapter) ((SwipeRecyclerView) activity.findViewById(R.id.expression_baidu_browse)).getOriginAdapter();
        // The adapter fills from a callback, so the main looper is polled for up to 10 seconds
        // until it has data.
        long end = System.currentTimeMillis() + 10000;
        while (adapter.getDatas().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(2, adapter.getDatas().size());
        // The rows keep the reply's order, so the second row is imgId 12.
        assertEquals("12", adapter.getDatas().get(1).imgId);
    }
}

/*
 * Opens the withdrawal records through their ARouter path, then builds CashListActivity against a
 * MockWebServer on loopback. setUp sets a token and points the static base URL at the server. The
 * history answer is queued before the activity is built so its first request gets it; the test
 * checks that request, lays the list out until a row appears, then clicks the row and checks the
 * record sent to CashInfoActivity.
 */
package com.brinotia.jb.combusiness.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qualavel.duoduo.HomeServer;
import com.brinotia.jb.combusiness.R;
import com.brinotia.jb.combusiness.cash.bean.CashHistory;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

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

import common.support.net.Urls;
import common.support.utils.ConstantKeys;
import common.support.utils.UserUtils;

/** The withdrawal records: the cash-list path opens the screen, which lists what the server keeps and opens a record. */
@RunWith(RobolectricTestRunner.class)
public class CashListActivityTest {

    private MockWebServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        UserUtils.setToken("token-1");
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Urls.jddUrl is static, so it must be set before the screen builds its request.
        Urls.jddUrl = server.url("/").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void cashListShowsTheRecordsAndOpensOne() throws Exception {
        // Routes must be loaded before navigation, otherwise the path would not resolve to
        // CashListActivity.
        HomeServer.awaitRoutes();
        ARouter.getInstance().build(ConstantKeys.ACITIVTY_CASHLIST).navigation(app);
        // Navigation posts the start to the main looper; idling it makes the started activity
        // visible to the shadow.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CashListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // One queued answer serves exactly one request, the history fetch made during setup.
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"list\":[{\"status\":1,\"channel\":1,"
                + "\"moneyAmount\":\"0.3\",\"applyTime\":\"2020-01-01\",\"coin\":-3000}]}}"));
        CashListActivity activity = Robolectric.buildActivity(CashListActivity.class).setup().get();
        // takeRequest blocks until the request arrives, so it also waits for the fetch to be sent.
        RecordedRequest request = server.takeRequest();
        assertEquals("/jdd-commerce/zq/withdraw/history", request.getPath());
        // The body is Base64 without line wraps; decoded, it must ask for a page size of 50.
        assertTrue(new String(Base64.decode(request.getBody().readUtf8(), Base64.NO_WRAP), StandardCharsets.UTF_8).contains("\"size\":50"));

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // For up to 10 s the loop idles the main looper and measures and lays the list out at 720
        // by 1280, since rows only exist as child views after a layout pass.
        long end = System.currentTimeMillis() + 10000;
        while ((list.getAdapter().getItemCount() == 0 || list.getChildCount() == 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
            Thread.sleep(5);
        }
        View row = list.getChildAt(0);
        assertEquals("支付宝提现", ((TextView) row.findViewById(R.id.nameTv)).getText().toString());
        // A coin value of -3000 is shown as 3000, without the sign.
        assertEquals("3000", ((TextView) row.findViewById(R.id.glodMoneyTv)).getText().toString());
        // A successful answer keeps the network error view hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.layoutNetError).getVisibility());

        row.performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(CashInfoActivity.class.getName(), info.getComponent().getClassName());
        // The clicked row's record travels as a Serializable extra, with its amount unchanged.
        assertEquals("0.3", ((CashHistory) info.getSerializableExtra(CashInfoActivity.KEY_CASHHISTORY)).moneyAmount);
    }
}

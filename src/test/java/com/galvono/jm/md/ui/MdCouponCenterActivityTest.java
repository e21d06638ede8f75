/*
 * Opens the coupon list by its ARouter path with from=1 against a local HomeServer and waits for
 * the stubbed coupons to reach the list. It also checks that the empty view stays hidden, that
 * only one request was made and the price text on each row.
 */
package com.galvono.jm.md.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvono.jm.md.R;
import com.google.gson.JsonParser;
import com.qualavel.duoduo.HomeServer;

import appserver.AppServer;

import common.support.utils.ConstantKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My coupons: opened by its path, it pages the coupon centre from the server into its list. */
@RunWith(RobolectricTestRunner.class)
public class MdCouponCenterActivityTest {
    /**
     * The one path that this screen asks the server for.
     */
    private static final String COUPONS = "/jdd-commerce/coupon/center/balance/info";
    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each case gets a fresh server, which tearDown stops.
        server = HomeServer.start(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void couponsFromTheServerFillTheList() throws Exception {
        // totalCount 2 and two available coupons with cut 5 and 10, which the rows show as ¥5 and
        // ¥10.
        server.put(COUPONS, JsonParser.parseString("{\"totalCount\":2,\"url\":\"https://h5.example/top?code=Param1\","
                + "\"availableInfoList\":[{\"cpnCode\":\"A1\",\"name\":\"话费券\",\"cut\":5,\"threshold\":50},"
                + "{\"cpnCode\":\"B2\",\"name\":\"话费券\",\"cut\":10,\"threshold\":100}]}"));

        ARouter.getInstance().build(ConstantKeys.ACTIVITY_MD_COUPON).withInt("from", 1).navigation(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // The path resolves to MdCouponCenterActivity itself, checked before that class is built
        // from the intent.
        assertEquals(MdCouponCenterActivity.class.getName(), started.getComponent().getClassName());

        MdCouponCenterActivity activity = Robolectric.buildActivity(MdCouponCenterActivity.class, started).setup().get();
        RecyclerView list = activity.findViewById(R.id.couponRecyclerView);
        // Polls for up to 10 s, running the main looper every 5 ms so the server's answer is
        // delivered to the list.
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.couponEmptyView).getVisibility());
        // Exactly one request was made, so loading the first page did not repeat.
        assertEquals(1, server.received(COUPONS).size());

        // Each row shows its coupon; both rows fit on one screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Laying out at 1080×1920 makes both rows exist as views for findViewByPosition.
        list.layout(0, 0, 1080, 1920);
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("¥5", ((TextView) first.findViewById(R.id.id_coupon_cut_tv)).getText().toString());
        assertEquals("¥10", ((TextView) list.getLayoutManager().findViewByPosition(1)
                .findViewById(R.id.id_coupon_cut_tv)).getText().toString());
    }
}

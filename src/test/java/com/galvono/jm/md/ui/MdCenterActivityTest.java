package com.galvono.jm.md.ui;

import static com.qualavel.duoduo.Screens.await;
import static com.qualavel.duoduo.Screens.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvono.jm.md.R;
import com.galvono.jm.md.dialog.MdExchangeSuccessDialog;
import com.galvono.jm.md.dialog.MdUseCouponDialog;
import com.google.gson.JsonParser;
import com.qualavel.duoduo.HomeServer;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import appserver.AppServer;

import common.support.utils.ConstantKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The bean centre: balance and coupon shop from the server, a coupon bought with beans, the bean history. */
@RunWith(RobolectricTestRunner.class)
public class MdCenterActivityTest {
    private static final String HOME = "/jdd-commerce/bean/center/homepage/v1";
    private static final String EXCHANGE = "/jdd-commerce/bean/task/exchangeCoupon";
    private static final String FLOW = "/jdd-commerce/bean/center/account_flow";
    private static final String DRAW = "/jdd-commerce/bean/task/draw/daily";
    private static final String TASKS = "/jdd-commerce/bean/center/daily_task";
    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HomeServer.start(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void couponIsBoughtWithBeansAndTheHistoryListsTheFlow() throws Exception {
        server.put(HOME, JsonParser.parseString("{\"beanBalance\":120,\"couponList\":[{\"couponId\":7,\"cut\":500,"
                + "\"threshold\":5000,\"taskEvent\":{\"id\":31,\"amount\":100}},{\"couponId\":8,\"cut\":1000,"
                + "\"threshold\":10000,\"taskEvent\":{\"id\":32,\"amount\":200}}]}"));
        server.put(EXCHANGE, JsonParser.parseString("{\"url\":\"https://h5.example/coupon\",\"token\":\"t1\"}"));
        server.put(FLOW, JsonParser.parseString("{\"list\":[{\"id\":1,\"amount\":100,\"description\":\"签到\"},"
                + "{\"id\":2,\"amount\":-100,\"description\":\"兑换\"}]}"));

        ARouter.getInstance().build(ConstantKeys.ACTIVITY_MD_CENTER).navigation(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        MdCenterActivity centre = Robolectric.buildActivity(MdCenterActivity.class, started).setup().get();
        TextView balance = centre.findViewById(R.id.id_balance_tv);
        await(() -> "120".contentEquals(balance.getText()));

        RecyclerView shop = centre.findViewById(R.id.id_shopping_data_rv);
        layout(shop);
        // Both coupons fit on one screen.
        assertNotNull(shop.getLayoutManager().findViewByPosition(1));
        shop.getLayoutManager().findViewByPosition(0).findViewById(R.id.id_obtain_coupon_tv).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(MdUseCouponDialog.class, offer.getClass());
        assertEquals("使用100个萌豆兑换", ((TextView) offer.findViewById(R.id.id_btn_text_tv)).getText().toString());

        offer.findViewById(R.id.id_go_to_md_center_ll).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof MdExchangeSuccessDialog);
        assertEquals(31, server.received(EXCHANGE).get(0).getAsJsonObject().get("taskEventId").getAsInt());

        centre.findViewById(R.id.id_go_to_detail_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent history = shadowOf(centre).getNextStartedActivity();
        assertEquals(MdDetailActivity.class.getName(), history.getComponent().getClassName());
        MdDetailActivity detail = Robolectric.buildActivity(MdDetailActivity.class, history).setup().get();
        SwipeRecyclerView flow = detail.findViewById(R.id.id_data_rv);
        await(() -> flow.getOriginAdapter().getItemCount() == 2);
        assertEquals("1", server.received(FLOW).get(0).getAsJsonObject().get("page").getAsString());
    }

    @Test
    public void aClaimedTaskRewardShowsInTheBalance() throws Exception {
        String task = "{\"status\":%d,\"maxTimes\":1,\"completedTimes\":1,"
                + "\"taskEvent\":{\"id\":41,\"amount\":30,\"taskCode\":\"SKIN_CHANGE\",\"eventName\":\"换肤\"}}";
        server.put(HOME, JsonParser.parseString("{\"beanBalance\":120,\"taskList\":[" + String.format(task, 1) + "]}"));
        server.put(DRAW, JsonParser.parseString("{}"));
        ARouter.getInstance().build(ConstantKeys.ACTIVITY_MD_CENTER).navigation(app);
        shadowOf(Looper.getMainLooper()).idle();
        MdCenterActivity centre = Robolectric.buildActivity(MdCenterActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TextView balance = centre.findViewById(R.id.id_balance_tv);
        await(() -> "120".contentEquals(balance.getText()));

        server.put(HOME, JsonParser.parseString("{\"beanBalance\":150,\"taskList\":[" + String.format(task, 2) + "]}"));
        server.put(TASKS, JsonParser.parseString("{\"taskList\":[" + String.format(task, 2) + "]}"));
        RecyclerView tasks = centre.findViewById(R.id.id_task_data_rv);
        layout(tasks);
        tasks.getLayoutManager().findViewByPosition(0).findViewById(R.id.id_obtain_md_tv).performClick();

        await(() -> "150".contentEquals(balance.getText()));
    }

    @Test
    public void emptyHistoryShowsTheEmptyNote() throws Exception {
        server.put(FLOW, JsonParser.parseString("{\"list\":[]}"));
        ARouter.getInstance().build(ConstantKeys.ACTIVITY_MD_DETAIL).navigation(app);
        shadowOf(Looper.getMainLooper()).idle();
        MdDetailActivity detail = Robolectric.buildActivity(MdDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        await(() -> detail.findViewById(R.id.id_empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.id_data_rv).getVisibility());
    }

    @Test
    public void aFailedHistoryPageIsToldAndAskedForAgainOnTheNextScroll() throws Exception {
        server.put(FLOW, JsonParser.parseString("{\"list\":[{\"id\":1,\"amount\":100,\"description\":\"签到\"}]}"));
        ARouter.getInstance().build(ConstantKeys.ACTIVITY_MD_DETAIL).navigation(app);
        shadowOf(Looper.getMainLooper()).idle();
        MdDetailActivity detail = Robolectric.buildActivity(MdDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        SwipeRecyclerView flow = detail.findViewById(R.id.id_data_rv);
        await(() -> flow.getOriginAdapter().getItemCount() == 1);
        server.putError(FLOW, 500, "busy");
        await(() -> {
            layout(flow);
            flow.onScrollStateChanged(RecyclerView.SCROLL_STATE_DRAGGING);
            flow.onScrolled(0, 1);
            return server.received(FLOW).size() >= 3;
        });
        assertEquals("2", server.received(FLOW).get(2).getAsJsonObject().get("page").getAsString());
        assertEquals("busy", ((TextView) ShadowToast.getLatestToast().getView().findViewById(common.support.R.id.tv_msg)).getText().toString());
    }
}

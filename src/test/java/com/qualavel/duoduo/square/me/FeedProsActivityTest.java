package com.qualavel.duoduo.square.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.account.ui.LoginActivityTest;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonParser;
import com.qualavel.duoduo.HomeServer;
import com.qualavel.duoduo.square.R;

import appserver.AppServer;

import common.support.utils.ConstantKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My feedback: opened from the feedback screen, it lists the records and opens a record's reply. */
@RunWith(RobolectricTestRunner.class)
public class FeedProsActivityTest {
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

    private FeedProsActivity open() {
        ARouter.getInstance().build(ConstantKeys.ACTIVITY_ME_FEEDBACK).navigation(app);
        shadowOf(Looper.getMainLooper()).idle();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        feedback.findViewById(R.id.feedRelayout).performClick();
        Intent started = shadowOf(feedback).getNextStartedActivity();
        return Robolectric.buildActivity(FeedProsActivity.class, started).setup().get();
    }

    @Test
    public void recordsAreListedAndARepliedOneOpensItsReply() throws Exception {
        server.put("/emotion/feedback/list", JsonParser.parseString("{\"pages\":1,\"list\":["
                + "{\"id\":3,\"content\":\"键盘卡顿\",\"replyStatus\":1,\"createTime\":\"2026-12-01\"},"
                + "{\"id\":4,\"content\":\"想要新皮肤\",\"replyStatus\":0,\"createTime\":\"2026-12-02\"}]}"));
        FeedProsActivity records = open();
        RecyclerView list = records.findViewById(R.id.feedConsRecycleView);
        LoginActivityTest.await(() -> list.getChildCount() >= 2
                && list.findViewHolderForAdapterPosition(1) != null);
        TextView replied = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnLooks);
        TextView waiting = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnLooks);
        assertEquals("查看回复", replied.getText().toString());
        assertTrue(replied.isEnabled());
        assertEquals("待回复", waiting.getText().toString());
        assertEquals("1", server.received("/emotion/feedback/list").get(0).getAsJsonObject().get("page").getAsString());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent reply = shadowOf(records).getNextStartedActivity();
        assertTrue(reply.getStringExtra("key_h5_url").endsWith("showreplay?id=3"));
    }

    @Test
    public void noRecordsShowTheEmptyView() throws Exception {
        server.put("/emotion/feedback/list", JsonParser.parseString("{\"pages\":0,\"list\":[]}"));
        FeedProsActivity records = open();
        TextView message = records.findViewById(R.id.base_no_data_text);
        LoginActivityTest.await(() -> "暂无反馈信息".contentEquals(message.getText()));
    }

    @Test
    public void failedFirstPageIsRetriedFromTheErrorView() throws Exception {
        // Nothing stored: the server answers 404.
        FeedProsActivity records = open();
        View retry = records.findViewById(R.id.base_no_data_button);
        // The button itself is visible from the start; it gets its retry when the error view shows.
        LoginActivityTest.await(retry::isShown);
        server.put("/emotion/feedback/list", JsonParser.parseString(
                "{\"pages\":1,\"list\":[{\"id\":3,\"content\":\"键盘卡顿\",\"replyStatus\":0}]}"));
        retry.performClick();
        RecyclerView list = records.findViewById(R.id.feedConsRecycleView);
        LoginActivityTest.await(() -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvFedContent) != null);
        assertEquals("键盘卡顿", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvFedContent)).getText().toString());
        assertEquals(2, server.received("/emotion/feedback/list").size());
    }
}

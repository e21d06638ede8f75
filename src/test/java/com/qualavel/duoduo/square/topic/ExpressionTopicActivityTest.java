/*
 * Routes to the topic path with topicId 12 and builds the activity from the intent the router
 * started. The detail request comes first, then the recommend list, and the test checks the
 * header, the image count and the browse screen opened by tapping an image. In the failure test
 * nothing is stored, so the detail request gets a 404 and no recommend request may follow. await
 * polls the main looper so response callbacks run.
 */
package com.qualavel.duoduo.square.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetec.modle.bean.EmotionBean;
import com.google.gson.JsonParser;
import com.qualavel.duoduo.HomeServer;
import com.qualavel.duoduo.square.R;

import appserver.AppServer;

import common.support.constant.ConstantValues;
import common.support.utils.ConstantKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** A topic: opened by its path, it shows the topic and its images; an image opens in the browse screen. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionTopicActivityTest {
    private static final String DETAIL = "/emotion/topics/v2/12";
    private static final String RECOMMEND = "/emotion/topics/v2/12/recommend";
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

    /**
     * This polls for up to 10 seconds and returns silently on timeout, leaving failure reports to
     * the assertions that follow.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void topicShowsItsImagesAndOpensOneInTheBrowser() throws Exception {
        // A sendTimes of 5 is below 1000, which selects the "最新话题" label checked below.
        server.put(DETAIL, JsonParser.parseString("{\"id\":12,\"name\":\"猫猫日常\",\"description\":\"喵\",\"sendTimes\":5}"));
        server.put(RECOMMEND, JsonParser.parseString("{\"list\":[{\"imgId\":\"101\",\"url\":\"http://main.example/a.png\"},"
                + "{\"imgId\":\"102\",\"url\":\"http://main.example/b.png\"}]}"));

        // The topicId passed here reaches the recommend request as id "12".
        ARouter.getInstance().build(ConstantKeys.ACTIVITY_EXPRESSION_TOPIC).withLong("topicId", 12).navigation(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        ExpressionTopicActivity activity = Robolectric.buildActivity(ExpressionTopicActivity.class, started).setup().get();

        RecyclerView list = activity.findViewById(R.id.expression_topic_list_view);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        await(() -> adapter.getData().size() == 2);
        assertEquals(2, adapter.getData().size());
        assertEquals("猫猫日常", ((TextView) activity.findViewById(R.id.topic_head_title)).getText().toString());
        // Sent fewer than 1000 times: a new topic.
        assertEquals("最新话题", ((TextView) activity.findViewById(R.id.topic_head_send_count)).getText().toString());
        assertEquals("12", server.received(RECOMMEND).get(0).getAsJsonObject().get("id").getAsString());

        // The list is laid out at a fixed size so that findViewByPosition can find its children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Adapter positions count header views first, so getHeaderLayoutCount() + 1 is the second
        // image, 102; with one header that is position 2.
        list.getLayoutManager().findViewByPosition(adapter.getHeaderLayoutCount() + 1)
                .findViewById(R.id.expression_subject_hot_item_img).performClick();
        Intent browse = shadowOf(app).getNextStartedActivity();
        assertEquals(ExpressionTopicBrowseActivity.class.getName(), browse.getComponent().getClassName());
        // The browse screen receives the tapped image's bean (102) and the topic id 12 as FROM_ID.
        assertEquals("102", ((EmotionBean) browse.getParcelableExtra(ConstantValues.EMOTION)).getImgId());
        assertEquals(12L, browse.getLongExtra("FROM_ID", 0));
    }

    @Test
    public void aFailedTopicShowsNothingAndLoadsNoImages() throws Exception {
        ARouter.getInstance().build(ConstantKeys.ACTIVITY_EXPRESSION_TOPIC).withLong("topicId", 12).navigation(app);
        shadowOf(Looper.getMainLooper()).idle();
        ExpressionTopicActivity activity = Robolectric.buildActivity(ExpressionTopicActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // After the detail request is recorded, the test sleeps 200 ms and idles the looper so
        // that any late recommend request would show up before the empty check.
        await(() -> !server.received(DETAIL).isEmpty());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.received(RECOMMEND).isEmpty());
        // After the failed detail, the title is left empty.
        assertEquals("", ((TextView) activity.findViewById(R.id.topic_head_title)).getText().toString());
    }
}

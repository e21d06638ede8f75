/*
 * Builds the browse screen directly with the extras the topic page passes: FROM_ID 12, FROM_TYPE 0
 * and an image bean. The user is marked as phone-logged-in in setUp, before the activity is built.
 * The test taps the favour button twice; the first tap sends a favor request and the second a
 * disfavor request. Each time the label changes only after the server answers, so the test waits
 * for the request and then for the new text.
 */
package com.qualavel.duoduo.square.topic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fennetec.modle.bean.EmotionBean;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualavel.duoduo.HomeServer;
import com.qualavel.duoduo.square.R;

import appserver.AppServer;

import common.support.constant.ConstantValues;
import common.support.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** One image of a topic, as the topic page opens it: favouring it sends the image, a second tap removes it. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionTopicBrowseActivityTest {
    private static final String FAVOR = "/emotion/user/favorites/favor";
    private static final String DISFAVOR = "/emotion/user/favorites/disfavor";
    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HomeServer.start(app);
        // This runs before any activity is built, so the screen sees a logged-in user from the
        // start.
        UserUtils.setPhoneLogin(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void anExpressionIsFavouredThenRemoved() throws Exception {
        // Both answers are stored up front as empty objects, since the toggle needs only a
        // successful reply.
        server.put(FAVOR, JsonParser.parseString("{}"));
        server.put(DISFAVOR, JsonParser.parseString("{}"));
        EmotionBean bean = new EmotionBean();
        bean.setImgId("101");
        bean.setImgType(1);
        bean.setUrl("http://main.example/a.png");
        Intent intent = new Intent(app, ExpressionTopicBrowseActivity.class);
        intent.putExtra("FROM_ID", 12L);
        intent.putExtra("FROM_TYPE", 0);
        intent.putExtra(ConstantValues.EMOTION, bean);
        ExpressionTopicBrowseActivity activity = Robolectric.buildActivity(ExpressionTopicBrowseActivity.class, intent).setup().get();

        TextView favor = activity.findViewById(R.id.id_add_template_iv);
        favor.performClick();
        await(() -> !server.received(FAVOR).isEmpty());
        // The favour body holds the image inside an imgList array. imgId is sent as the number 101
        // even though the bean holds the string "101".
        JsonObject sent = server.received(FAVOR).get(0).getAsJsonObject().getAsJsonArray("imgList").get(0).getAsJsonObject();
        assertEquals(101, sent.get("imgId").getAsInt());
        assertEquals(1, sent.get("imgType").getAsInt());
        // The label switches to "已收藏" only once the reply is handled, so the test waits for the
        // text as well as the request.
        await(() -> "已收藏".contentEquals(favor.getText()));
        assertEquals("已收藏", favor.getText().toString());

        // A second tap on the same button sends the disfavor request and restores "加入收藏".
        favor.performClick();
        await(() -> !server.received(DISFAVOR).isEmpty());
        await(() -> "加入收藏".contentEquals(favor.getText()));
        assertEquals("加入收藏", favor.getText().toString());
    }
}

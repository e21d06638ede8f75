package com.qualavel.duoduo.square.zhuanji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetec.modle.bean.EmotionBean;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualavel.duoduo.HomeServer;
import com.qualavel.duoduo.square.R;

import appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** An expression album (zhuanji): its first page of 20, its description and its praise count, shortened. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionZhuanJiActivityTest {
    private static final String INFO = "/emotion/album/info";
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
    public void albumShowsItsImagesAndPraise() throws Exception {
        server.put(INFO, JsonParser.parseString("{\"albumInfo\":{\"id\":5,\"name\":\"猫片\",\"remark\":\"每日一猫\",\"voteUp\":15678},"
                + "\"imageList\":[{\"imgId\":\"1\",\"url\":\"http://main.example/1.png\"},{\"imgId\":\"2\",\"url\":\"http://main.example/2.png\"}]}"));
        Intent intent = new Intent(app, ExpressionZhuanJiActivity.class);
        intent.putExtra(ExpressionZhuanJiActivity.INTENT_ZHUAN_JI_ID, 5L);
        ExpressionZhuanJiActivity activity = Robolectric.buildActivity(ExpressionZhuanJiActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.expression_subject_view);
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // The list has room on the screen, so it asks for page 2 at once; this server answers
        // every page with the same two images, appended after page 1's.
        List<?> shown = ((BaseQuickAdapter) list.getAdapter()).getData();
        assertEquals("1", ((EmotionBean) shown.get(0)).getImgId());
        assertEquals("2", ((EmotionBean) shown.get(1)).getImgId());
        assertEquals("每日一猫", ((TextView) activity.findViewById(R.id.expression_subject_head_des)).getText().toString());
        assertEquals("1.5W", ((TextView) activity.findViewById(R.id.expression_subject_head_praise)).getText().toString());
        JsonObject sent = server.received(INFO).get(0).getAsJsonObject();
        assertEquals("5", sent.get("albumId").getAsString());
        assertEquals("1", sent.get("page").getAsString());
        assertEquals("20", sent.get("size").getAsString());
    }

    @Test
    public void praisingAnAlbumShowsItsSmallCountAsItIs() throws Exception {
        server.put(INFO, JsonParser.parseString("{\"albumInfo\":{\"id\":5,\"name\":\"猫片\",\"voteUp\":3},"
                + "\"imageList\":[{\"imgId\":\"1\",\"url\":\"http://main.example/1.png\"}]}"));
        server.put("/emotion/vote/do", JsonParser.parseString("{\"voteUp\":4,\"objId\":5}"));
        Intent intent = new Intent(app, ExpressionZhuanJiActivity.class);
        intent.putExtra(ExpressionZhuanJiActivity.INTENT_ZHUAN_JI_ID, 5L);
        ExpressionZhuanJiActivity activity = Robolectric.buildActivity(ExpressionZhuanJiActivity.class, intent).setup().get();
        TextView praise = activity.findViewById(R.id.expression_subject_head_praise);
        long end = System.currentTimeMillis() + 10000;
        while (!"3".equals(praise.getText().toString()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals("3", praise.getText().toString());

        praise.performClick();
        end = System.currentTimeMillis() + 10000;
        while (!praise.isSelected() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals("4", praise.getText().toString());
        assertEquals(5, server.received("/emotion/vote/do").get(0).getAsJsonObject().get("objId").getAsInt());
    }
}

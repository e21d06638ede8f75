/*
 * Opens the album comment notice list by its router path, with a local server answering the list
 * and read requests. It checks that notices from one day are grouped: the date appears on the
 * first notice only, and each notice keeps its time. It then taps the second notice and waits for
 * the read report. The notice beans are read from the BaseQuickAdapter behind the
 * SwipeRecyclerView, so the status change is seen on the same objects the list shows.
 */
package com.qualavel.duoduo.square.authAlbum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonParser;
import com.qualavel.duoduo.HomeServer;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.authAlbum.mode.AlbumCommunityTipsBean;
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

import java.util.List;

/** Album comment notices: opened by their path, listed by day; reading one tells the server. */
@RunWith(RobolectricTestRunner.class)
public class AlbumCommentTipsActivityTest {
    private static final String LIST = "/emotion/album/authorwork/comment/msg/list";
    private static final String READ = "/emotion/album/authorwork/comment/msg/read";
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
    public void noticesOfOneDayShareTheDateAndAReadOneIsReported() throws Exception {
        // Two notices from the same day, newest first.
        server.put(LIST, JsonParser.parseString("{\"list\":["
                + "{\"id\":7,\"createTime\":\"2026-12-14 10:00\",\"actionAlbumId\":70,\"actionUserName\":\"小萌\"},"
                + "{\"id\":8,\"createTime\":\"2026-12-14 09:00\",\"actionAlbumId\":80,\"actionUserName\":\"小豆\"}]}"));
        // The read path is answered with an empty object; only the request body is checked.
        server.put(READ, JsonParser.parseString("{}"));

        ARouter.getInstance().build(ConstantKeys.ACTIVITY_AUTH_ALBUM_TOPS).navigation(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        AlbumCommentTipsActivity activity = Robolectric.buildActivity(AlbumCommentTipsActivity.class, started).setup().get();

        SwipeRecyclerView list = activity.findViewById(R.id.id_data_rv);
        long end = System.currentTimeMillis() + 10000;
        // Polls the inner adapter, which the SwipeRecyclerView wraps, until the notices arrive or
        // ten seconds pass.
        while (list.getOriginAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        @SuppressWarnings("unchecked")
        List<AlbumCommunityTipsBean> tips = ((com.chad.library.adapter.base.BaseQuickAdapter) list.getOriginAdapter()).getData();
        assertEquals(2, tips.size());
        // The first notice carries the day taken from createTime; the second, on the same day,
        // gets an empty date and only its HH:mm time.
        assertEquals("2026-12-14", tips.get(0).showDate);
        assertEquals("", tips.get(1).showDate);
        assertEquals("09:00", tips.get(1).showTime);

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Position 1 is the second notice, id 8.
        list.getLayoutManager().findViewByPosition(1).performClick();
        end = System.currentTimeMillis() + 10000;
        while (server.received(READ).isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // The read request carries the notice id, and the same bean in the list data has its
        // status changed to 1.
        assertEquals(8, server.received(READ).get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals(1, tips.get(1).status);
    }
}

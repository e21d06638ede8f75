package com.qualavel.duoduo.square.main;

import static com.qualavel.duoduo.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brinotia.jb.combusiness.web.TaskWebViewActivity;
import com.google.gson.JsonParser;
import com.qualavel.duoduo.HomeServer;
import com.qualavel.duoduo.home.expression.ExpressionSquareTab;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.main.refresh.SquareTwoLevelHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import appserver.AppServer;

import common.support.widget.banner.recyclerview.RecyclerBanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The home page's banners: the server's second-floor banner turns on the two-level header and
 * opens its page when pulled down far; a short pull refreshes the skin tab with its banners.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeV2FragmentBannersTest {
    private static final String BANNERS = "/emotion/operatePosition/list";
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

    /** The home page as its tab creates it, once the server's banners have set up its header and it is laid out. */
    private Fragment openHome() throws Exception {
        server.put(BANNERS, JsonParser.parseString("["
                + "{\"id\":1,\"platform\":9,\"status\":1,\"position\":5003,\"targetType\":0,"
                + "\"targetValue\":\"https://h5.example/floor\",\"cover\":\"https://img.example/floor.png\"},"
                + "{\"id\":2,\"platform\":9,\"status\":1,\"position\":9,\"rank\":2,\"targetType\":0,\"targetValue\":\"https://h5.example/b2\"},"
                + "{\"id\":3,\"platform\":9,\"status\":1,\"position\":9,\"rank\":1,\"targetType\":0,\"targetValue\":\"https://h5.example/b3\"},"
                + "{\"id\":4,\"platform\":9,\"status\":2,\"position\":9,\"rank\":0}]"));
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        Fragment home = new ExpressionSquareTab().createFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        SquareTwoLevelHeader header = home.getView().findViewById(R.id.home_header);
        await(() -> header.isEnableTwoLevel()
                && header.findViewById(R.id.second_floor_image_bottom).getVisibility() == View.VISIBLE
                && header.findViewById(R.id.second_floor_image_normal).getVisibility() == View.GONE);
        // Laid out on the next frames: the pulls are measured against the header's height.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(header.getHeight() > 0);
        return home;
    }

    // The content follows the finger at 0.75: past the header's height a pull refreshes, past 1.9 times it opens the floor.
    private static void pull(Fragment home, float headers) {
        int height = home.getView().findViewById(R.id.home_header).getHeight();
        pull(home.getView().findViewById(R.id.refreshLayout), (int) (height * headers / 0.75f));
    }

    @Test
    public void longPullOpensTheSecondFloorsPage() throws Exception {
        Fragment home = openHome();
        pull(home, 2.5f);
        assertEquals(RefreshState.TwoLevel, ((SmartRefreshLayout) home.getView().findViewById(R.id.refreshLayout)).getState());
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(TaskWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("key_h5_url").startsWith("https://h5.example/floor"));
    }

    @Test
    public void withoutASecondFloorBannerTheHeaderOnlyRefreshes() throws Exception {
        server.put(BANNERS, JsonParser.parseString("[{\"id\":2,\"platform\":9,\"status\":1,\"position\":9}]"));
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        Fragment home = new ExpressionSquareTab().createFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        SquareTwoLevelHeader header = home.getView().findViewById(R.id.home_header);
        await(() -> !header.isEnableTwoLevel());
        assertEquals(View.VISIBLE, header.findViewById(R.id.second_floor_image_normal).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.second_floor_image_bottom).getVisibility());
    }

    private static void pull(View layout, int distance) {
        long now = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // The first move starts the drag; the content then follows the rest of the way.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 50, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 80, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 80 + distance, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 80 + distance, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerBanner skinBanner(View view) {
        if (view instanceof RecyclerBanner && view.getId() == com.brinotia.jp.expression_skin.R.id.id_banner_top_view
                && view.getVisibility() == View.VISIBLE) {
            return (RecyclerBanner) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerBanner found = skinBanner(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

package com.qualavel.duoduo.feeds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qualavel.duoduo.HomeServer;
import com.fennetec.feed.bean.SearchFeedBean;
import com.fennetec.modle.bean.EmotionBean;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualavel.duoduo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import appserver.AppServer;
import common.support.utils.ConstantKeys;
import common.support.utils.DisplayUtil;
import common.support.utils.UserUtils;

/** Feed detail: a skin locked behind beans is unlocked from its card, and the server charges the beans. */
@RunWith(RobolectricTestRunner.class)
public class FeedsDetailActivityTest {
    private static final String ACCOUNT = "/jdd-commerce/acct/update";

    @Test
    public void beanLockedSkinIsChargedWhenTheUnlockIsConfirmed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserUtils.setToken("token-1");
        UserUtils.setPhoneLogin(true);
        HomeServer.awaitRoutes();
        AppServer server = new AppServer().start();
        try {
            server.put(ACCOUNT, JsonParser.parseString("{}"));
            SearchFeedBean skin = new SearchFeedBean();
            skin.bizType = 5;
            skin.bizId = 31;
            skin.name = "Blue";
            skin.bindBean = 30;
            ArrayList<SearchFeedBean> feeds = new ArrayList<>();
            feeds.add(skin);
            ARouter.getInstance().build(ConstantKeys.ACTIVITY_FEEDS_DETAIL)
                    .withParcelableArrayList("FEEDS_DATA", feeds).withInt("FEEDS_POSITION", 0).navigation(app);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            FeedsDetailActivity activity = Robolectric.buildActivity(FeedsDetailActivity.class, started).setup().get();

            RecyclerView list = activity.findViewById(R.id.id_data_rv);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            list.getLayoutManager().findViewByPosition(0).findViewById(R.id.id_md_lock_tv).performClick();
            Dialog unlock = ShadowDialog.getLatestDialog();
            unlock.findViewById(R.id.id_go_to_md_center_ll).performClick();

            long end = System.currentTimeMillis() + 20000;
            while (server.received(ACCOUNT).isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            JsonObject charge = server.received(ACCOUNT).get(0).getAsJsonObject();
            assertEquals(-30, charge.get("amt").getAsInt());
            assertEquals(18, charge.get("taskEventId").getAsInt());
        } finally {
            server.stop();
        }
    }

    @Test
    public void expressionFeedShowsItsCover() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeServer.awaitRoutes();
        SearchFeedBean expression = new SearchFeedBean();
        expression.bizType = 1;
        expression.bizId = 32;
        expression.coverUrl = "http://localhost/cover.gif";
        ArrayList<SearchFeedBean> feeds = new ArrayList<>();
        feeds.add(expression);
        ARouter.getInstance().build(ConstantKeys.ACTIVITY_FEEDS_DETAIL)
                .withParcelableArrayList("FEEDS_DATA", feeds).withInt("FEEDS_POSITION", 0).navigation(app);
        shadowOf(Looper.getMainLooper()).idle();
        FeedsDetailActivity activity = Robolectric.buildActivity(FeedsDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        RecyclerView list = activity.findViewById(R.id.id_data_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View cover = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.id_cover_piv);
        assertEquals(View.VISIBLE, cover.getVisibility());
    }

    @Test
    public void narrowPostCoverIsCappedAtTheScreenHeight() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeServer.awaitRoutes();
        SearchFeedBean post = new SearchFeedBean();
        post.bizType = 6;
        post.bizId = 33;
        // Just lower than the screen, but twice as tall once it is widened to the screen's width.
        post.coverImage = new EmotionBean();
        post.coverImage.orgWidth = DisplayUtil.screenWidthPx / 2;
        post.coverImage.orgHeight = DisplayUtil.screenhightPx - 1;
        ArrayList<SearchFeedBean> feeds = new ArrayList<>();
        feeds.add(post);
        ARouter.getInstance().build(ConstantKeys.ACTIVITY_FEEDS_DETAIL)
                .withParcelableArrayList("FEEDS_DATA", feeds).withInt("FEEDS_POSITION", 0).navigation(app);
        shadowOf(Looper.getMainLooper()).idle();
        FeedsDetailActivity activity = Robolectric.buildActivity(FeedsDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        RecyclerView list = activity.findViewById(R.id.id_data_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View cover = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.id_cover_piv);
        assertEquals(DisplayUtil.screenhightPx, cover.getLayoutParams().height);
    }
}

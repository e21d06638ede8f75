package com.qualavel.duoduo.square.main.feeds;

import static com.qualavel.duoduo.Screens.await;
import static com.qualavel.duoduo.Screens.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.fennetec.feed.adapter.SearchFeedsAdapter;
import com.fennetec.feed.bean.SearchFeedBean;
import com.fennetec.modle.bean.EmotionBean;
import com.google.gson.JsonParser;
import com.qualavel.duoduo.HomeServer;
import com.qualavel.duoduo.feeds.FeedsDetailActivity;
import com.qualavel.duoduo.home.expression.ExpressionSquareTab;
import com.qualavel.duoduo.square.R;
import com.qualavel.jm.community.activity.CommunityTopicDetailActivity;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The home page's recommended feed: the server's mixed feed fills the grid, and a tapped card
 * opens its own page: phrases their detail, topics their page, skins and stickers the feed detail
 * pager over the cards it can show.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedsFragmentTest {
    private static final String FEEDS = "/emotion/hotsearch/app/list";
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
    public void tappedCardsOpenTheirPages() throws Exception {
        server.put(FEEDS, JsonParser.parseString("{\"list\":[{\"bizType\":3,\"bizId\":11,\"name\":\"早安\"},"
                + "{\"bizType\":5,\"bizId\":21,\"name\":\"蓝色\"},{\"bizType\":4,\"bizId\":31,\"name\":\"晒猫\"},"
                + "{\"bizType\":1,\"bizId\":41}]}"));
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        Fragment home = new ExpressionSquareTab().createFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        await(() -> home.getView().findViewById(R.id.id_feeds_rv) != null
                && ((SwipeRecyclerView) home.getView().findViewById(R.id.id_feeds_rv)).getOriginAdapter().getItemCount() == 4);
        assertEquals("1", server.received(FEEDS).get(0).getAsJsonObject().get("page").getAsString());
        SwipeRecyclerView feeds = home.getView().findViewById(R.id.id_feeds_rv);

        // The grid's first row is its header: cards start at 1.
        tap(feeds, 1);
        Intent phrase = shadowOf(app).getNextStartedActivity();
        assertEquals("com.account.phrase.PhraseDetailActivity", phrase.getComponent().getClassName());
        assertEquals("11", phrase.getStringExtra("phraseId"));

        tap(feeds, 2);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedsDetailActivity.class.getName(), detail.getComponent().getClassName());
        ArrayList<SearchFeedBean> pages = detail.getParcelableArrayListExtra("FEEDS_DATA");
        assertEquals(2, pages.size());
        assertEquals(21, pages.get(0).bizId);
        assertEquals(41, pages.get(1).bizId);
        assertEquals(0, detail.getIntExtra("FEEDS_POSITION", -1));

        tap(feeds, 3);
        Intent topic = shadowOf(app).getNextStartedActivity();
        assertEquals(CommunityTopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(31, topic.getIntExtra("subject_id", 0));
    }

    private SearchFeedBean post(String name, int width, int height) throws Exception {
        File picture = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SearchFeedBean post = new SearchFeedBean();
        post.bizType = SearchFeedBean.TYPE_COMMUNITY_POST;
        post.coverImage = new EmotionBean();
        post.coverImage.setUrl(picture.getAbsolutePath());
        post.coverImage.orgWidth = width;
        post.coverImage.orgHeight = height;
        return post;
    }

    /** A post cell recycled while a tall post's cover still loads and crops. */
    @Test
    public void aRecycledPostCellShowsTheCoverOfItsNewPost() throws Exception {
        SearchFeedsAdapter adapter = new SearchFeedsAdapter(35, SearchFeedsAdapter.FROM_APP);
        adapter.setNewData(Arrays.asList(post("square.png", 20, 20), post("tall.png", 20, 60)));
        BaseViewHolder cell = adapter.createViewHolder(new FrameLayout(app), SearchFeedBean.TYPE_COMMUNITY_POST);
        ImageView cover = cell.getView(com.fennetec.R.id.id_cover_piv);
        adapter.bindViewHolder(cell, 0);
        await(() -> cover.getDrawable() instanceof BitmapDrawable);
        adapter.bindViewHolder(cell, 1);
        adapter.bindViewHolder(cell, 0);
        // The tall post's cropped cover is wide; had its load lived on, it would replace the square one.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        Drawable shown = cover.getDrawable();
        assertTrue(shown instanceof BitmapDrawable);
        assertEquals(shown.getIntrinsicWidth(), shown.getIntrinsicHeight());
    }

    private static void tap(SwipeRecyclerView feeds, int position) {
        feeds.scrollToPosition(position);
        layout(feeds);
        feeds.getLayoutManager().findViewByPosition(position).findViewById(com.fennetec.R.id.id_root_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

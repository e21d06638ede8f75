/*
 * Creates the home page the way its tab does, with a stored album response, and checks that the
 * sub-tab labels move the view pager. The albums sub-tab goes to the second-to-last page and the
 * phrases sub-tab to the last. The album page is found among the home fragment's child fragments
 * and laid out, so its ranked list can be checked for both albums below its header.
 */
package com.qualavel.duoduo.square.main;

import static com.qualavel.duoduo.Screens.await;
import static com.qualavel.duoduo.Screens.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonParser;

import com.qualavel.duoduo.HomeServer;
import com.qualavel.duoduo.home.expression.ExpressionSquareTab;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.authAlbum.AuthAlbumListFragment;

import appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home tab's page, as its tab creates it: its sub-tabs page through skins, albums and phrases. */
@RunWith(RobolectricTestRunner.class)
public class HomeV2FragmentTest {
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
    public void subTabsSwitchThePages() throws Exception {
        server.put("/emotion/homepage/tab/emoji", JsonParser.parseString(
                "{\"albums\":[{\"id\":1,\"name\":\"猫猫\"},{\"id\":2,\"name\":\"狗狗\"}]}"));
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        Fragment home = new ExpressionSquareTab().createFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = home.getView().findViewById(R.id.vp_pager);
        int pages = pager.getAdapter().getCount();
        // The page count may be three or four, so positions are counted from the end, and the
        // album page titled 表情 is expected to be second to last.
        assertTrue(pages == 3 || pages == 4);
        assertEquals("表情", pager.getAdapter().getPageTitle(pages - 2).toString());

        home.getView().findViewById(R.id.id_expression_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pages - 2, pager.getCurrentItem());
        // The album page is picked by type from the child fragments, because its position shifts
        // with the page count.
        Fragment albums = ((HomeV2Fragment) home).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AuthAlbumListFragment).findFirst().get();
        // The album ranking shows both albums on one screen, under its header.
        RecyclerView list = albums.getView().findViewById(R.id.auth_album_recycle_view);
        BaseQuickAdapter<?, ?> ranked = (BaseQuickAdapter<?, ?>) list.getAdapter();
        await(() -> ranked.getData().size() == 2);
        // findViewByPosition returns only rows that are laid out, so the list is laid out first.
        layout(list);
        // Adapter positions count the header rows first. With one header, this position is the
        // second album, and a non-null view means that album fits on the screen below the header.
        assertNotNull(list.getLayoutManager().findViewByPosition(ranked.getHeaderLayoutCount() + 1));

        home.getView().findViewById(R.id.id_phrase_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pages - 1, pager.getCurrentItem());
    }
}

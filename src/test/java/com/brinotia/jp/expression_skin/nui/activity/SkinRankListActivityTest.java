/*
 * The rank endpoint answers with four skins. The test builds the activity, waits until both the
 * header and the grid are filled, and then fakes a drag so the grid asks for more. It checks that
 * second request's page parameter in AppServer's log of received bodies.
 */
package com.brinotia.jp.expression_skin.nui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brinotia.ScreenKit;
import com.brinotia.jp.expression_skin.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonParser;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;
import common.support.model.skin.CusSkinModule;

/** The download ranking: the first page's top three go to the header's cards, the rest to the grid, and scrolling on asks for the next page. */
@RunWith(RobolectricTestRunner.class)
public class SkinRankListActivityTest {
    /**
     * One key is used both to stub the endpoint and to read its request log, so the two always
     * refer to the same path.
     */
    private static final String RANK = "/emotion/skin/rank/list";
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        ScreenKit.start();
        server = new AppServer().start();
        // There are four entries, A to D. The header takes the first three, so exactly one skin,
        // D, is left for the grid.
        server.put(RANK, JsonParser.parseString("{\"list\":[{\"id\":1,\"name\":\"A\"},{\"id\":2,\"name\":\"B\"},"
                + "{\"id\":3,\"name\":\"C\"},{\"id\":4,\"name\":\"D\"}]}"));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        ScreenKit.stop();
    }

    @Test
    public void theTopThreeShowInTheHeaderAndTheRestInTheGridWhichAsksForPageTwo() throws Exception {
        SkinRankListActivity activity = Robolectric.buildActivity(SkinRankListActivity.class).setup().get();
        SwipeRecyclerView grid = activity.findViewById(R.id.id_data_rv);
        // getOriginAdapter returns the adapter that was set on the SwipeRecyclerView, not its
        // wrapper, so getData reaches the skin list.
        BaseQuickAdapter<?, ?> skins = (BaseQuickAdapter<?, ?>) grid.getOriginAdapter();
        TextView title = activity.findViewById(R.id.id_title_tv);
        // The wait covers both views because they are filled separately. A grid size of 1 follows
        // from 4 skins minus the 3 in the header.
        ScreenKit.idleUntil(() -> skins.getData().size() == 1 && "A".contentEquals(title.getText()));
        assertEquals("D", ((CusSkinModule) skins.getData().get(0)).name);
        assertEquals("A", title.getText().toString());
        RecyclerView cards = activity.findViewById(R.id.id_data_top_rv);
        BaseQuickAdapter<?, ?> top = (BaseQuickAdapter<?, ?>) cards.getAdapter();
        // The cards keep rank order, A, B, C, so index 2 holds C.
        assertEquals(3, top.getData().size());
        assertEquals("C", ((CusSkinModule) top.getData().get(2)).name);
        // The three cards are laid out, and have room.
        assertEquals(3, cards.getChildCount());
        assertTrue(cards.getHeight() > 0);

        // The drag and the 1-pixel scroll are sent again on every pass until the server has logged
        // a second rank request.
        ScreenKit.idleUntil(() -> {
            grid.onScrollStateChanged(RecyclerView.SCROLL_STATE_DRAGGING);
            grid.onScrolled(0, 1);
            return server.received(RANK).size() >= 2;
        });
        // The page is compared as a string, because getAsString gives the JSON value as text
        // whether it was sent as a number or a string.
        assertEquals("2", server.received(RANK).get(1).getAsJsonObject().get("page").getAsString());
    }
}

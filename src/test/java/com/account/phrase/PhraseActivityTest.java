/*
 * Opens the phrase-box list through its route against a local stub server, then opens one box from
 * the list. The test puts canned JSON on the list and select paths first, and afterwards reads
 * back the request the app sent to the select path. The server is started before each test and
 * stopped after it, so stubs never carry over between tests.
 */
package com.account.phrase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.account.R;
import com.account.ui.LoginActivityTest;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonParser;
import com.qualavel.duoduo.HomeServer;

import appserver.AppServer;

import common.support.utils.ConstantKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Phrases: the phrase-box list from its route, and a box opened from it with its own content. */
@RunWith(RobolectricTestRunner.class)
public class PhraseActivityTest {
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
    public void boxPickedFromTheListOpensWithItsContent() throws Exception {
        server.put("/emotion/corpus_bag/list", JsonParser.parseString("[{\"id\":5,\"name\":\"早安\"},{\"id\":6,\"name\":\"晚安\"}]"));
        server.put("/emotion/corpus_bag/select", JsonParser.parseString("{\"id\":6,\"name\":\"晚安\",\"description\":\"睡前说\"}"));
        // Routing only records the started intent; idling the main looper lets the navigation run,
        // and the next line builds the activity from that intent.
        ARouter.getInstance().build(ConstantKeys.ACTIVITY_PHRASE_APP).navigation(app);
        shadowOf(Looper.getMainLooper()).idle();
        PhraseActivity boxes = Robolectric.buildActivity(PhraseActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = boxes.findViewById(R.id.rvPhrase);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Loading is asynchronous, so the test waits both for the two boxes in the adapter and for
        // two laid-out rows before it can click one.
        LoginActivityTest.await(() -> adapter.getData().size() == 2 && list.getChildCount() == 2);

        // Position 1 is the second stubbed box, id 6 ("晚安").
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        PhraseDetailActivity detail = Robolectric.buildActivity(PhraseDetailActivity.class,
                shadowOf(boxes).getNextStartedActivity()).setup().get();
        TextView name = detail.findViewById(R.id.tvGrName);
        LoginActivityTest.await(() -> "晚安".contentEquals(name.getText()));
        // The select request must carry the picked id as the string "6".
        assertEquals("6", server.received("/emotion/corpus_bag/select").get(0).getAsJsonObject().get("id").getAsString());
    }
}

/*
 * Tests the expression type chooser against stored sample and favourite responses. openDialog asks
 * the router for the chooser provider, opens the dialog over a plain host activity and waits for
 * it to show. It then lays out the dialog's grid at a fixed size so rows can be fetched by
 * position and clicked. Each test picks tiles, presses complete and reads the favourite request's
 * classification array, where picks are grouped by type with a count. setUp stores both responses
 * and builds the host before each test, and tearDown stops the server.
 */
package com.qualavel.duoduo.square.main.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.qualavel.duoduo.HomeServer;
import com.qualavel.duoduo.square.R;

import appserver.AppServer;

import common.support.provider.IExpressionTypeChooseProvider;
import common.support.provider.ProviderPath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Expression type choice: the keyboard opens the dialog through its router provider; the dialog
 * shows the server's sample types, sends the picked ones, and its last tile opens the full list.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseExpressionTypeDialogTest {
    private static final String SAMPLES = "/emotion/classification/samples";
    private static final String CHOOSE = "/emotion/user/favorites/classification";
    private Application app;
    private AppServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HomeServer.start(app);
        // The four sample types fill the first four tiles. The details are the full list's rows,
        // where 猫 and 狗 both belong to c1.
        server.put(SAMPLES, JsonParser.parseString("{\"list\":["
                + "{\"classificationId\":\"c1\",\"classificationName\":\"萌宠\"},"
                + "{\"classificationId\":\"c2\",\"classificationName\":\"搞笑\"},"
                + "{\"classificationId\":\"c3\",\"classificationName\":\"文字\"},"
                + "{\"classificationId\":\"c4\",\"classificationName\":\"明星\"}],"
                + "\"details\":[{\"classificationId\":\"c1\",\"classificationName\":\"猫\"},"
                + "{\"classificationId\":\"c1\",\"classificationName\":\"狗\"},"
                + "{\"classificationId\":\"c2\",\"classificationName\":\"沙雕\"}]}"));
        // An empty object, so the favourite request always gets a reply.
        server.put(CHOOSE, JsonParser.parseString("{}"));
        host = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls for up to ten seconds, idling the main looper between 5 ms sleeps. A timeout is silent
     * and is left to the next assertion to report.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Opens the dialog as the keyboard does and returns its laid-out type grid. */
    private RecyclerView openDialog() throws InterruptedException {
        IExpressionTypeChooseProvider provider = (IExpressionTypeChooseProvider) ARouter.getInstance()
                .build(ProviderPath.EXPRESSION_TYPE_CHOOSE_PROVIDER).navigation();
        provider.openExpressionTypeChooseDialog(host, host.getWindow().getDecorView());
        // The dialog may show only after the samples load, so the latest dialog is polled until it
        // is showing.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.id_content_rv);
        // The grid has no rows until it is measured and laid out. An exact 1080 by 1920 size makes
        // its layout manager create the tiles that findViewByPosition returns.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    @Test
    public void pickedTypesAreSentOncePerType() throws Exception {
        RecyclerView grid = openDialog();
        // Four sample types plus the trailing tile that opens the full list.
        assertEquals(5, grid.getAdapter().getItemCount());
        // Position 1 is the second sample type, c2.
        grid.getLayoutManager().findViewByPosition(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.id_complete_tv).performClick();
        await(() -> !server.received(CHOOSE).isEmpty());

        JsonArray sent = server.received(CHOOSE).get(0).getAsJsonObject().getAsJsonArray("classification");
        assertEquals(1, sent.size());
        assertEquals("c2", sent.get(0).getAsJsonObject().get("type").getAsString());
        // One pick of c2 gives one entry with count 1.
        assertEquals(1, sent.get(0).getAsJsonObject().get("count").getAsInt());
        await(() -> !dialog.isShowing());
    }

    @Test
    public void moreThanThreeTypesAreRefused() throws Exception {
        RecyclerView grid = openDialog();
        // Picking all four sample tiles goes past the limit of three, so completing must neither
        // send a request nor close the dialog.
        for (int i = 0; i < 4; i++) {
            grid.getLayoutManager().findViewByPosition(i).performClick();
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.id_complete_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The idle and the sleep give any request time to arrive before checking that none did.
        Thread.sleep(200);
        assertTrue(server.received(CHOOSE).isEmpty());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theFullListCountsPicksPerType() throws Exception {
        RecyclerView grid = openDialog();
        // Position 4 is the trailing tile. It starts the full-list activity instead of picking a
        // type.
        grid.getLayoutManager().findViewByPosition(4).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChooseExpressionTypeActivity.class.getName(), started.getComponent().getClassName());

        ChooseExpressionTypeActivity list = Robolectric.buildActivity(ChooseExpressionTypeActivity.class, started).setup().get();
        RecyclerView rv = list.findViewById(R.id.id_content_rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // Rows 0 and 1 are 猫 and 狗, both of type c1, so they merge into one entry with count 2.
        rv.getLayoutManager().findViewByPosition(0).performClick();
        rv.getLayoutManager().findViewByPosition(1).performClick();
        list.findViewById(R.id.id_complete_tv).performClick();
        await(() -> !server.received(CHOOSE).isEmpty());

        JsonArray sent = server.received(CHOOSE).get(0).getAsJsonObject().getAsJsonArray("classification");
        assertEquals(1, sent.size());
        assertEquals("c1", sent.get(0).getAsJsonObject().get("type").getAsString());
        assertEquals(2, sent.get(0).getAsJsonObject().get("count").getAsInt());
        // The list activity is expected to finish itself once the choice has been sent.
        await(list::isFinishing);
        assertTrue(list.isFinishing());
    }
}

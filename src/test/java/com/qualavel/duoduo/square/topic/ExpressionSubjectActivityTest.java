/*
 * Opens the subject page by class name with topic id 12 and checks that the manifest resolves it.
 * The detail, hot list and new list are three paths under that topic. The hot list is requested
 * only after the detail succeeds, and the new list only when its tab is first selected. page()
 * reads the list fragments from the pager's adapter, and await polls the main looper until a
 * condition holds. The tests cover a full load, a failed detail, an empty hot list, and the
 * storage-gated make entry in the chooser.
 */
package com.qualavel.duoduo.square.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.ui.dialog.MakeExpressionEntranceDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualavel.duoduo.HomeServer;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.topic.dialog.ChooseBottomDialog;
import com.qualavel.duoduo.square.topic.fragment.BaseFragment;

import appserver.AppServer;

import common.support.widget.loading.LoadingDialog;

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
 * The subject page (专题): nothing in the tree starts it, so it is opened by its manifest entry as a
 * route would; it shows its topic, the hot list, the new list on its tab, and the upload chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressionSubjectActivityTest {
    /**
     * All three paths embed 12, matching the 12L topic id that open() puts in the intent.
     */
    private static final String DETAIL = "/emotion/topics/v2/12";
    private static final String HOT = "/emotion/topics/v2/12/recommend";
    private static final String NEW = "/emotion/topics/v2/12/original";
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

    /**
     * This polls for up to 10 seconds. Each pass idles the main looper so response callbacks run,
     * then sleeps 5 ms so the server can answer. On timeout it returns without failing, and the
     * following assertions report what went wrong.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private ExpressionSubjectActivity open() {
        Intent intent = new Intent().setClassName(app, "com.qualavel.duoduo.square.topic.ExpressionSubjectActivity")
                .putExtra(ExpressionSubjectActivity.INTENT_TOPIC_ID, 12L);
        // A null result here means the manifest has no entry the class name can resolve to.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        return Robolectric.buildActivity(ExpressionSubjectActivity.class, intent).setup().get();
    }

    /**
     * Position 0 is the hot list fragment and position 1 the new list fragment; getDatas on each
     * returns the images it has loaded.
     */
    private static BaseFragment page(ExpressionSubjectActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.expression_subject_view_page);
        return (BaseFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    @Test
    public void subjectShowsItsTopicHotAndNewListsAndOpensTheUploadChooser() throws Exception {
        server.put(DETAIL, JsonParser.parseString("{\"id\":12,\"name\":\"猫猫日常\",\"description\":\"喵\",\"hotIndex\":321}"));
        server.put(HOT, JsonParser.parseString("{\"list\":[{\"imgId\":\"101\",\"url\":\"http://main.example/a.png\"},"
                + "{\"imgId\":\"102\",\"url\":\"http://main.example/b.png\"}]}"));
        server.put(NEW, JsonParser.parseString("{\"list\":[{\"imgId\":\"201\",\"url\":\"http://main.example/c.png\"}]}"));
        ExpressionSubjectActivity activity = open();

        // The hot list arrives only after the detail has loaded, so this wait covers both
        // requests.
        await(() -> page(activity, 0).getDatas().size() == 2);
        assertEquals("102", page(activity, 0).getDatas().get(1).getImgId());
        // The detail's name, description and hotIndex 321 fill the collapsing title, the
        // description line and the count "321".
        assertEquals("猫猫日常", ((CollapsingToolbarLayout) activity.findViewById(R.id.expression_subject_collapsing_layout)).getTitle().toString());
        assertEquals("喵", ((TextView) activity.findViewById(R.id.expression_subject_head_des)).getText().toString());
        assertEquals("321", ((TextView) activity.findViewById(R.id.expression_subject_head_count)).getText().toString());
        JsonObject hot = server.received(HOT).get(0).getAsJsonObject();
        assertEquals("1", hot.get("page").getAsString());
        // The hot request asks for page "1" with a size of "40".
        assertEquals("40", hot.get("size").getAsString());

        // The "最新" tab loads the new list the first time it shows.
        TabLayout tabs = activity.findViewById(R.id.expression_subject_tab_view);
        assertEquals("最新", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        await(() -> page(activity, 1).getDatas().size() == 1);
        assertEquals("201", page(activity, 1).getDatas().get(0).getImgId());

        // The add button shows a ChooseBottomDialog, which getLatestDialog returns as the most
        // recently shown dialog.
        activity.findViewById(R.id.expression_subject_add_btn).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser instanceof ChooseBottomDialog);
        assertTrue(chooser.isShowing());
        chooser.findViewById(R.id.id_from_alum_tv).performClick();
        Intent album = shadowOf(app).getNextStartedActivity();
        // The album screen is started by action string, carrying topicId 12 and an
        // out_from_template of 10.
        assertEquals("com.qualavel.duoduo.album.ExpressionAlbumActivity", album.getAction());
        assertEquals(12L, album.getLongExtra("topicId", 0));
        assertEquals(10, album.getIntExtra("out_from_template", 0));
    }

    @Test
    public void aFailedTopicClosesTheLoadingAndAsksForNoList() throws Exception {
        // Nothing is stored, so the detail request gets a 404.
        ExpressionSubjectActivity activity = open();
        // The latest dialog is the LoadingDialog shown during loading, and this waits for it to
        // close after the failed detail.
        await(() -> !server.received(DETAIL).isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A failed detail means no hot list is requested and the pager gets no pages.
        assertTrue(server.received(HOT).isEmpty());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.expression_subject_view_page)).getChildCount());
    }

    @Test
    public void anEmptyHotListShowsTheEmptyView() throws Exception {
        // Name alone is enough detail for the hot list to be requested.
        server.put(DETAIL, JsonParser.parseString("{\"id\":12,\"name\":\"猫猫日常\"}"));
        server.put(HOT, JsonParser.parseString("{\"list\":[]}"));
        ExpressionSubjectActivity activity = open();
        await(() -> !server.received(HOT).isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(page(activity, 0).getDatas().isEmpty());
        View list = page(activity, 0).getView();
        // The fragment's view is measured and laid out at a fixed 1080×1920 before the empty
        // view's message is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertNotNull(list.findViewById(R.id.loading_error_msg));
    }

    @Test
    public void theChoosersMakeEntryWaitsForStorageThenOpensTheMakeEntrance() throws Exception {
        server.put(DETAIL, JsonParser.parseString("{\"id\":12,\"name\":\"猫猫日常\"}"));
        ExpressionSubjectActivity activity = open();
        // Waiting for the loading dialog to close ensures that the latest dialog after the click
        // is the chooser.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.expression_subject_add_btn).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        // Without storage the chooser stays and opens nothing.
        chooser.findViewById(R.id.id_go_create_tv).performClick();
        assertTrue(chooser.isShowing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof MakeExpressionEntranceDialog);

        // Once storage is granted, the same click closes the chooser and shows the make entrance
        // dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chooser.findViewById(R.id.id_go_create_tv).performClick();
        assertFalse(chooser.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof MakeExpressionEntranceDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

/*
 * Checks the my-expressions screens against a local AppServer: a collection page that loads
 * pictures, an empty collection, a select mode that enables delete, and the path from the upload
 * list through its browser to a confirmed delete. Each test puts canned JSON on a route with
 * server.put, drives the screen, then reads what the screen sent back with server.received.
 * Screens are reached through ARouter, and the intent that routing started is rebuilt with
 * ScreenKit.started(app). setUp and tearDown bracket every test, so no server state carries over
 * from one test to the next.
 */
package com.brinotia.jb.makeexpression.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinotia.ScreenKit;
import com.brinotia.jb.makeexpression.R;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;
import common.support.utils.ConstantKeys;

/** My expressions: the collection lists the server's pictures (or its empty view), and an upload opens in its browser, which deletes it. */
@RunWith(RobolectricTestRunner.class)
public class MyExpressionActivityTest {
    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // ScreenKit is started before the server and stopped after it, so the server only runs
        // inside a started ScreenKit.
        app = ScreenKit.start();
        server = new AppServer().start();
    }

    @After
    public void tearDown() throws Exception {
        // Shutdown runs in the reverse order of setUp.
        server.stop();
        ScreenKit.stop();
    }

    /**
     * Routes to the my-expressions screen and builds the activity from the intent that route
     * started, so it gets the same extras a real navigation would give it.
     */
    private MyExpressionActivity openMine() throws Exception {
        ARouter.getInstance().build(ConstantKeys.ACTIVITY_EMOTION_MY).navigation();
        return Robolectric.buildActivity(MyExpressionActivity.class, ScreenKit.started(app)).setup().get();
    }

    @Test
    public void collectionListsTheServersPictures() throws Exception {
        // Two pictures, with imgId 5 and 6, are served so the list has a known count of 2.
        server.put("/emotion/user/image/center/picture", JsonParser.parseString("[{\"imgId\":\"5\",\"url\":\"http://img.example/5.jpg\"},{\"imgId\":\"6\",\"url\":\"http://img.example/6.jpg\"}]"));
        MyExpressionActivity activity = openMine();
        SwipeRecyclerView list = (SwipeRecyclerView) ScreenKit.await(activity, R.id.collectRecycleView);
        // The pictures load asynchronously, so the main looper is idled until the adapter holds
        // both rows. Asserting right after setup could see an empty adapter.
        ScreenKit.idleUntil(() -> list.getOriginAdapter() != null && list.getOriginAdapter().getItemCount() >= 2);
        assertEquals(2, list.getOriginAdapter().getItemCount());
        // The first request the collection makes asks for page "1".
        assertEquals("1", server.received("/emotion/user/image/center/picture").get(0).getAsJsonObject().get("page").getAsString());
    }

    @Test
    public void emptyCollectionShowsTheEmptyView() throws Exception {
        // An empty array makes the screen show its empty layout instead of the list. The test
        // fails if that view never appears.
        server.put("/emotion/user/image/center/picture", JsonParser.parseString("[]"));
        ScreenKit.await(openMine(), R.id.id_collection_empty_layout);
    }

    @Test
    public void pictureTappedInSelectModeCanBeDeleted() throws Exception {
        server.put("/emotion/user/image/center/picture", JsonParser.parseString("[{\"imgId\":\"5\",\"url\":\"http://img.example/5.jpg\"}]"));
        MyExpressionActivity activity = openMine();
        SwipeRecyclerView list = (SwipeRecyclerView) ScreenKit.await(activity, R.id.collectRecycleView);
        // The test waits for exactly one row so that the row clicked below is that single picture.
        ScreenKit.idleUntil(() -> list.getOriginAdapter() != null && list.getOriginAdapter().getItemCount() == 1);
        // Turns on select mode, where tapping a row selects it instead of opening it.
        activity.findViewById(R.id.id_select_off_ll).performClick();
        View delete = activity.findViewById(R.id.portrait_delete);
        // With nothing selected, the delete control starts disabled.
        assertFalse(delete.isEnabled());
        // Tapping the only row selects it, and that enables delete.
        ScreenKit.row(ScreenKit.await(activity, R.id.id_my_esv)).performClick();
        assertTrue(delete.isEnabled());
    }

    @Test
    public void uploadOpensInItsBrowserWhichDeletesIt() throws Exception {
        // The uploads route returns one image, imgId 11, which becomes the row clicked below.
        server.put("/emotion/user/picture/uploads", JsonParser.parseString("{\"images\":[{\"imgId\":\"11\",\"url\":\"http://img.example/11.jpg\"}]}"));
        MyUploadExpressionActivity uploads = Robolectric.buildActivity(MyUploadExpressionActivity.class).setup().get();
        ((View) ScreenKit.await(uploads, R.id.id_my_esv).getParent()).performClick();
        // The browser is started for a result, so the intent is read from the started-for-result
        // record.
        Intent browse = shadowOf(uploads).getNextStartedActivityForResult().intent;
        assertEquals(MyUploadExpressionBrowseActivity.class.getName(), browse.getComponent().getClassName());

        // The browser asks this detail route for the picture, and it is answered with the same
        // imgId 11.
        server.put("/emotion/images/0/images/0", JsonParser.parseString("{\"imgId\":\"11\",\"url\":\"http://img.example/11.jpg\"}"));
        // The delete route answers with no data, which still counts as a reply the screen can
        // finish on.
        server.put("/emotion/user/image/v2/delete", JsonNull.INSTANCE);
        MyUploadExpressionBrowseActivity activity = Robolectric.buildActivity(MyUploadExpressionBrowseActivity.class, browse).setup().get();
        activity.findViewById(R.id.id_delete_tv).performClick();
        // Delete only goes out after the confirm dialog's sure button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_sure_tv).performClick();
        // The delete completes asynchronously, so the test idles until the browser finishes.
        ScreenKit.idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // The delete request carries imgId "11" as the first entry of imgIdList.
        assertEquals("11", server.received("/emotion/user/image/v2/delete").get(0).getAsJsonObject().get("imgIdList").getAsJsonArray().get(0).getAsString());
    }
}

/*
 * Exercises the uploaded-album manager screen. Each test stores the album list the test server
 * returns, navigates by route, builds the started intent into an activity and waits for the list
 * to load. The first test lays the window out to check that the grid and the upload button both
 * fit, and that a tapped album carries its name and id to the next screen. The second replaces the
 * stored list, then pauses and resumes the screen to show the list is fetched again on return.
 * ScreenKit and the server are started for each test and stopped in tearDown.
 */
package com.qualavel.duoduo.square.authAlbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinotia.ScreenKit;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonParser;
import com.qualavel.duoduo.Screens;
import com.qualavel.duoduo.square.R;

import appserver.AppServer;

import common.support.utils.ConstantKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The author's album manager: opened by its path, it lists the uploaded albums in a grid above its upload button; an album opens its author page. */
@RunWith(RobolectricTestRunner.class)
public class AuthAlbumManagerActivityTest {
    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // The router starts screens from this test's application.
        app = ScreenKit.start();
        // A fresh server for each test, so no stored list survives into the next one.
        server = new AppServer().start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        ScreenKit.stop();
    }

    @Test
    public void uploadedAlbumsAreListedAndOneOpensItsAuthorPage() throws Exception {
        server.put("/emotion/album/authorworkupload/list", JsonParser.parseString(
                "{\"albums\":[{\"id\":31,\"name\":\"猫猫\"},{\"id\":32,\"name\":\"狗狗\"}]}"));

        ARouter.getInstance().build(ConstantKeys.ACTIVITY_AUTH_ALBUM_MANAGER).navigation(app);
        shadowOf(Looper.getMainLooper()).idle();
        AuthAlbumManagerActivity activity = Robolectric.buildActivity(AuthAlbumManagerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView grid = activity.findViewById(R.id.auth_album_recycle_view);
        View upload = activity.findViewById(R.id.auth_album_manager_upload_btn);
        // The upload button's visibility follows the loaded list (the second test shows it gone
        // when the list is empty), so waiting on it waits for loading to finish.
        Screens.await(() -> upload.getVisibility() == View.VISIBLE);

        View root = activity.getWindow().getDecorView();
        // Child views and window positions exist only after a layout pass, and the counts and
        // coordinates below need both.
        Screens.layout(root);
        // Both albums and the upload button are on the screen.
        assertEquals(2, grid.getChildCount());
        int[] at = new int[2];
        upload.getLocationInWindow(at);
        // A height above zero rules out a collapsed button, and its bottom edge must sit at or
        // above y 1920 in the window.
        assertTrue(upload.getHeight() > 0 && at[1] + upload.getHeight() <= 1920);
        // Index 1 is the second album, id 32, so both extras checked below must come from that
        // entry and not the first.
        grid.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent author = shadowOf(app).getNextStartedActivity();
        assertEquals("狗狗", author.getStringExtra("AUTH_ALBUM_DETAIL_NAME"));
        assertEquals(32L, author.getLongExtra("AUTH_ALBUM_DETAIL_ID", 0));
    }

    @Test
    public void albumsGoneOnTheServerLeaveTheListOnReturn() throws Exception {
        server.put("/emotion/album/authorworkupload/list", JsonParser.parseString("{\"albums\":[{\"id\":31,\"name\":\"猫猫\"}]}"));
        ARouter.getInstance().build(ConstantKeys.ACTIVITY_AUTH_ALBUM_MANAGER).navigation(app);
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<AuthAlbumManagerActivity> screen = Robolectric.buildActivity(AuthAlbumManagerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        BaseQuickAdapter albums = (BaseQuickAdapter)
                ((RecyclerView) screen.get().findViewById(R.id.auth_album_recycle_view)).getAdapter();
        View upload = screen.get().findViewById(R.id.auth_album_manager_upload_btn);
        Screens.await(() -> albums.getData().size() == 1);

        // The album was deleted from its page; back on the list the server has none left.
        server.put("/emotion/album/authorworkupload/list", JsonParser.parseString("{\"albums\":[]}"));
        // Pausing and resuming makes the screen fetch the list again. The empty response then
        // hides the upload button and empties the adapter.
        screen.pause().resume();
        Screens.await(() -> upload.getVisibility() == View.GONE);
        assertEquals(0, albums.getData().size());
    }
}

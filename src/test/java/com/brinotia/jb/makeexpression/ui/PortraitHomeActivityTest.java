/*
 * Tests the portrait flow against AppServer: a swap material from the home list opens the portrait
 * camera after a check request, and a signed-in user reaches the camera directly. A made portrait,
 * opened in its browser, loads its emoji list and can be deleted. A portrait whose list request
 * fails hides its LoadingDialog. Camera and audio permissions are granted in setUp so that opening
 * the camera is not held up by a permission request.
 */
package com.brinotia.jb.makeexpression.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinotia.ScreenKit;
import com.brinotia.jb.makeexpression.R;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;
import common.support.model.PortraitType;
import common.support.route.ARouterManager;
import common.support.utils.ConstantKeys;
import common.support.utils.UserUtils;
import common.support.widget.loading.LoadingDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Portrait expressions: the home lists the swap materials and an unlocked one opens the portrait camera; a made portrait
 * shows and can be deleted. The camera screen itself is CapturePortraitActivityTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class PortraitHomeActivityTest {
    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = ScreenKit.start();
        server = new AppServer().start();
        // The camera screen needs these permissions to open.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        ScreenKit.stop();
    }

    @Test
    public void materialOpensThePortraitCamera() throws Exception {
        // One material, with id 9 and a known name, so the test can find its row by text.
        server.put("/emotion/swap/materials", JsonParser.parseString("{\"list\":[{\"id\":9,\"materialName\":\"Cat ears\"}]}"));
        // An empty object as the check reply lets the camera open.
        server.put("/emotion/swap/materials/check", new JsonObject());
        ARouter.getInstance().build(ConstantKeys.ACTIVITY_PORTRAIT_HOME).navigation();
        PortraitHomeActivity home = Robolectric.buildActivity(PortraitHomeActivity.class, ScreenKit.started(app)).setup().get();
        ((android.view.View) ScreenKit.awaitText(home, "Cat ears").getParent()).performClick();
        Intent capture = ScreenKit.started(app);
        assertEquals(CapturePortraitActivity.class.getName(), capture.getComponent().getClassName());
        // The material's id 9 is passed on to the camera as materialId.
        assertEquals(9, capture.getIntExtra("materialId", 0));
        // The check request sends the same id, but as the string "9".
        assertEquals("9", server.received("/emotion/swap/materials/check").get(0).getAsJsonObject().get("materialId").getAsString());
    }

    @Test
    public void signedInUserReachesTheCameraAndAMadePortraitCanBeDeleted() throws Exception {
        // With phone login set, gotoMakePortrait goes straight to the camera screen.
        UserUtils.setPhoneLogin(true);
        ARouterManager.gotoMakePortrait(app);
        assertEquals(CapturePortraitActivity.class.getName(), ScreenKit.started(app).getComponent().getClassName());

        // One emoji with an empty imgUrl is enough for the browser to load.
        server.put("/emotion/swap/emojis/list", JsonParser.parseString("{\"list\":[{\"imgUrl\":\"\",\"imgType\":2}]}"));
        server.put("/emotion/swap/suits/delete", JsonNull.INSTANCE);
        PortraitType made = new PortraitType();
        made.id = 41;
        // Portrait 41 is the suit that is loaded and then deleted below.
        made.type = 1;
        PortraitExpressionBrowseActivity browse = Robolectric.buildActivity(PortraitExpressionBrowseActivity.class,
                new Intent(app, PortraitExpressionBrowseActivity.class).putExtra("portraitType", made)).setup().get();
        ScreenKit.idleUntil(() -> !server.received("/emotion/swap/emojis/list").isEmpty());
        // The emoji list is asked for by suitId, sent as the string "41".
        assertEquals("41", server.received("/emotion/swap/emojis/list").get(0).getAsJsonObject().get("suitId").getAsString());
        // The right icon deletes the portrait, and the browser finishes when the reply arrives.
        browse.findViewById(R.id.rightIcon).performClick();
        ScreenKit.idleUntil(browse::isFinishing);
        assertTrue(browse.isFinishing());
        // The delete request sends the id inside delList as a number, 41.
        assertEquals(41, server.received("/emotion/swap/suits/delete").get(0).getAsJsonObject()
                .get("delList").getAsJsonArray().get(0).getAsJsonObject().get("id").getAsInt());
    }

    @Test
    public void portraitThatFailsToLoadLetsGoOfItsLoadingDialog() throws Exception {
        PortraitType made = new PortraitType();
        made.id = 41;
        made.type = 1;
        // No reply is put on the emoji list route, so that request fails.
        Robolectric.buildActivity(PortraitExpressionBrowseActivity.class,
                new Intent(app, PortraitExpressionBrowseActivity.class).putExtra("portraitType", made)).setup();
        // The server has no such portrait and answers with a failure, which the screen has taken.
        ScreenKit.idleUntil(() -> !server.received("/emotion/swap/emojis/list").isEmpty()
                && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        Dialog loading = ShadowDialog.getLatestDialog();
        // The latest dialog is the loading dialog, and once the failure is handled it is no longer
        // showing.
        assertTrue(loading instanceof LoadingDialog);
        assertFalse(loading.isShowing());
    }
}

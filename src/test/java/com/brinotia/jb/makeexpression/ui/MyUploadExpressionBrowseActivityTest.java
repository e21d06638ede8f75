/*
 * Tests the delete path of a single upload in its browser: the confirm dialog, the server call,
 * and the cleanup of any locally saved copy that has the same upload id in the TemplateManager
 * store. HomeServer supplies the local server, each test seeds the delete route, and the browser
 * is opened with an EmotionBean under ConstantValues.EMOTION. The three cases are: cancel first
 * and then confirm, a bean without an upload id (which must leave local templates alone), and an
 * upload whose detail request returns null (which must still be deleted).
 */
package com.brinotia.jb.makeexpression.ui;

import static com.qualavel.duoduo.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.fennetec.R;
import com.fennetec.db.TemplateEntity;
import com.fennetec.db.TemplateManager;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.ui.SureDialog;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.qualavel.duoduo.HomeServer;

import appserver.AppServer;

import common.support.constant.ConstantValues;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * Deleting one of my uploads: the confirm dialog asks, the server deletes it, then the saved copy
 * goes from the template store and the disk.
 */
@RunWith(RobolectricTestRunner.class)
public class MyUploadExpressionBrowseActivityTest {
    /**
     * The delete route is shared by all three tests.
     */
    private static final String DELETE = "/emotion/user/image/v2/delete";
    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // HomeServer starts the server against the test application, and tearDown stops it after
        // each test.
        server = HomeServer.start(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void confirmedDeleteRemovesTheUploadAndItsSavedCopy() throws Exception {
        // A real file in the app's files directory stands for the saved copy, so the test can
        // check that it is removed from disk.
        File saved = new File(app.getFilesDir(), "c9.png");
        assertTrue(saved.createNewFile());
        TemplateEntity entity = new TemplateEntity();
        entity.path = saved.getAbsolutePath();
        entity.fileName = "c9.png";
        // Upload id 31 ties this template to the bean below, which carries the same id.
        entity.uploadId = 31;
        TemplateManager templates = TemplateManager.getInstance(app);
        templates.addTemplate(entity);
        // An empty JSON object is enough of a reply for the delete to succeed.
        server.put(DELETE, JsonParser.parseString("{}"));

        EmotionBean upload = new EmotionBean();
        upload.setImgId("c9");
        upload.setUploadId(31);
        Intent intent = new Intent(app, MyUploadExpressionBrowseActivity.class).putExtra(ConstantValues.EMOTION, upload);
        MyUploadExpressionBrowseActivity browse = Robolectric.buildActivity(MyUploadExpressionBrowseActivity.class, intent).setup().get();
        browse.findViewById(com.brinotia.jb.makeexpression.R.id.id_delete_tv).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The delete button opens a SureDialog rather than deleting at once.
        assertEquals(SureDialog.class, confirm.getClass());
        // Cancelling asks nothing of the server.
        confirm.findViewById(R.id.id_cancel_tv).performClick();
        // Cancel closes the dialog and sends no request, which the next assertion checks by
        // counting zero calls on the delete route.
        assertFalse(confirm.isShowing());
        assertEquals(0, server.received(DELETE).size());

        // The dialog is opened a second time, and this time it is confirmed.
        browse.findViewById(com.brinotia.jb.makeexpression.R.id.id_delete_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_sure_tv).performClick();
        // The browser finishing marks that the delete reply has been handled.
        await(browse::isFinishing);
        assertEquals("c9", server.received(DELETE).get(0).getAsJsonObject().get("imgIdList").getAsJsonArray().get(0).getAsString());
        // The template with upload id 31 is gone from the store, and the assertion below checks
        // that its file is gone from disk.
        assertTrue(templates.getTemplateByUploadId(31).isEmpty());
        assertFalse(saved.exists());
    }

    @Test
    public void deletingAnUploadWithoutUploadIdKeepsTheLocalTemplates() throws Exception {
        // A template saved here and never uploaded has upload id 0, as has this upload's bean.
        File local = new File(app.getFilesDir(), "local.png");
        assertTrue(local.createNewFile());
        TemplateEntity entity = new TemplateEntity();
        entity.path = local.getAbsolutePath();
        entity.fileName = "local.png";
        TemplateManager templates = TemplateManager.getInstance(app);
        // The store's returned id is kept so the template can be looked up again after the delete.
        long id = templates.addTemplate(entity);
        server.put(DELETE, JsonParser.parseString("{}"));

        EmotionBean upload = new EmotionBean();
        // Only an imgId is set here, so the bean's upload id stays at its default.
        upload.setImgId("d1");
        Intent intent = new Intent(app, MyUploadExpressionBrowseActivity.class).putExtra(ConstantValues.EMOTION, upload);
        MyUploadExpressionBrowseActivity browse = Robolectric.buildActivity(MyUploadExpressionBrowseActivity.class, intent).setup().get();
        browse.findViewById(com.brinotia.jb.makeexpression.R.id.id_delete_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_sure_tv).performClick();
        await(browse::isFinishing);
        // The delete finished, but the template with upload id 0 and its file are both still
        // there.
        assertFalse(templates.getTemplateById(id).isEmpty());
        assertTrue(local.exists());
    }

    @Test
    public void uploadWhoseDetailComesBackEmptyIsStillDeleted() throws Exception {
        // The detail for upload id 31 comes back as JSON null.
        server.put("/emotion/images/0/images/31", JsonNull.INSTANCE);
        server.put(DELETE, JsonParser.parseString("{}"));
        EmotionBean upload = new EmotionBean();
        upload.setImgId("c9");
        upload.setUploadId(31);
        Intent intent = new Intent(app, MyUploadExpressionBrowseActivity.class).putExtra(ConstantValues.EMOTION, upload);
        MyUploadExpressionBrowseActivity browse = Robolectric.buildActivity(MyUploadExpressionBrowseActivity.class, intent).setup().get();
        // The empty detail has been answered and handed to the screen.
        await(() -> !server.received("/emotion/images/0/images/31").isEmpty()
                && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // One more idle lets the main looper run the callback for the finished response before
        // delete is pressed.
        ShadowLooper.idleMainLooper();
        browse.findViewById(com.brinotia.jb.makeexpression.R.id.id_delete_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_sure_tv).performClick();
        await(browse::isFinishing);
        // Even with no detail, the delete still sends the bean's own imgId "c9".
        assertEquals("c9", server.received(DELETE).get(0).getAsJsonObject().get("imgIdList").getAsJsonArray().get(0).getAsString());
    }
}

package com.brinotia.jb.makeexpression.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.hardware.Camera;
import android.view.View;

import com.android.innoshortvideo.core.InnoAVSource.InnoAVCamera;
import com.brinotia.ScreenKit;
import com.brinotia.jb.makeexpression.R;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import common.support.model.PortraitType;
import common.support.utils.ConstantKeys;
import sdk.android.innshortvideo.innimageprocess.input.CameraImageSource;

/**
 * The portrait camera, opened from the portrait home's material: on the device's front camera, a frame taken is uploaded with the material and the made portrait opens
 * in the browse screen. The beauty filter's native engine is stood in for by the test host (robolectric.properties).
 */
@RunWith(RobolectricTestRunner.class)
public class CapturePortraitActivityTest {
    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = ScreenKit.start();
        server = new AppServer().start();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
    }

    @After
    public void tearDown() throws Exception {
        ShadowCamera.clearCameraInfo();
        server.stop();
        ScreenKit.stop();
    }

    @Test
    public void takenPortraitIsUploadedAndBrowsed() throws Exception {
        server.put("/emotion/swap/materials", JsonParser.parseString("{\"list\":[{\"id\":9,\"materialName\":\"Cat ears\"}]}"));
        server.put("/emotion/swap/materials/check", new JsonObject());
        server.put("/emotion/swap/generator", new JsonPrimitive(41));
        ARouter.getInstance().build(ConstantKeys.ACTIVITY_PORTRAIT_HOME).navigation();
        PortraitHomeActivity home = Robolectric.buildActivity(PortraitHomeActivity.class, ScreenKit.started(app)).setup().get();
        ((View) ScreenKit.awaitText(home, "Cat ears").getParent()).performClick();
        CapturePortraitActivity capture = Robolectric.buildActivity(CapturePortraitActivity.class, ScreenKit.started(app)).setup().get();
        InnoAVCamera avCamera = ReflectionHelpers.getField(capture, "camera");
        CameraImageSource source = (CameraImageSource) avCamera.getCamera();
        ScreenKit.idleUntil(() -> source.camera != null);
        capture.findViewById(R.id.capture_button).performClick();
        // The camera delivers its next preview frame, which the session takes as the picture.
        Camera.Size size = source.camera.getParameters().getPreviewSize();
        shadowOf(source.camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        // The upload's answer shows the dialog's success view, which stays a second before the browse screen opens.
        Dialog upload = ShadowDialog.getLatestDialog();
        ScreenKit.idleUntil(() -> upload.findViewById(R.id.success_layout).getVisibility() == View.VISIBLE);
        assertEquals("9", server.received("/emotion/swap/generator").get(0).getAsJsonObject().get("materialId").getAsString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent browse = ScreenKit.started(app);
        assertEquals(PortraitExpressionBrowseActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(41, ((PortraitType) browse.getParcelableExtra("portraitType")).id);
    }
}

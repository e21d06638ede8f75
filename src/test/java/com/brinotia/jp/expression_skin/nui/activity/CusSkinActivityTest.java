package com.brinotia.jp.expression_skin.nui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinotia.ScreenKit;
import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.widget.SeekBarPopWidget;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import appserver.AppServer;
import common.support.model.skin.CusSkinModule;
import skin.support.SkinCompatManager;
import skin.support.utils.SkinFileUtils;
import skin.support.utils.SkinPreference;

/** Making a custom skin from my skins: a photo cropped on the crop screen becomes the preview's background, saving builds the skin file, applies and registers it, and the naming screen renames it. */
@RunWith(RobolectricTestRunner.class)
public class CusSkinActivityTest {

    @Test
    public void croppedPhotoBecomesASavedSkin() throws Exception {
        Application app = ScreenKit.start();
        // The skin engine, as the keyboard's process sets it up at its start.
        for (Class<?> type : new Class<?>[]{SkinCompatManager.class, SkinPreference.class}) {
            java.lang.reflect.Field field = type.getDeclaredField("sInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        SkinCompatManager.init(app);
        AppServer server = new AppServer().start();
        server.put("/emotion/skin/generate/must", JsonParser.parseString("{\"id\":5,\"uniqKey\":\"cus1\",\"name\":\"我的皮肤\"}"));
        server.put("/emotion/upload/skin/update/must", JsonNull.INSTANCE);
        server.put("/emotion/skin/update/skinName/v2", JsonNull.INSTANCE);
        try {
            // As my skins' make-skin tile opens it.
            ARouter.getInstance().build("/skin/cus").withInt("local_make_from", 3).withInt("skin_from", 0).navigation();
            Intent intent = ScreenKit.started(app);
            CusSkinActivity activity = Robolectric.buildActivity(CusSkinActivity.class, intent).setup().get();

            File photo = new File(app.getCacheDir(), "photo.jpg");
            Bitmap bitmap = Bitmap.createBitmap(90, 50, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(30, 120, 200));
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The background tab sends the picked photo to the crop screen, which hands the cropped file back.
            ARouter.getInstance().build("/skin/cus/crop").withString(CropActivity.IMG_PATH, photo.getAbsolutePath()).navigation();
            CropActivity crop = Robolectric.buildActivity(CropActivity.class, ScreenKit.started(app)).setup().get();
            crop.findViewById(R.id.skin_crop_next).performClick();
            ScreenKit.idleUntil(crop::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
            activity.onActivityResult(0x01, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
            activity.findViewById(R.id.rightText).performClick();
            Intent named = ScreenKit.started(app);
            assertEquals(CusSkinNameModifyActivity.class.getName(), named.getComponent().getClassName());
            // The built skin is applied and registered, and its file sent with its pictures.
            assertEquals("cus1_2.0.skin", SkinPreference.getInstance().getLastSkinName());
            assertTrue(new File(SkinFileUtils.getSkinDir(app), "cus1_2.0.skin").length() > 0);
            assertEquals("0", server.received("/emotion/skin/generate/must").get(0).getAsJsonObject().get("skinId").getAsString());
            // The file is sent in the background as the naming screen opens.
            ScreenKit.idleUntil(() -> !server.received("/emotion/upload/skin/update/must").isEmpty());
            assertEquals("cus1", server.received("/emotion/upload/skin/update/must").get(0).getAsJsonObject().get("userUniqKey").getAsString());

            // Naming it sends the new name and goes on to my skins.
            CusSkinNameModifyActivity naming = Robolectric.buildActivity(CusSkinNameModifyActivity.class, named).setup().get();
            ((EditText) naming.findViewById(R.id.skin_open_edit_txt)).setText("晴天");
            naming.findViewById(R.id.id_cancel_tv).performClick();
            Intent mine = ScreenKit.started(app);
            assertEquals("com.qualavel.duoduo.myskin", mine.getAction());
            JsonObject sent = server.received("/emotion/skin/update/skinName/v2").get(0).getAsJsonObject();
            assertEquals("晴天", sent.get("customSkinName").getAsString());
            assertEquals("cus1", sent.get("userUniqKey").getAsString());
            assertTrue(naming.isFinishing());
        } finally {
            server.stop();
            ScreenKit.stop();
        }
    }

    @Test
    public void blurMovedBeforeTheTemplatesArriveLeavesTheEditorOpen() throws Exception {
        Application app = ScreenKit.start();
        AppServer server = new AppServer().start();
        try {
            ARouter.getInstance().build("/skin/cus").withInt("local_make_from", 3).withInt("skin_from", 0).navigation();
            CusSkinActivity activity = Robolectric.buildActivity(CusSkinActivity.class, ScreenKit.started(app)).setup().get();
            SeekBarPopWidget blur = activity.findViewById(R.id.cus_skin_pick_blur_picker);
            blur.onStopTrackingTouch(blur);
            assertFalse(activity.isFinishing());
        } finally {
            server.stop();
            ScreenKit.stop();
        }
    }

    @Test
    public void introPageSendsTheCroppedPhotoToTheEditor() throws Exception {
        Application app = ScreenKit.start();
        try {
            // The intro page (no screen in the tree opens it: started by its manifest entry) hands the crop result on.
            CusSkinPreActivity intro = Robolectric.buildActivity(CusSkinPreActivity.class,
                    new Intent(app, CusSkinPreActivity.class).putExtra("skin_from", 2)).setup().get();
            File cropped = ScreenKit.picture(new File(app.getCacheDir(), "cropped.jpg"), Color.BLUE);
            intro.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("android.arch.core.OutputUri", android.net.Uri.fromFile(cropped)));
            Intent editor = ScreenKit.started(app);
            assertEquals(CusSkinActivity.class.getName(), editor.getComponent().getClassName());
            assertEquals(cropped.getAbsolutePath(), editor.getStringExtra("skin_path"));
            assertEquals(2, editor.getIntExtra("local_make_from", 0));
            assertEquals(2, editor.getIntExtra("skin_from", 0));
        } finally {
            ScreenKit.stop();
        }
    }

    @Test
    public void skinNameWithAnUnderscoreIsRefusedWithoutAsking() throws Exception {
        Application app = ScreenKit.start();
        AppServer server = new AppServer().start();
        try {
            CusSkinModule made = new CusSkinModule();
            made.id = 5;
            made.uniqKey = "cus1";
            made.name = "我的皮肤";
            // As the editor opens it once the made skin is applied.
            ARouter.getInstance().build("/skin/cus/name").withParcelable("CUS_SKIN", made).navigation();
            CusSkinNameModifyActivity naming = Robolectric.buildActivity(CusSkinNameModifyActivity.class, ScreenKit.started(app)).setup().get();
            ((EditText) naming.findViewById(R.id.skin_open_edit_txt)).setText("a_b");
            naming.findViewById(R.id.id_cancel_tv).performClick();
            ScreenKit.idleUntil(() -> ScreenKit.toast() != null);
            assertEquals("皮肤名称中不能包含 \"_\"", ScreenKit.toast());
            assertTrue(server.received("/emotion/skin/update/skinName/v2").isEmpty());
        } finally {
            server.stop();
            ScreenKit.stop();
        }
    }
}

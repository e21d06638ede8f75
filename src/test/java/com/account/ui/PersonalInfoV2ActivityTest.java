/*
 * Covers PersonalInfoV2Activity in three tests. The first loads the profile, renames through
 * UserNameEditDialog after the sensitive-word and nickname checks, and saves every field. The
 * second shows that a null profile answer must still close the loading dialog. The third shows
 * that a camera capture must be followed by a square crop request. For that test, external storage
 * is repointed and FileProvider's static cache is cleared, so the provider resolves paths under
 * the new directory.
 */
package com.account.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.account.R;
import com.account.dialog.UserNameEditDialog;
import com.google.gson.JsonNull;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualavel.duoduo.HomeServer;

import appserver.AppServer;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Editing the profile from the user centre: the loaded profile, a checked new nickname, then saving. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoV2ActivityTest {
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
    public void renameAndSave() throws Exception {
        server.put("/user/profile/get", JsonParser.parseString(
                "{\"nickname\":\"小明\",\"location\":\"广东省 深圳市\",\"gender\":1,\"description\":\"hello\"}"));
        // An empty array reports no sensitive words, so the new name goes on to validation.
        server.put("/emotion/sensitiveword/detect", new JsonArray());
        server.put("/user/profile/nickname/valid", JsonNull.INSTANCE);
        server.put("/user/profile/save", JsonNull.INSTANCE);
        Activity userCentre = Robolectric.buildActivity(Activity.class).setup().get();
        // start is called from a plain host activity, and the intent it starts is used to build
        // the screen.
        PersonalInfoV2Activity.start(userCentre);
        PersonalInfoV2Activity info = Robolectric.buildActivity(PersonalInfoV2Activity.class,
                shadowOf(userCentre).getNextStartedActivity()).setup().get();
        TextView nickname = info.findViewById(R.id.id_nickname_tv);
        LoginActivityTest.await(() -> "小明".contentEquals(nickname.getText()));
        // The counter reads 25 once the two-character nickname has loaded.
        assertEquals("25", ((TextView) info.findViewById(R.id.id_count_tv)).getText().toString());

        info.findViewById(R.id.id_nickname_rl).performClick();
        // Tapping the nickname row shows the edit dialog, whose nameEdit field is then set
        // directly.
        UserNameEditDialog dialog = (UserNameEditDialog) ShadowDialog.getLatestDialog();
        dialog.nameEdit.setText("阿萌");
        dialog.findViewById(R.id.id_sure_tv).performClick();
        LoginActivityTest.await(() -> "阿萌".contentEquals(nickname.getText()));
        // The validation request carried the new name before the label changed.
        assertEquals("阿萌", server.received("/user/profile/nickname/valid").get(0).getAsJsonObject().get("nickname").getAsString());

        // rightText triggers the save, after which the screen finishes.
        info.findViewById(R.id.rightText).performClick();
        LoginActivityTest.await(info::isFinishing);
        JsonObject saved = server.received("/user/profile/save").get(0).getAsJsonObject();
        assertEquals("阿萌", saved.get("nickname").getAsString());
        assertEquals("广东省 深圳市", saved.get("location").getAsString());
        // The loaded gender 1 is sent back as the string 1, and the unedited fields keep their
        // loaded values.
        assertEquals("1", saved.get("gender").getAsString());
        assertEquals("hello", saved.get("description").getAsString());
    }

    @Test
    public void aProfileAnsweredWithoutDataLeavesTheScreenUsable() throws Exception {
        server.put("/user/profile/get", JsonNull.INSTANCE);
        PersonalInfoV2Activity info = Robolectric.buildActivity(PersonalInfoV2Activity.class).setup().get();
        // The loading dialog must close even when no data arrives, so the screen stays usable.
        LoginActivityTest.await(() -> !info.getLoadingDialog().isShowing());
    }

    @Test
    public void aCameraPhotoIsCroppedToASquareAvatar() throws Exception {
        // As on a device, the app's external files lie in the external storage that the file provider shares.
        ShadowEnvironment.setExternalStorageDirectory(app.getExternalFilesDir("").toPath().getParent());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The CAMERA grant lets the take-photo option start the capture intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PersonalInfoV2Activity info = Robolectric.buildActivity(PersonalInfoV2Activity.class).setup().get();
        info.findViewById(R.id.id_portrait_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_take_photo_tv).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // A RESULT_OK with null data matches a camera that wrote to the output file it was given.
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // Equal aspectX and aspectY mean a square crop. The different defaults, 0 and -1, keep a
        // missing extra from passing.
        assertEquals(crop.intent.getIntExtra("aspectY", 0), crop.intent.getIntExtra("aspectX", -1));
    }
}

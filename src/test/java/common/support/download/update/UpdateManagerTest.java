/*
 * Runs the About screen's update check against a local AppServer. setUp serves a CheckUpdate reply
 * offering version 99.0.0 with a download URL on the same server, points the online platform host
 * there, clicks the update entry and waits for an UpdateDialog. The first test grants storage
 * permission, confirms, waits for the install activity, then checks the saved APK bytes, the
 * intent and that the offer has closed. The second confirms without the permission and expects a
 * PermissionTipDialog and no file. tearDown restores the saved host and stops the server, so later
 * tests reach the host they had before.
 */
package common.support.download.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.account.R;
import com.account.ui.AboutActivity;
import com.account.ui.LoginActivityTest;
import com.brinotia.lib.simplehttp.appplatform.AppPlatformEnvironment;
import com.brinotia.lib.simplehttp.appplatform.AppPlatformEnvironmentHost;
import com.google.gson.JsonParser;

import appserver.AppServer;

import common.support.utils.AppModule;
import common.support.widget.dialog.PermissionTipDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The update check from the About screen: the offered version, then the APK downloaded into the app's folder and installed. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    /**
     * Served as /app.apk and compared byte for byte with the file that lands in the APK folder.
     */
    private static final byte[] APK = "apk bytes".getBytes(StandardCharsets.UTF_8);
    private AppServer platform;
    /**
     * The host that point returned, put back in tearDown.
     */
    private String savedDomain;
    private Application app;
    private AboutActivity about;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fresh process has no FileProvider roots cached: an earlier test's share cached its own data folder's.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        platform = new AppServer().start();
        platform.put("/appvermanage/CheckUpdate", JsonParser.parseString("{\"isUpdate\":1,\"isForce\":0,\"upgradeInfo\":"
                + "{\"version\":\"99.0.0\",\"fileSize\":9,\"updateMessage\":\"修复\",\"downloadUrl\":\""
                + platform.url() + "/app.apk\"}}"));
        platform.putFile("/app.apk", APK);
        // The app's start set up the update client for the online platform; its host is pointed at this machine.
        savedDomain = AppPlatformEnvironmentHost.point(AppPlatformEnvironment.ONLINE, platform.url());
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.updateVersion).performClick();
        LoginActivityTest.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }

    @After
    public void tearDown() throws Exception {
        AppPlatformEnvironmentHost.point(AppPlatformEnvironment.ONLINE, savedDomain);
        platform.stop();
    }

    private File apk() {
        // The expected name joins the offered version 99.0.0 into qjp_v99.0.0.apk, inside the
        // folder AppModule gives for APKs.
        return new File(AppModule.getStorageDirectory_apk(app) + "/qjp_v99.0.0.apk");
    }

    @Test
    public void offeredVersionIsDownloadedIntoTheApkFolderAndInstalled() throws Exception {
        Dialog offer = ShadowDialog.getLatestDialog();
        // The title carries the version from the CheckUpdate reply with a V prefix.
        assertEquals("发现新版本  V99.0.0", ((TextView) offer.findViewById(R.id.versionTv)).getText().toString());
        // Granted before the click, because without it the tip dialog appears instead, as the
        // second test shows.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        offer.findViewById(R.id.confirm_btn).performClick();

        // The download finishes asynchronously, and the started install intent is the sign that it
        // is done.
        LoginActivityTest.await(() -> shadowOf(about).peekNextStartedActivity() != null);
        assertArrayEquals(APK, Files.readAllBytes(apk().toPath()));
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("/qjp_v99.0.0.apk"));
        assertFalse(offer.isShowing());
    }

    @Test
    public void withoutStoragePermissionTheTipShowsInsteadOfDownloading() throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();

        assertEquals(PermissionTipDialog.class, ShadowDialog.getLatestDialog().getClass());
        // A short pause gives any download time to begin; the file must still be absent after it.
        Thread.sleep(200);
        assertFalse(apk().exists());
    }
}

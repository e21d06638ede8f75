package common.support.download.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.account.R;
import com.account.ui.AboutActivity;
import com.account.ui.LoginActivityTest;
import com.brinotia.component.upgrade.AppUpgrade;
import com.brinotia.lib.simplehttp.appplatform.AppPlatformEnvironment;
import com.brinotia.lib.simplehttp.appplatform.AppPlatformEnvironmentHost;

import common.support.utils.AppModule;
import common.support.widget.dialog.PermissionTipDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The update check from the About screen: the offered version, then the APK downloaded into the app's folder. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private static final byte[] APK = "apk bytes".getBytes(StandardCharsets.UTF_8);
    private final MockWebServer platform = new MockWebServer();
    private String savedDomain;
    private Application app;
    private AboutActivity about;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        platform.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().endsWith("/CheckUpdate")) {
                    return new MockResponse().setBody("{\"code\":0,\"data\":{\"isUpdate\":1,\"isForce\":0,\"upgradeInfo\":"
                            + "{\"version\":\"99.0.0\",\"fileSize\":9,\"updateMessage\":\"修复\",\"downloadUrl\":\""
                            + platform.url("/app.apk") + "\"}}}");
                }
                if (request.getPath().equals("/app.apk")) {
                    return new MockResponse().setBody(new Buffer().write(APK));
                }
                return new MockResponse().setBody("{}");
            }
        });
        platform.start();
        savedDomain = AppPlatformEnvironmentHost.point(AppPlatformEnvironment.TEST, platform.url("").toString().replaceAll("/$", ""));
        AppUpgrade.getInstance().init(app, AppPlatformEnvironment.TEST, "channel-1");
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.updateVersion).performClick();
        LoginActivityTest.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }

    @After
    public void tearDown() throws Exception {
        AppPlatformEnvironmentHost.point(AppPlatformEnvironment.TEST, savedDomain);
        platform.shutdown();
    }

    private File apk() {
        return new File(AppModule.getStorageDirectory_apk(app) + "/qjp_v99.0.0.apk");
    }

    @Test
    public void offeredVersionIsDownloadedIntoTheApkFolder() throws Exception {
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本  V99.0.0", ((TextView) offer.findViewById(R.id.versionTv)).getText().toString());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        offer.findViewById(R.id.confirm_btn).performClick();

        LoginActivityTest.await(() -> apk().exists() && apk().length() == APK.length);
        assertArrayEquals(APK, Files.readAllBytes(apk().toPath()));
        assertFalse(offer.isShowing());
    }

    @Test
    public void withoutStoragePermissionTheTipShowsInsteadOfDownloading() throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();

        assertEquals(PermissionTipDialog.class, ShadowDialog.getLatestDialog().getClass());
        Thread.sleep(200);
        assertFalse(apk().exists());
    }
}

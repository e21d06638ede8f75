/*
 * Runs the upgrade check against a local MockWebServer and the static MD5 check against a
 * temporary file. setUp starts the server and points the TEST environment's domain at it, keeping
 * the domain that point hands back. tearDown restores that domain before shutting the server down,
 * so later tests see the domain they had. The check test records every request the server gets,
 * pumps the main looper until the callback has written a result, then inspects the recorded
 * requests.
 */
package com.brinotia.component.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brinotia.lib.simplehttp.appplatform.AppPlatformEnvironment;
import com.brinotia.lib.simplehttp.appplatform.AppPlatformEnvironmentHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The upgrade check posts to the app platform and reports what the server says; downloads are checked by MD5. */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeTest {

    /**
     * JUnit builds a new test instance per method, so each test gets its own server on a fresh
     * port.
     */
    private final MockWebServer server = new MockWebServer();
    private String savedDomain;

    @Before
    public void setUp() throws Exception {
        server.start();
        // The trailing slash of the server URL is stripped, so a path such as
        // /appvermanage/CheckUpdate joins it without a doubled slash.
        savedDomain = AppPlatformEnvironmentHost.point(AppPlatformEnvironment.TEST, server.url("").toString().replaceAll("/$", ""));
    }

    @After
    public void tearDown() throws Exception {
        AppPlatformEnvironmentHost.point(AppPlatformEnvironment.TEST, savedDomain);
        server.shutdown();
    }

    @Test
    public void upgradeCheckReportsTheServersVersion() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The dispatcher runs on the server's own thread while the test reads the list on its
        // thread, hence a copy-on-write list.
        final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                // Only the check path gets the upgrade answer; every other request, the receipt
                // included, gets an empty JSON object.
                if (request.getPath().endsWith("/CheckUpdate")) {
                    return new MockResponse().setBody("{\"code\":0,\"data\":{\"isUpdate\":1,\"isForce\":0,"
                            + "\"upgradeInfo\":{\"version\":\"9.0.0\",\"md5\":\"abc\",\"downloadUrl\":\"http://127.0.0.1/a.apk\"}}}");
                }
                return new MockResponse().setBody("{}"); // the update receipt, sent once per version
            }
        });
        AppUpgrade.getInstance().init(context, AppPlatformEnvironment.TEST, "channel-1");
        final StringBuilder result = new StringBuilder();
        AppUpgrade.getInstance().checkAppUpgrade(new AppUpgradeCallback() {
            @Override
            public void onUpgrade(boolean isForce, AppUpgradeResult.UpgradeInfo info) {
                result.append(isForce).append(' ').append(info.version);
            }
        });
        // The loop waits at most five seconds, sleeping 20 ms and idling the main looper each turn
        // so work posted there can run; it ends early once the callback has appended.
        long end = System.currentTimeMillis() + 5000;
        while (result.length() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // isForce 0 in the answer must arrive as false, and the version comes from upgradeInfo,
        // giving "false 9.0.0".
        assertEquals("false 9.0.0", result.toString());
        RecordedRequest check = null;
        boolean receipt = false;
        // The last request to the check path is kept, and receipt turns true if any request went
        // to the receipt path.
        for (RecordedRequest request : requests) {
            if (request.getPath().equals("/appvermanage/CheckUpdate")) {
                check = request;
            }
            receipt |= request.getPath().equals("/appvermanage/UpdateReceipt");
        }
        assertTrue(receipt);
        assertEquals("POST", check.getMethod());
        assertTrue(check.getHeader("Client-Info") != null);
        // The body is consumed as UTF-8 and must carry the channel given to init.
        assertTrue(check.getBody().readUtf8().contains("channel-1"));
    }

    @Test
    public void md5CheckComparesTheFileDigest() throws Exception {
        File file = File.createTempFile("apk", ".bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("abc".getBytes("UTF-8"));
        }
        // The digest of the three bytes written is given in upper case and must still match.
        assertTrue(AppUpgrade.md5Check(file, "900150983CD24FB0D6963F7D28E17F72"));
        // A digest that differs from the file's is refused.
        assertFalse(AppUpgrade.md5Check(file, "00000000000000000000000000000000"));
        // A file that does not exist is refused rather than throwing.
        assertFalse(AppUpgrade.md5Check(new File(file.getPath() + ".missing"), "900150983cd24fb0d6963f7d28e17f72"));
    }
}

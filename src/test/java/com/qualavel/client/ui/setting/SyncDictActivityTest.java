/*
 * Runs the whole dictionary upload, from the hub down to the sync screen, against a local
 * AppServer that answers both as the app server and as the cloud storage. Setup signs in with a
 * token, starts the keyboard engine through KeyboardRun, reports a connected Wi-Fi network, and
 * stores the storage endpoint, bucket and keys. The test saves a user word, has the server report
 * an older cloud copy, taps sync, waits for the sync report, and reads the stored zip back from
 * the reported address.
 */
package com.qualavel.client.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brinotia.inputmethod.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lib.pinyincore.PinyinCore;
import com.qualavel.client.pinyin.KeyboardRun;

import common.support.utils.SPUtils;
import common.support.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

import appserver.AppServer;

/**
 * Syncing the personal dictionary up: the sync screen, opened from the dictionary settings, zips
 * the engine's user dictionary, puts it to cloud storage (the storage endpoint, a setting of the
 * app, pointed at the server stand-in) and reports its address to the app server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncDictActivityTest.NumericAddresses.class)
public class SyncDictActivityTest {

    /**
     * As on Android, only numeric addresses parse as such (the host's shadow looks names up and
     * takes "localhost" for one, which turns the storage client to an IP endpoint).
     */
    @Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
    public static class NumericAddresses {
        @Implementation
        protected static InetAddress parseNumericAddressNoThrow(String address) {
            try {
                // Digits and dots, or anything containing a colon, are parsed. Every other string
                // returns null, so a host name is never taken for a numeric address. A parse error
                // also yields null instead of throwing.
                return address.matches("[0-9.]+|.*:.*") ? InetAddress.getByName(address) : null;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * The engine must be started before the test saves words through PinyinCore. stop destroys its
     * service before the server stops.
     */
    private final KeyboardRun run = new KeyboardRun();
    private AppServer server;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new AppServer().start();
        UserUtils.setToken("token-1");
        run.start();
        // Marks a connected Wi-Fi network as the active one, so the app sees itself online.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED));
        // What the login hands the app for cloud storage: the endpoint is this machine's server, as
        // a bucket's own domain (an IP endpoint needs a Host header that the app does not set).
        UserUtils.setOssEndpoint(server.url().replace("127.0.0.1", "localhost"));
        UserUtils.setOssBucket("dicts");
        UserUtils.setOssAccessKeyId("key-id");
        UserUtils.setOssAccessKeySecret("key-secret");
    }

    @After
    public void stop() {
        run.service.destroy();
        server.stop();
    }

    /**
     * Reads only the activity's own started Intent and builds whichever class that Intent names,
     * so the caller never has to name each page's type.
     */
    private static Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            // A class name that cannot be loaded becomes a test failure.
            throw new AssertionError(e);
        }
    }

    @Test
    public void aDictionaryNewerThanTheCloudsIsZippedPutToStorageAndItsAddressReported() throws Exception {
        UserUtils.setPhoneLogin(true);
        // The saved word is searched for later in the zip's text. Finding it shows that the upload
        // holds the engine's user dictionary.
        PinyinCore.CoreSaveUserWord("xue'gao'ci'ke", "雪糕刺客");
        // Synced last at 300; the cloud copy dates from 100, so this device's dictionary goes up.
        SPUtils.putLong(RuntimeEnvironment.getApplication(), "key_last_sync_value", 300L);
        // The address the fetch reply hands out is on the same server, so the object stored there
        // can be downloaded back.
        String address = server.url() + "/sync_dict/an_1.zip";
        server.put("/bus/ciku/user/fetch", JsonParser.parseString("{\"cikuUrl\":\"" + address
                + "\",\"uploadTimestamp\":100,\"currentTimestamp\":400}"));

        Activity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Activity sync = open(open(hub, R.id.dict_setting), R.id.syncdict_setting);
        sync.findViewById(R.id.sync_layout).performClick();
        // Waits up to 300 rounds until the sync report arrives. Each round advances the main
        // looper by 20 ms of its clock and sleeps 10 ms of real time.
        for (int i = 0; i < 300 && server.received("/bus/ciku/user/sync").isEmpty(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }

        // The stored object, as a download of the address gets it.
        try (ZipInputStream zip = new ZipInputStream(new URL(address).openStream())) {
            // Only the first zip entry is read. Its UTF-8 text must contain the saved word.
            zip.getNextEntry();
            assertTrue(new String(zip.readAllBytes(), StandardCharsets.UTF_8).contains("雪糕刺客"));
        }
        JsonObject reported = server.received("/bus/ciku/user/sync").get(0).getAsJsonObject();
        // The report echoes the fetched address. As the new upload time it takes the server's
        // currentTimestamp of 400, not the cloud copy's 100 or the local 300.
        assertEquals(address, reported.get("cikuUrl").getAsString());
        assertEquals(400, reported.get("uploadTimestamp").getAsLong());
    }
}

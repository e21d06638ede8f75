/*
 * Exercises the download helpers against a local AppServer that is started before and stopped
 * after each test. The helpers covered are FontCacheUtil.downloadTTF for the sticker font and
 * DownLoadUtils.downloadFile for a failing fetch and for a zip that gets unpacked. Requests, even
 * to cdn.example addresses, are answered by that server from the paths put into it. Downloads
 * report back through DownLoadUtils.DownloadListener, so each test waits with
 * LoginActivityTest.await on a condition that the listener or the file state makes true.
 */
package common.support.utils;

import java.util.Map;
import org.robolectric.util.ReflectionHelpers;
import com.lzy.okserver.OkDownload;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Typeface;

import com.account.ui.LoginActivityTest;

import appserver.AppServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Asset downloads: the sticker fonts that the home screen fetches, and packages unzipped where they are used. */
@RunWith(RobolectricTestRunner.class)
public class FontDownloadTest {
    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new AppServer().start();
        // A fresh process has no download in flight: one that an earlier test's app started and never
        // saw end (its end is told on that test's main looper) would hold the same address.
        ((Map<?, ?>) ReflectionHelpers.getField(OkDownload.getInstance(), "taskMap")).clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void stickerFontIsDownloadedAndMarkedReady() throws Exception {
        byte[] font = "font bytes".getBytes(StandardCharsets.UTF_8);
        server.putFile("/expression_text.ttf", font);
        // The font must be absent first; otherwise the wait below would pass at once and prove
        // nothing.
        assertFalse(FontCacheUtil.isHanyiTTFExits(app));

        FontCacheUtil.downloadTTF(app);

        // Polls until the ready mark appears, after which the saved file must hold exactly the
        // served bytes.
        LoginActivityTest.await(() -> FontCacheUtil.isHanyiTTFExits(app));
        assertArrayEquals(font, Files.readAllBytes(new File(DownloadTTFUtil.getTTFFilePath(app)).toPath()));
        // Only the one font was fetched, so the second font stays unmarked.
        assertFalse(FontCacheUtil.isHappyTTFExits(app));
    }

    @Test
    public void fontThatFailsToDownloadIsNotMarkedAndTheDefaultFaceIsUsed() throws Exception {
        // A one-element array lets the anonymous listener set the flag that the await condition
        // reads.
        final boolean[] failed = {false};
        // Nothing is stored at this path: the server answers 404.
        DownLoadUtils.downloadFile(app, "http://cdn.example/expression_text_happy.ttf", DownloadTTFUtil.getHappyTTFFilePath(app),
                false, new Listener() {
                    @Override
                    public void onFail() {
                        failed[0] = true;
                    }
                });
        LoginActivityTest.await(() -> failed[0]);
        // A failed download leaves no file at the target path, and the typeface lookup for INDEX_0
        // falls back to Typeface.DEFAULT.
        assertFalse(new File(DownloadTTFUtil.getHappyTTFFilePath(app)).exists());
        assertFalse(FontCacheUtil.isHappyTTFExits(app));
        assertEquals(Typeface.DEFAULT, FontCacheUtil.getTypeface(app, FontCacheUtil.INDEX_0));
    }

    @Test
    public void zippedPackageIsUnpackedIntoItsFolder() throws Exception {
        // Builds an archive in memory with a single entry inside a subfolder, so unpacking has to
        // create that directory.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("particle/particle.p"));
            out.write("p".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        server.putFile("/pack.zip", zip.toByteArray());
        File folder = new File(app.getFilesDir(), "pack");
        final String[] unzipped = {null};
        // The flag true asks for unzipping into folder, and unZipSuccess is expected to report
        // that same folder path. The call's own boolean result must be true.
        assertTrue(DownLoadUtils.downloadFile(app, "http://cdn.example/pack.zip", folder.getPath(), true, new Listener() {
            @Override
            public void unZipSuccess(String path) {
                unzipped[0] = path;
            }
        }));
        LoginActivityTest.await(() -> unzipped[0] != null);
        assertEquals(folder.getPath(), unzipped[0]);
        assertEquals("p", new String(Files.readAllBytes(new File(folder, "particle/particle.p").toPath()), StandardCharsets.UTF_8));
        // Only the unpacked content stays: the downloaded archive is removed.
        assertEquals(1, folder.list().length);
    }

    /**
     * Empty implementations of every callback, so each test overrides only the one it waits on.
     */
    private static class Listener implements DownLoadUtils.DownloadListener {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(float progress) {
        }

        @Override
        public void onDownloadSuccess(File file) {
        }

        @Override
        public void onFail() {
        }

        @Override
        public void unZipSuccess(String path) {
        }
    }
}

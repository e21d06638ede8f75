/*
 * Checks, under Robolectric, that applying a skin package turns the keyboard's video background
 * and key-press particles on or off. Each test starts a KeyboardRun and writes skin zips into the
 * skin directory. Each zip is the bundled green.skin plus extra asset entries. The test then loads
 * a skin by name and pumps the main looper until the skin manager reports it current. The
 * assertions reach private fields of the video view, its player and the animation controller by
 * reflection, so renaming any of those fields breaks these tests.
 */
package com.qualavel.client.pinyin.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.view.View;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.KeyboardRun;
import com.qualavel.client.ui.gdx.InterceptableViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;
import skin.support.utils.SkinFileUtils;

/**
 * A skin's animations in the running keyboard: the video background (huge_bg_video.mp4 among the
 * skin's assets) and the key-press particles (particle_anim/particle.p, effects under particle/).
 */
@RunWith(RobolectricTestRunner.class)
public class AnimationSkinControllerTest {

    /**
     * JUnit builds a new instance for every test method, so each test gets its own keyboard.
     */
    private final KeyboardRun keyboard = new KeyboardRun();

    @After
    public void stop() {
        // The skin resources come from a process-wide getInstance, so the last applied skin would
        // otherwise still be in effect for the next test.
        SkinCompatResources.getInstance().reset();
        keyboard.service.destroy();
    }

    /** The shop's green skin package with the given files added to its assets, as the skin dir keeps it. */
    private void downloadSkin(String name, String... assets) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The output file name is the name applySkin later loads by; writing a second package
        // under the same name replaces the first.
        try (ZipInputStream in = new ZipInputStream(getClass().getResourceAsStream("/skin/green.skin"));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(SkinFileUtils.getSkinDir(app), name)))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // readAllBytes reads only to the end of the current entry, so every entry of the
                // source package is copied whole.
                store(out, entry.getName(), in.readAllBytes());
            }
            for (String asset : assets) {
                // Each added asset holds its own name's bytes. The shadow player takes its media
                // info from the provider each test sets, not from this content.
                store(out, "assets/" + asset, asset.getBytes());
            }
        }
    }

    /** Stored uncompressed, as a package keeps media that the player opens by file descriptor. */
    private static void store(ZipOutputStream out, String name, byte[] bytes) throws Exception {
        ZipEntry entry = new ZipEntry(name);
        CRC32 crc = new CRC32();
        crc.update(bytes);
        // ZipOutputStream rejects a STORED entry whose size and CRC are unset when it is written,
        // so both are filled in before putNextEntry.
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(bytes.length);
        entry.setCrc(crc.getValue());
        out.putNextEntry(entry);
        out.write(bytes);
        out.closeEntry();
    }

    /** The user picks the skin: the engine loads it off the main thread and the keyboard follows. */
    private void applySkin(String name) throws Exception {
        // The last two arguments are passed as they stand. The load finishes off the main thread,
        // so the current name changes later.
        SkinCompatManager.getInstance().loadSkin(name, null, Integer.MAX_VALUE, 0);
        // This polls at most 500 times at 10 ms, about five seconds. Each turn runs posted
        // main-thread work so the load's callback can land. If the name never matches, the loop
        // just ends and the later assertions fail.
        for (int i = 0; i < 500 && !name.equals(SkinCompatManager.getInstance().getCurSkinName()); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // One more pass runs the view updates that were posted once the skin changed.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void skinWithAVideoBackgroundPlaysItBehindTheKeys() throws Exception {
        keyboard.start();
        downloadSkin("video_1.skin", "huge_bg_video.mp4");
        applySkin("video_1.skin");
        SkinTextureView video = keyboard.input.findViewById(R.id.video_view);
        // MediaInfo(1000, 0) gives every source a 1000 ms duration and no preparation delay, so
        // prepare completes as soon as the looper runs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

        // The view is drawn: the system hands it its surface.
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 600);
        // Preparing and starting the player happen in posted work after the surface arrives.
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, video.getVisibility());
        Object player = ReflectionHelpers.getField(video, "innerPlayer");
        android.media.MediaPlayer media = ReflectionHelpers.getField(player, "mediaPlayer");
        assertTrue(media.isPlaying());
        // Looping keeps the background video repeating instead of stopping after one pass.
        assertTrue(media.isLooping());
    }

    @Test
    public void keyPressOnASkinWithParticlesHandsTheTouchToTheParticleView() throws Exception {
        keyboard.start();
        downloadSkin("star_1.skin", "particle_anim/particle.p", "particle/star.p");
        applySkin("star_1.skin");
        InterceptableViewGroup gdx = keyboard.input.findViewById(R.id.gdx_container);
        // With a particle skin applied, the gdx container holds the particle view as its single
        // child.
        assertEquals(1, gdx.getChildCount());

        keyboard.press("MNO");

        Object controller = ReflectionHelpers.getField(keyboard.ime, "animationSkinController");
        Object particles = ReflectionHelpers.getField(controller, "particleEffectView");
        List<?> queued = ReflectionHelpers.getField(particles, "mPutRenderInfos");
        // A single press queues exactly one render info for the particle view.
        assertEquals(1, queued.size());
        // The queued effect is the one under particle/, not the particle_anim/particle.p entry.
        assertEquals("particle/star.p", ReflectionHelpers.getField(queued.get(0), "extentPath"));
        // The touch itself stays with the keys: the particle layer takes none.
        assertFalse(gdx.onTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 10, 10, 0)));
    }

    @Test
    public void switchingToASkinWithoutParticlesTurnsTheEffectOff() throws Exception {
        keyboard.start();
        downloadSkin("star_1.skin", "particle_anim/particle.p", "particle/star.p");
        downloadSkin("plain_1.skin");
        applySkin("star_1.skin");
        applySkin("plain_1.skin");
        InterceptableViewGroup gdx = keyboard.input.findViewById(R.id.gdx_container);
        // Applying the plain skin removes the particle view from the container.
        assertEquals(0, gdx.getChildCount());

        keyboard.press("MNO");

        Object controller = ReflectionHelpers.getField(keyboard.ime, "animationSkinController");
        Object particles = ReflectionHelpers.getField(controller, "particleEffectView");
        // Without the particle view attached, a press queues nothing.
        assertEquals(0, ((List<?>) ReflectionHelpers.getField(particles, "mPutRenderInfos")).size());
    }

    @Test
    public void switchingToASkinWithoutAVideoHidesTheVideoAndReleasesItsPlayer() throws Exception {
        keyboard.start();
        downloadSkin("video_1.skin", "huge_bg_video.mp4");
        downloadSkin("plain_1.skin");
        // The keyboard's window is on screen, so its views take skin changes as they come.
        ReflectionHelpers.setField(keyboard.ime.getWindow(), "mDecor", null);
        // show() needs a window token, so a fresh Binder stands in for the one the system would
        // give.
        ReflectionHelpers.callInstanceMethod(keyboard.ime.getWindow(), "setToken",
                ReflectionHelpers.ClassParameter.from(android.os.IBinder.class, new android.os.Binder()));
        keyboard.ime.getWindow().show();
        applySkin("video_1.skin");
        SkinTextureView video = keyboard.input.findViewById(R.id.video_view);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 600);
        ShadowLooper.idleMainLooper();
        Object player = ReflectionHelpers.getField(video, "innerPlayer");
        android.media.MediaPlayer media = ReflectionHelpers.getField(player, "mediaPlayer");

        // This switch happens while the player from the video skin is still playing.
        applySkin("plain_1.skin");

        assertEquals(View.GONE, video.getVisibility());
        // END is the shadow player's state after release(), so the old player is freed, not just
        // paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).getState());
    }
}

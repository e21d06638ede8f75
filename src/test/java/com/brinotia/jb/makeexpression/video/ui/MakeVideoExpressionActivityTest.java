package com.brinotia.jb.makeexpression.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.brinotia.ScreenKit;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.make.widget.sticker.Sticker;
import com.brinotia.jb.makeexpression.make.widget.sticker.StickerManager;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import appserver.AppServer;
import common.support.utils.AppModule;
import common.support.utils.MD5Util;
import common.support.utils.UserUtils;

/**
 * Video to GIF: the video picked in the device's list is played in the maker, and saving turns its clip into a GIF
 * (frames read by the platform's retriever, AVEditor's Java encoder), uploads it and opens the result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeVideoExpressionActivityTest {

    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = ScreenKit.start();
        server = new AppServer().start();
        UserUtils.setPhoneLogin(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server.put("/emotion/upload/v2/user/images", JsonParser.parseString("{\"imgId\":\"5\",\"imgType\":4,\"uploadId\":9}"));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        ShadowMediaMetadataRetriever.reset();
        StickerManager.getInstance().removeAllSticker();
        ScreenKit.stop();
    }

    /** The maker on a 2-second 40x30 video picked in the list, prepared by the player (the whole video is the clip). */
    private MakeVideoExpressionActivity openMaker() throws Exception {
        File video = new File(app.getCacheDir(), "Movies/clip.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        ScreenKit.mediaStore(video);
        // The device's decoder: one frame every 200 ms.
        String path = video.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "40");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "30");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        for (int ms = 0; ms < 2000; ms += 200) {
            Bitmap frame = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            frame.eraseColor(ms < 1000 ? Color.RED : Color.BLUE);
            ShadowMediaMetadataRetriever.addFrame(path, ms * 1000L, frame);
        }
        Intent intent = new Intent(app, LocalVideoListActivity.class).putExtra("from", 2);
        LocalVideoListActivity list = Robolectric.buildActivity(LocalVideoListActivity.class, intent).setup().get();
        ScreenKit.await(list, R.id.id_video_piv).performClick();
        MakeVideoExpressionActivity maker = Robolectric.buildActivity(MakeVideoExpressionActivity.class, ScreenKit.started(app)).setup().get();
        VideoView player = maker.findViewById(R.id.id_video_view);
        ShadowVideoView shadowPlayer = shadowOf(player);
        assertEquals(path, shadowPlayer.getVideoPath());
        shadowPlayer.setDuration(2000);
        MediaPlayer mediaPlayer = new MediaPlayer();
        ReflectionHelpers.setField(shadowOf(mediaPlayer), "videoWidth", 40);
        ReflectionHelpers.setField(shadowOf(mediaPlayer), "videoHeight", 30);
        shadowPlayer.getOnPreparedListener().onPrepared(mediaPlayer);
        return maker;
    }

    @Test
    public void savedClipIsMadeIntoAGifAndUploaded() throws Exception {
        MakeVideoExpressionActivity maker = openMaker();
        maker.findViewById(R.id.id_save_tv).performClick();
        Intent result = ScreenKit.started(app);
        assertEquals(MakeVideoExpressionSuccessActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("5", result.getStringExtra("imgId"));
        assertEquals(9L, result.getLongExtra("uploadId", 0));
        assertEquals(2, result.getIntExtra("duration_time", 0));
        assertTrue(maker.isFinishing());
        assertTrue(server.received("/emotion/upload/v2/user/images").get(0).getAsJsonObject().get("imgFile").getAsString().startsWith("jm"));
    }

    @Test
    public void theGifKeepsTheCropsShape() throws Exception {
        // A failed upload leaves the GIF on disk; the crop is the whole 40x30 frame.
        server.putError("/emotion/upload/v2/user/images", 500, "busy");
        MakeVideoExpressionActivity maker = openMaker();
        maker.findViewById(R.id.id_save_tv).performClick();
        ScreenKit.idleUntil(() -> !server.received("/emotion/upload/v2/user/images").isEmpty());
        String name = server.received("/emotion/upload/v2/user/images").get(0).getAsJsonObject().get("imgFile").getAsString();
        byte[] gif = Files.readAllBytes(new File(AppModule.getStorageDirectoryCommunityPic(maker), name).toPath());
        // The GIF's logical screen: width, then height, little-endian after the 6-byte signature.
        assertEquals(40, (gif[6] & 0xff) | (gif[7] & 0xff) << 8);
        assertEquals(30, (gif[8] & 0xff) | (gif[9] & 0xff) << 8);
    }

    @Test
    public void aStickerPickedFromTheMenuBecomesTheOverlay() throws Exception {
        // The sticker material: a zip of one picture on the app's CDN.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("heart.png"));
            Bitmap heart = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            heart.eraseColor(Color.GREEN);
            heart.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.closeEntry();
        }
        server.putFile("/material/heart.zip", zip.toByteArray());
        server.put("/emotion/images/material/getMaterialList", JsonParser.parseString(
                "[{\"id\":3,\"previewUrl\":\"\",\"materialUrl\":\"" + server.url() + "/material/heart.zip\"}]"));
        MakeVideoExpressionActivity maker = openMaker();
        StickerManager.getInstance().removeAllSticker();

        maker.findViewById(R.id.id_sticker_tv).performClick();
        // The menu's lists were asked for when the maker opened; the answer is laid out on the next frame.
        ScreenKit.idleUntil(() -> server.received("/emotion/images/material/getMaterialList").size() == 2);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View sticker = ScreenKit.await(maker, R.id.id_container_piv_fl);
        ScreenKit.row(sticker).performClick();
        ScreenKit.idleUntil(() -> StickerManager.getInstance().getStickerList().size() == 1);
        Sticker added = StickerManager.getInstance().getStickerList().get(0);
        maker.findViewById(R.id.id_sticker_sure_iv).performClick();
        // The confirmed layer is the overlay that saving composes over the GIF (composition needs the media engine's
        // native reader, which this host lacks).
        ImageView overlay = maker.findViewById(R.id.id_result_iv);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(overlay.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, maker.findViewById(R.id.id_save_tv).getVisibility());
        assertTrue(StickerManager.getInstance().getSaveStickerList().contains(added));
    }

    @Test
    public void aStickerWhoseDownloadWasCutOffIsLoadedAgain() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("heart.png"));
            Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.closeEntry();
        }
        server.putFile("/material/heart.zip", zip.toByteArray());
        String url = server.url() + "/material/heart.zip";
        server.put("/emotion/images/material/getMaterialList", JsonParser.parseString("[{\"id\":3,\"previewUrl\":\"\",\"materialUrl\":\"" + url + "\"}]"));
        // A download ended by the app being killed leaves the material's folder empty.
        assertTrue(new File(app.getExternalFilesDir(""), "qukeyboard/expression/material/" + MD5Util.encode(url)).mkdirs());
        MakeVideoExpressionActivity maker = openMaker();
        StickerManager.getInstance().removeAllSticker();

        maker.findViewById(R.id.id_sticker_tv).performClick();
        ScreenKit.idleUntil(() -> server.received("/emotion/images/material/getMaterialList").size() == 2);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ScreenKit.row(ScreenKit.await(maker, R.id.id_container_piv_fl)).performClick();
        ScreenKit.idleUntil(() -> StickerManager.getInstance().getStickerList().size() == 1);
        assertEquals(1, StickerManager.getInstance().getStickerList().size());
    }

    @Test
    public void aDownloadedGraffitiIsStampedAlongTheStroke() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("star.png"));
            Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.closeEntry();
        }
        server.putFile("/material/star.zip", zip.toByteArray());
        // A material of kind 1 (downloaded), not a preset one (kind 0).
        server.put("/emotion/images/material/getMaterialList", JsonParser.parseString(
                "[{\"id\":4,\"type\":1,\"previewUrl\":\"\",\"materialUrl\":\"" + server.url() + "/material/star.zip\"}]"));
        MakeVideoExpressionActivity maker = openMaker();

        maker.findViewById(R.id.id_sticker_tv).performClick();
        ScreenKit.idleUntil(() -> server.received("/emotion/images/material/getMaterialList").size() == 2);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ScreenKit.await(maker, R.id.id_text_stickers_ll).performClick();
        ScreenKit.row(ScreenKit.await(maker, R.id.id_container_piv_fl)).performClick();
        // The picked cell is marked once its material is loaded into the brush.
        ScreenKit.await(maker, R.id.id_container_piv_selector_fl);
        View paint = maker.findViewById(R.id.id_graffiti_paint_view);
        long t = SystemClock.uptimeMillis();
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 200, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 200, 0));
        List<String> drawn = new ArrayList<>();
        paint.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint p) {
                drawn.add(left + "," + top);
            }
        });
        assertTrue(drawn.toString(), drawn.contains("200.0,200.0"));
    }
}

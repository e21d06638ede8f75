package com.brinotia.jb.makeexpression.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.brinotia.ScreenKit;
import com.brinotia.jb.makeexpression.R;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import appserver.AppServer;
import common.support.utils.UserUtils;

/**
 * Video to GIF: the video picked in the device's list is played in the maker, and saving turns its clip into a GIF
 * (frames read by the platform's retriever, AVEditor's Java encoder), uploads it and opens the result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeVideoExpressionActivityTest {

    @After
    public void tearDown() throws Exception {
        ShadowMediaMetadataRetriever.reset();
        ScreenKit.stop();
    }

    @Test
    public void savedClipIsMadeIntoAGifAndUploaded() throws Exception {
        Application app = ScreenKit.start();
        AppServer server = new AppServer().start();
        try {
            UserUtils.setPhoneLogin(true);
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            File video = new File(app.getCacheDir(), "Movies/clip.mp4");
            video.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(video)) {
                out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
            }
            ScreenKit.mediaStore(video);
            // The device's decoder: a 2-second 40x30 video, one frame every 200 ms.
            String path = video.getAbsolutePath();
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "40");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "30");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
            for (int ms = 0; ms < 2000; ms += 200) {
                Bitmap frame = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
                frame.eraseColor(ms < 1000 ? Color.RED : Color.BLUE);
                ShadowMediaMetadataRetriever.addFrame(path, ms * 1000L, frame);
            }
            server.put("/emotion/upload/v2/user/images", JsonParser.parseString("{\"imgId\":\"5\",\"imgType\":4,\"uploadId\":9}"));

            Intent intent = new Intent(app, LocalVideoListActivity.class).putExtra("from", 2);
            LocalVideoListActivity list = Robolectric.buildActivity(LocalVideoListActivity.class, intent).setup().get();
            ScreenKit.await(list, R.id.id_video_piv).performClick();
            MakeVideoExpressionActivity maker = Robolectric.buildActivity(MakeVideoExpressionActivity.class, ScreenKit.started(app)).setup().get();
            // The player prepares the video: the whole 2 seconds are the clip.
            VideoView player = maker.findViewById(R.id.id_video_view);
            ShadowVideoView shadowPlayer = shadowOf(player);
            assertEquals(path, shadowPlayer.getVideoPath());
            shadowPlayer.setDuration(2000);
            MediaPlayer mediaPlayer = new MediaPlayer();
            ReflectionHelpers.setField(shadowOf(mediaPlayer), "videoWidth", 40);
            ReflectionHelpers.setField(shadowOf(mediaPlayer), "videoHeight", 30);
            shadowPlayer.getOnPreparedListener().onPrepared(mediaPlayer);

            maker.findViewById(R.id.id_save_tv).performClick();
            Intent result = ScreenKit.started(app);
            assertEquals(MakeVideoExpressionSuccessActivity.class.getName(), result.getComponent().getClassName());
            assertEquals("5", result.getStringExtra("imgId"));
            assertEquals(9L, result.getLongExtra("uploadId", 0));
            assertEquals(2, result.getIntExtra("duration_time", 0));
            assertTrue(maker.isFinishing());
        } finally {
            server.stop();
        }
    }
}

package com.android.innoshortvideo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.android.innoshortvideo.core.InnoAVInterface.IInnoAVSessionListener;
import com.android.innoshortvideo.core.InnoAVInterface.IInnoCommonSession;
import com.android.innoshortvideo.core.InnoAVSession.ExportSession;
import com.android.innoshortvideo.core.InnoAVSource.InnoAVMediaExport;
import com.android.innoshortvideo.core.InnoAVSource.InnoAVMediaFile;
import com.android.innoshortvideo.core.InnoAVUtils.InnoAVExportConfig;
import com.android.innoshortvideo.core.InnoAVUtils.InnoAVMediaClipInfo;
import com.brinotia.media.core.decode.GifDecoder2;
import com.brinotia.media.core.decode.GifImageIterator;
import com.brinotia.media.core.encode.GifEncoderCore2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import sdk.android.innshortvideo.innimageprocess.gl.FastImageContext;
import sdk.android.innshortvideo.innimageprocess.helper.ProcessQueue;

/** A GIF goes through an editing session's export, as the expression maker composes one, and comes out as a GIF of the set size. */
@RunWith(RobolectricTestRunner.class)
public class InnoAVKitCoreTest {

    @Test
    public void editSessionExportsAGifFrameByFrame() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File source = File.createTempFile("source", ".gif");
        GifEncoderCore2 encoder = new GifEncoderCore2();
        encoder.init(40, 40, source.getPath(), GifEncoderCore2.EncodingType.ENCODING_TYPE_SIMPLE_FAST);
        for (int colour : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
            Bitmap frame = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            frame.eraseColor(colour);
            encoder.encodeFrame(frame, 200);
        }
        encoder.close();
        File out = new File(context.getCacheDir(), "composed.gif");

        IInnoCommonSession session = InnoAVKitCore.createAVSession(context, InnoMediaTypeDef.SessionType.MEDIA_EDIT);
        assertTrue(session instanceof ExportSession);
        List<InnoAVMediaClipInfo> clips = new ArrayList<>();
        clips.add(new InnoAVMediaClipInfo(source.getPath(), 0, Integer.MAX_VALUE, 1.0F));
        InnoAVMediaExport player = new InnoAVMediaExport(InnoMediaTypeDef.SourceType.SRC_GIF);
        assertEquals(0, player.init(clips, 1, 44100));
        session.setDataSource(player.getOutput());
        InnoAVExportConfig config = new InnoAVExportConfig(InnoMediaTypeDef.EncodePresetLevel.PRESET_400_400_GIF);
        config.setOutType(InnoMediaTypeDef.OutType.GIF);
        config.setOutPath(out.getPath());
        config.setEncodeMode(InnoMediaTypeDef.VideoEncodeMode.ENC_AR_FIT);
        config.setVideoWidth(32);
        config.setVideoHeight(32);
        config.setFrameRate(5);
        config.setGifEncodeType(InnoMediaTypeDef.GifEncodeType.ENCODING_TYPE_FAST);
        // GifEncode.start sets the encoder up later on its own thread and encode drops the frames
        // that come before, while the source draws at once on the video context: that context is
        // held until the encoder has started, so every frame reaches it (the shared GL context that
        // startToSave asks the held context for synchronously is taken first).
        FastImageContext videoContext = FastImageContext.getInstance();
        videoContext.getSharedContext();
        final CountDownLatch encoderStarted = new CountDownLatch(1);
        videoContext.submitBlock(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                try {
                    encoderStarted.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        final List<Integer> statuses = new ArrayList<>();
        session.startToSave(config, new IInnoAVSessionListener() {
            @Override
            public void onSessionStatus(int status, long arg1, long arg2) {
                statuses.add(status);
            }
        });
        Object gifEncode = ReflectionHelpers.getField(ReflectionHelpers.getField(session, "mediaExport"), "mVideoEncoder");
        for (int i = 0; i < 500 && !(Boolean) ReflectionHelpers.getField(gifEncode, "mStarted"); i++) {
            Thread.sleep(10);
        }
        encoderStarted.countDown();
        for (int i = 0; i < 500 && !statuses.contains(4001) && !statuses.contains(-4001); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(statuses.toString(), statuses.contains(4001));
        GifDecoder2 decoder = new GifDecoder2();
        GifImageIterator frames = decoder.loadUsingIterator(out.getPath());
        assertNotNull(frames);
        assertEquals(32, decoder.width());
        int count = 0;
        while (frames.hasNext()) {
            frames.next();
            count++;
        }
        frames.close();
        assertEquals(3, count);
    }

    /** composeGif inits a GIF preview source, never starts it, and releases it when the compose ends. */
    @Test
    public void unstartedGifSourceReleases() throws Exception {
        File source = File.createTempFile("still", ".gif");
        GifEncoderCore2 encoder = new GifEncoderCore2();
        encoder.init(8, 8, source.getPath(), GifEncoderCore2.EncodingType.ENCODING_TYPE_SIMPLE_FAST);
        encoder.encodeFrame(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 100);
        encoder.close();
        List<InnoAVMediaClipInfo> clips = new ArrayList<>();
        clips.add(new InnoAVMediaClipInfo(source.getPath(), 0, Integer.MAX_VALUE, 1.0F));
        InnoAVMediaFile mediaFile = new InnoAVMediaFile(InnoMediaTypeDef.SourceType.SRC_GIF);
        assertEquals(0, mediaFile.init(clips));

        mediaFile.release();
    }
}

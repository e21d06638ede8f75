package com.lib.ffmpeg.widget;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.brinotia.media.core.encode.GifEncoderCore2;
import com.lib.ffmpeg.widget.entity.AVVideo;
import com.lib.ffmpeg.widget.entity.OutputOption;
import com.lib.ffmpeg.widget.entity.VideoInfo;
import com.lib.ffmpeg.widget.util.VideoUitls;
import com.lib.ffmpeglib.callback.ExecuteCallback;
import com.lib.ffmpeglib.entity.LogMessage;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 视频转 GIF。The native FFmpeg engine is not available here; frames are taken with the platform's
 * MediaMetadataRetriever at the output frame rate, cropped, scaled and written by the Java GIF
 * encoder, on a worker thread. Only the "gif" output format is supported.
 */
public class AVEditor {

    public static final AVEditor INSTANCE = new AVEditor();

    private final AtomicLong executionIds = new AtomicLong();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AVEditor() {
    }

    public long exec(final AVVideo video, final OutputOption option, final ExecuteCallback callback) {
        final long executionId = executionIds.incrementAndGet();
        post(() -> callback.onStart(executionId));
        new Thread(() -> {
            String error = toGif(executionId, video, option, callback);
            post(() -> {
                if (error == null) {
                    callback.onSuccess(executionId);
                } else {
                    callback.onFailure(executionId, error);
                }
            });
        }, "AVEditor-" + executionId).start();
        return executionId;
    }

    /** Null on success, else the reason. */
    private String toGif(long executionId, AVVideo video, OutputOption option, ExecuteCallback callback) {
        if (!"gif".equalsIgnoreCase(option.getOutFormat())) {
            return "Unsupported output format: " + option.getOutFormat();
        }
        VideoInfo info = VideoUitls.getVideoInfo(video.getPath());
        long endMs = info.getDurationMs();
        if (video.getDurationSecond() >= 0) {
            endMs = Math.min(endMs, (video.getStartSecond() + video.getDurationSecond()) * 1000L);
        }
        long startMs = video.getStartSecond() * 1000L;
        int fps = Math.max(1, option.getFrameRate());
        long stepMs = 1000L / fps;
        int frames = (int) Math.max(1, (endMs - startMs) / stepMs);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        GifEncoderCore2 encoder = null;
        try {
            retriever.setDataSource(video.getPath());
            for (int i = 0; i < frames; i++) {
                Bitmap frame = retriever.getFrameAtTime((startMs + i * stepMs) * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
                if (frame == null) {
                    continue;
                }
                Bitmap cropped = crop(frame, video);
                int width = option.getWidth() > 0 ? option.getWidth() : cropped.getWidth();
                int height = option.getHeight() > 0 ? option.getHeight() : cropped.getHeight();
                if (encoder == null) {
                    encoder = new GifEncoderCore2();
                    encoder.init(width, height, option.getOutPath(), GifEncoderCore2.EncodingType.ENCODING_TYPE_SIMPLE_FAST);
                }
                encoder.encodeFrame(cropped, (int) stepMs);
                final float progress = (i + 1) / (float) frames;
                final String text = "frame " + (i + 1) + "/" + frames;
                post(() -> {
                    callback.onProgress(progress);
                    callback.onFFmpegExecutionMessage(new LogMessage(executionId, text));
                });
            }
            return encoder == null ? "No frame could be read from " + video.getPath() : null;
        } catch (Exception e) {
            return String.valueOf(e.getMessage());
        } finally {
            if (encoder != null) {
                encoder.close();
            }
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static Bitmap crop(Bitmap frame, AVVideo video) {
        if (video.getCropWidth() <= 0 || video.getCropHeight() <= 0) {
            return frame;
        }
        int x = Math.max(0, Math.min(frame.getWidth() - 1, Math.round(video.getCropX())));
        int y = Math.max(0, Math.min(frame.getHeight() - 1, Math.round(video.getCropY())));
        int w = Math.max(1, Math.min(frame.getWidth() - x, Math.round(video.getCropWidth())));
        int h = Math.max(1, Math.min(frame.getHeight() - y, Math.round(video.getCropHeight())));
        return Bitmap.createBitmap(frame, x, y, w, h);
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}

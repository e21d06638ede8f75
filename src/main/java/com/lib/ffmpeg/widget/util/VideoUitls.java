package com.lib.ffmpeg.widget.util;

import android.media.MediaMetadataRetriever;

import com.lib.ffmpeg.widget.entity.VideoInfo;

public class VideoUitls {

    /**
     * 读不出来时宽高为 "0"
     */
    public static VideoInfo getVideoInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if ("90".equals(rotation) || "270".equals(rotation)) {
                String swap = width;
                width = height;
                height = swap;
            }
            return new VideoInfo(width == null ? "0" : width, height == null ? "0" : height,
                    duration == null ? 0 : Long.parseLong(duration));
        } catch (Exception e) {
            return new VideoInfo("0", "0", 0);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}

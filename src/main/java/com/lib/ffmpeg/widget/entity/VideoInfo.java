package com.lib.ffmpeg.widget.entity;

/**
 * 视频信息；宽高已按旋转角度换算成显示方向
 */
public class VideoInfo {
    private String videoWidth;
    private String videoHeight;
    private long durationMs;

    public VideoInfo(String videoWidth, String videoHeight, long durationMs) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.durationMs = durationMs;
    }

    public String getVideoWidth() {
        return videoWidth;
    }

    public String getVideoHeight() {
        return videoHeight;
    }

    public long getDurationMs() {
        return durationMs;
    }
}

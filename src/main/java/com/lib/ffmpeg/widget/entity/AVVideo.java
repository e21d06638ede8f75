package com.lib.ffmpeg.widget.entity;

/**
 * 待处理的视频：裁剪区域（像素）和截取区间（秒）
 */
public class AVVideo {
    private final String path;
    private float cropWidth;
    private float cropHeight;
    private float cropX;
    private float cropY;
    private int startSecond;
    private int durationSecond = -1;

    public AVVideo(String path) {
        this.path = path;
    }

    public AVVideo crop(float width, float height, float x, float y) {
        cropWidth = width;
        cropHeight = height;
        cropX = x;
        cropY = y;
        return this;
    }

    public AVVideo clip(int startSecond, int durationSecond) {
        this.startSecond = startSecond;
        this.durationSecond = durationSecond;
        return this;
    }

    public String getPath() {
        return path;
    }

    public float getCropWidth() {
        return cropWidth;
    }

    public float getCropHeight() {
        return cropHeight;
    }

    public float getCropX() {
        return cropX;
    }

    public float getCropY() {
        return cropY;
    }

    public int getStartSecond() {
        return startSecond;
    }

    /** -1: to the end */
    public int getDurationSecond() {
        return durationSecond;
    }
}

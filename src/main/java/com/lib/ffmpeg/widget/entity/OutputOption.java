package com.lib.ffmpeg.widget.entity;

/**
 * 输出文件：路径、格式、帧率和尺寸（0 表示与裁剪区域相同）
 */
public class OutputOption {
    private final String outPath;
    private String outFormat;
    private int frameRate = 10;
    private int width;
    private int height;

    public OutputOption(String outPath) {
        this.outPath = outPath;
    }

    public String getOutPath() {
        return outPath;
    }

    public String getOutFormat() {
        return outFormat;
    }

    public void setOutFormat(String outFormat) {
        this.outFormat = outFormat;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}

package com.android.innoshortvideo.core.InnoAVUtils;

/**
 * 宽高
 */
public class InnoSize {
    private final int width;
    private final int height;

    public InnoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

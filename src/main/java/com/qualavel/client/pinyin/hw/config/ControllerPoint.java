package com.qualavel.client.pinyin.hw.config;

/**
 * 手写笔迹上的一个点：坐标和该点的笔画宽度。
 */
public class ControllerPoint {
    public float x;
    public float y;
    public float width;

    public ControllerPoint() {
    }

    public ControllerPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(float x, float y, float width) {
        this.x = x;
        this.y = y;
        this.width = width;
    }
}

/* Stand-in for the on-device inference kit's face result (no registry serves it). */
package com.alibaba.android.mnnkit.entity;

import android.graphics.Rect;

public class FaceDetectionReport {
    public Rect rect = new Rect();
    public float score;
    public float yaw;
    public float pitch;
    public float roll;
    public float[] keyPoints = new float[0];
}

/* Stand-in for the on-device inference kit's image formats (no registry serves it). */
package com.alibaba.android.mnnkit.entity;

public enum MNNCVImageFormat {
    RGBA, YUV_NV21
}

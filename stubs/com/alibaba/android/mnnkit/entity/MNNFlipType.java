/* Stand-in for the on-device inference kit's flip types (no registry serves it). */
package com.alibaba.android.mnnkit.entity;

public enum MNNFlipType {
    FLIP_NONE, FLIP_X, FLIP_Y
}

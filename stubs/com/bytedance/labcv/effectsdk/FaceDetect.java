/*
 * Stand-in for the effects vendor SDK's face detector (no registry serves it; its native models
 * cannot load here). init refuses (no licence or model), so detection never runs.
 */
package com.bytedance.labcv.effectsdk;

import android.content.Context;

import java.nio.ByteBuffer;

public class FaceDetect {

    public int init(Context context, String modelPath, int config, String licensePath) {
        return -1;
    }

    public boolean isInited() {
        return false;
    }

    public int setFaceDetectConfig(int config) {
        return -1;
    }

    public BefFaceInfo detectFace(ByteBuffer buffer, BytedEffectConstants.PixlFormat format, int width, int height,
                                  int stride, BytedEffectConstants.Rotation orientation) {
        return null;
    }

    public void release() {
    }
}

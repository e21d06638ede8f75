/* Stand-in for the effects vendor SDK's constants (no registry serves it). */
package com.bytedance.labcv.effectsdk;

public class BytedEffectConstants {

    public enum PixlFormat {
        RGBA8888
    }

    public enum Rotation {
        CLOCKWISE_ROTATE_0, CLOCKWISE_ROTATE_90, CLOCKWISE_ROTATE_180, CLOCKWISE_ROTATE_270
    }
}

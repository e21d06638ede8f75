/* Stand-in for the effects vendor SDK's orientation sensor (no registry serves it): upright. */
package com.bytedance.labcv.effectsdk;

import android.content.Context;

public class OrientationSensor {

    public static void start(Context context) {
    }

    public static void stop() {
    }

    public static BytedEffectConstants.Rotation getOrientation() {
        return BytedEffectConstants.Rotation.CLOCKWISE_ROTATE_0;
    }
}

/*
 * Stand-in for the on-device inference kit's face detector (no registry serves it; its native
 * models cannot load here). Creating a detector reports failure, so no frame is ever inferred.
 */
package com.alibaba.android.mnnkit.actor;

import android.content.Context;

import com.alibaba.android.mnnkit.entity.FaceDetectionReport;
import com.alibaba.android.mnnkit.entity.MNNCVImageFormat;
import com.alibaba.android.mnnkit.entity.MNNFlipType;
import com.alibaba.android.mnnkit.intf.InstanceCreatedListener;

public class FaceDetector extends MNNKitBaseActor {

    public enum FaceDetectMode {
        MOBILE_DETECT_MODE_IMAGE, MOBILE_DETECT_MODE_VIDEO
    }

    public static class FaceDetectorCreateConfig {
        public FaceDetectMode mode;
    }

    public static void createInstanceAsync(Context context, FaceDetectorCreateConfig config, InstanceCreatedListener listener) {
        // Fails at once, on the caller's thread; MNNKit's loads its models and hands a detector to
        // onSucceeded.
        listener.onFailed(-1, new Error("face detection is not available"));
    }

    public FaceDetectionReport[] inference(byte[] data, int width, int height, MNNCVImageFormat format,
                                           long detectConfig, int inAngle, int outAngle, MNNFlipType flipType) {
        return new FaceDetectionReport[0];
    }
}

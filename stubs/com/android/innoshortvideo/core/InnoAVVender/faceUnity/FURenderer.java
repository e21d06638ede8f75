/*
 * Stand-in for the short-video SDK's face-beauty renderer over the face-effects vendor SDK (not in
 * the tree; the vendor's native engine cannot load here). It keeps the tracking settings its
 * builder is given; drawing passes the input texture through unchanged.
 */
package com.android.innoshortvideo.core.InnoAVVender.faceUnity;

import android.content.Context;

import com.android.innoshortvideo.core.InnoAVVender.BaseVenderRender;
import com.android.innoshortvideo.core.InnoAVVender.faceUnity.entity.FaceUBeautyParams;

public class FURenderer extends BaseVenderRender {

    private int inputMode;
    private FaceUBeautyParams params;

    public static class Builder {
        private final Context context;
        private int inputMode;
        private boolean asyncTrackFace;
        private boolean strictTracking;
        private int maxFaces = 1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder inputMode(int inputMode) {
            this.inputMode = inputMode;
            return this;
        }

        public Builder asyncTrackFace(boolean asyncTrackFace) {
            this.asyncTrackFace = asyncTrackFace;
            return this;
        }

        public Builder strictTracking(boolean strictTracking) {
            this.strictTracking = strictTracking;
            return this;
        }

        public Builder maxFaces(int maxFaces) {
            this.maxFaces = maxFaces;
            return this;
        }

        public FURenderer build(FaceUBeautyParams params) {
            FURenderer renderer = new FURenderer();
            renderer.inputMode = inputMode;
            renderer.params = params;
            renderer.setAsyncTrackFace(asyncTrackFace);
            renderer.setStrictTracking(strictTracking);
            renderer.setMaxFaces(maxFaces);
            return renderer;
        }
    }
}

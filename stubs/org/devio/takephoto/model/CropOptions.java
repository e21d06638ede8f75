// Stand-in for TakePhoto (org.devio.takephoto, not served): how a picked image is cropped: the
// output size, and the aspect ratio that the crop frame keeps.
package org.devio.takephoto.model;

import java.io.Serializable;

public class CropOptions implements Serializable {

    private int outputX;
    private int outputY;
    private float targetAspectRatio;
    private boolean useCustomWidth;
    private boolean useTargetAspectRatio;

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public float getTargetAspectRatio() {
        return targetAspectRatio;
    }

    public boolean isUseCustomWidth() {
        return useCustomWidth;
    }

    public boolean isUseTargetAspectRatio() {
        return useTargetAspectRatio;
    }

    public static class Builder {

        private final CropOptions options = new CropOptions();

        public Builder setOutputX(int outputX) {
            options.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            options.outputY = outputY;
            return this;
        }

        public Builder setTargetAspectRatio(float ratio) {
            options.targetAspectRatio = ratio;
            return this;
        }

        public Builder setUseCustomWidth(boolean useCustomWidth) {
            options.useCustomWidth = useCustomWidth;
            return this;
        }

        public Builder setUseTargetAspectRatio(boolean useTargetAspectRatio) {
            options.useTargetAspectRatio = useTargetAspectRatio;
            return this;
        }

        /** The stand-in crops in one way only, so the choice of crop screen is not kept. */
        public Builder setWithOwnCrop(boolean withOwnCrop) {
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}

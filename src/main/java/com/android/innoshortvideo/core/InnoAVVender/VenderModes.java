/*
 * Input-mode constants; BaseVenderRender resets to MODE_ZERO, and CameraPreviewRenderer requests
 * MODE_TWO.
 */
package com.android.innoshortvideo.core.InnoAVVender;

public class VenderModes {
    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
}

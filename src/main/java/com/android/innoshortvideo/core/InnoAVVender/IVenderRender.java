/*
 * Contract for a vendor renderer. It covers tracking and camera-orientation setters, draw
 * overloads that take raw bytes or a texture id with a size and return an int, and an
 * initVenderResource/destoryVenderResource pair that CameraPreviewRenderer calls once per preview
 * start and stop.
 */
package com.android.innoshortvideo.core.InnoAVVender;

public interface IVenderRender {
    void changeInputType();

    void setAsyncTrackFace(boolean async);

    void setNeedAnimoji3D(boolean need);

    void setNeedFaceBeauty(boolean need);

    void setMaxFaces(int max);

    void setStrictTracking(boolean strict);

    void onCameraChange(int cameraFacing, int cameraOrientation);

    void setTrackOrientation(int orientation);

    int onDrawFrame(byte[] img, int w, int h);

    int onDrawFrame(byte[] img, int tex, int w, int h);

    int onDrawFrame(byte[] img, int w, int h, byte[] readBackImg, int readBackW, int readBackH);

    int onDrawFrame(byte[] img, int tex, int w, int h, byte[] readBackImg, int readBackW, int readBackH);

    int onDrawFrame(int tex, int w, int h);

    int onDrawFrameBeautify(int tex, int w, int h);

    int onDrawFrameAvatar(byte[] img, int w, int h);

    void destoryVenderResource();

    void initVenderResource();
}

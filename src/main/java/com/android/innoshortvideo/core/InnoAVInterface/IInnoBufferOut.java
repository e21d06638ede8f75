/*
 * Groups the callback interfaces that a session uses to hand back output: captured photos,
 * per-frame pixel buffers with size, format and timestamp, and saved images.
 */
package com.android.innoshortvideo.core.InnoAVInterface;

import android.graphics.Bitmap;

public interface IInnoBufferOut {

    /*
     * 截屏或拍照监听器
     * */
    interface ITakePhotoListener {
        void takePhoto(Bitmap bitmap);
    }

    /*
     * 图像处理回调，完成一帧处理时会返回帧缓存，方便用户后续处理
     * */
    interface IFrameBufferCallListener {
        void FrameBufferCome(
                int[] buffer, int width, int height, int format, long pts);
    }

    interface IImageProcessListener {
        void saveImage(Bitmap bitmap);
    }
}

/*
 * Keeps an opaque handle to a native GIF encoder and forwards calls to it. startEncoding creates
 * the handle, initializes it and starts it. encode and stopEncoding do nothing useful while the
 * handle is 0, and stopEncoding resets it so encoding can be started again.
 */
package com.brinotia.media.core.encode;

public class GifEncoderCore1 {

    private long mHandle;

    /**
     * Returns -1 if a handle already exists. If init fails, the handle stays set, so later calls
     * return -1 until stopEncoding runs.
     */
    public int startEncoding(String path, int width, int height, int fps){
        if(mHandle != 0)
            return -1;
        mHandle = create();
        int ret = init(mHandle, width, height, fps);
        if(ret != 0)
            return ret;
        return startEncoding(mHandle, path);
    }

    public int encode(byte [] bytes, long pts){
        if(mHandle == 0){
            return -1;
        }
        return encode(mHandle, bytes, pts);
    }

    public void stopEncoding(){
        if(mHandle == 0){
            return;
        }
        stopEncoding(mHandle);
        // Zeroing the handle lets startEncoding create a fresh native encoder.
        mHandle = 0;
    }

     /* ============================================================
	 * create
	 * ============================================================
	 */
    private native long create();

    /* ============================================================
     * init
     * ============================================================
     */
    private native int init(long handle, int width, int height, int fps);

    /* ============================================================
     * startEncoding
     * ============================================================
     */
    private native int startEncoding(long handle, String path);

    /* ============================================================
     * encode
     * ============================================================
     */
    private native int encode(long handle, byte[] bytes, long pts);

    /* ============================================================
     * stopEncoding
     * ============================================================
     */
    private native void stopEncoding(long handle);
}

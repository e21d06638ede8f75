/*
 * Passes byte buffers through a native audio processor built from a fade value, guarded by a lock
 * on this instance.
 */
package com.brinotia.media.core.base;

public class AudioProcess {

    private long mHandle = 0;

    public AudioProcess(int fade) {
        mHandle = _create(fade);
    }

    public byte[] process(byte[] buff) {
        // This takes the same lock as release, so after release it returns null instead of using a
        // freed handle.
        synchronized (this) {
            if (mHandle <= 0) return null;

            return _process(mHandle, buff);
        }
    }

    public void release() {
        synchronized (this) {
            _release(mHandle);
            mHandle = 0;
        }
    }

    private native long _create(int fade);

    private native byte[] _process(long handle, byte[] buff);

    private native void _release(long handle);
}

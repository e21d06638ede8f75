// Stand-in for the OkGo 3 HTTP library (com.lzy.okgo): the state of a transfer as shown to callbacks.
package com.lzy.okgo.model;

public class Progress {
    /** Done share, 0 to 1. */
    public float fraction;
    public long currentSize;
    /** -1 while the length is unknown. */
    public long totalSize = -1;
    /** Why the transfer failed, for onError. */
    public Throwable exception;

    /** Adds bytes just written and recomputes fraction. */
    public void add(long bytes) {
        currentSize += bytes;
        fraction = totalSize > 0 ? Math.min(1f, (float) currentSize / totalSize) : 0f;
    }

    public Progress copy() {
        Progress p = new Progress();
        p.fraction = fraction;
        p.currentSize = currentSize;
        p.totalSize = totalSize;
        p.exception = exception;
        return p;
    }
}

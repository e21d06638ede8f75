/* Stand-in for the on-device inference kit's actor base (no registry serves it; native). */
package com.alibaba.android.mnnkit.actor;

public class MNNKitBaseActor {

    /**
     * Empty here; MNNKit's frees the native instance.
     */
    public void release() {
    }
}

/* Stand-in for the on-device inference kit's creation callback (no registry serves it). */
package com.alibaba.android.mnnkit.intf;

import com.alibaba.android.mnnkit.actor.MNNKitBaseActor;

public interface InstanceCreatedListener<T extends MNNKitBaseActor> {
    void onSucceeded(T instance);

    void onFailed(int errorCode, Error error);
}

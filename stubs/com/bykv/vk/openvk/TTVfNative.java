/* Stand-in for the CSJ ad network SDK (com.bykv.vk.openvk), which no registry serves. Ads are not rebuilt: init succeeds and every load reports "no ad". */
package com.bykv.vk.openvk;

import java.util.List;

public interface TTVfNative {

    void loadVfList(VfSlot slot, VfListListener listener);

    void loadSphVs(VfSlot slot, SphVfListener listener, int timeout);

    void loadRdVideoVr(VfSlot slot, RdVideoVfListener listener);

    interface VfListListener {
        void onError(int code, String message);

        void onVfListLoad(List<TTVfObject> list);
    }

    interface SphVfListener {
        void onError(int code, String message);

        void onSphVsLoad(TTSphObject object);

        void onTimeout();
    }

    interface RdVideoVfListener {
        void onError(int code, String message);

        void onRdVideoCached();

        void onRdVideoCached(TTRdVideoObject object);

        void onRdVideoVrLoad(TTRdVideoObject object);
    }
}

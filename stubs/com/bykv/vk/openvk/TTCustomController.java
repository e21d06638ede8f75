/* Stand-in for the CSJ ad network SDK (com.bykv.vk.openvk), which no registry serves. Ads are not rebuilt: init succeeds and every load reports "no ad". */
package com.bykv.vk.openvk;

public abstract class TTCustomController {
    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public boolean alist() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }
}

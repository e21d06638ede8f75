/* Stand-in for the GDT ad network SDK (com.qq.e), which no registry serves. Ads are not rebuilt: init succeeds and every load reports "no ad". */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();
}

/* Stand-in for the GDT ad network SDK (com.qq.e), which no registry serves. Ads are not rebuilt: init succeeds and every load reports "no ad". */
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onNoAD(AdError error);

    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();
}

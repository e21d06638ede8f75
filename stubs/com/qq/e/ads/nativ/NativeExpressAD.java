/* Stand-in for the GDT ad network SDK (com.qq.e), which no registry serves. Ads are not rebuilt: init succeeds and every load reports "no ad". */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;

public class NativeExpressAD {
    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
    }

    public void setVideoOption(VideoOption option) {
    }

    /**
     * Empty here; GDT's listener declares load, render, exposure and click callbacks.
     */
    public interface NativeExpressADListener {
    }
}

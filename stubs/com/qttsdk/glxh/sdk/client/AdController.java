/* Stand-in for the GuangHui ad network SDK (com.qttsdk.glxh), which no registry serves. Ads are not rebuilt; no load ever hands out one of these. */
package com.qttsdk.glxh.sdk.client;

import android.view.ViewGroup;

public interface AdController {
    void show(ViewGroup container);
}

/*
 * Exposes an already created UnifiedInterstitialAD as an InterstitialItem. show forwards to the
 * SDK ad, and destroy releases it, skipping a null ad.
 */
package com.dorvanor.sdk.ad;

import android.app.Activity;

import com.dorvanor.sdk.adapter.InterstitialItem;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

public class InterstitialAdItem implements InterstitialItem {

    public UnifiedInterstitialAD interstitialAd;
    public Activity activity;

    public InterstitialAdItem(Activity activity, UnifiedInterstitialAD interstitialAd) {
        this.activity = activity;
        this.interstitialAd = interstitialAd;
    }

    @Override
    public String getSdkTag() {
        return "gdt_channel";
    }

    @Override
    public void show() {
        // No null check here, so interstitialAd must be set before show is called.
        interstitialAd.show();
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

}

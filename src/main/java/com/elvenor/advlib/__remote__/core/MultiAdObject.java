package com.elvenor.advlib.__remote__.core;

import android.app.Activity;
import android.view.ViewGroup;

import com.bykv.vk.openvk.TTRdVideoObject;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.core.IMultiAdObject;

/**
 * One ad that a request delivered: the network's model together with the request that asked for
 * it.
 */
public class MultiAdObject implements IMultiAdObject {
    /** Set by a screen once the user has clicked this ad, so a click is rewarded only once. */
    public boolean isClicked;
    private final Object adModel;
    private final AdRequestParam requestParam;
    private ADStateListener adStateListener;

    public MultiAdObject(Object adModel, AdRequestParam requestParam) {
        this.adModel = adModel;
        this.requestParam = requestParam;
    }

    public void setAdStateListener(ADStateListener listener) {
        adStateListener = listener;
    }

    @Override
    public ICliBundle convert2ICliBundle() {
        ICliBundle bundle = new ICliBundle();
        bundle.tbundle.putString("convertorName", adModel.getClass().getSimpleName());
        bundle.tbundle.putString("dspSlotid", requestParam.getAdslotID());
        return bundle;
    }

    @Override
    public void showRewardVideo(Activity activity) {
        if (adModel instanceof TTRdVideoObject) {
            ((TTRdVideoObject) adModel).showRdVideoVr(activity);
        }
    }

    /**
     * The network renders its own views; the library shows none for it, so the listener hears
     * that nothing was shown.
     */
    @Override
    public void bindView(ViewGroup adContainer, ADEventListener listener) {
        if (listener != null) {
            listener.onAdFailed("no view for " + adModel.getClass().getSimpleName());
        }
    }

    @Override
    public void showSplashView(ViewGroup splashContainer, SplashEventListener listener) {
        if (listener != null) {
            listener.onObTimeOver();
        }
    }
}

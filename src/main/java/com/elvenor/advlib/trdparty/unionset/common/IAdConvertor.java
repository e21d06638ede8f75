package com.elvenor.advlib.trdparty.unionset.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ViewGroup;

import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.core.IMultiAdObject;
import com.elvenor.advlib.ui.banner.ADBanner;

/**
 * 把某个dsp的广告对象转换为广告库的数据与视图
 */
public interface IAdConvertor {
    boolean canHandleAdModel(Object adModel);

    ICliBundle convertAd2ICliBundle();

    ViewGroup convertAdEventView(ViewGroup adBannerView, IMultiAdObject.ADEventListener adEventListener);

    void convertVideoView(ADBanner adBannerView, ViewGroup containerView, IMultiAdObject.ADEventListener adEventListener);

    void onShowRewardVideo(Activity activity);

    void onShowSplashView(ViewGroup adViewContainer, IMultiAdObject.SplashEventListener splashEventListener);

    void onShowInteractionAd(Activity activity, ICliBundle iCliBundle, IMultiAdObject.ADEventListener adEventListener,
                             IMultiAdObject.ADStateListener adStateListener, DialogInterface.OnDismissListener dismissListener);

    String getConvertorName();

    /** SDK 以方法名回调的事件 */
    interface IAdAsyncCallbackListener {
        void callbackMethod(String methodName, Object... objects);
    }

    /** 开屏事件 */
    interface IAdSplashCallbackListener {
        void onAdExposure();

        void onObClicked();

        void onObShow();

        void onObSkip();

        void onObTimeOver();
    }
}

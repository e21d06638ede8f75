package com.elvenor.advlib.core;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

public interface IMultiAdObject {
    ICliBundle convert2ICliBundle();

    void showRewardVideo(Activity activity);

    void bindView(ViewGroup adContainer, ADEventListener listener);

    void showSplashView(ViewGroup splashContainer, SplashEventListener listener);

    interface ADEventListener {
        void onADExposed();

        void onAdClick();

        void onAdFailed(String errorMsg);
    }

    interface ADStateListener {
        void onAdEvent(int eventType, @NonNull Bundle data);
    }

    interface SplashEventListener {
        void onObShow();

        void onObClicked();

        void onObSkip();

        void onObTimeOver();
    }
}

package com.sylelix.innocommon.pb;

import android.app.Activity;
import android.os.Bundle;

/**
 * 页面生命周期回调，由 InnoCommon.setActivityLifeCallbackListener 设置
 */
public interface ActivityLifeCallbackListener {
    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);
}

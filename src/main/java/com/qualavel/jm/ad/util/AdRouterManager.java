/*
 * Opens ad screens through ARouter by route path, passing the activity code as the CODE extra
 * along with other optional extras.
 */
package com.qualavel.jm.ad.util;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qualavel.jm.ad.bean.BaseAdEntity;

public final class AdRouterManager {

    /**
     * This overload has an empty body and opens nothing.
     */
    public static void showAdInnerBaseView(BaseAdEntity baseAdEntity) {
    }

    /**
     * Navigates without an Activity or request code, so no result is sent back to the caller.
     */
    public static void showAdInnerBaseView(String activityCode, String adCode) {
        ARouter.getInstance()
                .build("/jmAd/inner/ad")
                .withString("CODE", activityCode)
                .withString("position_code", adCode)
                .navigation();
    }

    /**
     * Request code 257 lets the calling Activity match the result in onActivityResult.
     */
    public static void showVideoView(Activity context, String activityCode) {
        ARouter.getInstance()
                .build("/jmAd/ad")
                .withString("CODE", activityCode)
                .navigation(context, 257);
    }

    /**
     * Uses the same route and request code, and also passes the FROM and AD_CHANNEL_TYPE ints.
     */
    public static void showVideoView(Activity context, String activityCode, int fromType,
                                     int adChannelType) {
        ARouter.getInstance()
                .build("/jmAd/ad")
                .withString("CODE", activityCode)
                .withInt("FROM", fromType)
                .withInt("AD_CHANNEL_TYPE", adChannelType)
                .navigation(context, 257);
    }

}

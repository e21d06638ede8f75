package com.qualavel.client.pinyin.helper;

import android.content.Context;
import android.text.TextUtils;

import com.qualavel.client.pinyin.window.banner.KeyboardBannerWindowHelper;

import java.util.HashMap;

import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ABTestUtils;
import common.support.utils.ConfigUtils;
import common.support.utils.SPUtils;

/**
 * 输入法服务发起的网络请求：云端配置、AB 实验配置、当前应用上报、键盘悬浮条。
 */
public class InputServiceRequstHelper {
    // AB 实验配置在键盘里最多一小时拉取一次
    private static final long AB_TEST_INTERVAL_MS = 60 * 60 * 1000L;

    /**
     * 拉取云端配置；force 为 false 时只在本地还没有配置时拉取。
     */
    public static void getAppConfig(Context context, boolean force) {
        if (force || ConfigUtils.getConfig() == null) {
            ConfigUtils.fetchConfig(context, null);
        }
    }

    public static void requestABTest(Context context) {
        long last = SPUtils.getLong(context, ABTestUtils.KEY_LAST_UPDATE_ABTEST_CONFIG_TIME, 0L);
        if (Math.abs(System.currentTimeMillis() - last) >= AB_TEST_INTERVAL_MS) {
            ABTestUtils.fetchConfig(context, true);
        }
    }

    /**
     * 上报键盘弹出时所在的应用包名。
     */
    public static void reportAppPackage(Context context, final String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        CQRequestTool.reportAppPackage(context, BaseResponse.class, new NetUtils.OnPostNetDataListener<BaseResponse>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                params.put("packageName", packageName);
                return params;
            }

            @Override
            public void onSuccess(BaseResponse response) {
            }

            @Override
            public void onFail(int code, String errMsg, BaseResponse response) {
            }
        });
    }

    /**
     * 键盘悬浮条的内容，取到后交给 listener。
     */
    public static void requestBannerPosition(Context context, KeyboardBannerWindowHelper.BannerListener listener) {
        KeyboardBannerWindowHelper.getInstance().setBannerListener(listener);
        KeyboardBannerWindowHelper.getInstance().requestBannerPosition(context);
    }
}

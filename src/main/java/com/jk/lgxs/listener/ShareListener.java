package com.jk.lgxs.listener;

import com.jk.lgxs.PlatformType;

/**
 * 分享结果
 */
public interface ShareListener {
    void onComplete(PlatformType platformType);

    void onError(PlatformType platformType, String errorText);

    void onCancel(PlatformType platformType);
}

package com.jk.lgxs.listener;

import com.jk.lgxs.PlatformType;

import java.util.Map;

/**
 * 授权结果；map 为平台返回的参数（微信为 code 等，QQ 为 openid、access_token 等）
 */
public interface AuthListener {
    void onComplete(PlatformType platformType, Map<String, String> map);

    void onError(PlatformType platformType, String s);

    void onCancel(PlatformType platformType);

    /**
     * 用户拒绝授权
     */
    void onRefused(PlatformType platformType);
}

package com.qualavel.jm.ad.openad;

/**
 * 开屏广告关闭回调：跳过、倒计时结束或广告结束时都会回调
 */
public interface OpenAdListener {
    void onAdClose();
}

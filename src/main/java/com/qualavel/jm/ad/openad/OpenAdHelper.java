package com.qualavel.jm.ad.openad;

import android.app.Activity;

import com.qualavel.jm.ad.bean.AdChannelBean;
import com.qualavel.jm.ad.bean.BaseAdEntity;
import com.qualavel.jm.ad.callback.AdCallBack;
import com.qualavel.jm.ad.config.AdConfigBean;
import com.qualavel.jm.ad.config.AdConfigUtil;
import com.qualavel.jm.ad.config.AdConstants;
import com.qualavel.jm.ad.dialog.OpenAdDialog;
import com.qualavel.jm.ad.request.AdRequestImpl;

import java.util.List;

import common.support.utils.ConfigUtils;

/**
 * 开屏广告：冷启动时由引导页请求并在 OpenAdActivity 中展示，热启动（从后台回到前台）时以 OpenAdDialog
 * 盖在当前页面上展示
 */
public final class OpenAdHelper {

    /**
     * 开屏广告的 CPC 广告类型
     */
    private static final int CPC_AD_TYPE_SPLASH = 6;

    private OpenAdHelper() {
    }

    /**
     * 冷启动开屏。有广告时在 OpenAdActivity 中展示，关闭后回调 listener；开关关闭、未配置广告位、无广告或
     * 超时则只回调一次 failedListener。
     */
    public static void showOpenAd(final Activity activity, final OpenAdListener listener,
                                  final IOpenAdFailedListener failedListener) {
        requestOpenAd(activity, new OpenAdCallBack() {
            @Override
            void onAd(BaseAdEntity entity) {
                OpenAdActivity.openAdListener = listener;
                OpenAdActivity.start(activity, entity);
            }

            @Override
            void onNoAd() {
                if (failedListener != null) {
                    failedListener.onAdFailed();
                }
            }
        });
    }

    /**
     * 热启动开屏：离开前台的时长 interval（毫秒）达到后台配置的热启间隔（秒）时，在 activity 上弹出开屏
     * 广告。adPluginTime 为进入后台的时刻，interval 已由它算出。
     */
    public static void showOpenAdWithDialog(final Activity activity, long interval, long adPluginTime) {
        if (interval < ConfigUtils.openAdHotStartOpenScreenInterval() * 1000L) {
            return;
        }
        requestOpenAd(activity, new OpenAdCallBack() {
            @Override
            void onAd(BaseAdEntity entity) {
                new OpenAdDialog(activity).showAd(entity, ConfigUtils.openAdCountDown(), null);
            }

            @Override
            void onNoAd() {
            }
        });
    }

    private static void requestOpenAd(final Activity activity, final OpenAdCallBack callBack) {
        AdConfigBean.AdConfigList config = ConfigUtils.openAdEnable()
                ? AdConfigUtil.getAdConfigByPosition(AdConstants.POSITION_OPEN_SPLASH_AD) : null;
        if (config == null) {
            callBack.onNoAd();
            return;
        }
        AdChannelBean channelBean = new AdChannelBean(config.dspCode);
        channelBean.setDspPositionCode(config.dspPositionCode);
        channelBean.setCpcAdType(CPC_AD_TYPE_SPLASH);
        new AdRequestImpl(activity, channelBean, 1).requestAd(callBack.with(activity));
    }

    /**
     * 请求结果只交付一次：失败与超时可能先后到达，页面已关闭时视为无广告
     */
    private abstract static class OpenAdCallBack {
        private boolean done;

        abstract void onAd(BaseAdEntity entity);

        abstract void onNoAd();

        AdCallBack with(final Activity activity) {
            return new AdCallBack() {
                @Override
                public void reqSuccess(List<BaseAdEntity> list) {
                    if (done) {
                        return;
                    }
                    done = true;
                    if (list != null && !list.isEmpty() && !activity.isFinishing()) {
                        onAd(list.get(0));
                    } else {
                        onNoAd();
                    }
                }

                @Override
                public void reqFail(int channel, String msg) {
                    if (!done) {
                        done = true;
                        onNoAd();
                    }
                }

                @Override
                public void reqTimeOut() {
                    reqFail(0, "timeout");
                }
            };
        }
    }
}

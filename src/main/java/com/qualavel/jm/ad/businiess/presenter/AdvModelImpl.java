/*
 * Loads and shows an ad by type. Type 2 picks a config entry using `from` and opens a video view
 * through AdRouterManager. Other types look up one fixed position, request ads and show the first
 * in an AdDialog. If the cached config gives no code, the config is fetched and the lookup
 * repeated, with AdDefaultDialog as the fallback. Both dialogs report their dismissal through
 * IAdvModelCallback. requestAd(Context, String) separately hands a fetched ad to AdRouterManager
 * on the main thread.
 */
package com.qualavel.jm.ad.businiess.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qualavel.jm.ad.bean.AdChannelBean;
import com.qualavel.jm.ad.bean.BaseAdEntity;
import com.qualavel.jm.ad.businiess.callback.IAdvModelCallback;
import com.qualavel.jm.ad.callback.AdCallBack;
import com.qualavel.jm.ad.config.AdConfigBean;
import com.qualavel.jm.ad.config.AdConfigResponse;
import com.qualavel.jm.ad.config.AdConfigUtil;
import com.qualavel.jm.ad.dialog.AdDefaultDialog;
import com.qualavel.jm.ad.dialog.AdDialog;
import com.qualavel.jm.ad.request.AdRequestImpl;
import com.qualavel.jm.ad.util.AdRouterManager;
import com.qualavel.jm.ad.util.StringUtils;

import common.support.base.BaseApp;
import common.support.net.IGetResultListener;

import java.util.List;

public class AdvModelImpl implements IAdvModel {

    /**
     * Hosts the dialogs. If it is an Activity, a destroyed one gets no dialog, and
     * showDefaultAdDialog needs an Activity to show anything.
     */
    private Context mContext;
    /**
     * Selects the type 2 position: the values 2 to 6 each have their own. Any other value,
     * including 0 from the one-argument constructor, uses act_jianpanjili_1. It is also passed to
     * showVideoView.
     */
    private int from;

    public AdvModelImpl(Context mContext) {
        this.mContext = mContext;
    }

    public AdvModelImpl(Context mContext, int from) {
        this.mContext = mContext;
        this.from = from;
    }

    /**
     * Resolves the ad code from the cached config and requests at once, or fetches the config
     * first. The fetch callback captures the same channelBean, so either path sets the dsp code
     * that requestAd reads. Example: from 3 with advType 2 looks up act_yudanjili_1 and takes its
     * entry's dspPositionCode and parsed dspCode.
     */
    @Override
    public void loadSkinAdv(Activity activity, int advType, IAdvModelCallback callback) {
        String adCode = "";
        AdChannelBean channelBean = new AdChannelBean("6");
        if (advType == 2) {
            AdConfigBean.AdConfigList adConfigList;
            if (from == 2) {
                adConfigList = AdConfigUtil.getAdConfigByPosition("act_renwumdjl_1");
            } else if (from == 3) {
                adConfigList = AdConfigUtil.getAdConfigByPosition("act_yudanjili_1");
            } else if (from == 4) {
                adConfigList = AdConfigUtil.getAdConfigByPosition("act_biaoqingjili_1");
            } else if (from == 5) {
                adConfigList = AdConfigUtil.getAdConfigByPosition("act_xiaoelaxin_1");
            } else if (from == 6) {
                adConfigList = AdConfigUtil.getAdConfigByPosition("act_tiezidownload_1");
            } else {
                adConfigList = AdConfigUtil.getAdConfigByPosition("act_jianpanjili_1");
            }

            // Null when no config is cached or the position lacks entries; adCode then stays empty
            // and the fetch runs.
            if (adConfigList != null) {
                adCode = adConfigList.dspPositionCode;
                channelBean.setDspCode(StringUtils.parseInt(adConfigList.dspCode));
            }
        } else {
            adCode = AdConfigUtil.getAdCodeByPosition("act_jianpanpifutccp_1");
        }
        // isEmpty also catches a null dspPositionCode, which likewise leads to the fetch.
        if (!TextUtils.isEmpty(adCode)) {
            requestAd(activity, channelBean, adCode, advType, callback);
        } else {
            // fetchAdConfig stores the new config before calling success, so the lookups below
            // read it rather than the old cache.
            AdConfigUtil.fetchAdConfig(mContext, new IGetResultListener() {
                @Override
                public void success(Object o) {
                    // Any other result type shows nothing and leaves the callback uncalled.
                    if (o instanceof AdConfigResponse) {
                        String adCode = "";
                        if (advType == 2) {
                            AdConfigBean.AdConfigList adConfigList;
                            if (from == 2) {
                                adConfigList = AdConfigUtil.getAdConfigByPosition("act_renwumdjl_1");
                            } else if (from == 3) {
                                adConfigList = AdConfigUtil.getAdConfigByPosition("act_yudanjili_1");
                            } else if (from == 4) {
                                adConfigList = AdConfigUtil.getAdConfigByPosition("act_biaoqingjili_1");
                            } else if (from == 5) {
                                adConfigList = AdConfigUtil.getAdConfigByPosition("act_xiaoelaxin_1");
                            } else if (from == 6) {
                                adConfigList = AdConfigUtil.getAdConfigByPosition("act_tiezidownload_1");
                            } else {
                                adConfigList = AdConfigUtil.getAdConfigByPosition("act_jianpanjili_1");
                            }
                            if (adConfigList != null) {
                                adCode = adConfigList.dspPositionCode;
                                int channle = StringUtils.parseInt(adConfigList.dspCode);
                                channelBean.setDspCode(channle);
                            }
                        } else {
                            adCode = AdConfigUtil.getAdCodeByPosition("act_jianpanpifutccp_1");
                        }
                        // A second miss shows the default dialog instead of fetching again, so
                        // each call fetches at most once.
                        if (!TextUtils.isEmpty(adCode)) {
                            requestAd(activity, channelBean, adCode, advType, callback);
                        } else {
                            showDefaultAdDialog(callback);
                        }
                    }
                }

                @Override
                public void fial(Object o) {

                }
            });
        }
    }

    /**
     * Type 2 goes to the video view. Other types put adCode on the bean and request ads, falling
     * back to the default dialog on an empty list, a failure or a timeout.
     */
    private void requestAd(Activity activity, AdChannelBean channelBean, String adCode, int advType, IAdvModelCallback callback) {
        if (advType == 2) {
            // The callback is not passed on, so this class never reports dismissal for type 2.
            AdRouterManager.showVideoView(activity, adCode, from, channelBean.getDspCode());
        } else {
            channelBean.setDspPositionCode(adCode);
            AdRequestImpl request = new AdRequestImpl(BaseApp.getContext(), channelBean);
            request.requestAd(new AdCallBack() {
                @Override
                public void reqSuccess(List<BaseAdEntity> list) {
                    if (list != null && list.size() > 0) {
                        // The request is asynchronous, so the Activity may be destroyed by now;
                        // then nothing is shown and the callback is not called.
                        if (mContext instanceof Activity && ((Activity) mContext).isDestroyed()) {
                            return;
                        }
                        AdDialog dialog = new AdDialog(mContext, list.get(0));
                        dialog.show();
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (callback != null) {
                                    callback.onAdvDialogDismiss();
                                }
                            }
                        });
                    } else {
                        showDefaultAdDialog(callback);
                    }
                }

                @Override
                public void reqFail(int code, String msg) {
                    showDefaultAdDialog(callback);
                }

                @Override
                public void reqTimeOut() {
                    showDefaultAdDialog(callback);
                }
            });
        }
    }

    /**
     * Shows the fallback only for a live Activity. With any other context nothing appears and the
     * callback never fires.
     */
    private void showDefaultAdDialog(IAdvModelCallback callback) {
        if (mContext instanceof Activity) {
            if (!((Activity) mContext).isDestroyed()) {
                AdDefaultDialog dialog = new AdDefaultDialog(mContext);
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (callback != null) {
                            callback.onAdvDialogDismiss();
                        }
                    }
                });
            }
        }
    }

    /**
     * Requests an ad for a position code with cpc ad type 2. The first entity is posted to the
     * main looper, so showAdInnerBaseView runs on the main thread whichever thread delivers
     * reqSuccess. Empty results, failures and timeouts show nothing.
     */
    public void requestAd(Context context, String sceneResId) {
        AdChannelBean channelBean = new AdChannelBean("6");
        channelBean.setCpcAdType(2);
        channelBean.setDspPositionCode(sceneResId);
        AdRequestImpl requestAd = new AdRequestImpl(BaseApp.getContext(), channelBean);
        requestAd.requestAd(new AdCallBack() {
            @Override
            public void reqSuccess(List<BaseAdEntity> list) {
                if (list != null && list.size() > 0) {
                    BaseAdEntity baseAd = list.get(0);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> AdRouterManager.showAdInnerBaseView(baseAd));
                }
            }

            @Override
            public void reqFail(int code, String msg) {

            }

            @Override
            public void reqTimeOut() {

            }
        });
    }
}

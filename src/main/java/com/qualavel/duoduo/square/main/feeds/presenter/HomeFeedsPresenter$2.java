package com.qualavel.duoduo.square.main.feeds.presenter;

import com.qualavel.jm.ad.config.AdConfigBean;
import com.qualavel.jm.ad.config.AdConfigResponse;
import com.qualavel.jm.ad.config.AdConfigUtil;

import common.support.net.IGetResultListener;

/**
 * Runs after the remote ad config fetch. It re-reads the position from AdConfigUtil rather than
 * using the response object.
 */
public class HomeFeedsPresenter$2 implements IGetResultListener {
    final HomeFeedsPresenter presenter;

    public HomeFeedsPresenter$2(HomeFeedsPresenter hf) {
        this.presenter = hf;
    }

    @Override
    public void success(Object object) {
        if (object instanceof AdConfigResponse) {
            AdConfigBean.AdConfigList adConfigList =
                    AdConfigUtil.getAdConfigByPosition("act_appfeed_1");
            // Same condition as loadAdConfig, so a fetched config without ad sources shows
            // nothing.
            if (adConfigList != null &&
                    adConfigList.adSourceList != null &&
                    adConfigList.adSourceList.size() > 0) {
                // 展示广告位
                if (this.presenter.getView() != null) {
                    this.presenter.getView().showAdPosition(adConfigList.dspPositionCode);
                }
            }
        }
    }

    /**
     * Fetch failures are ignored, and no ad position is shown.
     */
    @Override
    public void fial(Object object) {
    }
}

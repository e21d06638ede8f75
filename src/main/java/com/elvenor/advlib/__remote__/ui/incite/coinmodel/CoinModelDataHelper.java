package com.elvenor.advlib.__remote__.ui.incite.coinmodel;

import android.text.TextUtils;

import com.elvenor.advlib.__remote__.framework.UniBundle;

/**
 * 激励视频金币：按广告服务下发的配置，取当天下一次播放对应的金币数；未下发、未开启或栏位在黑名单时为 0
 */
public class CoinModelDataHelper {
    private static final CoinModelDataHelper instance = new CoinModelDataHelper();
    private CoinConfigDataEntity coinConfig;

    public static CoinModelDataHelper getInstance() {
        return instance;
    }

    public int showInciteVideoCoin(String adslotId) {
        CoinConfigDataEntity config = coinConfig;
        if (config == null || config.enable_incite_video_coin != 1 || config.incite_video_coin == null
                || (config.incite_video_black_list != null && config.incite_video_black_list.contains(adslotId))) {
            return 0;
        }
        String nextShow = String.valueOf(UniBundle.getInt("PlayMoreTimesDialogTasksp_incite_video_current_play_count") + 1);
        for (CoinConfigDataEntity.InciteVideoCoin videoCoin : config.incite_video_coin) {
            if (TextUtils.equals(nextShow, videoCoin.show_count)) {
                try {
                    return Integer.parseInt(videoCoin.coin);
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }
}

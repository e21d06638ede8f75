/*
 * Plain holder of coin-reward settings exposed as public fields, with nested entries that pair a
 * show count with a coin value, k/v feature pairs, and a list of strings.
 */
package com.elvenor.advlib.__remote__.ui.incite.coinmodel;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * 激励视频模块
 */

public class CoinConfigDataEntity {

  public int coin_profit_rate;
  public int min_click_coin;
  public int max_click_coin;
  public int enable_incite_video_coin;
  public int enable_acp_click_coin;
  public List<InciteVideoCoin> incite_video_coin;
  public List<AdslotFeature> adslot_feature;
  public List<String> incite_video_black_list;

  public static class InciteVideoCoin {

    public String show_count;
    public String coin;

    @NonNull
    @Override
    public String toString() {
      return "show_coint:" + show_count + "  coin:" + coin;
    }
  }

  public static class AdslotFeature {

    public String k;
    public int v;
  }
}

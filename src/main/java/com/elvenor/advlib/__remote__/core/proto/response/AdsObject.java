package com.elvenor.advlib.__remote__.core.proto.response;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.elvenor.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadMan;
import com.elvenor.advlib.__remote__.ui.incite.TraceRcvBean;
import com.elvenor.advlib.__remote__.utils.network.NetUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 广告服务下发的一条广告：交互类型（1 点击地址，2 H5 落地页）、原生物料、所在请求的 search id 与实验特性
 */
public class AdsObject implements Serializable {
    public String search_id;
    public int interaction_type;
    public NativeMaterial native_material;
    public List<String> exp_features;
    public String adslot_id;
    public int idea_id;
    /** 广告类型，12 为激励视频 */
    public int ad_type;
    /** 广告来源：cpc 或 dsp_api */
    public String ad_src;
    /** 2段金币：金币数、发放地址与需要停留的秒数 */
    public int second_coin;
    public String second_coin_url;
    public int second_coin_duration;

    public int getInteractionType() {
        return interaction_type;
    }

    public NativeMaterial getNativeMaterial() throws NoSuchMaterialException {
        if (native_material == null) {
            throw new NoSuchMaterialException("no native material, search id " + search_id);
        }
        return native_material;
    }

    public boolean hasExpFeature(String feature) {
        return exp_features != null && exp_features.contains(feature);
    }

    public String getAdslotId() {
        return adslot_id;
    }

    public String getPackageName() {
        return native_material == null ? null : native_material.app_package;
    }

    public int getIdeaId() {
        return idea_id;
    }

    public int getAdType() {
        return ad_type;
    }

    public boolean isCPCAd() {
        return "cpc".equals(ad_src);
    }

    public boolean isDspApiAd() {
        return "dsp_api".equals(ad_src);
    }

    /** ((金币数, 发放地址), 停留秒数)，未下发 2段金币时为 null */
    public Pair<Pair<Integer, String>, Integer> getAddCoinWithSecondUrl() {
        if (second_coin_url == null) {
            return null;
        }
        return new Pair<>(new Pair<>(second_coin, second_coin_url), second_coin_duration);
    }

    public String getTitle() {
        return native_material == null ? null : native_material.title;
    }

    public String getAppName() {
        return native_material == null ? null : native_material.app_name;
    }

    public String getClickUrl() {
        return native_material == null ? null : native_material.c_url;
    }

    /**
     * 点击地址中的宽高宏换成被点击视图的宽高
     */
    public String getClickUrl(Bundle clickEvent) {
        String url = getClickUrl();
        if (url == null || clickEvent == null) {
            return url;
        }
        return url.replace("__WIDTH__", String.valueOf(clickEvent.getInt("width")))
                .replace("__HEIGHT__", String.valueOf(clickEvent.getInt("height")));
    }

    /**
     * 该广告应用地址的下载器
     */
    public DownloadMan initDman(Context context, String url) {
        return DownloadMan.get(context, url);
    }

    /**
     * 曝光上报
     */
    public void onShowedReport() {
        TraceRcvBean bean = new TraceRcvBean();
        NetUtils.AsyncRcvReport(null, bean, "show", java.util.Collections.singletonMap("search_id", search_id));
    }
}

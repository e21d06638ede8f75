package com.qualavel.jm.cat;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorvanor.sdk.BDAdvanceNativeRenderItem;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;
import com.qualavel.jm.ad.config.AdConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 猫广告管理类：自渲染信息流广告经由广点通加载，加载成功后由调用方绑定到自己的布局
 */
public class CatAdManagerHolder {

    private static volatile CatAdManagerHolder instance;
    private String oaid;

    private CatAdManagerHolder() {
    }

    public static CatAdManagerHolder getInstance() {
        if (instance == null) {
            synchronized (CatAdManagerHolder.class) {
                if (instance == null) {
                    instance = new CatAdManagerHolder();
                }
            }
        }
        return instance;
    }

    public void initCatAd(Context context) {
        GDTAdSdk.init(context.getApplicationContext(), AdConstants.CAT_APP_ID);
    }

    public void setOAid(String oaid) {
        this.oaid = oaid;
    }

    /**
     * 加载一条自渲染广告；无广告时 listener 不会被回调
     */
    public void loadCatNativeRenderAd(Activity activity, String positionId, final CatAdLoadListener listener) {
        NativeUnifiedAD nativeAd = new NativeUnifiedAD(activity, positionId, new NativeADUnifiedListener() {
            @Override
            public void onNoAD(AdError error) {
            }

            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                if (list != null && !list.isEmpty() && listener != null) {
                    listener.onAdLoad(new RenderItem(list.get(0)));
                }
            }
        });
        nativeAd.loadData(1);
    }

    /**
     * 把广告绑定到 container：container 的内容被放进广告容器，整块可点击
     */
    public void bindCatNativeRenderAd(BDAdvanceNativeRenderItem item, Context context, ViewGroup container,
                                      final CatAdListener listener) {
        if (!(item instanceof RenderItem) || container == null) {
            return;
        }
        final RenderItem renderItem = (RenderItem) item;
        NativeAdContainer adContainer = new NativeAdContainer(context);
        List<View> children = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            children.add(container.getChildAt(i));
        }
        container.removeAllViews();
        for (View child : children) {
            adContainer.addView(child);
        }
        container.addView(adContainer);
        List<View> clickViews = new ArrayList<>();
        clickViews.add(adContainer);
        renderItem.data.bindAdToView(context, adContainer, null, clickViews);
        renderItem.data.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                if (listener != null) {
                    listener.onAdShow(renderItem);
                }
            }

            @Override
            public void onADClicked() {
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onADError(AdError error) {
            }

            @Override
            public void onADStatusChanged() {
            }
        });
    }

    private static class RenderItem implements BDAdvanceNativeRenderItem {
        final NativeUnifiedADData data;

        RenderItem(NativeUnifiedADData data) {
            this.data = data;
        }

        @Override
        public void destroy() {
            data.destroy();
        }
    }
}

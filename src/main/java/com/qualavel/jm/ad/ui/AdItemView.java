/*
 * Inline view that fetches one CPC ad by code, or takes one already loaded, and binds it into its
 * FrameLayout. It forwards exposure, click and close events to optional listeners. When rendering,
 * it reads the ad's app package name once from the ad's bundle and passes it to the exposure and
 * click callbacks. Listeners are looked up each time an event fires, so they may be set before or
 * after renderCpc.
 */
package com.qualavel.jm.ad.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elvenor.advlib.core.CPCBindHelper;
import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.core.IMultiAdObject;
import com.qualavel.jm.ad.R;
import com.qualavel.jm.ad.bean.AdChannelBean;
import com.qualavel.jm.ad.bean.BaseAdEntity;
import com.qualavel.jm.ad.callback.AdCallBack;
import com.qualavel.jm.ad.request.AdRequestImpl;

import common.support.base.BaseApp;

import java.util.List;

public class AdItemView extends LinearLayout {

    private FrameLayout mAdContainerFl;
    private OnAdItemViewClickListener mOnAdItemViewClickListener;

    public AdItemView(Context context) {
        super(context);
        init(context);
    }

    public AdItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_ad_item, this, true);
        mAdContainerFl = findViewById(R.id.id_ad_container_fl);
    }

    public void requestAd(String code) {
        // Always requests on channel 6, with the given code as the DSP position code.
        AdChannelBean adChannelBean = new AdChannelBean("6");
        adChannelBean.setDspPositionCode(code);
        AdRequestImpl adRequest = new AdRequestImpl(BaseApp.getContext(), adChannelBean);
        adRequest.requestAd(new AdCallBack() {
            @Override
            public void reqSuccess(List<BaseAdEntity> baseAdEntities) {
                // Only the first entity is rendered; a null or empty list, a failure or a timeout
                // leaves the container empty.
                if (baseAdEntities != null && baseAdEntities.size() > 0) {
                    renderCpc(baseAdEntities.get(0));
                }
            }

            @Override
            public void reqFail(int code, String info) {

            }

            @Override
            public void reqTimeOut() {

            }
        });
    }

    /**
     * Returns without binding anything when the entity holds no IMultiAdObject.
     */
    public void renderCpc(BaseAdEntity adEntity) {
        IMultiAdObject cpcAdObject = null;
        if (adEntity.getAdObject() instanceof IMultiAdObject) {
            cpcAdObject = (IMultiAdObject) adEntity.getAdObject();
        }
        if (cpcAdObject == null) {
            return;
        }
        final ICliBundle iCliBundle = cpcAdObject.convert2ICliBundle();
        // Stays empty when the ad has no bundle or no appInfo entry; if appInfo lacks apppackage,
        // getString yields null, which the listeners then receive.
        String packageName = "";
        if (iCliBundle != null) {
            Bundle appInfoBundle = iCliBundle.tbundle.getBundle("appInfo");
            if (appInfoBundle != null) {
                packageName = appInfoBundle.getString("apppackage");
            }
        }
        // Copied to a final local so the anonymous listener can capture it.
        final String finalPackageName = packageName;
        cpcAdObject.bindView(mAdContainerFl, new IMultiAdObject.ADEventListener() {
            @Override
            public void onAdFailed(String s) {

            }

            @Override
            public void onADExposed() {
                if (mOnAdItemViewClickListener != null) {
                    mOnAdItemViewClickListener.onADExposed(finalPackageName);
                }
            }

            @Override
            public void onAdClick() {
                if (mOnAdItemViewClickListener != null) {
                    mOnAdItemViewClickListener.onAdClick(finalPackageName);
                }
            }
        });
        // state 2: the ad was closed
        CPCBindHelper.bindAdStateListener(cpcAdObject, (action, msg) -> {
            // Other actions are ignored, and a close does nothing here when no close listener is
            // set.
            if (action == 2) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });
    }

    public interface OnAdItemViewClickListener {
        void onAdClick(String pkgName);

        void onADExposed(String pkgName);
    }

    public void setOnAdItemViewClickListener(OnAdItemViewClickListener onAdItemViewClickListener) {
        mOnAdItemViewClickListener = onAdItemViewClickListener;
    }

    /**
     * Optional; while null, close events from renderCpc are dropped.
     */
    private OnCloseClickListener listener;

    public void setOnCloseClickListener(OnCloseClickListener listener) {
        this.listener = listener;
    }

    public interface OnCloseClickListener {
        void onCloseClick();
    }
}

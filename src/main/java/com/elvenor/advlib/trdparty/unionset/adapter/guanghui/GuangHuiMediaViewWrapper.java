package com.elvenor.advlib.trdparty.unionset.adapter.guanghui;

import android.content.Context;
import android.widget.FrameLayout;

import com.qttsdk.glxh.sdk.client.NativeAdData;

/**
 * 播放器容器里放置广汇视频的视图，sdk 把视频绑定到 getMediaView()
 */
public class GuangHuiMediaViewWrapper extends FrameLayout {
    private final FrameLayout mediaView;

    public GuangHuiMediaViewWrapper(Context context) {
        super(context);
        mediaView = new FrameLayout(context);
        addView(mediaView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 视频的描述作为容器的无障碍说明 */
    public void bindData(NativeAdData nativeAdData) {
        setContentDescription(nativeAdData.getTitle());
    }

    public FrameLayout getMediaView() {
        return mediaView;
    }
}

package com.elvenor.advlib.trdparty.unionset.common;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 包在dsp广告视图外的监控层：上屏、离屏时回调，并记录视频是否就绪
 */
public class ADMonitorView extends FrameLayout {
    private MonitorListener monitorListener;
    private boolean isVideoReady;

    public ADMonitorView(Context context) {
        super(context);
    }

    public void setMonitorListener(MonitorListener monitorListener) {
        this.monitorListener = monitorListener;
    }

    public void setIsVideoReady(boolean isVideoReady) {
        this.isVideoReady = isVideoReady;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (monitorListener != null) {
            monitorListener.onAttached(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (monitorListener != null) {
            monitorListener.onDetached(this);
        }
    }

    public interface MonitorListener {
        void onAttached(ADMonitorView view);

        void onDetached(ADMonitorView view);
    }

    public static class HuaWeiAdMonitorView extends ADMonitorView {
        public HuaWeiAdMonitorView(Context context) {
            super(context);
        }
    }

    public static class CPCAdMotorView extends ADMonitorView {
        public CPCAdMotorView(Context context) {
            super(context);
        }
    }

    public static class GDTADMonitorView extends ADMonitorView {
        public GDTADMonitorView(Context context) {
            super(context);
        }
    }
}

/* Stand-in for the ad-aggregation SDK (com.dorvanor.sdk) whose fragment the tree holds; the SDK is not rebuilt: its loaders reach the ad networks' stand-ins and get "no ad". */
package com.dorvanor.sdk.web;

import android.app.Activity;
import android.view.View;

/** An empty view placed in an ad's view: it tells when the ad is attached, gains focus or changes visibility. */
public class ViewMonitor extends View {
    private final View monitoredView;
    private MonitorListener monitorListener;
    private VisibilityListener visibilityListener;

    public ViewMonitor(Activity activity, View monitoredView) {
        super(activity);
        this.monitoredView = monitoredView;
    }

    public void setViewMonitorListener(MonitorListener listener) {
        this.monitorListener = listener;
    }

    public void setViewVisibilityChangedListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (monitorListener != null) {
            monitorListener.onViewReady();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (monitorListener != null) {
            monitorListener.onWindowFocusChanged(hasWindowFocus);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(monitoredView, visibility);
        }
    }

    public interface MonitorListener {
        void onViewReady();

        void onViewChanged(View view);

        void onWindowFocusChanged(boolean visible);
    }

    public interface VisibilityListener {
        void onVisibilityChanged(View v, int visibility);
    }
}

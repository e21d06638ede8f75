/*
 * Shows a short toast-like popup centred over the input method's input view container. It is a
 * single shared `PopupWindow` that keeps the context it was first created with. Callers chain
 * `setText` and `setDuration` before calling `show`. `show` replaces any popup already showing and
 * schedules its own dismissal after the duration in milliseconds.
 */
package com.qualavel.client.pinyin.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qualavel.client.pinyin.PinyinIME;

import common.support.R;
import com.brinotia.lib.utils.LifecycleUtils;

public class ToastWindow extends PopupWindow {
    /**
     * The shared instance keeps the first context passed in. Later calls with a different context
     * get the same window bound to that first context.
     */
    private static ToastWindow mToastView;
    public static final int LENGTH_SHORT = 500;
    public static final int LENGTH_LONG = 1000;
    private int mDuration = LENGTH_LONG;
    private TextView mCurrentTv;
    private Context mContext;

    private ToastWindow(Context context) {
        super(context);
        mContext = context;
        // With a null context no view is inflated, so `mCurrentTv` stays null and `setText` does
        // nothing.
        if (context == null) return;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_toast_bottom,null);
        setContentView(view);
        mCurrentTv = view.findViewById(R.id.textView);
        setBackgroundDrawable(new ColorDrawable(0));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls build only one
     * window.
     */
    public static ToastWindow getToastView(Context context) {
        if (mToastView == null) {
            synchronized (ToastWindow.class) {
                if (mToastView == null) {
                    mToastView = new ToastWindow(context);
                }
            }
        }
        return mToastView;
    }

    public ToastWindow setText(String text) {
        if (mCurrentTv != null) {
            mCurrentTv.setText(text);
        }
        return this;
    }

    public ToastWindow setDuration(int duration) {
        this.mDuration = duration;
        return this;
    }

    public synchronized void show() {
        try {
            if (this.isShowing()) {
                dismiss();
            }
            // The popup appears only when the stored context is `PinyinIME` and its
            // `inputViewContainer` is non-null. Otherwise `show` does nothing.
            if (mContext instanceof PinyinIME){
                View rootView = ((PinyinIME)mContext).inputViewContainer;
                if (rootView != null){
                    showAtLocation(rootView, Gravity.CENTER,0,0);
                    // The `Handler` is bound to the calling thread's `Looper`. The delayed dismiss
                    // runs only if the popup is still showing and `LifecycleUtils` reports the
                    // context as active.
                    new Handler().postDelayed(() -> {
                        if (isShowing() &&LifecycleUtils.isActive(mContext)) {
                            try {
                                dismiss();
                            } catch (IllegalArgumentException ignored) {

                            }
                        }
                    }, mDuration);
                }
            }
        } catch (Exception ignored) {

        }

    }

}

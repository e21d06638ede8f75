/*
 * A SwipeRefreshLayout that shows a custom loading image in its refresh indicator and turns
 * pull-to-refresh off while a header background view is shifted. The constructors set up the
 * indicator once. onAttachedToWindow looks up the background view by id. Each intercepted touch
 * then enables or disables refresh from that view's translationY before passing the event on to
 * the parent.
 */
package com.qualavel.duoduo.square.topic.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.brinotia.lib.utils.DensityUtil;

import common.support.R;
import common.support.base.BaseApp;

import java.lang.reflect.Field;

public class TopicSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Null until the view is attached, or when no descendant has the id; while null, refresh stays
     * enabled.
     */
    private View headBgRoot;

    public TopicSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public TopicSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCircleView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        headBgRoot = findViewById(com.qualavel.duoduo.square.R.id.topic_head_bg_root);
    }

    // Replaces the refresh spinner with a custom loading image; falls back to a color scheme on failure
    private void initCircleView() {
        try {
            // Reads the parent's private indicator view by reflection; if the field is absent,
            // getDeclaredField throws and the catch below applies a plain colour scheme instead.
            Field mCircleView = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
            mCircleView.setAccessible(true);
            ImageView iv = (ImageView) mCircleView.get(this);

            // A 9dp padding on every side keeps the loading image inside the circle's edge.
            int tmp = DensityUtil.dip2px(getContext(), 9.0F);
            iv.setPadding(tmp, tmp, tmp, tmp);

            ((RequestBuilder) Glide.with(getContext()).load(Integer.valueOf(R.mipmap.common_ic_loading_swipe_refresh)).centerInside()).into(iv);
        } catch (Throwable e) {
            e.printStackTrace();
            // Throwable is caught, so any failure here, including a failed cast or an error from
            // Glide, still leaves a coloured spinner.
            setColorSchemeColors(ContextCompat.getColor(BaseApp.getContext(), R.color.txt_yellow));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any nonzero translation, up or down, disables refresh for this event. A disabled
        // SwipeRefreshLayout does not intercept, so the touch goes to the children.
        if(headBgRoot != null && headBgRoot.getTranslationY() != 0 ){
            setEnabled(false);
        }else {
            setEnabled(true);
        }
        return super.onInterceptTouchEvent(ev);
    }
}

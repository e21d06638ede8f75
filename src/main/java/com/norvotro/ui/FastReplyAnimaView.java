/*
 * A view that overlays a one-shot GIF animation and removes itself when finished. show adds it to
 * a container at a given size, and startAnimator loads the URL with Glide and plays the GIF once.
 * When playback ends, or when an EventBus event reports the soft keyboard hidden, dismiss detaches
 * the view, unregisters it from EventBus and notifies the listener. mIsDismiss keeps the two
 * triggers from dismissing twice.
 */
package com.norvotro.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.Animatable2Compat;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.java.fast_reply.R;

import common.support.model.event.OnSoftVisibleEvent;
import common.support.thrid.img.widget.NetImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FastReplyAnimaView extends LinearLayoutCompat {

    private NetImageView mGifView;
    /**
     * Set by dismiss and checked by both triggers, so whichever comes second does nothing.
     */
    private boolean mIsDismiss = false;
    private OnDismissListener mListener;

    public FastReplyAnimaView(Context context) {
        super(context);
        initView(context);
    }

    public FastReplyAnimaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FastReplyAnimaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mIsDismiss = false;
        LayoutInflater.from(context).inflate(R.layout.norvotro_view_anim, this);
        mGifView = findViewById(R.id.norvotro_item_animator);
        // Registration happens at construction and is undone only in dismiss, so each instance
        // must be dismissed to leave the bus.
        EventBus.getDefault().register(this);
    }

    /**
     * Ignored while a GIF is already playing. Only GIF results are shown; any other drawable is
     * dropped and the view stays empty.
     */
    public void startAnimator(String url) {
        if (isRunning())
            return;

        Glide.with(mGifView)
                .load(url)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (resource instanceof GifDrawable) {
                            GifDrawable gifDrawable = (GifDrawable) resource;
                            gifDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                                @Override
                                public void onAnimationEnd(Drawable drawable) {
                                    super.onAnimationEnd(drawable);
                                    ((GifDrawable) drawable).unregisterAnimationCallback(this);
                                    if (mIsDismiss)
                                        return;
                                    dismiss();
                                }

                            });
                            //>设置播放次数
                            gifDrawable.setLoopCount(1);
                            // The drawable is set before starting, so isRunning can see it while
                            // it plays.
                            mGifView.setImageDrawable(resource);
                            //启动动画
                            gifDrawable.start();
                        }
                    }
                });
    }

    /**
     * True only while the view holds a GIF that is currently running.
     */
    private boolean isRunning() {
        Drawable drawable = mGifView.getDrawable();
        if (drawable != null && drawable instanceof GifDrawable) {
            return ((GifDrawable) mGifView.getDrawable()).isRunning();
        }
        return false;
    }

    private void stopAnimator() {
        Drawable drawable = mGifView.getDrawable();
        if (drawable != null && drawable instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable) mGifView.getDrawable();
            if (gifDrawable.isRunning()) {
                gifDrawable.stop();
            }
        }
    }

    /**
     * The container must be a ViewGroup. dismiss later removes the view from its parent, so show
     * must be called before either dismissal trigger fires.
     */
    public void show(View mContainerView, int containerWidth, int contentHeight){
        ((ViewGroup) mContainerView).addView(this, new ViewGroup.LayoutParams(containerWidth, contentHeight));
    }

    /**
     * Clearing the listener after calling it means a later dismiss cannot notify again.
     */
    public void dismiss() {
        mIsDismiss = true;
        ((ViewGroup) this.getParent()).removeView(this);
        EventBus.getDefault().unregister(this);
        if (mListener != null) {
            mListener.onDismiss();
        }
        mListener = null;
    }

    /**
     * Delivered on the main thread, which the view removal in dismiss needs; only a hide event
     * leads to dismissal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoftVisible(OnSoftVisibleEvent event){
        if(!event.isShow) {
            if (mIsDismiss)
                return;
            dismiss();
        }
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.mListener = listener;
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}

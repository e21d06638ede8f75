/*
 * A full-width, wrap-content popup that holds a padded white card with a shadow. The card sits
 * inside an OpenAppDragLayout, which is given the card and this popup for dragging. Callers put
 * their content into getRootViewGroup before showing the popup. showAtLocation slides the card
 * down from above its own height over 200 ms. After 5 seconds it slides the card back up over 250
 * ms and then dismisses the popup. Every step swallows Throwable, so a failed show or animation
 * fails silently.
 */
package com.elvenor.advlib.__remote__.business.pushdialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.elvenor.advlib.__remote__.core.proto.utils.PixelUtils;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.util.HandlerUtil;
import com.elvenor.advlib.__remote__.ui.dialog.OpenAppDragLayout;
import com.elvenor.advlib.__remote__.ui.incite.taskcenter.ShadowDrawable;

public class InciteOpenPopupWindow extends PopupWindow {

    private ViewGroup contentView;

    public InciteOpenPopupWindow(Context context) {

        // The outer drag layout is transparent, so only the card and its shadow are visible.
        OpenAppDragLayout openAppDragLayout = new OpenAppDragLayout(context);
        openAppDragLayout.setBackgroundColor(Color.TRANSPARENT);
        initView(context, openAppDragLayout);
        setContentView(openAppDragLayout);
    }

    private void initView(Context context, OpenAppDragLayout openAppDragLayout) {
        int padding = PixelUtils.dp2px(context, 24f);
        contentView = new RelativeLayout(context);
        // The card background is a white ShadowDrawable with the given shadow colour, sizes of 6
        // dp and 12 dp, and zero offsets.
        ShadowDrawable.setShadowDrawable(contentView, Color.WHITE, PixelUtils.dp2px(context, 6f), Color.parseColor("#3D37403E"), PixelUtils.dp2px(context, 12f),
                0, 0);

        // 24 dp of padding on every side keeps the content clear of the shadow.
        contentView.setPadding(padding, padding, padding, padding);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int margin = PixelUtils.dp2px(context, 2f);
        params.topMargin = margin;
        // The card is placed 2 dp below the top of the drag layout.
        openAppDragLayout.addView(contentView, params);
        openAppDragLayout.initDrag(contentView, this);
    }

    public ViewGroup getRootViewGroup() {
        return contentView;
    }

    /**
     * exit dismisses only while the popup is showing, so a second call is harmless, for example
     * from the timed hide after a manual dismiss.
     */
    public void exit() {
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Throwable ignored) {
        }

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            super.showAtLocation(parent, gravity, x, y);

            try {
                // The card stays invisible until the posted runnable runs after layout, when
                // getHeight() returns its real size.
                contentView.setAlpha(0f);
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        contentView.setAlpha(1f);
                        // Animates Y from minus the card's height to its current translationY. For
                        // a card 300 px tall with translation 0, it moves from -300 to 0.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(contentView, "Y",
                                -contentView.getHeight(), contentView.getTranslationY()).setDuration(200);
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                            }
                        });
                        animator.start();
                    }
                });

            } catch (Throwable ignored) {
            }

            // 5 秒后收起并关闭
            HandlerUtil.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The reverse move takes the card from its translationY up to minus its
                        // height. exit() runs only when this animation ends.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(contentView, "Y", contentView.getTranslationY(), -contentView.getHeight()).setDuration(250);
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                                exit();
                            }
                        });
                        animator.start();

                    } catch (Throwable ignored) {
                    }
                }
            }, 5000);

        } catch (Throwable ignored) {
        }
    }


}

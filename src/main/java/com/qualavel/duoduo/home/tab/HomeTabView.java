/*
 * Renders one home tab: a static icon, an animated GIF icon, text, a red dot and a message badge,
 * all taken from layout_home_tab. tabType selects one of two modes. In plain mode, selecting the
 * tab hides the static icon and plays the GIF once through Glide, then restores the icon when
 * playback ends. In remote mode, selection loads the selected or normal URL from a
 * RemoteDrawableSelector into the icon. Callers set text and icons first, and setSelected then
 * drives what is shown.
 */
package com.qualavel.duoduo.home.tab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.Animatable2Compat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qualavel.duoduo.R;

import common.support.widget.CustomMessageView;

public class HomeTabView extends RelativeLayout {
    ImageView iconView;
    ImageView animIconView;
    private CustomMessageView messageView;
    private TextView textView;
    private View redDot;

    private RemoteDrawableSelector remoteSelector;
    /**
     * Plain mode uses the resource icon and animIconUrl; remote mode uses the URLs in
     * remoteSelector.
     */
    private static final int TYPE_PLAIN = 0;
    private static final int TYPE_REMOTE = 1;
    private int tabType = TYPE_PLAIN;
    /**
     * Passed straight to Glide; null or empty means no animated icon.
     */
    private String animIconUrl;

    public HomeTabView(Context context) {
        this(context, null, 0);
    }

    /**
     * attrs goes to the superclass but defStyleAttr is not forwarded.
     */
    private HomeTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_home_tab, this, true);
        iconView = findViewById(R.id.iv_tab_icon);
        textView = findViewById(R.id.tv_tab_text);
        redDot = findViewById(R.id.view_red_dot);

        animIconView = findViewById(R.id.iv_tab_anim_icon);
        messageView = findViewById(R.id.id_message_cus_view);
    }

    public void setTabText(CharSequence text) {
        textView.setText(text);
    }

    public void setTabIcon(@DrawableRes int icon) {
        tabType = TYPE_PLAIN;
        iconView.setImageResource(icon);
    }

    /**
     * Only stores the path and resets the mode to plain; the GIF is loaded later, when
     * setSelected(true) runs.
     */
    public void setTabAnimIcon(String asset) {
        tabType = TYPE_PLAIN;
        this.animIconUrl = asset;
    }

    /**
     * Switches to remote mode and immediately shows the normal, unselected URL.
     */
    private void setRemoteIcons(String selectedIconUrl, String normalIconUrl) {
        tabType = TYPE_REMOTE;
        remoteSelector = new RemoteDrawableSelector(selectedIconUrl, normalIconUrl);
        boolean selected = false;
        loadInto(iconView, remoteSelector.select(selected));
    }

    public void setRedDotVisibility(int visibility) {
        if (redDot != null) {
            redDot.setVisibility(visibility);
        }
    }

    public void setMessageText(int messageNo) {
        // A count of zero or less hides the badge.
        if (messageNo > 0) {
            this.messageView.setVisibility(View.VISIBLE);
            this.messageView.setMessageText(messageNo);
        } else {
            this.messageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // In remote mode only the icon image changes. The method returns before super.setSelected,
        // so neither the view's selected state nor the anim view is touched.
        if (tabType == TYPE_REMOTE && remoteSelector != null) {
            loadInto(iconView, remoteSelector.select(selected));
            return;
        }
        super.setSelected(selected);
        // For example, when the tab is selected with the path
        // "/android_asset/tab/sel_tab_pfp_anim.gif", the GIF shows in place of the icon. When
        // deselected, or with no path, the static icon is shown.
        boolean showAnimIcon = selected && !TextUtils.isEmpty(animIconUrl);
        if (showAnimIcon) {
            animIconView.setVisibility(VISIBLE);
            iconView.setVisibility(INVISIBLE);

            String animAsset = animIconUrl;
            // If a GIF from an earlier selection is still playing, it is not reloaded, so
            // re-selecting mid-animation does not restart it.
            boolean needLoadAnim = !isAnimRunning();
            if (needLoadAnim) {
                Glide.with(animIconView)
                        .load(animAsset)
                        .into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                                // Only a GifDrawable is displayed; any other resource is ignored
                                // by showGif.
                                Drawable drawable = (Drawable) resource;
                                showGif(drawable);
                            }

                            private void showGif(Drawable drawable) {
                                if (drawable instanceof GifDrawable) {
                                    GifDrawable gifDrawable = (GifDrawable) drawable;
                                    // When the single loop ends, the views swap back to the static
                                    // icon. The callback then removes itself, so it does not fire
                                    // again on a later start of the same drawable.
                                    gifDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                                        @Override
                                        public void onAnimationEnd(Drawable drawable) {
                                            super.onAnimationEnd(drawable);
                                            animIconView.setVisibility(INVISIBLE);
                                            iconView.setVisibility(VISIBLE);
                                            ((GifDrawable) drawable).unregisterAnimationCallback(this);
                                        }
                                    });
                                    // One loop, so the animation plays once per selection.
                                    gifDrawable.setLoopCount(1);
                                    animIconView.setImageDrawable(drawable);
                                    gifDrawable.start();
                                }
                            }
                        });
            }
        } else {
            animIconView.setVisibility(INVISIBLE);
            iconView.setVisibility(VISIBLE);
        }
    }

    /**
     * Same loading and playback as the GIF branch of setSelected, but it changes no view
     * visibility before loading.
     */
    private void loadAnimIcon(String asset) {
        boolean needLoadAnim = !isAnimRunning();
        if (!needLoadAnim) {
            return;
        }
        Glide.with(animIconView)
                .load(asset)
                .into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                        Drawable drawable = (Drawable) resource;
                        showGif(drawable);
                    }

                    private void showGif(Drawable drawable) {
                        if (drawable instanceof GifDrawable) {
                            GifDrawable gifDrawable = (GifDrawable) drawable;
                            gifDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                                @Override
                                public void onAnimationEnd(Drawable drawable) {
                                    super.onAnimationEnd(drawable);
                                    animIconView.setVisibility(INVISIBLE);
                                    iconView.setVisibility(VISIBLE);
                                    ((GifDrawable) drawable).unregisterAnimationCallback(this);
                                }
                            });
                            gifDrawable.setLoopCount(1);
                            animIconView.setImageDrawable(drawable);
                            gifDrawable.start();
                        }
                    }
                });
    }

    /**
     * True only when the anim view holds a GifDrawable that is playing; null or any other drawable
     * gives false.
     */
    private boolean isAnimRunning() {
        Drawable animDrawable = this.animIconView.getDrawable();
        boolean animLoaded = animDrawable != null && animDrawable instanceof GifDrawable;
        boolean animRunning = animLoaded && ((GifDrawable) this.animIconView.getDrawable()).isRunning();
        return animRunning;
    }

    /**
     * Stops the anim view's GIF if it is playing; view visibility is left unchanged.
     */
    private void stopAnim() {
        Drawable animDrawable = this.animIconView.getDrawable();
        boolean animLoaded = animDrawable != null && animDrawable instanceof GifDrawable;
        if (animLoaded) {
            GifDrawable gifDrawable = (GifDrawable) this.animIconView.getDrawable();
            if (gifDrawable.isRunning()) {
                gifDrawable.stop();
            }
        }
    }

    /**
     * Holds the two icon URLs for remote mode. Either may be null, and select returns it
     * unchanged.
     */
    static class RemoteDrawableSelector {
        String selectedUrl;
        String normalUrl;

        RemoteDrawableSelector(@Nullable String selectedUrl, @Nullable String normalUrl) {
            this.selectedUrl = selectedUrl;
            this.normalUrl = normalUrl;
        }

        final String select(boolean selected) {
            if (selected) {
                return selectedUrl;
            } else {
                return normalUrl;
            }
        }
    }

    /**
     * Loads whichever URL it is given, selected or normal, through a Glide request bound to this
     * view.
     */
    private void loadInto(ImageView imageView, String selectedIconUrl) {
        Glide.with(this)
                .load(selectedIconUrl)
                .into(imageView);
    }
}

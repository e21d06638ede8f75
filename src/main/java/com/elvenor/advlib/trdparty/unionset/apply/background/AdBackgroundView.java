package com.elvenor.advlib.trdparty.unionset.apply.background;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliFactory;
import com.elvenor.advlib.__remote__.utils.LogMan;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.core.IMultiAdObject;
import com.elvenor.advlib.trdparty.unionset.apply.BackgroundDialogActivityWrapper;

/**
 * A pop-up card: an optional message, the ad of the slot in the SLOT_ID extra and a close button.
 * Without a message the pop-up is only the ad, so it closes when the slot has no ad.
 */
abstract class AdBackgroundView implements IBackgroundView {
    private static final String TAG = "AdBackgroundView";
    /** Ad types of the library: 2 interaction, 3 native, 4 rewarded video, 6 splash. */
    static final int AD_INTERACTION = 2;
    static final int AD_NATIVE = 3;
    static final int AD_REWARD_VIDEO = 4;
    static final int AD_SPLASH = 6;

    protected Activity activity;
    protected TextView messageView;
    protected FrameLayout adContainer;

    /** The ad type this pop-up shows, or 0 for none. */
    protected abstract int adType();

    /** The message above the ad, or null for an ad only. */
    protected abstract String message();

    @Override
    public void onCreate(Activity activity) {
        this.activity = activity;
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setBackgroundColor(Color.WHITE);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        card.setPadding(pad, pad, pad, pad);
        String message = message();
        if (message != null) {
            messageView = new TextView(activity);
            messageView.setTextColor(Color.BLACK);
            messageView.setText(message);
            card.addView(messageView);
        }
        adContainer = new FrameLayout(activity);
        card.addView(adContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.DKGRAY);
        close.setPadding(pad, pad / 2, pad, 0);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        card.addView(close);
        FrameLayout root = new FrameLayout(activity);
        root.addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        activity.setContentView(root);
        if (adType() != 0) {
            requestAd();
        }
    }

    private void requestAd() {
        final int adType = adType();
        AdRequestParam param = new AdRequestParam.Builder()
                .adslotID(activity.getIntent().getStringExtra(BackgroundDialogActivityWrapper.SLOT_ID))
                .adType(adType)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject adObject) {
                        showAd(adType, adObject);
                    }

                    @Override
                    public void onAdFailed(String errMsg) {
                        LogMan.i(TAG, "no ad: %s", errMsg);
                        if (messageView == null) {
                            finish();
                        }
                    }
                })
                .build();
        ICliFactory.obtainInstance(activity).createNativeMultiAdRequest().invokeADV(param);
    }

    private void showAd(int adType, IMultiAdObject adObject) {
        if (adType == AD_REWARD_VIDEO) {
            adObject.showRewardVideo(activity);
        } else if (adType == AD_SPLASH) {
            adObject.showSplashView(adContainer, new IMultiAdObject.SplashEventListener() {
                @Override
                public void onObShow() {
                }

                @Override
                public void onObClicked() {
                }

                @Override
                public void onObSkip() {
                    finish();
                }

                @Override
                public void onObTimeOver() {
                    finish();
                }
            });
        } else {
            adObject.bindView(adContainer, new IMultiAdObject.ADEventListener() {
                @Override
                public void onADExposed() {
                }

                @Override
                public void onAdClick() {
                }

                @Override
                public void onAdFailed(String errorMsg) {
                    if (messageView == null) {
                        finish();
                    }
                }
            });
        }
    }

    protected void finish() {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean isAllowedBack() {
        return true;
    }
}

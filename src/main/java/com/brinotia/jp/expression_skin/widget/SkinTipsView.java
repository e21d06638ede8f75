/*
 * Shows a skin-entry tip whose look depends on a flag stored in shared preferences, so it survives
 * restarts and is shared by all instances. While the flag is true, which is its default, a shaking
 * origin tip, a static logo and the origin background appear. The first click clears the flag and
 * shrinks the tip away, after which the view shows the animated logo and the 'on' background.
 * Every click is reported to the skin monitor helper.
 */
package com.brinotia.jp.expression_skin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.help.SkinMonitorHelper;

import common.support.base.BaseApp;
import common.support.utils.SPUtils;
import common.support.widget.PowerfulImageView;

public class SkinTipsView extends FrameLayout {
    private static final String KEY_SKIN_TIPS = "key_skin_tips";

    private PowerfulImageView mSkinTipsIv;
    private PowerfulImageView mLogoTv;
    private ImageView mBgTv;

    public SkinTipsView(Context context) {
        super(context);
        init(context);
    }

    public SkinTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_skin_tips_view, this, true);
        mSkinTipsIv = inflate.findViewById(R.id.id_skin_origin_tips_piv);
        mLogoTv = inflate.findViewById(R.id.id_skin_logo_tips_piv);
        mBgTv = inflate.findViewById(R.id.id_skin_bg_iv);
        // Matches the state left when the shrink animation ends, so a view created after the first
        // click starts directly in the 'on' look.
        if (showOriginTips()) {
            mSkinTipsIv.setImageResource(R.drawable.ic_skin_tips_origin);
            mSkinTipsIv.setAnimation(shakeAnimation(3));
            mLogoTv.displayRes(R.drawable.bg_skin_tips_logo);
            mBgTv.setImageResource(R.drawable.bg_skin_tips_origin);
        } else {
            mSkinTipsIv.setVisibility(GONE);
            mLogoTv.displayGifRes(R.drawable.bg_skin_on);
            mBgTv.setImageResource(R.drawable.ic_skin_tips_on);
        }

        // Both checks read the flag before it is written, so on the first click the shake is
        // replaced by the shrink and then the flag is cleared; later clicks only report.
        inflate.setOnClickListener(v -> {
            if (showOriginTips()) {
                mSkinTipsIv.clearAnimation();
                mSkinTipsIv.setAnimation(scaleAnimation());
            }
            if (showOriginTips()) {
                setKeySkinTips(false);
            }
            SkinMonitorHelper.clickSkinTips();
        });
    }

    public void setKeySkinTips(boolean value) {
        SPUtils.putBoolean(BaseApp.getContext(), KEY_SKIN_TIPS, value);
    }

    public boolean showOriginTips() {
        return SPUtils.getBoolean(BaseApp.getContext(), KEY_SKIN_TIPS, true);
    }

    /**
     * 晃动动画
     *
     * @param counts 每个动画周期（3秒）内晃动多少下
     **/
    private Animation shakeAnimation(int counts) {
        // Rotates toward 20 degrees around the bottom-center; CycleInterpolator follows a sine, so
        // the tip swings between -20 and +20 degrees, and counts 3 over 3000 ms gives one swing
        // per second, repeating forever.
        Animation translateAnimation = new RotateAnimation(0, 20, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 1f);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setDuration(3000);
        return translateAnimation;
    }


    private Animation scaleAnimation() {
        // Shrinks the tip to zero toward its bottom-center in 500 ms, once; when it ends, the tip
        // is hidden and the logo and background switch to the same 'on' look init uses.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 1f);
        scaleAnimation.setRepeatCount(0);
        scaleAnimation.setDuration(500);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mSkinTipsIv.clearAnimation();
                mSkinTipsIv.setVisibility(GONE);
                mLogoTv.displayGifRes(R.drawable.bg_skin_on);
                mBgTv.setImageResource(R.drawable.ic_skin_tips_on);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return scaleAnimation;
    }

}

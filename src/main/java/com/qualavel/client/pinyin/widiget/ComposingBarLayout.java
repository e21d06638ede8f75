/*
 * Lays out the composing (candidate) bar at a fixed size taken from `Environment` and paints its
 * background from the current skin colours. The parent's measure specs are ignored. Width and
 * height come from the keyboard environment and are both forced with `EXACTLY`.
 */
package com.qualavel.client.pinyin.widiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.utils.DrawableUtil;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

/**
 * 输入联想词区域Layout
 */
public class ComposingBarLayout extends RelativeLayout implements
        SkinCompatSupportable {
    public ComposingBarLayout(Context context) {
        super(context);
        applySkin();
    }

    public ComposingBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applySkin();
    }

    public ComposingBarLayout(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        applySkin();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is `getSkbWidth(-1)` and height is the top padding plus the composing-bar height.
        // Any size given in XML or by the parent has no effect.
        Environment env = Environment.getInstance();
        int width = env.getSkbWidth(-1);
        int height = getPaddingTop() + env.getHeightForComposingBar();
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(height,
                MeasureSpec.EXACTLY);
        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * Every constructor calls this, so the background uses the skin's fill and border colours from
     * the first draw. It is also the hook the skin library calls through `SkinCompatSupportable`.
     */
    @Override
    public void applySkin() {
        setBackground(DrawableUtil.shapeDrawable(SkinCompatResources.getColor(getContext(), R.color.skin_composing_left_bg_color), 0, 0, 0, SkinCompatResources.getColor(getContext(), R.color.skin_composing_border_color)));
    }
}

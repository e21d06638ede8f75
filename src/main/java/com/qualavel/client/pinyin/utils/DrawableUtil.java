/*
 * Builds view drawables and color lists in code: selectors that switch drawables or colors on
 * pressed, selected, focused, enabled or checked states, single-color lists, and rounded
 * GradientDrawable shapes with optional strokes. StateListDrawable and ColorStateList use the
 * first entry whose state set matches, so each builder adds its specific states first and the
 * empty catch-all set last. Some shape builders convert sizes from dp with DisplayUtil.dp2px while
 * the corner-radii builders use the values as pixels.
 */
package com.qualavel.client.pinyin.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.graphics.drawable.DrawableCompat;

import common.support.utils.DisplayUtil;

import skin.support.content.res.SkinCompatResources;

public class DrawableUtil {
    /**
     * 生成点击状态的drawable
     */
    public static StateListDrawable getDrawableSelector(Drawable defaultDrawable, Drawable pressedDrawable) {
        StateListDrawable imgSelector = new StateListDrawable();
        imgSelector.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
        imgSelector.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        imgSelector.addState(new int[]{android.R.attr.state_focused}, pressedDrawable);
        // The empty state set matches every state, so it must be added last; placed first it would
        // hide the pressed, selected and focused entries.
        imgSelector.addState(new int[]{}, defaultDrawable);
        return imgSelector;
    }

    /**
     * Both drawables come from SkinCompatResources so they follow the current skin. Since views
     * are enabled by default, the enable drawable is shown whenever the view is enabled and the
     * normal one only when it is disabled and not pressed.
     */
    public static StateListDrawable getDrawableEnableSelector(Context context, int normalDrawableId, int enableDrawableId) {
        Drawable defaultDrawable = SkinCompatResources.getDrawable(context, normalDrawableId);
        Drawable pressedDrawable = SkinCompatResources.getDrawable(context, enableDrawableId);
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_enabled}, pressedDrawable);
        bg.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        bg.addState(new int[]{}, defaultDrawable);
        return bg;
    }

    public static ColorStateList getColorSelector(int pressedColor, int normalColor) {
        // colors[i] applies to states[i] and the first matching entry wins, so the two arrays must
        // keep the same length and order.
        int[] colors = new int[]{normalColor, normalColor, normalColor, pressedColor, normalColor, normalColor, pressedColor};
        int[][] states = new int[7][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
        states[2] = new int[]{android.R.attr.state_enabled, android.R.attr.state_selected};
        states[3] = new int[]{android.R.attr.state_enabled};
        states[4] = new int[]{android.R.attr.state_focused};
        states[5] = new int[]{android.R.attr.state_window_focused};
        states[6] = new int[]{};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        return colorStateList;
    }

    public static ColorStateList getColorStateList(int color) {
        int[] colors = new int[]{color};
        int[][] states = new int[1][];
        // A single catch-all entry gives the same color in every state.
        states[0] = new int[]{};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        return colorStateList;
    }

    public static Drawable getShapeDrawable(int normalColor, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        // The radius argument is in dp; DisplayUtil.dp2px converts it to pixels before it is
        // applied to all four corners.
        drawable.setCornerRadius(DisplayUtil.dp2px(radius));
        drawable.setColor(normalColor);
        return drawable;
    }

    public static Drawable shapeDrawable(int color, int leftTop, int top, int strokeWidth, int strokeColor) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setStroke(strokeWidth, strokeColor);
        // Corner radii come as x,y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so leftTop rounds the top-left corner, top rounds the top-right corner and
        // both bottom corners stay square. Radii and strokeWidth are used as pixels without dp
        // conversion.
        float[] radius = new float[]{leftTop, leftTop, top, top, 0f, 0f, 0f, 0f};
        background.setCornerRadii(radius);
        return background;
    }

    public static Drawable shapeDrawable(int color, int leftTop, int top) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        float[] radius = new float[]{leftTop, leftTop, top, top, 0f, 0f, 0f, 0f};
        background.setCornerRadii(radius);
        return background;
    }

    public static StateListDrawable getCheckedDrawable(Drawable checkedDrawable, Drawable unCheckedDrawable) {
        StateListDrawable listDrawable = new StateListDrawable();
        listDrawable.addState(new int[]{android.R.attr.state_checked}, unCheckedDrawable);
        // A negative attribute matches only when that state is absent, so this entry applies to
        // views that are not checked.
        listDrawable.addState(new int[]{-android.R.attr.state_checked}, checkedDrawable);
        listDrawable.addState(new int[]{}, checkedDrawable);
        return listDrawable;
    }

    public static Drawable getSelectedDrawable(int normalColor, int selectedColor, int normalTextColor, int selectedTextColor) {
        ColorDrawable normalDrawable = new ColorDrawable(normalColor);
        ColorDrawable checkDrawable = new ColorDrawable(selectedColor);
        int[] textColor = new int [] {selectedTextColor,normalTextColor};
        int[][] states = {{android.R.attr.state_selected}, {}};
        ColorStateList colorList = new ColorStateList(states, textColor);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(states[0], checkDrawable);
        stateListDrawable.addState(states[1], normalDrawable);
        // newDrawable gives a separate instance from the selector's shared constant state; if
        // there is no constant state the plain normal drawable is used, which has no selected
        // entry.
        Drawable drawable = stateListDrawable.getConstantState() != null ? stateListDrawable.getConstantState().newDrawable() : normalDrawable;
        // Wrapping and mutating before tinting keeps the tint list on this instance instead of on
        // state shared with other drawables built from the same source.
        drawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTintList(drawable, colorList);
        return drawable;
    }

    public static Drawable getPressedDrawable(Drawable normalDrawable, Drawable pressedDrawable, int normalTextColor, int pressedTextColor) {
        int[][] states = {{android.R.attr.state_pressed}, {}};
        // A normalTextColor of 0 means no tint: the plain selector is returned, so fully
        // transparent black can never be requested as a tint color.
        if (normalTextColor != 0) {
            int[] textColor = new int [] {pressedTextColor,normalTextColor};
            ColorStateList colorList = new ColorStateList(states, textColor);
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(states[0], pressedDrawable);
            stateListDrawable.addState(states[1], normalDrawable);
            Drawable drawable = stateListDrawable.getConstantState() != null ? stateListDrawable.getConstantState().newDrawable() : normalDrawable;
            drawable = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTintList(drawable, colorList);
            return drawable;
        }
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(states[0], pressedDrawable);
        stateListDrawable.addState(states[1], normalDrawable);
        return stateListDrawable;
    }

    public static Drawable getShapeDrawable(int strokeColor, int solidColor, float strokeWidth, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        // Both radius and stroke width are given in dp and converted here, unlike the
        // shapeDrawable overloads, which take pixels.
        drawable.setCornerRadius(DisplayUtil.dp2px(radius));
        drawable.setColor(solidColor);
        drawable.setStroke(DisplayUtil.dp2px(strokeWidth), strokeColor);
        return drawable;
    }
}

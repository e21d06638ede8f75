/*
 * Supplies the colors and drawables of the translation panel so that it follows the active skin.
 * Every method reads the current skin name from SkinPreference and takes one of three branches: an
 * empty or null name gets fixed default values, the name "night" gets fixed night values, and any
 * other name resolves colors from the loaded skin through SkinCompatResources. Nothing is cached,
 * so callers must call again after a skin change to pick up the new values. The icon methods tint
 * a resource drawable; the other drawable methods build a new GradientDrawable on each call.
 */
package com.qualavel.client.pinyin.skin.help;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;

import common.support.utils.DisplayUtil;

import skin.support.R;
import skin.support.content.res.SkinCompatResources;
import skin.support.utils.SkinPreference;

/**
 * @description: 翻译皮肤工具类
 */
public class TranslateSkinHelper {

    public static int getTranslateLayerBgColor(Context context) {
        String currentName = SkinPreference.getInstance().getSkinName();
        // TextUtils.isEmpty also catches a null name, so equals below is only ever called on a
        // non-null name.
        if (TextUtils.isEmpty(currentName)) {
            return Color.parseColor("#FFFFFF");
        } else if (currentName.equals("night")) {
            return Color.parseColor("#2B2C2D");
        }
        // Custom skins reuse the skin's expression background color for this layer.
        return SkinCompatResources.getColor(context, R.color.skin_expression_bg_color);
    }

    /**
     * isSelected only changes the built-in default and night colors; a custom skin draws the same
     * background either way.
     */
    public static Drawable getTranslateEditorSkinBg(Context context, boolean isSelected) {
        String currentName = SkinPreference.getInstance().getSkinName();
        GradientDrawable selectBg = new GradientDrawable();
        selectBg.setCornerRadius(DisplayUtil.dp2px(100));
        if (TextUtils.isEmpty(currentName)) {
            // The stroke width of 1 is in raw pixels, not dp, because setStroke takes pixels.
            selectBg.setStroke(1, Color.parseColor(isSelected ? "#FF7675FF" : "#FFFFFF"));
            selectBg.setColor(Color.parseColor(isSelected ? "#1A4CA372" : "#F4F4F4"));
        } else if (currentName.equals("night")) {
            selectBg.setStroke(1, Color.parseColor(isSelected ? "#FF7675FF" : "#2B2C2D"));
            selectBg.setColor(Color.parseColor(isSelected ? "#1A4CA372" : "#757575"));
        } else {
            int strokeColor = SkinCompatResources.getColor(context, R.color.sk_input_candidate_text_color);
            selectBg.setStroke(1, strokeColor);
            // The fill is the stroke color with its alpha replaced by 0x19 (about 10% opacity);
            // for example 0xFF3D3B3F becomes 0x193D3B3F.
            selectBg.setColor((strokeColor & 0x00ffffff) | 0x19000000);
        }
        return selectBg;
    }

    /**
     * Custom skins use the same candidate text color as the editor stroke, so the text and the
     * border agree.
     */
    public static int getTranslateEditorTextColor(Context context) {
        String currentName = SkinPreference.getInstance().getSkinName();
        if (TextUtils.isEmpty(currentName)) {
            return Color.parseColor("#3D3B3F");
        } else if (currentName.equals("night")) {
            return Color.parseColor("#FFFFFF");
        }
        return SkinCompatResources.getColor(context, R.color.sk_input_candidate_text_color);
    }

    /**
     * All three branches return a base color with its alpha set to 0x55 (85 of 255, about a third
     * opaque); the default and night branches are identical, and only custom skins take the base
     * from the skin.
     */
    public static int getTranslateEditorHintColor(Context context) {
        String currentName = SkinPreference.getInstance().getSkinName();
        if (TextUtils.isEmpty(currentName)) {
            int skinTextColor = Color.parseColor("#CCCCCC");
            return (skinTextColor & 0x00ffffff) | 0x55000000;
        } else if (currentName.equals("night")) {
            int skinTextColor = Color.parseColor("#CCCCCC");
            return (skinTextColor & 0x00ffffff) | 0x55000000;
        }
        int skinTextColor = SkinCompatResources.getColor(context, R.color.sk_input_candidate_text_color);
        return (skinTextColor & 0x00ffffff) | 0x55000000;
    }

    public static Drawable getTranslateEditorCursorDrawable(Context context) {
        String currentName = SkinPreference.getInstance().getSkinName();
        GradientDrawable cursor = new GradientDrawable();
        // setSize gives the drawable an intrinsic width and height of 1dp by 16dp, which a
        // GradientDrawable has none of otherwise.
        cursor.setSize(DisplayUtil.dp2px(1), DisplayUtil.dp2px(16));
        if (TextUtils.isEmpty(currentName)) {
            cursor.setColor(Color.parseColor("#7675FF"));
        } else if (currentName.equals("night")) {
            cursor.setColor(Color.parseColor("#7675FF"));
        } else {
            cursor.setColor(SkinCompatResources.getColor(context, R.color.sk_input_candidate_text_color));
        }
        return cursor;
    }

    /**
     * ---------- 类型选择部分 ---------------
     **/

    public static Drawable getTranslateTypeSkinBg(Context context, boolean isSelected) {
        // On custom skins the pill is filled with the candidate text color whether or not it is
        // selected.
        String currentName = SkinPreference.getInstance().getSkinName();
        GradientDrawable typeBg = new GradientDrawable();
        typeBg.setCornerRadius(DisplayUtil.dp2px(100));
        if (TextUtils.isEmpty(currentName)) {
            typeBg.setColor(Color.parseColor(isSelected ? "#FF7675FF" : "#C4C4C4"));
        } else if (currentName.equals("night")) {
            typeBg.setColor(Color.parseColor(isSelected ? "#FF7675FF" : "#454545"));
        } else {
            typeBg.setColor(SkinCompatResources.getColor(context, R.color.sk_input_candidate_text_color));
        }
        return typeBg;
    }

    /**
     * On custom skins the type text takes the expression background color, the same one the layer
     * uses, so the text reads against a pill filled with the candidate text color.
     */
    public static int getTranslateTypeTextColor(Context context) {
        String currentName = SkinPreference.getInstance().getSkinName();
        if (TextUtils.isEmpty(currentName)) {
            return Color.parseColor("#FFFFFF");
        } else if (currentName.equals("night")) {
            return Color.parseColor("#FFFFFF");
        }
        return SkinCompatResources.getColor(context, R.color.skin_expression_bg_color);
    }

    /**
     * Night mode has its own fixed value here; custom skins use the candidate text color.
     */
    public static int getTranslateOkCancelTextColor(Context context) {
        String currentName = SkinPreference.getInstance().getSkinName();
        if (TextUtils.isEmpty(currentName)) {
            return Color.parseColor("#3D3B3F");
        } else if (currentName.equals("night")) {
            return Color.parseColor("#E5E5E5");
        }
        return SkinCompatResources.getColor(context, R.color.sk_input_candidate_text_color);
    }

    public static Drawable getTranslateTypeIconDrawable(Context context, int resId) {
        String currentName = SkinPreference.getInstance().getSkinName();
        // The drawable fetched here is only kept by the custom-skin branch; the default and night
        // branches fetch it again and clear any tint, so the resource shows its own colors.
        Drawable drawable = SkinCompatResources.getDrawable(context, resId);
        if (TextUtils.isEmpty(currentName)) {
            drawable = SkinCompatResources.getDrawable(context, resId);
            DrawableCompat.setTintList(drawable, null);
        } else if (currentName.equals("night")) {
            drawable = SkinCompatResources.getDrawable(context, resId);
            DrawableCompat.setTintList(drawable, null);
        } else {
            int[] colors = new int[]{SkinCompatResources.getColor(context, R.color.skin_expression_bg_color)};
            // A single empty state set matches every view state, so this one color tints the icon
            // whether it is pressed, selected or idle.
            int[][] states = {{}};
            ColorStateList colorList = new ColorStateList(states, colors);
            DrawableCompat.setTintList(drawable, colorList);
        }
        return drawable;
    }

    public static Drawable getTranslateClearIconDrawable(Context context, int resId) {
        String currentName = SkinPreference.getInstance().getSkinName();
        Drawable drawable = SkinCompatResources.getDrawable(context, resId);
        if (TextUtils.isEmpty(currentName)) {
            drawable = SkinCompatResources.getDrawable(context, resId);
            DrawableCompat.setTintList(drawable, null);
        } else if (currentName.equals("night")) {
            drawable = SkinCompatResources.getDrawable(context, resId);
            DrawableCompat.setTintList(drawable, null);
        } else {
            int skinTextColor = SkinCompatResources.getColor(context, R.color.sk_input_candidate_text_color);
            // This uses the same alpha rule as the hint color: the candidate text color at alpha
            // 0x55.
            int[] colors = new int[]{(skinTextColor & 0x00ffffff) | 0x55000000};
            int[][] states = {{}};
            ColorStateList colorList = new ColorStateList(states, colors);
            DrawableCompat.setTintList(drawable, colorList);
        }
        return drawable;
    }

    public static int getTranslateSelectTextColor(Context context) {
        String currentName = SkinPreference.getInstance().getSkinName();
        if (TextUtils.isEmpty(currentName)) {
            return Color.parseColor("#3D3B3F");
        } else if (currentName.equals("night")) {
            return Color.parseColor("#FFFFFF");
        }
        return SkinCompatResources.getColor(context, R.color.sk_input_candidate_text_color);
    }

    /**
     * Default and night return the same fixed color; custom skins take the candidate text color.
     */
    public static int getTranslateSelectOkTextColor(Context context) {
        String currentName = SkinPreference.getInstance().getSkinName();
        if (TextUtils.isEmpty(currentName)) {
            return Color.parseColor("#7675FF");
        } else if (currentName.equals("night")) {
            return Color.parseColor("#7675FF");
        }
        return SkinCompatResources.getColor(context, R.color.sk_input_candidate_text_color);
    }

    /**
     * On custom skins the list background uses the expression background color, the same resource
     * as the panel layer.
     */
    public static int getTranslateTypeRecyclerViewColor(Context context) {
        String currentName = SkinPreference.getInstance().getSkinName();
        if (TextUtils.isEmpty(currentName)) {
            return Color.parseColor("#FFFFFF");
        } else if (currentName.equals("night")) {
            return Color.parseColor("#333333");
        }
        return SkinCompatResources.getColor(context, R.color.skin_expression_bg_color);
    }

    /**
     * The item text follows the same three-way choice, with custom skins using the candidate text
     * color.
     */
    public static int getTranslateTypeItemTextColor(Context context) {
        String currentName = SkinPreference.getInstance().getSkinName();
        if (TextUtils.isEmpty(currentName)) {
            return Color.parseColor("#333333");
        } else if (currentName.equals("night")) {
            return Color.parseColor("#FFFFFF");
        }
        return SkinCompatResources.getColor(context, R.color.sk_input_candidate_text_color);
    }

}

/*
 * Static accessors for one named preference file, obtained through SharedPreferenceProxy, holding
 * the make-expression keyword, several guide flags and the camera beauty level. Each setter opens
 * an editor, writes a single key and calls apply. Each getter reads the same key with its own
 * default. The make and switch guide flags have paired setters that write true or false. The
 * half-screen, add-tag and watermark flags take the value as a parameter. Any change to a key or
 * file name leaves values saved under the old name unread.
 */
package com.brinotia.jb.makeexpression.util;

import android.content.Context;

import common.support.multiprocess.preference.SharedPreferenceProxy;

public class PreferenceUtil {

    /**
     * Every accessor uses this one file name, so all of these keys share one preference file.
     */
    private static final String PREF_EXPRESSION = "pref.expression";

    private static final String KEY_EXPRESSION_MAKE_KEYWORD = "keyword";

    private static final String KEY_EXPRESSION_MAKE_GUIDE_SHOWN = "make_guide_shown";

    private static final String KEY_EXPRESSION_SWITCH_GUIDE_SHOWN = "switch_guide_shown";

    private static final String KEY_EXPRESSION_SELECT_GUIDE_SHOWN = "select_guide_shown";

    private static final String KEY_ADD_TAG_GUIDE_SHOWN = "add_tag_guide_shown";

    private static final String KEY_MAKE_WATER_MARK_GUIDE_SHOWN = "make_water_mark_guide_shown";

    private static final String KEY_CAMERA_BEAUTY_LEVEL = "camera_beauty_level";

    public static void saveKeyWord(Context context, String keyword) {
        SharedPreferenceProxy.getSharedPreferences(context, PREF_EXPRESSION)
                .edit()
                .putString(KEY_EXPRESSION_MAKE_KEYWORD, keyword)
                .apply();
    }

    /**
     * Returns the last saved keyword, or the empty default when none has been saved.
     */
    public static String getKeyWord(Context context) {
        return SharedPreferenceProxy.getSharedPreferences(context, PREF_EXPRESSION)
                .getString(KEY_EXPRESSION_MAKE_KEYWORD, "");
    }

    public static void setMakeGuideShown(Context context) {
        SharedPreferenceProxy.getSharedPreferences(context, PREF_EXPRESSION)
                .edit()
                .putBoolean(KEY_EXPRESSION_MAKE_GUIDE_SHOWN, true)
                .apply();
    }

    public static void setMakeGuideHiden(Context context) {
        SharedPreferenceProxy.getSharedPreferences(context, PREF_EXPRESSION)
                .edit()
                .putBoolean(KEY_EXPRESSION_MAKE_GUIDE_SHOWN, false)
                .apply();
    }

    /**
     * The default is true, so the make guide counts as shown until setMakeGuideHiden writes false.
     * Unlike the later flags, this one starts out true.
     */
    public static boolean isMakeGuideShown(Context context) {
        return SharedPreferenceProxy.getSharedPreferences(context, PREF_EXPRESSION)
                .getBoolean(KEY_EXPRESSION_MAKE_GUIDE_SHOWN, true);
    }
    public static void setSwitchGuideShown(Context context) {
        SharedPreferenceProxy.getSharedPreferences(context, PREF_EXPRESSION)
                .edit()
                .putBoolean(KEY_EXPRESSION_SWITCH_GUIDE_SHOWN, true)
                .apply();
    }

    public static void setSwitchGuideHiden(Context context) {
        SharedPreferenceProxy.getSharedPreferences(context, PREF_EXPRESSION)
                .edit()
                .putBoolean(KEY_EXPRESSION_SWITCH_GUIDE_SHOWN, false)
                .apply();
    }

    /**
     * Like the make guide, this defaults to true and only reads false after setSwitchGuideHiden
     * has run.
     */
    public static boolean isSwitchGuideShown(Context context) {
        return SharedPreferenceProxy.getSharedPreferences(context, PREF_EXPRESSION)
                .getBoolean(KEY_EXPRESSION_SWITCH_GUIDE_SHOWN, true);
    }

    /**
     * The half-screen guide is stored under the key named for the select guide. Callers must use
     * this pair of methods rather than a key with a matching name.
     */
    public static void setHalfScreenGuideShown(Context context, boolean shown) {
        SharedPreferenceProxy.getSharedPreferences(context, PREF_EXPRESSION)
                .edit()
                .putBoolean(KEY_EXPRESSION_SELECT_GUIDE_SHOWN, shown)
                .apply();
    }

    /**
     * This flag, and the add-tag and watermark flags, default to false, so the guide counts as not
     * shown until a setter writes true.
     */
    public static boolean isHalfScreenGuideShown(Context context) {
        return SharedPreferenceProxy.getSharedPreferences(context, PREF_EXPRESSION)
                .getBoolean(KEY_EXPRESSION_SELECT_GUIDE_SHOWN, false);
    }

    public static void setAddTagGuideShown(Context context, boolean shown) {
        SharedPreferenceProxy.getSharedPreferences(context, PREF_EXPRESSION)
                .edit()
                .putBoolean(KEY_ADD_TAG_GUIDE_SHOWN, shown)
                .apply();
    }

    public static boolean isAddTagGuideShown(Context context) {
        return SharedPreferenceProxy.getSharedPreferences(context, PREF_EXPRESSION)
                .getBoolean(KEY_ADD_TAG_GUIDE_SHOWN, false);
    }

    public static void setMakeWaterMarkGuideShown(Context context, boolean shown) {
        SharedPreferenceProxy.getSharedPreferences(context, PREF_EXPRESSION)
                .edit()
                .putBoolean(KEY_MAKE_WATER_MARK_GUIDE_SHOWN, shown)
                .apply();
    }

    public static boolean isMakeWaterMarkGuideShown(Context context) {
        return SharedPreferenceProxy.getSharedPreferences(context, PREF_EXPRESSION)
                .getBoolean(KEY_MAKE_WATER_MARK_GUIDE_SHOWN, false);
    }

    public static void setCameraBeautyLevel(Context context, int cameraBeautyLevel) {
        SharedPreferenceProxy.getSharedPreferences(context, PREF_EXPRESSION)
                .edit()
                .putInt(KEY_CAMERA_BEAUTY_LEVEL, cameraBeautyLevel)
                .apply();
    }

    /**
     * Returns 50 when no level has been stored yet. The stored value is not range-checked on
     * either read or write.
     */
    public static int getCameraBeautyLevel(Context context) {
        return SharedPreferenceProxy.getSharedPreferences(context, PREF_EXPRESSION)
                .getInt(KEY_CAMERA_BEAUTY_LEVEL, 50);
    }
}

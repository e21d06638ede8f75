/*
 * Static helpers put images from local files onto views, and store a resource version in shared
 * preferences under KEY_MAKE_PORTRAIT_RES_VERSION. shouldUpdate compares the stored version with
 * the one it is given.
 */
package com.brinotia.jb.makeexpression.portrait.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;

import common.support.base.BaseApp;
import common.support.utils.SPUtils;
import common.support.widget.PowerfulImageView;

import java.io.File;

/**
 * 装修资源 帮助类
 */
public final class MakePortraitResHelper {

    public static String KEY_MAKE_PORTRAIT_RES_VERSION = "KEY_MAKE_PORTRAIT_RES_VERSION";//版本号



    /**
     * Does nothing when the path is empty or no file exists there.
     */
    public static void loadImageLocalData(PowerfulImageView view, String filePath) {
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            view.displayFile(filePath);
        }
    }

    /**
     * An empty path or a missing file leaves the view's current background unchanged. Otherwise
     * the file is decoded and set as the background.
     */
    public static void loadBackgroundLocalData(View view, String filePath) {
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            Bitmap bmp = BitmapFactory.decodeFile(filePath);
            view.setBackground(new BitmapDrawable(view.getContext().getResources(), bmp));
        }
    }

    public static void saveVersion(int version) {
        SPUtils.putInt(BaseApp.getContext(), KEY_MAKE_PORTRAIT_RES_VERSION, version);
    }

    /**
     * The stored value defaults to 0 when nothing has been saved. With 3 stored, userVersion 3
     * gives false and 4 gives true.
     */
    public static boolean shouldUpdate(int userVersion) {
        int version = SPUtils.getInt(BaseApp.getContext(), KEY_MAKE_PORTRAIT_RES_VERSION, 0);
        return version < userVersion;
    }
}

/*
 * Builds local storage paths for two font files inside the directory returned by
 * AppModule.getStorageDirectory_ttf. Each URL constant pairs with a file-name constant, and the
 * default font's local name differs from the name in its URL.
 */
package common.support.utils;

import android.content.Context;

import java.io.File;

public class DownloadTTFUtil {
    public static final String TTF_URL = "http://image.sticker-host.example/expression_text.ttf";
    public static final String TTF_FILE_NAME = "expression_text_new.ttf";

    public static final String TTF_URL_HAPPY = "http://image.sticker-host.example/expression_text_happy.ttf";
    public static final String TTF_FILE_NAME_HAPPY = "expression_text_happy.ttf";

    public static String getTTFFilePath(Context context) {
        return AppModule.getStorageDirectory_ttf( context) + File.separator + TTF_FILE_NAME;
    }
    public static String getHappyTTFFilePath(Context context) {
        return AppModule.getStorageDirectory_ttf( context) + File.separator + TTF_FILE_NAME_HAPPY;
    }
}

/*
 * Loads two downloadable TTF fonts as Typeface objects and keeps each one in a process-wide static
 * map once it has loaded. A font counts as usable only when its file exists on disk and its
 * SPUtils flag is true. The flag is set by the download callbacks, so downloadTTF or
 * downloadHappyTTF must finish before getTypeface can return anything but Typeface.DEFAULT. Until
 * both conditions hold, nothing is cached and each lookup checks the file again.
 */
package common.support.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.util.HashMap;

public class FontCacheUtil {

    /**
     * Selector for the happy font in getTypeface; any value other than INDEX_0 or INDEX_1 makes
     * getTypeface return null.
     */
    public static final int INDEX_0 = 0x00010001;

    public static final int INDEX_1 = 0x00010002;

    private static final String KEY_EXPRESSION_TTF_HANYI_DOWNLOADED = "key_expression_ttf_hanyi_downloaded";
    private static final String KEY_EXPRESSION_TTF_HAPPY_DOWNLOADED = "key_expression_ttf_happy_downloaded";

    private static Typeface keyboardFont;
    /**
     * Keyed by a fixed name per font, not by path, and filled only with typefaces that were
     * created successfully; the HashMap has no locking.
     */
    private static HashMap<String, Typeface> fontCache = new HashMap<String, Typeface>();

    /**
     * Returns null for an unknown index, Typeface.DEFAULT while the chosen font is missing or
     * unflagged, and otherwise the cached typeface.
     */
    public static Typeface getTypeface(Context ctx, int index) {
        if (index == INDEX_1) {
            return getCurrentTypeface(ctx, DownloadTTFUtil.getTTFFilePath(ctx), "expression_text",
                    SPUtils.getBoolean(ctx, KEY_EXPRESSION_TTF_HANYI_DOWNLOADED, false));

        } else if (index == INDEX_0) {
            return getCurrentTypeface(ctx, DownloadTTFUtil.getHappyTTFFilePath(ctx), "expression_text_happy",
                    SPUtils.getBoolean(ctx, KEY_EXPRESSION_TTF_HAPPY_DOWNLOADED, false));
        }
        return null;
    }

    public static boolean isHanyiTTFExits(Context ctx) {
        return isTypefaceExits(DownloadTTFUtil.getTTFFilePath(ctx)) && SPUtils.getBoolean(ctx, KEY_EXPRESSION_TTF_HANYI_DOWNLOADED, false);
    }

    public static boolean isHappyTTFExits(Context ctx) {
        return isTypefaceExits(DownloadTTFUtil.getHappyTTFFilePath(ctx)) && SPUtils.getBoolean(ctx, KEY_EXPRESSION_TTF_HAPPY_DOWNLOADED, false);
    }

    private static boolean isTypefaceExits(String dir) {
        File fontFile = new File(dir);
        return fontFile.exists();
    }

    /**
     * A cache hit returns at once without checking the file or flag again. On a miss, a failure in
     * Typeface.createFromFile also gives Typeface.DEFAULT and leaves that key uncached.
     */
    private static Typeface getCurrentTypeface(Context ctx, String dir, String cacheKey, boolean isDownLoaded) {
        Typeface result = fontCache.get(cacheKey);
        if (result == null) {
            File myfont = new File(dir);
            if (myfont.exists() && isDownLoaded) {
                try {
                    result = Typeface.createFromFile(dir);
                } catch (Exception e) {
                    return Typeface.DEFAULT;
                }
                fontCache.put(cacheKey, result);
            } else {
                return Typeface.DEFAULT;
            }
        }
        return result;
    }

    public static void downloadTTF(final Context ctx){
        download(ctx, "http://cdn.example/expression_text.ttf", DownloadTTFUtil.getTTFFilePath(ctx),new DownloadSuccessCallback(){
            public void onDownloadSuccess(){
                SPUtils.putBoolean(ctx,KEY_EXPRESSION_TTF_HANYI_DOWNLOADED,true);
            }
        });
    }


    public static void downloadHappyTTF(final Context ctx){
        download(ctx,"http://cdn.example/expression_text_happy.ttf", DownloadTTFUtil.getHappyTTFFilePath(ctx),new DownloadSuccessCallback(){
            public void onDownloadSuccess(){
                SPUtils.putBoolean(ctx,KEY_EXPRESSION_TTF_HAPPY_DOWNLOADED,true);
            }
        });
    }

    /**
     * If the target file already exists, the success callback runs immediately and no request is
     * made, so an existing file gets flagged as downloaded. Progress, failure and unzip events are
     * ignored, which leaves the flag unset after a failed download.
     */
    private static void download(Context ctx,String url,String fontFilePath,final DownloadSuccessCallback callback){
        if (new File(fontFilePath).exists()){
            callback.onDownloadSuccess();
            return;
        }
        DownLoadUtils.downloadFile(ctx, url,fontFilePath, false, new DownLoadUtils.DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onDownloadSuccess(File fontFile) {
                if (callback!=null){
                    callback.onDownloadSuccess();
                }
            }

            @Override
            public void onFail() {
            }

            @Override
            public void unZipSuccess(String unZipFilePth) {

            }
        });
    }

    public interface DownloadSuccessCallback {
        void onDownloadSuccess();
    }

}

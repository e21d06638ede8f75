/*
 * Builds the list of sticker entries from the files in the app's "stickers" assets folder, giving
 * each entry an asset path, a URL-style path and a short display name.
 */
package com.brinotia.jb.makeexpression.upload.bean;

import android.content.Context;
import android.net.Uri;

import common.support.utils.AssetsUtils;

import java.util.ArrayList;
import java.util.List;

public class StickerBean {
    public String url;
    public String name;
    public String shortName;

    /**
     * Returns an empty list when the folder lists no files. For "ic_sticker_smile.png", name is
     * "stickers/ic_sticker_smile.png", url is "/android_asset/stickers/ic_sticker_smile.png" (only
     * the path part of the file URI), and shortName is "smile". Note that replace removes every
     * occurrence of each pattern, not only a leading prefix or trailing suffix.
     */
    public static List<StickerBean> getStickerList(Context context) {
        String dirName = "stickers";
        List<StickerBean> previewBeans = new ArrayList<>();
        String[] stickerFiles = AssetsUtils.getFilesFromAssets(context, dirName);
        if (stickerFiles != null && stickerFiles.length > 0) {
            for (String sticker:stickerFiles) {
                StickerBean previewBean = new StickerBean();
                previewBean.name = dirName + "/" + sticker;
                previewBean.url = Uri.parse("file:///android_asset/" + dirName + "/" + sticker).getPath();
                previewBean.shortName = sticker.replace("ic_sticker_", "").replace(".png", "");
                previewBeans.add(previewBean);
            }
        }
        return previewBeans;
    }
}

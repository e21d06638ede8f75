/*
 * Describes one downloadable material with preview and material URLs and UI state flags.
 */
package com.brinotia.jb.makeexpression.model.bean;

import android.text.TextUtils;

import common.support.utils.MD5Util;

public class MaterialUrlBean {
    public int type;//0：系统预设 1：自定义下载
    public int id;
    public String path;
    public String previewUrl;//用于显示
    public String materialUrl;
    public boolean selected;//是否被选中
    public String directoryName;
    public boolean downloading;
    public int badgeType;//气泡类型，具体值参考EmotionTemplate

    /**
     * Sets directoryName to the MD5 of materialUrl when the field is null or empty, then returns
     * the cached value on every later call.
     */
    public String getDirectoryName() {
        if (TextUtils.isEmpty(directoryName))
            directoryName = MD5Util.encode(materialUrl);

        return directoryName;
    }
}

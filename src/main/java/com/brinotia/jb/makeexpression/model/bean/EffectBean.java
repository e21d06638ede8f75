/*
 * Describes one camera effect material with preview and dynamic URLs, a display name and UI flags
 * for selection, download and the no-effect entry.
 */
package com.brinotia.jb.makeexpression.model.bean;

import android.text.TextUtils;

import common.support.utils.MD5Util;

public class EffectBean {
    public long materialId;
    public String previewUrl;
    public String dynamicUrl;
    public String name;

    public boolean selected;//是否被选中
    public String directoryName;
    public boolean downloading;
    public boolean noEffect;//是否是不使用特技的item

    /**
     * Computes the MD5 of dynamicUrl the first time directoryName is null or empty, then caches it
     * in the field so later calls return the stored name.
     */
    public String getDirectoryName() {
        if (TextUtils.isEmpty(directoryName))
            directoryName = MD5Util.encode(dynamicUrl);

        return directoryName;
    }

    /**
     * Builds an otherwise empty bean with only noEffect set, so its URLs are null and materialId
     * is 0.
     */
    public static EffectBean createNoEffectBean() {
        EffectBean effectBean = new EffectBean();
        effectBean.noEffect = true;
        return effectBean;
    }
}

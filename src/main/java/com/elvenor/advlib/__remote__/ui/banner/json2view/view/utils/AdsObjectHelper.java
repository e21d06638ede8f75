package com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.utils.APKUtils;

/**
 * 广告视图的查找工具
 */
public class AdsObjectHelper {

    /** 广告视图里的播放器容器（json2view 样式里的 PlayerDeck），没有时返回 null */
    public static ViewGroup findDspPlayerdeck(View view) {
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        if (group.getClass().getSimpleName().startsWith("PlayerDeck")) {
            return group;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            ViewGroup deck = findDspPlayerdeck(group.getChildAt(i));
            if (deck != null) {
                return deck;
            }
        }
        return null;
    }

    /** 广告的应用已安装 */
    public static boolean checkApkExist(Context context, AdsObject adsObject) {
        return adsObject != null && adsObject.getPackageName() != null && APKUtils.checkApkExist(context, adsObject.getPackageName());
    }
}

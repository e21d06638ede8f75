/*
 * Chooses calls on IMCoreService from the editor's host app and from ProcessKeyRecordTimeHelper's
 * checks, and logs changes through CountUtil. Outside editors that InputServiceHelper reports as
 * WeiXin or QQ, it just calls c(false).
 */
package com.qualavel.client.pinyin.helper;

import android.content.Context;
import android.view.inputmethod.EditorInfo;

import com.lib.pinyincore.IMCoreService;

import common.support.utils.CountUtil;

import java.util.HashMap;
import java.util.Map;

public class InputHelper {

    /**
     * The enable path logs "enable"="1" only when c(true) and then A() both return true, and then
     * calls d(false). The disable path logs "0" when c(false) returns true, and then calls
     * d(true).
     */
    public static void handleCoreHighCostFunc(Context context, EditorInfo editorInfo) {
        if (InputServiceHelper.isInWeiXinApp(editorInfo) || InputServiceHelper.isInQQApp(editorInfo)) {
            if (ProcessKeyRecordTimeHelper.getInstance().needEnableHighCostCore()) {
                if (IMCoreService.c(true)) {
                    if (IMCoreService.A()) {
                        Map<String,String> map = new HashMap<>();
                        map.put("enable","1");
                        CountUtil.doCount(context,9,2617,map);
                        IMCoreService.d(false);
                    }
                }
            } else if (ProcessKeyRecordTimeHelper.getInstance().needDisableHighCostCore()) {
                if (IMCoreService.c(false)) {
                    Map<String,String> map = new HashMap<>();
                    map.put("enable","0");
                    CountUtil.doCount(context,9,2617,map);
                    IMCoreService.d(true);
                }
            }
        } else {
            IMCoreService.c(false);
        }
    }
}

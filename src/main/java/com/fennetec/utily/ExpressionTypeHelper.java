/*
 * Records per user whether an expression type has been picked, as a boolean in shared preferences.
 * The key is "expression_type_selected" with "_" and the user id appended, or the bare key when no
 * user id is known. A value saved while no user id exists is therefore not seen once one does.
 * Both readers default to false.
 */
package com.fennetec.utily;

import android.content.Context;
import android.text.TextUtils;

import common.support.base.BaseApp;
import common.support.utils.SPUtils;
import common.support.utils.UserUtils;

/**
 * @description 表情类别选择帮助类
 */
public class ExpressionTypeHelper {

    private static final String KEY = "expression_type_selected";

    /**
     * 是否选择过表情类型
     */
    public static boolean isExpressionTypeSelected(Context context) {
        String userId = UserUtils.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return SPUtils.getBoolean(context, KEY, false);
        }
        return SPUtils.getBoolean(context, KEY + "_" + userId, false);
    }

    /**
     * 是否选择过表情类型
     */
    public static boolean isExpressionTypeSelected() {
        String userId = UserUtils.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return SPUtils.getBoolean(BaseApp.getContext(), KEY, false);
        }
        return SPUtils.getBoolean(BaseApp.getContext(), KEY + "_" + userId, false);
    }

    /**
     * 标记已经选择过表情类型
     */
    public static void setExpressionTypeSelected(Context context, boolean selected) {
        String userId = UserUtils.getUserId();
        if (TextUtils.isEmpty(userId)) {
            SPUtils.putBoolean(context, KEY, selected);
        } else {
            SPUtils.putBoolean(context, KEY + "_" + userId, selected);
        }
    }
}

/*
 * Opens a coupon web page through the webview route, first substituting the coupon code into its
 * address and appending the stored mobile number.
 */
package com.galvono.jm.md.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;

import common.support.base.BaseActivity;
import common.support.utils.UserUtils;

public class JmmdCenter {

    /**
     * 规则：
     * 1、网页地址中的 Param1 替换为商品编码
     * 2、手机号码：登录后自动获取，如果有手机号码则免输入
     */
    public static void goSHMiaoPhoneWeb(Context context, String web, String cpnCode) {

        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showLoadingDialog();
        }

        if (web.contains("Param1")) {
            web = web.replace("Param1", cpnCode);
        }
        String phone = UserUtils.getMobile();
        if (!TextUtils.isEmpty(phone)) {
            // The "&" assumes the address already has a query: "a?c=Param1" with code "A1" becomes
            // "a?c=A1&phone=" plus the number, and with no stored number the address stays as
            // substituted.
            web += "&phone=" + phone;
        }

        ARouter.getInstance().build("/combusiness/webview")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withBoolean("is_route_intercept", true)
                .withString("key_h5_url", web)
                .withBoolean("key_h5_taobao", true)
                .withString("title", "话费充值")
                .navigation(context);

    }

}

package com.qualavel.cps.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;

import common.support.utils.ToastUtils;

import java.net.URISyntaxException;

public final class CpsJumpUtil {

    public static void jumpTb(Context context, String url){
        if (TextUtils.isEmpty(url)) return;
        if (url.startsWith("tbopen://") || url.startsWith("taobao://")) {
            try {
                // URI_INTENT_SCHEME parses the link as an intent URI. The component is then
                // cleared and BROWSABLE added, so intent resolution picks the target and any
                // component named in the link is not used.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // NEW_TASK is required because context may be a non-Activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setComponent(null);
                if( intent != null) {
                    context.startActivity(intent);
                }
            } catch (URISyntaxException | ActivityNotFoundException e) {
                e.printStackTrace();
                ToastUtils.showSafeToast(context,"尚未安装淘宝应用");
            }
        }else {
            // The route path and extra keys must match what the web view page reads. NEW_TASK is
            // set again because context need not be an Activity.
            ARouter.getInstance().build("/combusiness/webview")
                    .withString("key_h5_url", url)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .withBoolean("key_h5_is_fullscreen", false)
                    .withBoolean("key_h5_taobao", true)
                    .navigation(context);
        }
    }
}

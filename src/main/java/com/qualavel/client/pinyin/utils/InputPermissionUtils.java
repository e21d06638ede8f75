/*
 * Checks whether the app's accessibility service is switched on, and handles the case where a
 * non-Activity context cannot start an Activity from the background. The accessibility check reads
 * two secure settings. First it reads the global accessibility switch. Then it reads the
 * colon-separated list of enabled services and looks for this app's entry. The permission check
 * either asks the input method to show its own prompt or shows a toast, and posts a
 * `ShowOpenPermissionEvent` in both cases.
 */
package com.qualavel.client.pinyin.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.express.RsenAccessibilityService;

import common.support.model.event.ShowOpenPermissionEvent;
import common.support.utils.OSUtils;
import common.support.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class InputPermissionUtils {

    /**
     * Returns false for a null context, when the accessibility setting is missing or not 1, or
     * when the service list is null or lacks this app's entry.
     */
    public static boolean isAccessibilitySettingsOn(Context context) {
        if (context == null) {
            return false;
        }
        int accessibilityEnabled = 0;
        // Builds the entry in the form "package/canonical class name". It is compared
        // case-insensitively against each colon-separated item of
        // `ENABLED_ACCESSIBILITY_SERVICES`.
        final String service = context.getPackageName() + "/" + RsenAccessibilityService.class.getCanonicalName();
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            // 未找到该设置时按未开启处理
        }
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                splitter.setString(settingValue);
                while (splitter.hasNext()) {
                    String accessibilityService = splitter.next();
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * 检查是否可以启动Activity
     */
    public static boolean checkOpenPermission(Context context) {
        // An Activity context, or a context that `OSUtils` reports as allowed to start in the
        // background, skips the prompt entirely. Only `PinyinIME` gets its own in-keyboard prompt;
        // any other context gets a toast instead.
        if (!(context instanceof Activity) && !OSUtils.canBackgroundStart(context)) {
            if (context instanceof PinyinIME) {
                ((PinyinIME) context).showOpenActivityPermission();
                EventBus.getDefault().post(new ShowOpenPermissionEvent());
            } else {
                EventBus.getDefault().post(new ShowOpenPermissionEvent());
                ToastUtils.showToast(context, "请手动打开APP前往设置");
            }
            return false;
        }
        return false;
    }
}

/*
 * Sets up crash reporting once per process, and only after SPUtils.getPolicy returns true. A call
 * made while that check is false does nothing and leaves a later call free to try again. The
 * strategy carries the Android ID, the channel, and a crash callback. That callback returns extra
 * key-value data to attach to the report and also records the crash details through CountUtil.
 */
package com.qualavel.client.app;

import android.content.Context;

import com.blankj.utilcode.util.DeviceUtils;
import com.sylelix.innosdk.pb.InnoMain;
import com.lib.pinyincore.IMCoreService;
import com.qualavel.client.pinyin.KeyboardManager;
import com.qualavel.client.pinyin.helper.InputEveryStatusMananger;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;

import common.support.base.BaseApp;
import common.support.swienvironment.MockEnvironmentManager;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import skin.support.utils.SkinPreference;

public class BuglyModule {

    /**
     * Set before setup runs, so repeated calls return early. Because it is static, it holds for
     * the whole process.
     */
    private static boolean init = false;

    public static void initBugly(final Context context) {
        if (!init && SPUtils.getPolicy(context)) {
            init = true;
            // The strategy and its callback must be fully configured before Bugly.init below,
            // which receives them.
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            strategy.setDeviceID(DeviceUtils.getAndroidID());
            strategy.setUploadProcess(true);
            strategy.setAppChannel(StringUtils.getChannel(context));
            strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                @Override
                public synchronized Map<String, String> onCrashHandleStart(int i, String s, String errorMessage, String errorStack) {
                    Map<String, String> map = new HashMap<String, String>();
                    // Keyboard mode, skin, speech use and the core version are added only in the
                    // input-method process. Other processes send only channel and tk.
                    if (BaseApp.isInputmethodProcess()) {
                        map.put("kc", IMCoreService.v());
                        map.put("speechUsed", String.valueOf(InputEveryStatusMananger.speechUsed));
                        map.put("mode", String.valueOf(KeyboardManager.getInstance().getKeyboardModeTrackerValue()));
                        map.put("skin", SkinPreference.getInstance().getSkinName());
                    }
                    map.put("channel", StringUtils.getChannel(context));
                    map.put("tk", InnoMain.checkInfo(context));
                    Map<String, String> statisticsMap = new HashMap<>();
                    statisticsMap.put("crashType", String.valueOf(i));
                    // Null crash fields become empty strings, so the statistics map never holds a
                    // null value.
                    statisticsMap.put("errorType", s == null ? "" : s);
                    statisticsMap.put("errorMessage", errorMessage == null ? "" : errorMessage);
                    statisticsMap.put("errorStack", errorStack == null ? "" : errorStack);
                    CountUtil.doCount(context, 8, 3105, statisticsMap);
                    return map;
                }
            });
            Bugly.init(context, "YOUR_BUGLY_APP_ID", false, strategy);
            Bugly.setAppChannel(context, StringUtils.getChannel(context));
            // The development-device flag comes from the mock environment settings and is applied
            // after init.
            Bugly.setIsDevelopmentDevice(context, MockEnvironmentManager.isEnableBuglyDevelopDevice(context));
        }
    }

}

/*
 * Checks whether a named process is running and, when remote config and a time throttle allow,
 * sends an explicit broadcast to MainHomeReceiver if a fixed process name is not running.
 * checkMainProcessStatus reads PullMainProcessConfig from ConfigUtils and the last pull time from
 * SPUtils. After each broadcast it stores the new time and logs a count event, so the throttle
 * holds across calls.
 */
package common.support.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.RomUtils;

import common.support.base.BaseApp;
import common.support.model.config.PullMainProcessConfig;
import common.support.utils.receiver.MainHomeReceiver;

import java.util.List;

public final class ServiceUtils {

    /**
     * Compares processName exactly with each app process that ActivityManager reports, and returns
     * false when the service or the list is unavailable.
     */
    public static boolean isServiceRunning(Context context, String processName) {
        ActivityManager am = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE));
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> procInfos = am
                .getRunningAppProcesses();
        if (procInfos != null) {
            for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
                if (procInfo.processName.equals(processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void checkMainProcessStatus(Context context) {
        PullMainProcessConfig config = ConfigUtils.getPullMainProcessConfig();
        if (config == null){
            return;
        }
        String currentChannel = StringUtils.getChannel(BaseApp.getContext());
        // When the channel equals the fixed string or RomUtils.isOppo() is true, oppoSwitch must
        // also be "1". Otherwise mainSwitch alone decides.
        if ("oppojdd".equals(currentChannel) || RomUtils.isOppo()) {
            if (!"1".equals(config.oppoSwitch)){//进程保活--OPPO的开关
                return;
            }
        }
        if ("1".equals(config.mainSwitch)) {

            long currentTime = System.currentTimeMillis();
            // The value is read with a Long default, so it must have been saved as a long. A
            // missing key gives 0, which makes diffTime the full epoch time so the first check
            // passes.
            long lastTime = (Long)SPUtils.get(BaseApp.getContext(),"key_pull_main_process_last_time",0L);
            long diffTime = currentTime - lastTime;
            // cron is used as the interval length in hours, and a cron of 0 makes the interval 0,
            // which the next check treats as disabled.
            long interval = 1000 * 60 * 60*config.cron;
            // Because of integer division, the broadcast fires only once diffTime reaches cron + 1
            // intervals. With cron 2 the interval is 7,200,000 ms and the quotient must be at
            // least 3, so at least 6 hours must have passed.
            if (interval != 0 && diffTime/interval>config.cron){
                if (!isServiceRunning(context, "com.qualavel.duoduo")) {
                    try {
                        Intent intent = new Intent();
                        ComponentName component = new ComponentName(context, MainHomeReceiver.class);
                        intent.setComponent(component);
                        context.sendBroadcast(intent);
                    } catch (Exception e) {
                    }
                    // The timestamp and count are written whenever this branch runs, even if
                    // sending threw, so a failed send still resets the throttle.
                    SPUtils.put(BaseApp.getContext(),"key_pull_main_process_last_time",System.currentTimeMillis());
                    CountUtil.doCount(BaseApp.getContext(), 8, 1688);
                }
            }
        }


    }
}

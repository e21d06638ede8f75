/*
 * Installs two service hooks. Power service calls named acquireWakeLock or releaseWakeLock, and
 * alarm service calls named set or remove, report their calling stack through Utils.uploadStack
 * before the real call runs. Both afterInvoke callbacks are empty.
 */
package com.qualavel.hook.monitor;

import android.app.AlarmManager;
import android.content.Context;
import android.os.PowerManager;

import com.qualavel.hook.binderhook.HookHelper;
import com.qualavel.hook.binderhook.IBinderHook;
import com.qualavel.hook.binderhook.Utils;

import java.lang.reflect.Method;

public class HookMonitor {
    public static void initHookMonitor(Context context) {
        // Both installs share one try block. If the power hook throws, the alarm hook is never
        // installed, and the exception is only printed.
        try {
            HookHelper.hookSystemService(context, Context.POWER_SERVICE, PowerManager.class, new IBinderHook() {
                @Override
                public void beforeInvoke(Method method, Object[] args) {
                     // Matching is by method name only, so every overload with that name is
                     // reported.
                     if ("acquireWakeLock".equals(method.getName()) || "releaseWakeLock".equals(method.getName())) {
                        Utils.uploadStack("Wake_Locks", method.getName());
                    }
                }

                @Override
                public void afterInvoke(Method method, Object[] args) {
                }
            });
            HookHelper.hookSystemService(context, Context.ALARM_SERVICE, AlarmManager.class, new IBinderHook() {
                @Override
                public void beforeInvoke(Method method, Object[] args) {
                    // The checks are plain string compares, so a call to any other alarm service
                    // method passes through without a report.
                    if ("set".equals(method.getName()) || "remove".equals(method.getName())) {
                        Utils.uploadStack("AlarmManager", method.getName());
                    }
                }

                @Override
                public void afterInvoke(Method method, Object[] args) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

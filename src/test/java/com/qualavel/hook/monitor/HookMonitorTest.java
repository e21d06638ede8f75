/*
 * Checks what the app's start leaves in the process's ServiceManager cache for the power and alarm
 * services. Both cached binders are java.lang.reflect.Proxy instances. Their local interfaces are
 * the real IPowerManager and IAlarmManager types, and the power one is a proxy too. A call through
 * it still returns the service's own answer.
 */
package com.qualavel.hook.monitor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * The app's start hooks the power and alarm services: the process's service cache holds the
 * monitor's binder, whose interface watches the calls and passes them on to the service.
 */
@RunWith(RobolectricTestRunner.class)
public class HookMonitorTest {

    @Test
    public void appStartPutsTheWatchingBindersInFrontOfPowerAndAlarm() throws Exception {
        // App.onCreate (the manifest's application) has run in the main process.
        Map<?, ?> cache = ReflectionHelpers.getStaticField(Class.forName("android.os.ServiceManager"), "sCache");
        IBinder power = (IBinder) cache.get(Context.POWER_SERVICE);
        IBinder alarm = (IBinder) cache.get(Context.ALARM_SERVICE);
        // isProxyClass is true only for classes made by Proxy, so the cache holds the wrapping
        // binder and not the service's own.
        assertTrue(Proxy.isProxyClass(power.getClass()));
        assertTrue(Proxy.isProxyClass(alarm.getClass()));

        // queryLocalInterface hands back the interface the proxy binder returns for this
        // descriptor.
        IInterface powerManager = power.queryLocalInterface("android.os.IPowerManager");
        assertTrue(powerManager instanceof android.os.IPowerManager);
        assertTrue(Proxy.isProxyClass(powerManager.getClass()));
        assertTrue(alarm.queryLocalInterface("android.app.IAlarmManager") instanceof android.app.IAlarmManager);
        // A watched call goes on to the service, which answers as before.
        assertFalse(((android.os.IPowerManager) powerManager).isPowerSaveMode());
    }
}

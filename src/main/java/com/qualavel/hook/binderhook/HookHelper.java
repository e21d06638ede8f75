/*
 * Puts a dynamic IBinder proxy for a system service into ServiceManager's sCache map under the
 * service name. It finds the service interface name from the type of the manager class's mService
 * field. It gets the raw binder through ServiceManager.getService. ProxyHookHandler then wraps
 * that binder so that asking it for its local interface returns a hooked interface proxy.
 */
package com.qualavel.hook.binderhook;

import android.content.Context;
import android.os.IBinder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * 安装HOOK
 *
 */

public class HookHelper {

    /**
     * Every reflective step can throw, and the exception is passed to the caller. For example, a
     * managerClass without an mService field fails at once with NoSuchFieldException, before any
     * binder is looked up.
     */
    public static void hookSystemService(final Context appContext, String servicesName, Class<?> managerClass, IBinderHook hook) throws Exception {
        //1、获取管理类的mService字段
        Field serviceField = managerClass.getDeclaredField("mService");
        serviceField.setAccessible(true);
        //2、获取该字段的类型
        Object serviceFieldType = serviceField.getType();
        //服务接口的类名
        String interfaceName =  ((Class) serviceFieldType).getName();
        Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
        //获取ServiceManager的getService方法
        Method getService = serviceManagerClass.getDeclaredMethod("getService",String.class);
        //3、调用getService来获取到原始的服务IBinder
        IBinder rawBinder = (IBinder) getService.invoke(null,servicesName);
        //4、创建这个IBinder的代理对象
        IBinder proxy = (IBinder) Proxy.newProxyInstance(serviceManagerClass.getClassLoader(),new Class[]{IBinder.class},new ProxyHookHandler(rawBinder, interfaceName, hook));
        //5、 获取ServiceManager的sCache字段
        Field sCacheField = serviceManagerClass.getDeclaredField("sCache");
        //6、 调用put的方法
        sCacheField.setAccessible(true);
        Map sCache = (Map) sCacheField.get(null);
        //7、 存入代理对象
        sCache.put(servicesName,proxy);

    }
}

/*
 * Wraps a real service interface object so that each call made through a dynamic proxy of that
 * interface runs three steps in order: the optional hook's beforeInvoke, the real method on that
 * object, then afterInvoke. ProxyHookHandler creates one of these for every queryLocalInterface
 * call. It passes in the raw binder and the interface's Stub class.
 */
package com.qualavel.hook.binderhook;

import android.os.IBinder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Hook IBinder 对应Service中间拦截类
 *
 */

public class HookHandler implements InvocationHandler {
    private static final String TAG = "HookHandler";
    //需要hook的目标类
    Object base;
    IBinderHook iBinderHook;
    /**
     * Builds the target by calling the Stub's static asInterface on the binder. Any reflection
     * failure is rethrown as a RuntimeException, so construction stops instead of leaving a
     * handler without a target.
     */
    public HookHandler(IBinder binder, Class<?> stubClass, IBinderHook iBinderHook){
        try {
            //1、拿到IBinder.asInterface方法
            Method method = stubClass.getDeclaredMethod("asInterface", IBinder.class);
            //2、静态方法调用， 所以不传base对象给我们的sService
            base = method.invoke(null, binder);
        } catch (Exception e) {
            throw new RuntimeException("hooked failed!");
        }
        this.iBinderHook = iBinderHook;
    }
    /**
     * 通过反射InvocationHandler 拦截指定的哪些方法  ，对应的是Stub中的Proxy才能拿到的方法
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (iBinderHook != null) {
            iBinderHook.beforeInvoke(method, args);
        }
        // If the real method throws, its InvocationTargetException propagates from here and
        // afterInvoke is not run.
        Object result = method.invoke(base, args);

        if (iBinderHook != null) {
            iBinderHook.afterInvoke(method, args);
        }
        return result;
    }
}

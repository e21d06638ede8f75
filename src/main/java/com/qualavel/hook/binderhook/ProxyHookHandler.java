/*
 * Stands in for a raw service binder. Each IBinder call is forwarded to the real binder, except
 * queryLocalInterface, which returns a new proxy of the service interface backed by HookHandler.
 * The interface lookup therefore yields the hooked object, while everything else still reaches the
 * base binder.
 */
package com.qualavel.hook.binderhook;

import android.os.IBinder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 客户端代理对象
 *
 */
public class ProxyHookHandler implements InvocationHandler {
    private static final String TAG = "ProxyHookHandler";
    //需要hook的目标类,IBinder
    Class<?> iinterface;
    Class<?> stub;
    IBinder base;
    //需要hook的目标服务方法，
    IBinderHook iBinderHook;

    /**
     * If the classes cannot be loaded, the error is only printed, and stub and iinterface stay
     * null.
     */
    public ProxyHookHandler(IBinder base, String interfaceName, IBinderHook iBinderHook) {
        this.base = base;
        this.iBinderHook = iBinderHook;
        //加载接口及其Stub类，用于替换queryLocalInterface的返回值
        try {
            stub = Class.forName(interfaceName + "$Stub");
            iinterface = Class.forName(interfaceName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        //通过客户端发现方法执行是queryLocalInterface调用指向我们的Iinterface
        if ("queryLocalInterface".equals(method.getName())) {
            // Each queryLocalInterface call builds a new interface proxy and a new HookHandler,
            // which runs asInterface on the base binder again.
            return Proxy.newProxyInstance(proxy.getClass().getClassLoader(),new Class[]{iinterface},
                    new HookHandler(base, stub, iBinderHook));
        }
        return method.invoke(base, args);
    }
}

/*
 * Callback pair that HookHandler runs around each forwarded service call, with the reflected
 * method and its arguments.
 */
package com.qualavel.hook.binderhook;

import java.lang.reflect.Method;

public interface IBinderHook {
    void beforeInvoke(Method method, Object[] args);
    void afterInvoke(Method method, Object[] args);
}

package common.biz.interceptor;

import java.util.HashMap;
import java.util.Map;

/**
 * 按接口类型登记的拦截器，每种类型最多一个。
 */
public class InterceptorFactor {

    private static final Map<Class<?>, Object> sInterceptors = new HashMap<>();

    public static synchronized <T> void registerInterceptor(Class<T> type, T interceptor) {
        sInterceptors.put(type, interceptor);
    }

    /** 未登记时返回 null */
    public static synchronized Object getInterceptor(Class<?> type) {
        return sInterceptors.get(type);
    }

    public static synchronized void unregisterInterceptor(Class<?> type) {
        sInterceptors.remove(type);
    }
}

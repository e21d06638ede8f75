package common.support.utils.pools;

/**
 * desc   : 线程池代理的工厂，普通任务共用一个线程池
 */
public class ThreadPoolProxyFactory {

    private static volatile ThreadPoolProxy sNormalThreadPoolProxy;

    public static ThreadPoolProxy getNormalThreadPoolProxy() {
        if (sNormalThreadPoolProxy == null) {
            synchronized (ThreadPoolProxyFactory.class) {
                if (sNormalThreadPoolProxy == null) {
                    int cpuCount = Runtime.getRuntime().availableProcessors();
                    sNormalThreadPoolProxy = new ThreadPoolProxy(cpuCount + 1, cpuCount * 2 + 1);
                }
            }
        }
        return sNormalThreadPoolProxy;
    }
}

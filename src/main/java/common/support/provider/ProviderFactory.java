/*
 * Gives one shared factory that looks up module services by route path through ARouter and casts
 * the result to the interface.
 */
package common.support.provider;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 模块接口获取
 */
public class ProviderFactory {
    /**
     * The JVM initialises this holder once, on the first getInstance call, so INSTANCE is created
     * lazily without explicit locking.
     */
    static class Inner {
        final static private ProviderFactory INSTANCE = new ProviderFactory();

        private Inner() {
        }
    }

    public static ProviderFactory getInstance() {
        return Inner.INSTANCE;
    }

    private ProviderFactory() {

    }

    /**
     * 表情制作接口调用
     */
    public IExpressionMakeProvider getExpressionMakeProvider() {
        return (IExpressionMakeProvider) ARouter.getInstance().build(ProviderPath.EXPRESSIONMAKE_PROVIDER).navigation();
    }
}

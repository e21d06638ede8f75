/*
 * Holds the route path strings under which module services are registered and looked up through
 * ARouter.
 */
package common.support.provider;

public class ProviderPath {
    public final static String EXPRESSION_TYPE_CHOOSE_PROVIDER = "/expressionsquare/type/choose";
    public final static String EXPRESSIONMAKE_PROVIDER = "/expression/make";
    public final static String MAINAPP_PROVIDER = "/main/model/app";
}

/*
 * Holds two fixed, user-facing Chinese messages: one for a failed data fetch and one for a network
 * error that asks the user to retry.
 */
package common.support.net;

public final class ErrConstant {
    public static final String DATA_ERR = "获取数据失败";
    public static final String NET_ERR = "网络异常，请加载重试";
}

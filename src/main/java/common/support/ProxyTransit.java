package common.support;

/**
 * 跨页面传递的状态：分享是否由本应用发起（微信回调页据此直接关闭）。
 */
public class ProxyTransit {

    private static volatile boolean sIsFromWXShare;

    public static void setIsFromWXShare(boolean isFromWXShare) {
        sIsFromWXShare = isFromWXShare;
    }

    public static boolean isFromWXShare() {
        return sIsFromWXShare;
    }
}

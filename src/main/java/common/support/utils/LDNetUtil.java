package common.support.utils;

import android.content.Context;

/**
 * 网络是否连通。
 */
public class LDNetUtil {

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtil.isNetworkAvaible(context);
    }
}

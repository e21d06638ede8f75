package common;

/**
 * 区分同一套代码打出的不同产品。本构建是 manifest 包名 com.qualavel.duoduo 的 duoduo 应用（不是极速版）。
 */
public class ConvertApp {

    private static final String PRODUCT_NAME = "duoduo";

    /** 产品名，用作外部存储上的目录名 */
    public static String getProductName() {
        return PRODUCT_NAME;
    }

    /** 极速版 */
    public static boolean isFastApp() {
        return false;
    }

    public static boolean isDuoDuoApp() {
        return "duoduo".equals(PRODUCT_NAME);
    }
}

package common.support.share;

/**
 * The share module's helpers (bitmap bytes, ...) plus the messaging SDK's transaction ids.
 */
public class Util extends com.jk.lgxs.utils.Util {

    /**
     * A transaction id unique to this request, prefixed with its type.
     */
    public static String buildTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}

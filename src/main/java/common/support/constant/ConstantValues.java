package common.support.constant;

/**
 * 页面间传参的键，以及运行时取得的设备标识。
 */
public class ConstantValues {

    public static final String EMOTION = "emotion";
    public static final String KEY_STRING = "key_string";
    public static final String OPTION_ID = "option_id";
    public static final String TAG = "tag";

    /** 设备的 OAID，取不到时为空串 */
    public static String OAID = "";
}

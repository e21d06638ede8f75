package common.support.constant;

import android.os.Environment;

/**
 * 输入引擎使用的路径。
 */
public class ConstantLib {

    /** 手写引擎的数据目录（应用私有目录下，以 / 结尾），manifest 包名为 com.qualavel.duoduo */
    public static final String authDirPath = Environment.getDataDirectory().getPath()
            + "/data/com.qualavel.duoduo/files/auth/";
}

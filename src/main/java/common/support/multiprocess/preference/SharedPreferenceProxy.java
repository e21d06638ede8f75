package common.support.multiprocess.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 多个进程（主进程与输入法进程）共用的 SharedPreferences。以 MODE_MULTI_PROCESS 打开，每次获取时
 * 若文件已被其他进程改写就重新读入，所以读取方应每次重新获取。
 */
public class SharedPreferenceProxy {

    @SuppressWarnings("deprecation")
    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }

    /** 与 PreferenceManager.getDefaultSharedPreferences 是同一个文件 */
    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return getSharedPreferences(context, context.getPackageName() + "_preferences");
    }
}

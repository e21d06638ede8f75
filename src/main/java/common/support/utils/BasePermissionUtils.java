/*
 * Checks whether this app's own input method is enabled in the system list, or selected as the
 * default, by comparing against one fixed component id. Both checks can answer true only when the
 * running package matches one fixed package name, and both return false if any exception is
 * thrown.
 */
package common.support.utils;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class BasePermissionUtils {

    /**
     * 检测输入法列表里是否可用
     */
    public static boolean checkInList(Context context) {
        try {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            List<InputMethodInfo> mInputMethodProperties = imm.getEnabledInputMethodList();
            final int N = mInputMethodProperties.size();
            for (int i = 0; i < N; i++) {
                InputMethodInfo imi = mInputMethodProperties.get(i);
                // The package test sits inside the loop, so under any other package name every
                // entry is skipped and the method ends with false. An empty enabled list also
                // gives false.
                if (context.getPackageName().equals("com.qualavel.duoduo")) {
                    if ("com.qualavel.duoduo/com.sohu.inputmethod.sogou.JianduoduoIME"
                            .equals(imi.getId())) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.getMessage();
        }
        return false;
    }

    /**
     * 检测是否为默认的输入法
     */
    public static boolean checkIsDefault(Context context) {
        try {
            // The secure setting holds the id of the selected input method. When it is unset the
            // value is null and equals(null) is false.
            String curInputName = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD);// 默认输入法
            if (context.getPackageName().equals("com.qualavel.duoduo")) {
                return "com.qualavel.duoduo/com.sohu.inputmethod.sogou.JianduoduoIME"
                        .equals(curInputName);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return false;
    }
}

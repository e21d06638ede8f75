/*
 * Static entry points that prompt for login and open the login activity by class name through
 * reflection. showLoginGuide shows a two-button prompt through PublicDialogUtils to logged-out
 * users and records in SPUtils, under the caller's key, that it was shown. The showLoginDialog
 * overloads start the login activity directly unless UserUtils reports a phone-code login. One
 * overload parks a LoginResultListener in a static field; triggerLoginSuccess later calls it and
 * resetLoginResultListener clears it.
 */
package common.support.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brinotia.lib.utils.ProcessUtil;

import common.support.base.BaseApp;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;
import common.support.utils.UserUtils;

public class LoginGuideDialog {

    public static final String GUIDE_TYPE_SKIN = "GUIDE_TYPE_SKIN";
    public static final String GUIDE_TYPE_SKIN_STR = "一键登录，同步所有皮肤";

    //登录提示次数只有一次
    public static final String GUIDE_TYPE_NORMAL = "GUIDE_TYPE_NORMAL";
    public static final String GUIDE_TYPE_SUBJECT_STR = "上传内容找不到？快来登录吧～";

    public static final String GUIDE_CLASSIFICATION_EXPRESSION = "GUIDE_CLASSIFICATION_EXPRESSION"; // 分类登录
    public static final String GUIDE_CLASSIFICATION_EXPRESSION_STR = "登录后推荐表情更精准哦";

    public static boolean showLoginGuide(Context context, String sp_key, String finishStr, String alertString) {
        // The flag under sp_key is read through the application context and defaults to false when
        // it has never been written.
        boolean isGuilded = SPUtils.getBoolean(BaseApp.getContext(), sp_key, false);
        boolean isLogin = UserUtils.isLogin();
        // The classification prompt text selects a centered-text variant that ignores the stored
        // flag, so it appears every time the user is logged out. The flag is still written
        // afterwards.
        if (TextUtils.equals(alertString, GUIDE_CLASSIFICATION_EXPRESSION_STR) && !isLogin){
            PublicDialogUtils.getInstance().showTwoButtonAlertDialogCenterText("设置成功", alertString, context, finishStr, "去登录", v->{
                CountUtil.doClick(1, 2842);
                PublicDialogUtils.getInstance().dismissDialog();

            }, v->{
                // This listener also opens the login activity. Any failure loading the class or
                // starting it is swallowed, leaving the user on the current screen.
                CountUtil.doClick(1, 2841);
                PublicDialogUtils.getInstance().dismissDialog();
                try {
                    Class ttAccountLoginActivityClass = Class.forName("com.account.ui.LoginV2Activity");
                    Intent intent = new Intent(context, ttAccountLoginActivityClass);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                } catch (Throwable e) {

                }
            });
            // The flag is written and the show is reported as soon as the dialog is requested,
            // before either button is pressed.
            SPUtils.put(BaseApp.getContext(), sp_key, true);
            CountUtil.doClick(1, 2840);
            return true;
        }else if (!isGuilded && !isLogin) {
            // The generic prompt appears at most once per sp_key while logged out, because the
            // flag is set on its first show.
            PublicDialogUtils.getInstance().showTwoButtonAlertDialog("提示", alertString, context, finishStr, "去登录", v->{
                CountUtil.doClick(8, 2727);
                PublicDialogUtils.getInstance().dismissDialog();

            }, v->{
                CountUtil.doClick(8, 2726);
                PublicDialogUtils.getInstance().dismissDialog();
                try {
                    Class ttAccountLoginActivityClass = Class.forName("com.account.ui.LoginV2Activity");
                    Intent intent = new Intent(context, ttAccountLoginActivityClass);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                } catch (Throwable e) {

                }
            });
            SPUtils.put(BaseApp.getContext(), sp_key, true);
            CountUtil.doShow(8, 2725);
            return true;
        }
        // false means no dialog was shown: the user is logged in, or the generic prompt's key was
        // already used.
        return false;
    }

    public static boolean showLoginGuide(Activity activity, String sp_key, String alertString) {
        // Supplies a fixed text as finishStr.
        return showLoginGuide(activity, sp_key,"我就不", alertString);
    }

    public static boolean showLoginDialog(Context context, int taskFrom) {
        // Returns false without opening anything in this state. Otherwise it returns true even if
        // the activity could not be started, because exceptions are swallowed.
        if (UserUtils.isPhoneCodeLogin()) {
            return false;
        }

        try {
            Class ttAccountLoginActivityClass = Class.forName("com.account.ui.LoginV2Activity");
            Intent intent = new Intent(context, ttAccountLoginActivityClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("intent_task_from", taskFrom);
            context.startActivity(intent);
        } catch (Throwable e) {

        }
        return true;
    }

    /**
     * 快速打开登录页
     */
    public static boolean showLoginDialog(Context context) {
        // Delegates with a taskFrom of 0.
        return showLoginDialog(context, 0);
    }

    /**
     * loginFrom 登录来源
     * localVideoFrom 设置本地视频分发来源
     */
    public static boolean showLoginDialog(Context context, String loginFrom, int localVideoFrom) {
        if (UserUtils.isPhoneCodeLogin()) {
            return false;
        }

        try {
            Class ttAccountLoginActivityClass = Class.forName("com.account.ui.LoginV2Activity");
            Intent intent = new Intent(context, ttAccountLoginActivityClass);
            // The source string travels as the "from" extra and the video source as
            // "intent_local_video_from".
            intent.putExtra("from", loginFrom);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("intent_local_video_from", localVideoFrom);
            context.startActivity(intent);
        } catch (Throwable e) {

        }
        return true;
    }


    public static void showLoginDialog(Context context, int taskFrom, LoginResultListener loginResultListener) {
        // When this check passes, the listener fires synchronously and nothing is stored or
        // launched.
        if (UserUtils.isPhoneCodeLogin()) {
            if (loginResultListener != null) {
                loginResultListener.onLoginSuccess();
            }
            return;
        }
        // Stored before launching so that triggerLoginSuccess can reach it. Only one listener is
        // held, so a later call replaces an earlier one, and a failed launch still leaves it set.
        LoginGuideDialog.loginResultListener = loginResultListener;
        try {
            // The main process opens LoginV2Activity; any other process opens
            // LoginV2InternalActivity.
            Class ttAccountLoginActivityClass = ProcessUtil.isMainProcess(context) ? Class.forName("com.account.ui.LoginV2Activity") : Class.forName("com.account.ui.LoginV2InternalActivity");
            Intent intent = new Intent(context, ttAccountLoginActivityClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("intent_task_from", taskFrom);
            context.startActivity(intent);
        } catch (Throwable e) {

        }
    }

    public static void showLoginDialog(Context context, LoginResultListener loginResultListener) {
        showLoginDialog(context, 0, loginResultListener);
    }

    /**
     * Shared by every caller and cleared only by resetLoginResultListener.
     */
    private static LoginResultListener loginResultListener;

    public static void triggerLoginSuccess() {
        // Does not clear the listener, so repeated calls notify it again until it is reset.
        if (loginResultListener != null) {
            loginResultListener.onLoginSuccess();
        }
    }

    public static void resetLoginResultListener() {
        loginResultListener = null;
    }
}

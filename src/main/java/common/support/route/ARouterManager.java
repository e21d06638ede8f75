package common.support.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import common.support.utils.ConstantKeys;
import common.support.utils.UserUtils;

/**
 * 页面跳转
 * <p>
 * Paths are those of ConstantKeys, registered in com.alibaba.android.arouter.routes.ARouter$$Root$$app.
 * Screens with no path are started by class name, as the rest of the code does across modules.
 * Without a context, ARouter starts from the application with FLAG_ACTIVITY_NEW_TASK.
 */
public class ARouterManager {

    public static Postcard gotoMainA() {
        return ARouter.getInstance().build(ConstantKeys.ACTIVITY_MAIN);
    }

    /**
     * 首页信息流: MainActivity reads intent_form_keyboard_feeds 2 as "show the feeds of tab 0".
     */
    public static void gotoMainSelectFeeds() {
        gotoMainA().withInt("intent_form_keyboard_feeds", 2)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation();
    }

    /**
     * from comes back to LoginV2Activity as its source, which picks what happens after login.
     */
    public static void gotoLogin(Activity activity, int requestCode, String from) {
        ARouter.getInstance().build(ConstantKeys.ACITIVTY_LOGIN)
                .withString("from", from)
                .navigation(activity, requestCode);
    }

    public static void gotoWebviewActivity(Context context, String url, String title) {
        gotoTaskWebViewActivity(context, url, title);
    }

    public static void gotoTaskWebViewActivity(Context context, String url, String title) {
        ARouter.getInstance().build(ConstantKeys.ACITIVTY_TASK_WEBVIEW)
                .withString("key_h5_url", url)
                .withString("title", title)
                .navigation(context);
    }

    /**
     * from is the settings screen's ACTION_FROM ("me", "keyboard").
     */
    public static void gotoSettingActivity(Context context, String from) {
        ARouter.getInstance().build(ConstantKeys.ACITIVTY_SETTING)
                .withString("ACTION_FROM", from)
                .navigation(context);
    }

    /**
     * Logged out, the login screen opens with loginFrom as its source ("cash" opens the cash
     * screen after login, with from).
     */
    public static void gotoCashActivity(String loginFrom, int from) {
        if (!UserUtils.isPhoneCodeLogin()) {
            ARouter.getInstance().build(ConstantKeys.ACITIVTY_LOGIN)
                    .withString("from", loginFrom)
                    .withInt("dataFrom", from)
                    .navigation();
            return;
        }
        ARouter.getInstance().build(ConstantKeys.ACTIVITY_CASH)
                .withInt("key_cash_from", from)
                .navigation();
    }

    public static void gotoCashListActivity(Context context) {
        ARouter.getInstance().build(ConstantKeys.ACITIVTY_CASHLIST).navigation(context);
    }

    /**
     * 美豆中心. Logged out, the login screen opens with loginFrom ("md_home", "md_keyboard",
     * ...), which opens the centre after login.
     */
    public static void routerToMdCenter(int from, String loginFrom) {
        if (!UserUtils.isPhoneCodeLogin()) {
            ARouter.getInstance().build(ConstantKeys.ACITIVTY_LOGIN)
                    .withString("from", loginFrom)
                    .navigation();
            return;
        }
        ARouter.getInstance().build(ConstantKeys.ACTIVITY_MD_CENTER)
                .withInt("APP_MD_FROM", from)
                .navigation();
    }

    public static void routerToAuthAlbumDetail(int from, long albumId, boolean hasCps) {
        ARouter.getInstance().build(ConstantKeys.ACTIVITY_AUTH_ALBUM_DETAIL)
                .withInt("AUTH_ALBUM_DETAIL_FROM", from)
                .withLong("AUTH_ALBUM_DETAIL_ID", albumId)
                .withBoolean("AUTH_ALBUM_DETAIL_HAS_CPS", hasCps)
                .navigation();
    }

    /**
     * 制作头像. Logged out, the login screen opens with source "4", which opens this after login.
     */
    public static void gotoMakePortrait(Context context) {
        if (!UserUtils.isPhoneCodeLogin()) {
            ARouter.getInstance().build(ConstantKeys.ACITIVTY_LOGIN)
                    .withString("from", "4")
                    .navigation(context);
            return;
        }
        ARouter.getInstance().build(ConstantKeys.ACTIVITY_PORTRAIT).navigation(context);
    }

    /**
     * 表情中心, the path of the user centre's entrance.
     */
    public static void gotoExpressionCenterActivity() {
        ARouter.getInstance().build("/account/expressioncentre").navigation();
    }

    public static void gotoMySkinList(Context context) {
        routerToMyListSkinActivity(context);
    }

    public static void routerToMyListSkinActivity(Context context) {
        ARouter.getInstance().build(ConstantKeys.ACTIVITY_MY_SKIN).navigation(context);
    }

    /**
     * 皮肤商城
     */
    public static void routerToSkinActivity(Context context) {
        startByName(context, "com.brinotia.jp.expression_skin.nui.activity.KeyboardSkinActivity", null);
    }

    public static void routerToSkinSearchActivity(String keyWord) {
        ARouter.getInstance().build(ConstantKeys.ACTIVITY_SKIN_SEARCH)
                .withString("KEY_SEARCH_WORD", keyWord)
                .navigation();
    }

    public static void routerLoversKeyboard() {
        ARouter.getInstance().build(ConstantKeys.ACTIVITY_LOVERS_KEYBOARD_LIST).navigation();
    }

    /**
     * 商品列表 (cps): com.qualavel.cps.CpsListActivity.
     */
    public static void routerToCps(Context context, int from) {
        ARouter.getInstance().build("/cps/list").withInt("from", from).navigation(context);
    }

    public static void gotoPreferenceList(Context context) {
        Bundle extras = new Bundle();
        extras.putInt("FROM", 1);
        startByName(context, "com.account.preference.activity.PreferenceListActivity", extras);
    }

    /**
     * 社区: pick a template to reply to the topic subjectId with.
     */
    public static void gotoCommunityTempLate(Context context, boolean fromTopic, int subjectId) {
        Bundle extras = new Bundle();
        extras.putInt("subject_id", subjectId);
        startByName(context, "com.qualavel.jm.community.activity.CommunityTemplateActivity", extras);
    }

    public static void gotoPermissionGuideActivity(Context context, Bundle bundle) {
        ARouter.getInstance().build(ConstantKeys.ACITIVTY_PERMISSION_GUIDE).with(bundle).navigation(context);
    }

    public static void gotoPermissionGuideForInputActivity(Context context, Bundle bundle) {
        ARouter.getInstance().build(ConstantKeys.ACITIVTY_PERMISSION_GUIDE_INPUT).with(bundle).navigation(context);
    }

    public static void gotoAssistOpenHintActivity(Context context) {
        ARouter.getInstance().build(ConstantKeys.ACITIVTY_ASSIST_OPENHINT).navigation(context);
    }

    private static void startByName(Context context, String className, Bundle extras) {
        Intent intent = new Intent();
        intent.setClassName(context, className);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

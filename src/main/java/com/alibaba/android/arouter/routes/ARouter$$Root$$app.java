package com.alibaba.android.arouter.routes;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.utils.Consts;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import common.support.provider.ProviderPath;
import common.support.utils.ConstantKeys;

/**
 * The app's route table: every ARouter path the screens build, with the class it opens. There are
 * no @Route annotations (and so no annotation-processor output), so this class stands where
 * ARouter's generated ARouter$$Root$$&lt;module&gt; classes would.
 * <p>
 * How ARouter finds it: ARouter.init (LogisticsCenter.init) takes the names of its route classes
 * from the build plugin's registration hook (not used here), else from a scan of the APK's dex
 * files for com.alibaba.android.arouter.routes.ARouter$$Root*, which runs in debug mode or after
 * an update and finds nothing under Robolectric, else from the name set cached in its
 * "SP_AROUTER_CACHE" preferences. {@link #register(Context)}, called just before ARouter.init,
 * writes that cache (this class plus the library's own arouterapi classes) with the current
 * version, so ARouter takes the cache path in the app and in tests alike.
 * <p>
 * A route is one line below: path and class name. Targets are named by string and loaded when a
 * path of the table is first opened, so a screen whose class is not in the build is left out
 * (ARouter then reports no route) instead of keeping the whole table out. IProvider services
 * (ProviderPath) are routes too.
 */
public class ARouter$$Root$$app implements IRouteRoot {

    static final String[][] ACTIVITIES = {
            {ConstantKeys.ACITIVTY_LOGIN, "com.account.ui.LoginV2Activity"},
            {ConstantKeys.ACTIVITY_AUTHOR_INFO, "com.account.usercenter.activity.UserOtherAuthorActivity"},
            {ConstantKeys.ACTIVITY_MY_EXPRESSION, "com.account.usercenter.activity.MyExpressionActivity"},
            {ConstantKeys.ACITIVTY_ABOUT, "com.account.ui.AboutActivity"},
            {ConstantKeys.ACTIVITY_DESTROY, "com.account.ui.DestroyAccountStepOneActivity"},
            {ConstantKeys.ACTIVITY_DESTROY_TWO, "com.account.ui.DestroyAccountStepTwoActivity"},
            {ConstantKeys.ACTIVITY_PHRASE_APP, "com.account.phrase.PhraseActivity"},
            {ConstantKeys.ACTIVITY_APP_SEARCH, "com.brinotia.jb.makeexpression.ui.ExpressionSearchActivity"},
            {ConstantKeys.ACTIVITY_AUTH_ALBUM_DETAIL, "com.qualavel.duoduo.square.authAlbum.AuthAlbumDetailV2Activity"},
            {ConstantKeys.ACTIVITY_AUTH_ALBUM_DETAIL_AUTHOR, "com.qualavel.duoduo.square.authAlbum.AuthAlbumDetailAuthorActivity"},
            {ConstantKeys.ACTIVITY_AUTH_ALBUM_LIST, "com.qualavel.duoduo.square.authAlbum.AuthAlbumListActivity"},
            {ConstantKeys.ACTIVITY_AUTH_ALBUM_SEARCH, "com.qualavel.duoduo.square.authAlbum.AuthAlbumSearchActivity"},
            {ConstantKeys.ACTIVITY_AUTH_ALBUM_MANAGER, "com.qualavel.duoduo.square.authAlbum.AuthAlbumManagerActivity"},
            {ConstantKeys.ACTIVITY_AUTH_ALBUM_TOPS, "com.qualavel.duoduo.square.authAlbum.AlbumCommentTipsActivity"},
            {ConstantKeys.ACTIVITY_AUTH_ALBUM_HIGH, "com.qualavel.duoduo.square.authAlbum.AuthAlbumHighActivity"},
            {ConstantKeys.ACTIVITY_AUTH_ALBUM_HOT, "com.qualavel.duoduo.square.authAlbum.AuthAlbumHotActivity"},
            {ConstantKeys.ACTIVITY_CASH, "com.brinotia.jb.combusiness.cash.CashActivity"},
            {ConstantKeys.ACITIVTY_CASHLIST, "com.brinotia.jb.combusiness.cash.CashListActivity"},
            {ConstantKeys.ACITIVTY_TASK_WEBVIEW, "com.brinotia.jb.combusiness.web.TaskWebViewActivity"},
            {ConstantKeys.ACTIVITY_CLASSIFICATION, "com.qualavel.duoduo.square.main.classification.ClassificationDetailActivity"},
            {ConstantKeys.ACTIVITY_CUSTOM_CREATE_PHRASE, "com.qualavel.duoduo.ui.phrase.PhraseCreateActivity"},
            {ConstantKeys.ACTIVITY_CUSTOM_PHRASE, "com.qualavel.duoduo.ui.phrase.PhraseCustomActivity"},
            {ConstantKeys.ACTIVITY_BAIDU_LIST, "com.brinotia.jb.makeexpression.ui.baidu.ExpressionBaiduActivity"},
            {ConstantKeys.ACTIVITY_BAIDU_SHOW, "com.brinotia.jb.makeexpression.ui.baidu.ExpressionBaiduShowActivity"},
            {ConstantKeys.ACTIVITY_EMOTION_MY, "com.brinotia.jb.makeexpression.ui.MyExpressionActivity"},
            {ConstantKeys.ACTIVITY_MY_UPLOAD, "com.brinotia.jb.makeexpression.ui.MyUploadExpressionActivity"},
            {ConstantKeys.ACTIVITY_EMOTION_MAKE_ROUTE, "com.brinotia.jb.makeexpression.ui.RouteActivity"},
            {ConstantKeys.ACTIVITY_SHOW_EXPRESSION, "com.brinotia.jb.makeexpression.ui.ShowExpressionActivity"},
            {ConstantKeys.ACTIVITY_PORTRAIT, "com.brinotia.jb.makeexpression.ui.CapturePortraitActivity"},
            {ConstantKeys.ACTIVITY_PORTRAIT_HOME, "com.brinotia.jb.makeexpression.ui.PortraitHomeActivity"},
            {ConstantKeys.ACTIVITY_SKIN_PHRASE, "com.qualavel.duoduo.home.skinphrse.SkinPhraseActivity"},
            {ConstantKeys.ACITIVTY_SETTING, "com.qualavel.client.ui.setting.SettingActivity"},
            {ConstantKeys.ACTIVITY_OTHER_SETTING, "com.qualavel.client.ui.setting.OtherSettingActivity"},
            {ConstantKeys.ACTIVITY_SETTING_SYNC_DICT, "com.qualavel.client.ui.setting.SyncDictActivity"},
            {ConstantKeys.ACITIVTY_PERMISSION_GUIDE, "com.qualavel.client.ui.KeyboardPermissionGuideActivity"},
            {ConstantKeys.ACITIVTY_PERMISSION_GUIDE_INPUT, "com.qualavel.client.ui.KeyboardPermissionGuideActivity"},
            {"/cps/list", "com.qualavel.cps.CpsListActivity"},
            {ConstantKeys.ACTIVITY_OCR_INPUT, "com.qualavel.client.pinyin.ocr.OcrScanActivity"},
            {ConstantKeys.ACTIVITY_JM_AD, "com.qualavel.jm.ad.ui.AdActivity"},
            {ConstantKeys.ACTIVITY_JM_BASE_INNER_AD, "com.qualavel.jm.ad.ui.AdInnerBaseActivity"},
            {ConstantKeys.KEYBOARD_SHARE_TRANSPARENT, "com.fennetec.ShareTransparentAct"},
            {ConstantKeys.ACTIVITY_LOVERS_KEYBOARD_LIST, "com.brinotia.jp.expression_skin.lovers.LoversSkinListActivity"},
            {ConstantKeys.ACTIVITY_MAIN, "com.qualavel.duoduo.ui.MainActivity"},
            {ConstantKeys.ACTIVITY_FEEDS_DETAIL, "com.qualavel.duoduo.feeds.FeedsDetailActivity"},
            {ConstantKeys.ACITIVTY_TRANSPARENT, "com.qualavel.duoduo.ui.TransparentActivity"},
            {ConstantKeys.ACITIVTY_WXENTRY, "com.qualavel.duoduo.wxapi.WXEntryActivity"},
            {ConstantKeys.ACTIVITY_MD_CENTER, "com.galvono.jm.md.ui.MdCenterActivity"},
            {ConstantKeys.ACTIVITY_MD_COUPON, "com.galvono.jm.md.ui.MdCouponCenterActivity"},
            {ConstantKeys.ACTIVITY_MD_DETAIL, "com.galvono.jm.md.ui.MdDetailActivity"},
            {ConstantKeys.ACTIVITY_ME_FEEDBACK, "com.qualavel.duoduo.square.me.FeedbackActivity"},
            {ConstantKeys.ACTIVITY_CUS_SKIN, "com.brinotia.jp.expression_skin.nui.activity.CusSkinActivity"},
            {ConstantKeys.ACTIVITY_CUS_SKIN_CROP, "com.brinotia.jp.expression_skin.nui.activity.CropActivity"},
            {ConstantKeys.ACTIVITY_CUS_SKIN_NAME, "com.brinotia.jp.expression_skin.nui.activity.CusSkinNameModifyActivity"},
            {ConstantKeys.ACTIVITY_SKIN_LIST, "com.brinotia.jp.expression_skin.nui.activity.SkinListActivity"},
            {ConstantKeys.ACTIVITY_MY_SKIN, "com.brinotia.jp.expression_skin.nui.activity.MySkinActivity"},
            {ConstantKeys.ACTIVITY_SKIN_SEARCH, "com.brinotia.jp.expression_skin.nui.activity.SkinSearchActivity"},
            {ConstantKeys.ACTIVITY_EXPRESSION_TOPIC, "com.qualavel.duoduo.square.topic.ExpressionTopicActivity"},
    };

    static final String[][] PROVIDERS = {
            {ProviderPath.EXPRESSIONMAKE_PROVIDER, "com.brinotia.jb.makeexpression.provider.IExpressionMakeProviderImpl"},
            {ProviderPath.EXPRESSION_TYPE_CHOOSE_PROVIDER, "com.qualavel.duoduo.square.provider.IExpressionTypeChooseProviderImpl"},
    };

    /**
     * Writes ARouter's route-name cache; call it before ARouter.init.
     */
    public static void register(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            SharedPreferences.Editor editor = context.getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, Context.MODE_PRIVATE).edit();
            editor.putStringSet(Consts.AROUTER_SP_KEY_MAP, new HashSet<>(Arrays.asList(
                    ARouter$$Root$$arouterapi.class.getName(),
                    ARouter$$Providers$$arouterapi.class.getName(),
                    ARouter$$Root$$app.class.getName())));
            editor.putString(Consts.LAST_VERSION_NAME, info.versionName);
            editor.putInt(Consts.LAST_VERSION_CODE, info.versionCode);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> groups) {
        for (String[][] table : new String[][][]{ACTIVITIES, PROVIDERS}) {
            for (String[] route : table) {
                groups.put(group(route[0]), Routes.class);
            }
        }
    }

    static String group(String path) {
        return path.substring(1, path.indexOf('/', 1));
    }

    /**
     * All groups load from here at once, the first time a path of the table is opened.
     */
    public static class Routes implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            add(atlas, ACTIVITIES, RouteType.ACTIVITY);
            add(atlas, PROVIDERS, RouteType.PROVIDER);
        }

        private static void add(Map<String, RouteMeta> atlas, String[][] table, RouteType type) {
            for (String[] route : table) {
                try {
                    Class<?> destination = Class.forName(route[1]);
                    atlas.put(route[0], RouteMeta.build(type, destination, route[0], group(route[0]), null, -1, Integer.MIN_VALUE));
                } catch (ClassNotFoundException e) {
                    // Not in this build.
                }
            }
        }
    }
}

/*
 * Turns banner content and route URLs into screen navigation. The BusinessBean entry point picks
 * one of four targets: an in-app web page, an external browser, a mini program launch, or URL
 * routing. URL routing parses the string as a Uri, reads its "route" query parameter and
 * dispatches to a helper. Each helper starts an activity either through an ARouter path or by
 * loading the activity class by name with Class.forName, so a class missing from the build just
 * makes that jump do nothing. The boolean result tells the caller whether the link counted as
 * handled. The inner flag keeps unknown routes from going to the system as a generic VIEW intent,
 * and isMdRoute tests for one route without navigating.
 */
package common.support.widget.banner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.jk.lgxs.LoginXShare;
import com.jk.lgxs.PlatformType;

import common.support.base.BaseApp;
import common.support.constant.ConstantValues;
import common.support.model.banner.BusinessBean;
import common.support.net.Urls;
import common.support.route.ARouterManager;
import common.support.utils.CountUtil;
import common.support.utils.JumpUtils;
import common.support.utils.StringUtils;
import common.support.widget.banner.bean.MiniProgramBean;
import common.support.widget.dialog.LoginGuideDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Has no fields; callers use it only through its static methods.
 */
public final class BannerRoute {

    /**
     * app内部、内嵌、外部H5跳转
     */
    public static boolean handleBannerRouteURL(BusinessBean content, Context context) {
        // A null bean is reported as not handled.
        if (content == null) {
            return false;
        }
        // When the bean reports needReturn, nothing is opened and false is returned, the same as
        // for null content.
        if (content.needReturn()) {
            return false;
        }
        if (content.isH5Url()) {
            // targetValue is normalized with StringUtils.convertUrl, then opened in the in-app web
            // view together with the bean's full-screen flag and title.
            JumpUtils.openUrl(context, StringUtils.convertUrl(content.targetValue), content.isFullScreen(), content.title);
            return true;
        } else if (content.isOutUrl()) {
            String url = content.targetValue;
            // The same normalization is applied, but the page goes to the external browser
            // instead.
            JumpUtils.openUrlByBrowser(context, StringUtils.convertUrl(url));
            return true;
        } else if (content.isWxMiniProgram()) {
            String json = content.targetValue;
            if (!TextUtils.isEmpty(json)) {
                try {
                    // Here targetValue holds JSON with the mini program id and page path. A parse
                    // error or a null bean is swallowed, and control falls to the final return
                    // true.
                    MiniProgramBean bean = new Gson().fromJson(json, MiniProgramBean.class);
                    gotoWxMiniProgram(bean.miniId, bean.url);
                    return true;
                } catch (Exception e) {

                }
            }
        } else {
            // Any other target type treats targetValue as a route URL with inner false, so an
            // unknown route may still be sent to the system as a VIEW intent.
            return handleBannerRouteURL(content.targetValue, context);
        }
        // Reached after the mini program branch when its JSON is empty or fails to parse; the
        // content is still reported as handled.
        return true;
    }

    /**
     * 只允许去app内部路由
     *
     * @param url
     * @param context
     * @param inner
     * @return
     */
    public static boolean handleBannerRouteURL(String url, Context context, boolean inner) {
        // Delegates with a null Intent, so md_center_home reads its login origin from the query
        // string and uses -1 for from.
        return handleBannerRouteURL(url, context, null, inner);
    }

    /**
     * Matches the route parameter against fixed names in order. Branches with their own return
     * true report success. An empty url, an unmatched route with inner set, or a branch without
     * its own return ends in false. The optional Intent supplies extras only to md_center_home.
     */
    public static boolean handleBannerRouteURL(String url, Context context, Intent it, boolean inner) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            // url must parse as a hierarchical URI: Android's Uri.getQueryParameter throws
            // UnsupportedOperationException for opaque ones such as mailto:, and nothing here
            // catches it.
            String route = uri.getQueryParameter("route");
            if (TextUtils.equals("topic", route)) {
                long topicId;
                int topicFrom = 0;
                try {
                    // Long.parseLong throws NumberFormatException on a missing or non-numeric
                    // topicId, so the whole link is rejected with false. app_from is optional and
                    // defaults to 0.
                    topicId = Long.parseLong(uri.getQueryParameter("topicId"));
                    String from = uri.getQueryParameter("app_from");
                    if (!TextUtils.isEmpty(from)) {
                        topicFrom = Integer.parseInt(from);
                    }
                } catch (NumberFormatException e) {
                    return false;
                }
                // gotoTopic maps app_from 3 to topic source 8 and any other value to 6.
                gotoTopic(context, topicId, topicFrom);
                return true;
            } else if (TextUtils.equals("auth_album_list", route)) {
                // The whole link is re-sent as a VIEW intent, so whichever activity is registered
                // for it picks it up.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
            } else if (TextUtils.equals("search", route)) {
                String keyword = uri.getQueryParameter("keyword");
                gotoSearchResult(context, keyword);
                return true;
            } else if (TextUtils.equals("skin", route)) {
                // skin and phrase_list likewise forward the whole URL as a VIEW intent, through
                // helpers that swallow launch failures.
                gotoSkin(context, url);
                return true;
            } else if (TextUtils.equals("phrase_list", route)) {
                gotoPhrase(context, url);
                return true;
            } else if (TextUtils.equals("capture", route)) {
                gotoCapture(context);
                return true;
            } else if (TextUtils.equals("expression_select", route)) {
                gotClassification();
                // Records a click statistic after opening the classification list; the _more
                // variant opens the same list without counting.
                CountUtil.doClick(1, 2294);
            } else if (TextUtils.equals("expression_select_more", route)) {
                gotClassification();
                return true;
            } else if (TextUtils.equals("keyboard_my_collection", route)) {
                gotoMyCollection();
                return true;
            } else if (TextUtils.equals("my_template", route)) {
                gotoMyTemplate(context);
                return true;
            } else if (TextUtils.equals("keyboard_setting", route)) {
                gotoKeyboardSetting();
                return true;
            } else if (TextUtils.equals("common_question", route)) {
                gotoCommoQuestion();
                return true;
            } else if (TextUtils.equals("expression_author_info", route)) {
                String userId = uri.getQueryParameter("user_id");
                // user_id is null when absent and is passed through unchanged to the author page.
                gotoExpressionAuthorInfo(userId);
            } else if (TextUtils.equals("skin_detail", route)) {
                String skinId = uri.getQueryParameter("key_skin_detail_id");
                String from = uri.getQueryParameter("from");
                // from stays -1 when missing or non-numeric. gotoSkinDetail converts skinId
                // itself, so a bad id aborts inside its catch.
                int fromInt = -1;
                if (!TextUtils.isEmpty(from)) {
                    try {
                        fromInt = Integer.parseInt(from);
                    } catch (Exception e) {
                    }
                }
                gotoSkinDetail(context, skinId, fromInt);
                return true;
            } else if (TextUtils.equals("phrase_detail_info", route)) {
                String phraseId = uri.getQueryParameter("id");
                String from = uri.getQueryParameter("from");
                // There are two origin values. from goes through as text, while
                // PHRASE_DETAIL_KEY_FROM is parsed to an int defaulting to 0; for example =2 gives
                // 2 and =x gives 0.
                String phraseDetailFrom = uri.getQueryParameter("PHRASE_DETAIL_KEY_FROM");
                int phraseDetailFromInt = 0;
                if (!TextUtils.isEmpty(phraseDetailFrom)) {
                    try {
                        phraseDetailFromInt = Integer.parseInt(phraseDetailFrom);
                    } catch (Exception e) {
                    }
                }
                gotoPhraseDetailInfoPage(context, phraseId, from, phraseDetailFromInt);
                return true;
            } else if (TextUtils.equals("phrase_star_list", route)) {
                gotoPhraseListPage(context);
                return true;
            } else if (TextUtils.equals("keyboard_expression_pop", route)) {
                String full_screen = uri.getQueryParameter("full_screen");
                String custom_title = uri.getQueryParameter("custom_title");
                try {
                    String urlParam = uri.getQueryParameter("url");
                    if (urlParam != null) {
                        // getQueryParameter has already decoded the value once, and URLDecoder
                        // decodes it again. full_screen counts only when exactly "1". A missing
                        // url skips opening but still returns true.
                        JumpUtils.openUrl(context, URLDecoder.decode(urlParam, "UTF-8"),
                                "1".equals(full_screen), custom_title);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (TextUtils.equals("webview", route)) {
                String urlParam = uri.getQueryParameter("url");
                String full_screen = uri.getQueryParameter("full_screen");
                String custom_title = uri.getQueryParameter("custom_title");
                // Unlike keyboard_expression_pop, an empty url is skipped too; openWebView applies
                // the same extra UTF-8 decoding.
                if (!TextUtils.isEmpty(urlParam)) {
                    openWebView(context, urlParam, TextUtils.equals("1", full_screen), custom_title);
                }
                return true;
            } else if (TextUtils.equals("wx_mini_program", route)) {
                String miniId = uri.getQueryParameter("mini_id");
                String path = uri.getQueryParameter("url");
                // mini_id and url come straight from the query and may be null; the launch result
                // is not checked.
                gotoWxMiniProgram(miniId, path);
                return true;
            } else if (TextUtils.equals("authAlbum", route)) {
                String strlockType = uri.getQueryParameter("from");
                String strAlbumId = uri.getQueryParameter("authAlbumId");
                try {
                    // Both values go through the StringUtils parse helpers; any Throwable from
                    // parsing or routing is swallowed.
                    int lockType = StringUtils.parseInt(strlockType);
                    long albumId = StringUtils.parseLong(strAlbumId);
                    ARouterManager.routerToAuthAlbumDetail(lockType, albumId, false);
                } catch (Throwable e) {
                }
            } else if (TextUtils.equals("app_user_album", route)) {
                String albumId = uri.getQueryParameter("album_id");
                gotoUserManagerAlbum(context, albumId);
                return true;
            } else if (TextUtils.equals("lovers_keyboard", route)) {
                ARouterManager.routerLoversKeyboard();
                return true;
            } else if (TextUtils.equals("md_center_home", route)) {
                String str = "";
                int from = -1;
                if (it != null) {
                    // When an Intent is given, its from extra (default 6) and login_from extra
                    // take precedence. The loginFrom query parameter is used only when login_from
                    // is empty.
                    from = it.getIntExtra("from", 6);
                    str = it.getStringExtra("login_from");
                }
                ARouterManager.routerToMdCenter(from, TextUtils.isEmpty(str) ? uri.getQueryParameter("loginFrom") : str);
                return true;
            } else if (TextUtils.equals("md_coupon_home", route)) {
                // If showLoginDialog returns true, the coupon page is not opened, but the link
                // still counts as handled.
                if (LoginGuideDialog.showLoginDialog(context)) {
                    return true;
                }
                // NEW_TASK lets this start from a non-activity context.
                ARouter.getInstance().build("/md/coupon")
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation(context);
                return true;
            } else if (TextUtils.equals("community_topic_detail", route)) {
                String subjectId = uri.getQueryParameter("subject_id");
                jumpCommunityDetail(context, subjectId);
                return true;
            } else if (TextUtils.equals("cash_withdraw", route)) {
                String from = uri.getQueryParameter("from");
                // Source defaults to 3 when from is missing or unparsable; for example from=5
                // gives 5.
                Integer fromInt = 3;
                if (!TextUtils.isEmpty(from)) {
                    try {
                        fromInt = Integer.valueOf(from);
                    } catch (Exception e) {
                    }
                }
                ARouterManager.gotoCashActivity("cash", fromInt);
            } else if (TextUtils.equals("my_skin_list", route)) {
                ARouterManager.gotoMySkinList(context);
            } else if (TextUtils.equals("avatar_making", route)) {
                ARouterManager.gotoMakePortrait(context);
            } else if (!inner) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    /**
     * Empty ids are ignored. The id is parsed with StringUtils.parseInt, and the topic detail
     * activity is loaded by class name; if that class is absent, nothing happens.
     */
    private static void jumpCommunityDetail(Context context, String subjectId) {
        if (TextUtils.isEmpty(subjectId)) return;
        int id = StringUtils.parseInt(subjectId);
        try {
            Class<?> cls = Class.forName("com.qualavel.jm.community.activity.CommunityTopicDetailActivity");
            Intent intent = new Intent(context, cls);
            intent.putExtra("subject_id", id);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Public entry for raw URLs: it rejects empty strings and leaves inner false, so unknown
     * routes may fall back to the system.
     */
    public static boolean handleBannerRouteURL(String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return handleBannerRouteURL(url, context, false);
    }

    /**
     * Percent-decodes urlParam as UTF-8 before opening. A malformed escape makes URLDecoder throw
     * IllegalArgumentException, which this catch does not cover.
     */
    public static void openWebView(Context context, String urlParam, boolean isFullScreen, String custom_title) {
        try {
            JumpUtils.openUrl(context, URLDecoder.decode(urlParam, "UTF-8"), isFullScreen, custom_title);
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * 跳到常见问题
     */
    public static void gotoCommoQuestion() {
        // The feedback URL from Urls is passed to the shared web view route under key_h5_url.
        String h5Url = Urls.getFeedUrl();
        ARouter.getInstance()
                .build("/combusiness/webview")
                .withString("key_h5_url", h5Url)
                .navigation();
    }

    public static void gotoKeyboardSetting() {
        // Uses the application context from BaseApp, so callers need no Context, and passes the
        // "keyboard" key to the settings screen.
        ARouterManager.gotoSettingActivity(BaseApp.getContext(), "keyboard");
    }

    private static void gotoMyCollection() {
        // No Context is supplied, so NEW_TASK is added for the start.
        ARouter.getInstance().build("/expression/emotion/my")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation();
    }

    private static void gotoMyTemplate(Context context) {
        try {
            // Loaded by class name; if the class or the launch fails, the call is a silent no-op.
            Class<?> cls = Class.forName("com.qualavel.duoduo.square.album.MyTemplateActivity");
            Intent intent = new Intent(context, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            //do nothing
        }
    }

    /**
     * 打开话题
     *
     * @param topicId
     * @param topicFrom
     */
    public static void gotoTopic(Context context, long topicId, int topicFrom) {
        try {
            Class<?> cls = Class.forName("com.qualavel.duoduo.square.topic.ExpressionTopicActivity");
            Intent intent = new Intent(context, cls);
            intent.putExtra("topicId", topicId);
            // Source 3 from the link becomes 8 in the extra; every other value, including the
            // default 0, becomes 6.
            if (topicFrom == 3) {
                intent.putExtra("intent_topic_from", 8);
            } else {
                intent.putExtra("intent_topic_from", 6);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            //do nothing
        }
    }

    /**
     * 打开搜索结果页
     *
     * @param keyword
     */
    private static void gotoSearchResult(Context context, String keyword) {
        try {
            // The keyword goes under ConstantValues.KEY_STRING, with search origin 1.
            Class<?> cls = Class.forName("com.brinotia.jb.makeexpression.ui.ExpressionSearchResultActivity");
            Intent intent = new Intent(context, cls);
            intent.putExtra(ConstantValues.KEY_STRING, keyword);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("INTENT_SEARCH_RESULT_FROM", 1);
            context.startActivity(intent);
        } catch (Exception e) {
            //do noting
        }
    }

    private static void gotClassification() {
        // Opens the classification list with origin 3.
        ARouter.getInstance().build("/classification/list")
                .withInt("key_classification_from", 3)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation();
    }

    private static void gotoSkin(Context context, String url) {
        try {
            // Any launch failure, such as no activity handling the URL, is swallowed.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            // do nothing
        }
    }

    private static void gotoPhrase(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            //do noting
        }
    }

    private static void gotoCapture(Context context) {
        try {
            // Starts the route activity with type 2 and fromAppTask true.
            Class<?> cls = Class.forName("com.brinotia.jb.makeexpression.ui.RouteActivity");
            Intent intent = new Intent(context, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("type", 2);
            intent.putExtra("fromAppTask", true);
            context.startActivity(intent);
        } catch (Exception e) {
            // do noting
        }
    }

    private static void gotoExpressionAuthorInfo(String userId) {
        // NEW_TASK is needed because no Context is passed; userId may be null.
        ARouter.getInstance().build("/account/author/info")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withString("userId", userId)
                .navigation();
    }

    /**
     * 打开皮肤详情页
     *
     * @param skinId
     */
    public static void gotoSkinDetail(Context context, String skinId, int from) {
        try {
            Class<?> cls = Class.forName("com.brinotia.jp.expression_skin.nui.activity.SkinDetailActivity");
            Intent intent = new Intent(context, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Integer.valueOf throws NumberFormatException on a null or non-numeric skinId; the
            // catch absorbs it, so nothing opens.
            intent.putExtra("key_skin_detail_id", Integer.valueOf(skinId));
            intent.putExtra("key_skin_from", from);
            context.startActivity(intent);
        } catch (Exception e) {
            //do nothing
        }
    }

    /**
     * 打开话术详情页
     *
     * @param phraseId
     * @param from
     * @param phraseFrom
     */
    public static void gotoPhraseDetailInfoPage(Context context, String phraseId, String from, int phraseFrom) {
        try {
            // Only ClassNotFoundException is caught here, so a launch failure such as
            // ActivityNotFoundException propagates to the caller.
            Class<?> cls = Class.forName("com.account.phrase.PhraseDetailActivity");
            Intent intent = new Intent(context, cls);
            intent.putExtra("phraseId", phraseId);
            intent.putExtra("from", from);
            intent.putExtra("PHRASE_DETAIL_KEY_FROM", phraseFrom);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开话术列表
     */
    private static void gotoPhraseListPage(Context context) {
        try {
            Class<?> cls = Class.forName("com.account.phrase.PhraseListActivity");
            Intent intent = new Intent(context, cls);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开表情专辑
     *
     * @param albumId
     */
    private static void gotoUserManagerAlbum(Context context, String albumId) {
        try {
            Class<?> cls = Class.forName("com.account.usercenter.activity.UserDetailAlbumActivity");
            Intent intent = new Intent(context, cls);
            // A missing or non-numeric album_id makes Integer.parseInt throw; it is caught, so
            // nothing opens.
            intent.putExtra("intent_user_album_id", Integer.parseInt(albumId));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开微信小程序
     *
     * @param miniId:小程序原始id
     * @param url:跳转页面的完整路径，如/management/menu/safe
     */
    public static void gotoWxMiniProgram(String miniId, String url) {
        try {
            // Launches through the LoginXShare singleton with the application context and
            // PlatformType.WEIXIN. The result callback is empty, so callers see no difference
            // between success and failure.
            LoginXShare.getInstance(BaseApp.getContext())
                    .doWXLaunchMiniProgram(null, PlatformType.WEIXIN, miniId, url, code -> {
                    });
        } catch (Exception e) {

        }

    }

    /**
     * True only when the route parameter is exactly md_center_home; an empty url gives false. The
     * same hierarchical-URI rule as the dispatcher applies.
     */
    public static boolean isMdRoute(String url) {
        if (TextUtils.isEmpty(url)) return false;
        Uri uri = Uri.parse(url);
        String route = uri.getQueryParameter("route");
        if (TextUtils.equals("md_center_home", route)) {
            return true;
        }
        return false;
    }

    /**
     * Opens the preview activity with imgid and imgtype extras; any failure is only printed.
     */
    public static void jumpImagePreview(Context context, String id, String type) {
        try {
            Class<?> cls = Class.forName("com.brinotia.jb.makeexpression.ui.ImagePreviewActivity");
            Intent intent = new Intent(context, cls);
            intent.putExtra("imgid", id);
            intent.putExtra("imgtype", type);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

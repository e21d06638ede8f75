/*
 * Turns a route string attached to a search keyword into a keyboard action. jump reads the route
 * query parameter and dispatches to one of the static helpers, which open settings, a web page,
 * the skin screen, the night skin, popups or the make-expression dialog. Actions that need the
 * input method service itself run only when the given context is a PinyinIME; otherwise jump
 * reports the route as unhandled. The helpers keep no state of their own and reach shared
 * singletons such as InputMethodPopHelper, SkinCompatManager and ARouter.
 */
package com.qualavel.client.pinyin.search.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinotia.inputmethod.R;
import com.brinotia.jb.makeexpression.ui.dialog.MakeExpressionEntranceDialog;
import com.lib.pinyincore.IMCoreService;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.Settings;
import com.qualavel.client.pinyin.helper.InputMethodPopHelper;
import com.qualavel.client.pinyin.utils.ToastWindow;

import common.support.base.BaseApp;
import common.support.base.BasePopupWindow;
import common.support.net.Urls;
import common.support.route.ARouterManager;
import common.support.widget.dialog.PermissionTipHelper;

import skin.support.SkinCompatManager;

public final class KeywordJumpRoute {

    public static boolean jump(Context context, String route, View parent){
        if(TextUtils.isEmpty(route)){
            return false;
        }
        String r = Uri.parse(route).getQueryParameter("route");
        if (TextUtils.equals("keyboard_setting",r)){
            gotoKeyboardSetting();
            return true;
        }else if (TextUtils.equals("common_question",r)){
            gotoCommoQuestion();
            return true;
        }else if (TextUtils.equals("skin",r)){
            gotoSkin(context);
            return true;
        }else if (TextUtils.equals("change_night_mode",r)){
            if (context instanceof PinyinIME){
                changeNightMode((PinyinIME) context);
                return true;
            }
        } else if (TextUtils.equals("make_expression_dialog",r)){
            if (context instanceof PinyinIME){
                showMakeDialog((PinyinIME) context);
                return true;
            }
        } else if (TextUtils.equals("change_sound",r)){
            sound();
            return true;
        } else if (TextUtils.equals("change_text_size",r)){
            if (context instanceof PinyinIME) {
                changeTextSize((PinyinIME) context, parent);
                return true;
            }
        }else if (TextUtils.equals("keyboard_my_collection",r)){
            collection();
            return true;
        }
        return false;
    }

    public static void gotoKeyboardSetting(){
        ARouterManager.gotoSettingActivity(BaseApp.getContext(),
                "keyboard");
    }

    public static void gotoCommoQuestion(){
        String url = Urls.getFeedUrl();
        // Opens the feed URL in the webview route, passing it under key_h5_url.
        ARouter.getInstance().build("/combusiness/webview")
                .withString("key_h5_url", url)
                .navigation();
    }

    public static void gotoSkin(Context context){
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may be a service rather than an
        // activity. Any failure, such as no app handling the URI, is swallowed silently.
        try {
            Intent theme = new Intent(Intent.ACTION_VIEW, Uri.parse("jianduoduo://app/main?route=skin"));
            theme.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(theme);
        } catch (Exception e) {
        }
    }

    public static void openComplexit(Context context){
        // Stores complexit_confs_change_key as true, hands the value read back from Settings to
        // IMCoreService.b, then shows a toast.
        Settings.setting("complexit_confs_change_key", true);
        IMCoreService.b(Settings.getSetting("complexit_confs_change_key"));
        ToastWindow.getToastView(context)
                .setText("繁体模式已开启")
                .show();
    }

    /**
     * 夜间模式
     */
    public static void changeNightMode(PinyinIME context){

        int keyBoardHeight = Environment.getInstance().getHeightForCandidates()
                + Environment.getInstance().getInputAreaHeight(context.mSkbContainer.getSkbLayout());
        int keyBoardWith = Environment.getInstance().getSkbWidth(context.mSkbContainer.getSkbLayout());
        int candidateViewHeight = Environment.getInstance().getHeightForCandidates();

        View view = LayoutInflater.from(context).inflate(R.layout.pop_update_skin,null);

        BasePopupWindow pop = new BasePopupWindow(view, keyBoardWith,
                keyBoardHeight + candidateViewHeight);
        // Loads the skin named night. Success shows a toast, and a failure dismisses the popup
        // created above.
        SkinCompatManager.getInstance().loadSkin("night", new SkinCompatManager.SkinLoaderListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                ToastWindow.getToastView(context)
                        .setText("夜间模式已开启")
                        .show();
            }

            @Override
            public void onFailed(String errMsg) {
                pop.dismiss();
            }
        }, 1, 1);
    }

    public static void changeTextSize(PinyinIME context, View anchor){
        InputMethodPopHelper.getInstance().showTextSizePop(anchor);
    }

    public static void sound(){
        InputMethodPopHelper.getInstance().showKeySoundSetPop(false);
    }

    /**
     * 制作表情弹窗
     */
    public static void showMakeDialog(PinyinIME context){
        // The dialog opens only when handleStoragePermission returns false; a true result returns
        // early.
        boolean haveStoragePermission = PermissionTipHelper.handleStoragePermission(context, context.viewContonal);
        if (haveStoragePermission){
            return;
        }
        MakeExpressionEntranceDialog dialog = MakeExpressionEntranceDialog
                .newInstance(context, context.mSkbContainer.getRootView(),
                        6);
        // An absent expressionService gives the dialog an empty keyword instead of failing.
        dialog.setKeyWord(context.expressionService != null ?
                context.expressionService.getKeyword() : "");
        dialog.show();
    }

    public static void collection(){
        InputMethodPopHelper.getInstance().showOrDismissEmotionCollectWindow(0);
    }

    private static void showLoversKeyboardEntrance(Context context) {
    }
}

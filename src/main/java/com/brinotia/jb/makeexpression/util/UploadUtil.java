/*
 * Keeps upload-related flags in SPUtils and shows dialogs about uploading based on them. checkNum
 * refreshes the upload-limit flag from a network call, and isLimit reads the cached result. The
 * dialog methods read switch keys, some of which are written elsewhere. Several of them mark a
 * one-time flag before checking the context, so that dialog is shown at most once per stored flag.
 * The shared state is the SPUtils store keyed by the constants below and the literal switch keys.
 */
package com.brinotia.jb.makeexpression.util;

import android.content.Context;

import com.brinotia.jb.makeexpression.ui.dialog.ExpressionMoreDialog;
import com.brinotia.jb.makeexpression.ui.dialog.MakeExpressionSecretDialog;
import com.brinotia.jb.makeexpression.ui.dialog.UploadTipExpressionDialog;
import com.brinotia.jb.makeexpression.ui.dialog.UploadTopicExpressionDialog;
import com.brinotia.jb.makeexpression.ui.dialog.UploadTopicToastDialog;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;

public class UploadUtil {



    /**
     * These key fields are public and not final, so any code can reassign them. Every method here
     * reads the field's current value.
     */
    public static String KEY_UPLOAD_SEARCH_TOPIC = "key_upload_search_topic";
    public static String KEY_UPLOAD_TIP_TOPIC = "key_upload_tip_topic";
    public static String KEY_UPLOAD_LIME = "upload_limit";

    /**
     * Returns the cached result. It stays false until checkNum or showLimitDialog writes the flag.
     */
    public static boolean isLimit(){
       return SPUtils.getBoolean(BaseApp.getContext(), KEY_UPLOAD_LIME, false);
    }

    public static void checkNum(){
        CQRequestTool.uploadLimit(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof BaseResponse){
                    // Code 2109 sets the limit flag, whether it arrives on the success path or the
                    // failure path. Any other code clears it. A success object that is not a
                    // BaseResponse leaves the flag unchanged.
                    if (((BaseResponse) obj).getCode() == 2109){
                        SPUtils.putBoolean(BaseApp.getContext(), KEY_UPLOAD_LIME, true);
                    }else {
                        SPUtils.putBoolean(BaseApp.getContext(), KEY_UPLOAD_LIME, false);
                    }
                }
            }

            @Override
            public void onFail(int code, String errMsg, Object obj) {
                if (code == 2109){
                    SPUtils.putBoolean(BaseApp.getContext(), KEY_UPLOAD_LIME, true);
                }else {
                    SPUtils.putBoolean(BaseApp.getContext(), KEY_UPLOAD_LIME, false);
                }
            }

            @Override
            public HttpParams onParams(HttpParams httpParams) {
                return httpParams;
            }
        });
    }

    public static void showLimitDialog(Context activity) {

        // The limit flag is set before the null check, so a null context still records the limit.
        // Exceptions from showing the dialog are swallowed.
        SPUtils.putBoolean(BaseApp.getContext(), KEY_UPLOAD_LIME, true);

        if (activity == null) {
            return;
        }
        try {
            new ExpressionMoreDialog(activity).show();
        } catch (Exception e) {
        }
    }


    public static void showSearchDialog(Context activity) {
        // The topic dialog shows only when it has not been shown before, both upload and secret
        // switches are off, and the upload-expression switch is on.
        boolean topicIsShow = SPUtils.getBoolean(BaseApp.getContext(), KEY_UPLOAD_SEARCH_TOPIC, false);
        boolean myUploadIsClose = SPUtils.getBoolean(BaseApp.getContext(), "key_my_upload_switch", false);
        boolean secretIsClose = SPUtils.getBoolean(BaseApp.getContext(), "key_my_upload_switch_make_expression", false);
        boolean uploadDialogIsShow = SPUtils.getBoolean(BaseApp.getContext(), "key_my_upload_switch_upload_expression", false);

        if (!topicIsShow && !myUploadIsClose && !secretIsClose && uploadDialogIsShow) {
            // The one-time flag is written before the context check. A null context therefore uses
            // up the single showing without displaying anything.
            SPUtils.putBoolean(BaseApp.getContext(), KEY_UPLOAD_SEARCH_TOPIC, true);
            if (activity == null) {
                return;
            }
            new UploadTopicExpressionDialog(activity).show();
        }
    }

    public static void showUploadTipDialog(Context activity) {
        boolean viewed =  SPUtils.getBoolean(BaseApp.getContext(), KEY_UPLOAD_TIP_TOPIC, false);
        if (!viewed) {
            // Like the search dialog, the flag is set first. The CountUtil call runs only after
            // the dialog is actually shown.
            SPUtils.putBoolean(BaseApp.getContext(), KEY_UPLOAD_TIP_TOPIC, true);
            if (activity == null) {
                return;
            }
            new UploadTipExpressionDialog(activity).show();
            CountUtil.doShow(22, 2964);
        }
    }

    public static boolean isShowUploadDialog(){
        return SPUtils.getBoolean(BaseApp.getContext(), "key_my_upload_switch_upload_expression", false);
    }

    public static boolean showUploadDialog(Context activity, UploadTopicToastDialog.IClickListener listener) {
        if (activity == null) {
            return false;
        }
        boolean uploadDialogIsShow = SPUtils.getBoolean(BaseApp.getContext(), "key_my_upload_switch_upload_expression", false);
        boolean myUploadIsClose = SPUtils.getBoolean(BaseApp.getContext(), "key_my_upload_switch", false);
        // The toast dialog shows when the upload-expression switch is off and my-upload is not
        // closed. It can appear repeatedly, since no one-time flag is written here. The return
        // value tells the caller whether it was shown.
        if (!uploadDialogIsShow && !myUploadIsClose) {
            UploadTopicToastDialog mUploadTopicToastDialog = new UploadTopicToastDialog(activity);
            mUploadTopicToastDialog.setListener(listener);
            mUploadTopicToastDialog.show();
            return true;
        }
        return false;
    }

    public static void ShowMakeExpressionDialog(Context context) {
        boolean myUploadIsClose = SPUtils.getBoolean(BaseApp.getContext(), "key_my_upload_switch", false);
        boolean secretIsClose = SPUtils.getBoolean(BaseApp.getContext(), "key_my_upload_switch_make_expression", false);
        boolean uploadDialogIsShow = SPUtils.getBoolean(BaseApp.getContext(), "key_my_upload_switch_upload_expression", false);

        // No shown-once flag is kept, so the secret dialog appears on every call while these
        // switch conditions hold.
        if (!myUploadIsClose && !secretIsClose && uploadDialogIsShow) {
            if (context == null) {
                return;
            }
            new MakeExpressionSecretDialog(context).show();
        }

    }
}

/*
 * Confirms closing a keyboard ad and records when that happened, so canShowAd can hold ads back
 * for a period afterwards. Pressing confirm calls any registered listener. Then saveCloseTime
 * stores today's date and the checkbox state, which decides whether the period comes from
 * ConfigUtils or defaults to one day, and the dialog is dismissed. canShowAd reads those two
 * preferences back, and once the period has passed it clears them, so later calls return true at
 * once. The Builder sets the window up as an attached sub-window using the anchor view's token, so
 * the dialog can appear over the input method's view.
 */
package com.qualavel.client.pinyin.pic.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.brinotia.inputmethod.R;

import common.support.base.BaseApp;
import common.support.base.BaseDialog;
import common.support.utils.ConfigUtils;
import common.support.utils.DateUtils;
import common.support.utils.SPUtils;

public class CloseAdDialog extends BaseDialog {

    /**
     * On confirm, checked means the hide period is read from ConfigUtils rather than the one-day
     * default.
     */
    private CheckBox mCb;

    /**
     * Preference key for the short-format date of the last confirmed close; an empty value means
     * no hide period is active.
     */
    private static final String KEY_CLOSE_AD_TIME_V1 = "KEY_CLOSE_AD_TIME_V1";

    /**
     * Preference key for whether canShowAd should take its period from ConfigUtils.
     */
    private static final String KEY_CLOSE_AD_TIME_READ_CONFIG_V1 = "KEY_CLOSE_AD_TIME_READ_CONFIG_V1";

    public CloseAdDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_close_ad);
        mCb = findViewById(R.id.id_check_cb);
        findViewById(R.id.id_cancel_tv).setOnClickListener(view -> dismiss());
        // The listener runs before the close time is saved, and dismissal comes last.
        findViewById(R.id.id_sure_tv).setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick();
            }
            saveCloseTime(mCb.isChecked());
            dismiss();
        });
    }

    /**
     * Overwrites any earlier close date, so each confirm restarts the period from today.
     */
    public static void saveCloseTime(boolean isGetFromConfig) {
        SPUtils.putString(BaseApp.getContext(), KEY_CLOSE_AD_TIME_V1, DateUtils.getStringDateShort());
        SPUtils.putBoolean(BaseApp.getContext(), KEY_CLOSE_AD_TIME_READ_CONFIG_V1, isGetFromConfig);
    }

    public static boolean canShowAd() {
        String preCloseTime = SPUtils.getString(BaseApp.getContext(), KEY_CLOSE_AD_TIME_V1, "");
        if (TextUtils.isEmpty(preCloseTime)) {
            return true;
        }
        int ksaCap;
        boolean isGetFromConfig = SPUtils.getBoolean(BaseApp.getContext(), KEY_CLOSE_AD_TIME_READ_CONFIG_V1, false);
        if (isGetFromConfig) {
            ksaCap = ConfigUtils.keyboardAdCpaPeriod();
        } else {
            ksaCap = 1;
        }
        // A configured period of zero or less turns hiding off entirely.
        if (ksaCap <= 0) {
            return true;
        }
        // Example: with a period of 3, a day count of 2 from DateUtils.getDays returns false. At 3
        // or more, both keys are reset and true is returned, so the next call exits at the
        // empty-date check.
        int cLong = DateUtils.getDays(DateUtils.getStringDateShort(), preCloseTime);
        if (cLong >= ksaCap) {
            SPUtils.putString(BaseApp.getContext(), KEY_CLOSE_AD_TIME_V1, "");
            SPUtils.putBoolean(BaseApp.getContext(), KEY_CLOSE_AD_TIME_READ_CONFIG_V1, false);
            return true;
        }
        return false;
    }

    public interface IClickListener {
        void onClick();
    }

    /**
     * 确认关闭广告时删除这一条.
     */
    public interface ClickListener extends IClickListener {
        void deleteThisAd();

        /**
         * The default onClick forwards to deleteThisAd, so implementers supply only that method.
         */
        @Override
        default void onClick() {
            deleteThisAd();
        }
    }

    /**
     * Optional; when null, confirm still saves the close time and dismisses.
     */
    private IClickListener listener;

    public void setClickListener(IClickListener listener) {
        this.listener = listener;
    }

    public static CloseAdDialog newInstance(Context context, View anchorView) {
        return new Builder(context).create(anchorView);
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Window settings apply only when getWindow returns non-null. With a null anchor the token
         * is left unchanged.
         */
        public CloseAdDialog create(View anchorView) {
            CloseAdDialog dialog = new CloseAdDialog(context);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams p = window.getAttributes();
                // sub-window type placed above sub panels
                p.type = 1005;
                if (anchorView != null) {
                    // A sub-window type needs its parent window's token, taken here from the
                    // anchor view.
                    p.token = anchorView.getWindowToken();
                }
                p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                p.horizontalMargin = 0f;
                p.verticalMargin = 0f;
                p.gravity = Gravity.CENTER;
                window.setAttributes(p);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // On a focusable window this flag means it does not interact with the input method
                // and can be placed above it.
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }
}

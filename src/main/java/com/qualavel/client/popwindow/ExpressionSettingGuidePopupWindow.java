/*
 * Decides when to show a short-lived guide pointing at the expression setting, using a stored
 * start time and two persisted shown flags. showExpressionSettingGuide does nothing while the
 * setting is on and starts the clock on its first call. After that it shows the guide at most once
 * past two days and once past seven days, each show lasting three seconds.
 * resetExpressionSettingGuideShow restarts the clock and clears both flags, so the cycle can
 * repeat.
 */
package com.qualavel.client.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Settings;

import common.support.base.BasePopupWindow;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;

public class ExpressionSettingGuidePopupWindow extends BasePopupWindow {

    private static final String KEY_EXPRESSION_SETTING_GUIDE_2DAY_SHOWN = "expression_setting_guide_2day_shown";
    private static final String KEY_EXPRESSION_SETTING_GUIDE_7DAY_SHOWN = "expression_setting_guide_7day_shown";
    public static final String KEY_EXPRESSION_SETTING_CLOSED_TIME = "expression_setting_closed_time";
    /**
     * The int part 2*24*3600 is 172800, and the trailing 1000L makes the product a long:
     * 172,800,000 ms.
     */
    private static final long INTERVAL_2DAY = 2 * 24 * 3600 * 1000L;
    private static final long INTERVAL_7DAY = 7 * 24 * 3600 * 1000L;

    public ExpressionSettingGuidePopupWindow(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setBackgroundDrawable(null);

        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_expression_setting_guide, null);
        setContentView(contentView);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void showPopup(View anchor) {
        showAsDropDown(anchor, DisplayUtil.dp2px(5), -DisplayUtil.dp2px(5));
        // Auto-closes after 3000 ms, which also fires the dismiss listener the caller set.
        getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 3000);
    }

    public static void resetExpressionSettingGuideShow(Context context) {
        SPUtils.putLong(context, KEY_EXPRESSION_SETTING_CLOSED_TIME, System.currentTimeMillis());
        SPUtils.putBoolean(context, KEY_EXPRESSION_SETTING_GUIDE_7DAY_SHOWN, false);
        SPUtils.putBoolean(context, KEY_EXPRESSION_SETTING_GUIDE_2DAY_SHOWN, false);
    }

    public static boolean showExpressionSettingGuide(Context context, View anchor, PopupWindow.OnDismissListener listener) {

        //表情开关已打开时直接返回
        if (Settings.getSetting("setting_expression")) {
            return false;
        }

        long closedTime = SPUtils.getLong(context, KEY_EXPRESSION_SETTING_CLOSED_TIME, 0);
        // A zero stamp means no clock yet. Record now and show nothing, so the earliest show is
        // two days after this first call.
        if (closedTime == 0) {
            closedTime = System.currentTimeMillis();
            SPUtils.putLong(context, KEY_EXPRESSION_SETTING_CLOSED_TIME, closedTime);
            return false;
        }

        boolean shown7day = SPUtils.getBoolean(context, KEY_EXPRESSION_SETTING_GUIDE_7DAY_SHOWN, false);
        if (shown7day) {
            return false;
        }

        long currentTime = System.currentTimeMillis();
        // Returns when the clock has been set back to or before the stored time, which would give
        // an interval of zero or less.
        if (currentTime <= closedTime) {
            return false;
        }
        long interval = currentTime - closedTime;

        // Example: with the stamp at day 0, a call at day 3 shows the 2-day guide. A call at day 8
        // finds it shown and falls through to the 7-day branch. If the first call comes at day 8,
        // the 2-day guide shows then and the 7-day one waits for a later call.
        if (interval >= INTERVAL_2DAY) {
            boolean shown2day = SPUtils.getBoolean(context, KEY_EXPRESSION_SETTING_GUIDE_2DAY_SHOWN, false);
            if (!shown2day) {
                ExpressionSettingGuidePopupWindow popupWindow = new ExpressionSettingGuidePopupWindow(context);
                popupWindow.setOnDismissListener(listener);
                popupWindow.showPopup(anchor);
                SPUtils.putBoolean(context, KEY_EXPRESSION_SETTING_GUIDE_2DAY_SHOWN, true);
                return true;
            }
        }

        if (interval >= INTERVAL_7DAY) {
            boolean shown7day2 = SPUtils.getBoolean(context, KEY_EXPRESSION_SETTING_GUIDE_7DAY_SHOWN, false);
            if (!shown7day2) {
                ExpressionSettingGuidePopupWindow popupWindow = new ExpressionSettingGuidePopupWindow(context);
                popupWindow.setOnDismissListener(listener);
                popupWindow.showPopup(anchor);
                // Once this flag is set, the early check makes every later call return false until
                // a reset.
                SPUtils.putBoolean(context, KEY_EXPRESSION_SETTING_GUIDE_7DAY_SHOWN, true);
                return true;
            }
        }
        return false;
    }
}

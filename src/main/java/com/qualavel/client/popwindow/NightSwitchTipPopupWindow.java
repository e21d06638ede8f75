/*
 * Shows a full-width tip strip, 37dp tall, just under an anchor view; it closes itself after five
 * seconds, and its "no more" control closes it and stores a false flag in shared preferences.
 * Callers are expected to check isNeedShowSwitchTip first, which stays true until that flag is
 * written, then set the text with setTvMsg and call showPopup.
 */
package com.qualavel.client.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinotia.inputmethod.R;

import common.support.base.BasePopupWindow;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;

public class NightSwitchTipPopupWindow extends BasePopupWindow {

    private static final String KEY_NEED_SHOW_SWITCH_TIP = "key_need_show_night_switch_tip";
    private TextView tvMsg;
    private TextView noMoreTip;

    public NightSwitchTipPopupWindow(Context context) {
        super(context);
        init(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(DisplayUtil.dp2px(37));
    }

    private void init(Context context) {
        // A background drawable is set so that, together with setOutsideTouchable, touches outside
        // the window dismiss it.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_night_switch_hint, null);
        setContentView(view);
        tvMsg = view.findViewById(R.id.tip_msg);
        noMoreTip = view.findViewById(R.id.no_more_tip);
        noMoreTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // After this write, isNeedShowSwitchTip returns false on every later check, so the
                // tip is suppressed for good.
                SPUtils.putBoolean(context, KEY_NEED_SHOW_SWITCH_TIP, false);
                CountUtil.doClick(9, 2718);
            }
        });
    }

    public void setTvMsg(String msg) {
        tvMsg.setText(msg);
    }

    public void showPopup(View v) {
        // The negative y offset of 5dp pulls the strip up so it overlaps the bottom edge of the
        // anchor slightly.
        showAsDropDown(v, 0, -DisplayUtil.dp2px(5));
        // The delayed dismiss fires 5000 ms after showing, whether or not the user has already
        // closed the window.
        getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 5000);
    }

    public static boolean isNeedShowSwitchTip(Context context) {
        return SPUtils.getBoolean(context, KEY_NEED_SHOW_SWITCH_TIP, true);
    }
}

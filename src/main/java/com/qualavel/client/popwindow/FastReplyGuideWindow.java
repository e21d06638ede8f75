/*
 * Shows two one-time guide popups linked by stored flags. The first is a small tooltip dropped
 * below an anchor; the second is a setting overlay that can appear only after the tooltip has been
 * shown. Each flag is saved right after its popup is shown, so neither appears again while the
 * flag stays stored. The tooltip closes itself after five seconds. The overlay is kept in a static
 * field so the static dismissWindow can close it, and tapping its icon inside the input method
 * opens the fast-reply pop instead.
 */
package com.qualavel.client.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.Settings;
import com.qualavel.client.pinyin.helper.InputMethodPopHelper;

import common.support.base.BasePopupWindow;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;

public class FastReplyGuideWindow extends BasePopupWindow {

    /**
     * Set once the tooltip has been shown; it is also required before the setting overlay may
     * appear.
     */
    private static final String KEY_NORVOTRO_GUIDE_TOOL_SHOW = "key_norvotro_guide_tool_show";
    private static final String KEY_NORVOTRO_GUIDE_SETTING_SHOW = "key_norvotro_guide_setting_show";
    /**
     * Holds only the latest setting overlay; a new one replaces the reference, and dismissWindow
     * clears it.
     */
    private static FastReplyGuideWindow fastReplyGuideWindow;

    public FastReplyGuideWindow(Context context) {
        super(context);
        initTool(context);

        // Width follows the content, and height is fixed at 37dp.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(DisplayUtil.dp2px(37));
    }

    /**
     * imeSettingIcon supplies the icon's left and top margins, so it needs at least two entries.
     */
    public FastReplyGuideWindow(Context context, int width, int height, int[] imeSettingIcon) {
        super(context);
        initSetting(context, imeSettingIcon);
        setWidth(width);
        setHeight(height);
    }

    private void initTool(Context context) {
        // A background is set alongside outside-touchable because older Android versions only
        // dismiss a PopupWindow on outside taps when it has one.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setContentView(LayoutInflater.from(context).inflate(R.layout.pop_norvotro_guide, null));
    }

    private void initSetting(Context context, int[] imeSettingIcon) {
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        View settingView = LayoutInflater.from(context).inflate(R.layout.pop_norvotro_guide_setting, null);
        ImageView settingIcon = settingView.findViewById(R.id.norvotro_icon);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) settingIcon.getLayoutParams();
        lp.leftMargin = imeSettingIcon[0];
        lp.topMargin = imeSettingIcon[1];
        settingIcon.setLayoutParams(lp);

        View guideCloseLayout = settingView.findViewById(R.id.norvotro_guide_close);
        guideCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWindow();
            }
        });
        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWindow();
                // The tap switches to the fast-reply pop only when the context is the input method
                // service; otherwise it just closes the overlay.
                if (context instanceof PinyinIME) {
                    InputMethodPopHelper.getInstance().dismissSettingPop();

                    PinyinIME pinyinIME = (PinyinIME) context;
                    // The fast-reply pop is this overlay's height plus the candidate bar height,
                    // for example 600 + 120 = 720px.
                    int height = getHeight() + Environment.getInstance().getHeightForCandidates();
                    InputMethodPopHelper.getInstance().showFastReplyPop(pinyinIME, getWidth(), height,
                            pinyinIME.keyboardWindowContainer, 0);
                    Settings.saveFastReplyHotStatus();
                }
            }
        });
        setContentView(settingView);
    }

    public static PopupWindow showFastReplyPopup(Context context, View anchor, PopupWindow.OnDismissListener listener) {
        // Returns null without showing anything once the tooltip has been shown, so callers must
        // handle null.
        boolean isShow = SPUtils.getBoolean(context, KEY_NORVOTRO_GUIDE_TOOL_SHOW, false);
        if (isShow) {
            return null;
        }
        FastReplyGuideWindow popWindow = new FastReplyGuideWindow(context);
        popWindow.setOnDismissListener(listener);
        popWindow.showAsDropDown(anchor, DisplayUtil.dp2px(5), -DisplayUtil.dp2px(5));
        // The flag is saved straight after showing, so the tooltip will not reappear even if it is
        // dismissed at once.
        SPUtils.put(context, KEY_NORVOTRO_GUIDE_TOOL_SHOW, true);
        // Dismisses after 5000 ms only if still showing; any exception from dismissing is
        // swallowed.
        popWindow.getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                } catch (Exception e) {

                }
            }
        }, 5000);
        return popWindow;
    }

    public static void showFastReplySettingPopup(Context context, View anchor, int width, int height, int[] imeSettingIcon) {
        boolean isToolShow = SPUtils.getBoolean(context, KEY_NORVOTRO_GUIDE_TOOL_SHOW, false);
        boolean isSettingShow = SPUtils.getBoolean(context, KEY_NORVOTRO_GUIDE_SETTING_SHOW, false);
        // Shows only when the tooltip has been shown and this overlay never has.
        if (!isToolShow || isSettingShow) {
            return;
        }
        fastReplyGuideWindow = new FastReplyGuideWindow(context, width, height, imeSettingIcon);
        fastReplyGuideWindow.showAsDropDown(anchor, 0, 0);
        SPUtils.put(context, KEY_NORVOTRO_GUIDE_SETTING_SHOW, true);

    }

    /**
     * Does nothing when no overlay is held; otherwise it dismisses the overlay and clears the
     * reference so a later call is a no-op.
     */
    public static void dismissWindow() {
        try {
            if (fastReplyGuideWindow != null) {
                fastReplyGuideWindow.dismiss();
                fastReplyGuideWindow = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

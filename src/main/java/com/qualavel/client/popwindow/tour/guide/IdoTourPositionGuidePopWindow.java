/*
 * One-time guide popup over the keyboard region of PinyinIME, sized and anchored like
 * IdoTourGuidePopWindow, with only a close button. showPhraseGuide reads a shared-preferences flag
 * and clears it before showing. Once the guide has been shown it returns null, so callers must
 * handle null. The caller's dismiss listener is attached before the window is shown, so it runs
 * when the close button dismisses the window.
 */
package com.qualavel.client.popwindow.tour.guide;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.PinyinIME;

import common.support.base.BaseApp;
import common.support.base.BasePopupWindow;
import common.support.utils.SPUtils;

public class IdoTourPositionGuidePopWindow extends BasePopupWindow {
    /**
     * Preference key for a boolean that reads true when absent and is set to false the first time
     * the guide is shown.
     */
    public static final String KEY_IDO_TOUR_POSITION_GUIDE = "KEY_IDO_TOUR_POSITION_GUIDE";

    public IdoTourPositionGuidePopWindow(Context context) {
        super(context);

        init(context);

        int width = Environment.getInstance().getScreenWidth();
        int height = Environment.getInstance().getHeightForCandidates() +
                Environment.getInstance().getInputAreaHeight(((PinyinIME) context).mSkbContainer.getSkbLayout());
        setWidth(width);
        setHeight(height);
    }

    private void init(Context context) {
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(false);
        setContentView(getContentView(context));
    }

    private View getContentView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_ido_tour_position_kb_guide, null);
        contentView.findViewById(R.id.ivGuideClose).setOnClickListener(v -> {
            dismiss();
        });
        return contentView;
    }

    public static IdoTourPositionGuidePopWindow showPhraseGuide(Context context, OnDismissListener listener) {
        boolean first = SPUtils.getBoolean(BaseApp.getContext(), KEY_IDO_TOUR_POSITION_GUIDE, true);
        if (!first) {
            return null;
        }
        // The flag is cleared before the window is built, so the guide is not offered again even
        // if building or showing it throws.
        SPUtils.putBoolean(BaseApp.getContext(), KEY_IDO_TOUR_POSITION_GUIDE, false);

        IdoTourPositionGuidePopWindow popWindow = new IdoTourPositionGuidePopWindow(context);
        popWindow.setOnDismissListener(listener);
        popWindow.showAtLocation(((PinyinIME) context).viewContonal, Gravity.START | Gravity.BOTTOM, 0, 0);
        return popWindow;
    }
}

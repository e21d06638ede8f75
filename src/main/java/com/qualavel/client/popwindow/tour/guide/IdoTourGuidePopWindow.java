/*
 * Full-width guide popup laid over the keyboard region of PinyinIME. showPhraseGuide records a
 * show event, builds the window and anchors it bottom-left on the IME's viewContonal. The window
 * height is the candidate bar plus the current keyboard input area. The close button only
 * dismisses the window. The try button opens a view intent on a fixed URI in a new task, dismisses
 * the window, then records a click event. The context must be the PinyinIME instance, since it is
 * cast without a check.
 */
package com.qualavel.client.popwindow.tour.guide;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.PinyinIME;

import common.support.base.BasePopupWindow;
import common.support.utils.CountUtil;

public class IdoTourGuidePopWindow extends BasePopupWindow {

    public IdoTourGuidePopWindow(Context context) {
        super(context);

        init(context);

        int width = Environment.getInstance().getScreenWidth();
        // Adding the candidate height to the input area height makes the window as tall as the
        // whole keyboard region it sits on.
        int height = Environment.getInstance().getHeightForCandidates() +
                Environment.getInstance().getInputAreaHeight(((PinyinIME) context).mSkbContainer.getSkbLayout());
        setWidth(width);
        setHeight(height);
    }

    private void init(Context context) {
        setBackgroundDrawable(new ColorDrawable());
        // Touches outside the window do not dismiss it.
        setOutsideTouchable(false);
        setContentView(getContentView(context));
    }

    private View getContentView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_ido_tour_kb_guide, null);
        contentView.findViewById(R.id.ivGuideClose).setOnClickListener(v -> {
            dismiss();
        });
        contentView.findViewById(R.id.guideBtnTry).setOnClickListener(v -> {
            // 去皮肤商店
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // startActivity from a non-Activity context requires this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("jianduoduo://app/main?route=skin&" + "KEYBOARD_FROM=1"));
            context.startActivity(intent);
            dismiss();
            CountUtil.doClick(9, 3142);
        });
        return contentView;
    }

    public static PopupWindow showPhraseGuide(Context context) {
        CountUtil.doShow(9, 3141);

        IdoTourGuidePopWindow popWindow = new IdoTourGuidePopWindow(context);
        // A zero offset with START|BOTTOM gravity pins the window to the bottom-left corner of the
        // anchor's window.
        popWindow.showAtLocation(((PinyinIME) context).viewContonal, Gravity.START | Gravity.BOTTOM, 0, 0);
        return popWindow;
    }

}

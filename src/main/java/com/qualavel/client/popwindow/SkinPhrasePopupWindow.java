/*
 * Shows a fixed 269×37 dp popup from the pop_skin_phrase layout below an anchor view and closes it
 * by itself after three seconds; the static helper builds a new window for each call.
 */
package com.qualavel.client.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.brinotia.inputmethod.R;

import common.support.base.BasePopupWindow;
import common.support.utils.DisplayUtil;

public class SkinPhrasePopupWindow extends BasePopupWindow {

    public SkinPhrasePopupWindow(Context context) {
        super(context);

        init(context);

        setWidth(DisplayUtil.dp2px(269));
        setHeight(DisplayUtil.dp2px(37));
    }

    private void init(Context context) {
        // An empty background drawable lets taps outside the popup close it.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);//外部点击可以消失
        View v = LayoutInflater.from(context).inflate(R.layout.pop_skin_phrase, null);
        setContentView(v);
    }

    public void showPopup(View target, OnDismissListener listener) {
        // The offsets place the popup 5 dp to the right of the anchor's bottom-left corner and 5
        // dp above it.
        showAsDropDown(target, DisplayUtil.dp2px(5), -DisplayUtil.dp2px(5));
        
        getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 3000);
        
        // This is set right after showing, so the listener is in place before the 3000 ms timed
        // dismiss runs.
        setOnDismissListener(listener);
    }


    public static void showSkinPhrasePopup(Context context, View target, OnDismissListener listener) {
        SkinPhrasePopupWindow window = new SkinPhrasePopupWindow(context);
        window.showPopup(target, listener);
    }

}

/*
 * Builds and shows a full-width popup over the input method's candidate strip and keyboard that
 * offers entry to the lovers keyboard. The static showLoverKeyboardWindow is the entry point: it
 * first clears handwriting popups when full-screen handwriting is active outside English mode,
 * then constructs the window and anchors it at the bottom-start of the IME's view. The constructor
 * inflates the layout, wires the two images and sizes the window to candidate height plus
 * input-area height. The close image only dismisses, while the entrance image routes to the lovers
 * keyboard, records a click and then dismisses.
 */
package com.qualavel.client.pinyin.lovers.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.KeyboardManager;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.SkbContainer;
import com.qualavel.client.pinyin.lovers.helper.LoversSkinMonitorHelper;

import common.support.base.BasePopupWindow;
import common.support.route.ARouterManager;

public class LoversKeyboardEntrancePopupWindow extends BasePopupWindow {

    private ImageView mCloseIv;
    private ImageView mEntranceIv;

    public LoversKeyboardEntrancePopupWindow(Context context) {
        super(context);
        init(context);
        int width = Environment.getInstance().getScreenWidth();
        int candidateHeight = Environment.getInstance().getHeightForCandidates();
        int inputAreaHeight;
        // When the context is the IME and its keyboard container exists, the input-area height
        // comes from the container's current layout; otherwise getSkbHeight(-1) supplies it.
        if (context instanceof PinyinIME && ((PinyinIME) context).mSkbContainer != null) {
            inputAreaHeight = Environment.getInstance().getInputAreaHeight(((PinyinIME) context).mSkbContainer.getSkbLayout());
        } else {
            inputAreaHeight = Environment.getInstance().getSkbHeight(-1);
        }
        int height = candidateHeight + inputAreaHeight;
        setWidth(width);
        setHeight(height);
    }

    private void init(Context context) {
        // Outside touches are enabled so a tap beyond the content can reach the window, and a
        // background drawable is set alongside them.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);

        View inflate = LayoutInflater.from(context).inflate(R.layout.popup_lovers_keyboard_entrance, null);
        setContentView(inflate);

        mCloseIv = inflate.findViewById(R.id.id_close_keyboard_iv);
        mEntranceIv = inflate.findViewById(R.id.id_join_lovers_keyboard_iv);
        mCloseIv.setOnClickListener(v -> dismiss());
        // Order of the steps: route first, then record the click, then dismiss, which runs any
        // listener set by showLoverKeyboardWindow.
        mEntranceIv.setOnClickListener(v -> {
            ARouterManager.routerLoversKeyboard();
            LoversSkinMonitorHelper.clickDialogEntrance();
            dismiss();
        });
    }

    /**
     *  弹窗入口
     * @return 封装好的PopupWindow
     */
    public static PopupWindow showLoverKeyboardWindow(Context context, PopupWindow.OnDismissListener dismissListener){
        // The context must be the PinyinIME itself, because this cast throws ClassCastException
        // for any other context.
        PinyinIME pinyinIME = (PinyinIME) context;
        SkbContainer mSkbContainer = pinyinIME.mSkbContainer;
        if (mSkbContainer != null){
            // Only in full handwriting mode outside English are handwriting popups closed and the
            // full window held back before this popup appears.
            if (KeyboardManager.getInstance().isFullHWKeyBoardMode()
                    && !KeyboardManager.getInstance().isEnglishMode()) {
                mSkbContainer.dismissHwPopups();
                mSkbContainer.setPreventShowFullWindow(true);
            }
        }
        LoversKeyboardEntrancePopupWindow entrancePopupWindow = new LoversKeyboardEntrancePopupWindow(context);
        entrancePopupWindow.setOnDismissListener(dismissListener);
        // Anchored at offset 0,0 with START|BOTTOM, so a window whose height is candidates plus
        // input area covers both from the bottom-left.
        entrancePopupWindow.showAtLocation(pinyinIME.viewContonal , Gravity.START|Gravity.BOTTOM,0,0);
        // The show event is recorded only after showAtLocation has run.
        LoversSkinMonitorHelper.showDialogEntrance();
        return entrancePopupWindow;
    }
}

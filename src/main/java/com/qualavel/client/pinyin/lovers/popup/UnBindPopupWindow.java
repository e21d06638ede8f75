/*
 * Popup that asks the user to confirm unbinding the lovers keyboard, sized and placed like the
 * entrance popup over candidates and keyboard. showUnBindPopupWindow clears handwriting popups in
 * full handwriting non-English mode, builds the window and anchors it at the bottom-start of the
 * IME's view. Confirm checks the default skin and runs the hide animation with the IME stored
 * during init. Cancel reapplies the stored checked skin if there is one, and the close control
 * only dismisses. After construction, callers can hide the cancel button or replace the title
 * text.
 */
package com.qualavel.client.pinyin.lovers.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.KeyboardManager;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.SkbContainer;
import com.qualavel.client.pinyin.lovers.util.LoversKeyboardUpdateManager;

import common.support.base.BasePopupWindow;

import skin.support.task.SkinHelper;

public class UnBindPopupWindow extends BasePopupWindow {
    private TextView cancelTv;
    private TextView mTitleTv;
    /**
     * Assigned in init only when the context is a PinyinIME, and passed to hideLoversKeyboardAnim
     * when the user confirms.
     */
    private PinyinIME pinyinIME;

    public UnBindPopupWindow(Context context) {
        super(context);
        init(context);
        int width = Environment.getInstance().getScreenWidth();
        // This requires a PinyinIME; without its mSkbContainer the input area falls back to
        // getSkbHeight(-1), as in the entrance popup.
        int height = Environment.getInstance().getHeightForCandidates();
        SkbContainer skbContainer = ((PinyinIME) context).mSkbContainer;
        if (skbContainer != null) {
            // Height is summed from both parts; for example, 120 px of candidates plus 700 px of
            // input area gives a 820 px window.
            height += Environment.getInstance().getInputAreaHeight(skbContainer.getSkbLayout());
        } else {
            height += Environment.getInstance().getSkbHeight(-1);
        }
        setWidth(width);
        setHeight(height);
    }

    private void init(Context context) {
        if (context instanceof PinyinIME){
            pinyinIME = (PinyinIME) context;
        }
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);

        View inflate = LayoutInflater.from(context).inflate(R.layout.popup_lovers_un_bind, null);
        setContentView(inflate);

        inflate.findViewById(R.id.id_close_window).setOnClickListener(v -> dismiss());
        // Confirm runs checkDefaultSkin before hideLoversKeyboardAnim on the same
        // LoversKeyboardUpdateManager singleton, then dismisses.
        inflate.findViewById(R.id.id_sure_tv).setOnClickListener(v -> {
            LoversKeyboardUpdateManager.getInstance().checkDefaultSkin();
            LoversKeyboardUpdateManager.getInstance().hideLoversKeyboardAnim(pinyinIME);
            dismiss();
        });
        cancelTv = inflate.findViewById(R.id.id_cancel_tv);
        cancelTv.setOnClickListener(v -> {
            // TextUtils.isEmpty treats both null and "" as empty, so with no stored skin id only
            // the dismiss happens.
            String skinId = SkinHelper.getKeyCheckedSkinId();
            if (!TextUtils.isEmpty(skinId)){
                LoversKeyboardUpdateManager.getInstance().useLoversKeyboard(skinId);
            }
            dismiss();
        });
        mTitleTv = inflate.findViewById(R.id.id_title_tv);
    }

    /**
     * GONE removes the cancel button from layout rather than leaving a blank gap; cancelTv is
     * always set by the constructor's init.
     */
    public void showCancel(boolean show){
        cancelTv.setVisibility(show ? View.VISIBLE: View.GONE);
    }

    public void setTitleText(String text){
        // A missing title view makes the call a silent no-op instead of throwing.
        if (mTitleTv == null){
            return;
        }
        mTitleTv.setText(text);
    }

    /**
     * Same sequence as the entrance popup's show method, except that no show event is recorded
     * here.
     */
    public static PopupWindow showUnBindPopupWindow(Context context, PopupWindow.OnDismissListener dismissListener){
        PinyinIME pinyinIME = (PinyinIME) context;
        SkbContainer mSkbContainer = pinyinIME.mSkbContainer;
        if (mSkbContainer != null){
            if (KeyboardManager.getInstance().isFullHWKeyBoardMode()
                    && !KeyboardManager.getInstance().isEnglishMode()) {
                mSkbContainer.dismissHwPopups();
                mSkbContainer.setPreventShowFullWindow(true);
            }
        }
        UnBindPopupWindow unBindPopupWindow = new UnBindPopupWindow(context);
        unBindPopupWindow.setOnDismissListener(dismissListener);
        unBindPopupWindow.showAtLocation(pinyinIME.viewContonal , Gravity.START|Gravity.BOTTOM,0,0);
        return unBindPopupWindow;
    }
}

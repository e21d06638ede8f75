/*
 * A popup that shows the composing string in a ComposeEditText with a visible, movable cursor.
 * Through PinyinCore it maps between a cursor position in the raw input string and one in the
 * displayed compose string. setData writes new text, then places the cursor at an explicit
 * position or at the one derived from the stored input-string position. Empty text dismisses the
 * popup instead. Tapping the close label or the area outside the container dismisses it and
 * notifies the listener.
 */
package com.qualavel.client.pinyin.composing;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.lib.pinyincore.PinyinCore;

import common.support.base.BasePopupWindow;

import skin.support.content.res.SkinCompatResources;

public class ComposeEditPopup extends BasePopupWindow {
    private View mContentView;
    private ComposeEditText mComposeEdit;
    private TextView mCloseTv;
    private LinearLayout mContainerLL;
    /**
     * -1 means no known position in the input string; setData recomputes it from the edit's
     * current cursor when neither side supplies one.
     */
    private int mInputStrCursorPos = -1;
    private IComposeEditPopupListener mListener;

    public ComposeEditPopup(View contentView, int width, int height) {
        super(contentView, width, height, false);
        mContentView = contentView;
        init();
    }

    public void onShowPopup() {

    }

    public void setData(int cursorPos, CharSequence composeStr) {
        if (mComposeEdit == null) {
            return;
        }
        // This must run before setText, because updateInputCursorPos reads the old text and
        // selection that setText replaces.
        if (cursorPos < 0 && mInputStrCursorPos < 0) {
            updateInputCursorPos();
        }
        mComposeEdit.setText(composeStr, TextView.BufferType.SPANNABLE);
        if (TextUtils.isEmpty(composeStr)) {
            // Reset so the next composition does not reuse a stale position.
            mInputStrCursorPos = -1;
            dismiss();
            return;
        }
        if (cursorPos >= 0) {
            mComposeEdit.setSelection(cursorPos);
        } else {
            int pos = getComposeStrCursorPos(composeStr);
            mComposeEdit.setSelection(pos);
        }
    }

    /**
     * The edit's selection end, i.e. the cursor as a position in the compose string.
     */
    public int getComposeCursorPos() {
        return mComposeEdit.getSelectionEnd();
    }

    public void setInputStrCursorPos(int inputStrCursorPos) {
        mInputStrCursorPos = inputStrCursorPos;
    }

    private void init() {
        setBackgroundDrawable(new ColorDrawable());
        mComposeEdit = mContentView.findViewById(R.id.composeEdit);
        mComposeEdit.setCursorVisible(true);
        mComposeEdit.setTextIsSelectable(true);
        mComposeEdit.setTextColor(SkinCompatResources.getColor(mContentView.getContext(), R.color.skin_composing_left_text_color));
        mComposeEdit.mCursorTintColor = SkinCompatResources.getColor(mContentView.getContext(), R.color.sk_input_candidate_text_select_color);

        Drawable mDrawable = SkinCompatResources.getDrawable(mContentView.getContext(), R.drawable.edit_cursor);
        mComposeEdit.setCursorDrawableColor(mComposeEdit, mDrawable, mComposeEdit.mCursorTintColor);

        mCloseTv = mContentView.findViewById(R.id.closeTv);
        mContainerLL = mContentView.findViewById(R.id.containerLL);

        // OR-ing in 0xff000000 forces full opacity whatever alpha the skin color carries.
        mContainerLL.setBackgroundColor(0xff000000 | SkinCompatResources.getColor(mContentView.getContext(), R.color.skin_composing_left_bg_color));
        mCloseTv.setTextColor(SkinCompatResources.getColor(mContentView.getContext(), R.color.skin_composing_left_text_color));

        mCloseTv.setOnClickListener(view -> {
            dismiss();
            if (mListener != null) {
                mListener.onClosePopup();
            }
        });
        // An empty click listener makes the container consume its own taps, so they do not reach
        // the content view's dismiss handler.
        mContainerLL.setOnClickListener(view -> {

        });
        mContentView.setOnClickListener(view -> {
            dismiss();
            if (mListener != null) {
                mListener.onClosePopup();
            }
        });
    }

    /**
     * Converts the edit's cursor into an input-string position by counting the characters before
     * it, minus apostrophes. For example, text "ni'hao" with the cursor at 4 gives "ni'h", then
     * "nih", so 3.
     */
    private void updateInputCursorPos() {
        String text = mComposeEdit.getText().toString();
        if (text != null && !text.isEmpty()) {
            int cursorPosCp = mComposeEdit.getSelectionEnd();
            if (cursorPosCp == 0) {
                mInputStrCursorPos = 0;
                return;
            }
            String tmpStr = text.substring(0, cursorPosCp).replaceAll("'", "");
            mInputStrCursorPos = tmpStr.length();
        }
    }

    private int getComposeStrCursorPos(CharSequence composeStr) {
        String inputStr = PinyinCore.CoreGetInputString();
        int length = 0;
        if (!TextUtils.isEmpty(inputStr)) {
            length = inputStr.length();
        }
        int pos;
        // A stored position at or past the input length puts the cursor at the end of the compose
        // string. For example, with input "nihao" (length 5) and stored 5, pos is
        // composeStr.length(); a smaller value is mapped by PinyinCore.
        if (mInputStrCursorPos >= length) {
            pos = composeStr.length();
        } else {
            pos = PinyinCore.CoreConvertInputPos2ComposePos(mInputStrCursorPos);
        }
        return pos;
    }

    public void setComposeEditPopupListener(IComposeEditPopupListener listener) {
        mListener = listener;
    }

    public interface IComposeEditPopupListener {
        void onClosePopup();
    }
}

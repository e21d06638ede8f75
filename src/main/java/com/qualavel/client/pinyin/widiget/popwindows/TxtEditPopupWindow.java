/*
 * Shows an editing panel over the input method that drives the focused text field through the
 * IME's wrapper input connection: caret moves, selection, delete, copy, cut, paste and select-all.
 * Taps arrive in onClick, which mostly sends synthetic key events and uses mIsNeedSelect to decide
 * whether a move is wrapped in Shift so it extends a selection. Selection updates reported through
 * InputMethodProxy switch the panel into selection mode and restyle copy and cut, while an editor
 * focus change leaves that mode. initView registers with EventBus and the proxy; dismiss and the
 * dismiss listener undo both, and a keyboard-hidden event closes the panel.
 */
package com.qualavel.client.pinyin.widiget.popwindows;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.utils.DrawableUtil;
import com.qualavel.client.support.InputMethodProxy;

import common.support.model.event.OnSoftVisibleEvent;
import common.support.utils.CountUtil;
import common.support.widget.KeyboardWindow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class TxtEditPopupWindow extends KeyboardWindow implements View.OnClickListener {
    static final String TAG = TxtEditPopupWindow.class.getSimpleName();
    /**
     * Source of the input connection, clipboard service, skin colors and layout inflation; every
     * button action goes through it.
     */
    private PinyinIME mIme;
    /**
     * Selection mode flag: when true, moves are sent between a Shift press and release, and the
     * select button shows its cancel label. Set by startSelect, select-all and the select toggle;
     * cleared by reset, handleDefault and the toggle.
     */
    private boolean mIsNeedSelect = false;
    private LinearLayout mPasteBtn;
    private LinearLayout mCutBtn;
    private LinearLayout mCopyBtn;
    private LinearLayout mDeleteBtn;
    private TextView mSelectBtn;
    private RelativeLayout mFarLeftBtn;
    private RelativeLayout mFarRightBtn;
    private LinearLayout mSelectAllBtn;
    private ImageView mUpBtn;
    private ImageView mDownBtn;
    private ImageView mLeftBtn;
    private ImageView mRightBtn;
    /**
     * Skin colors read once in initView and reused whenever changeState rebuilds the copy and cut
     * backgrounds.
     */
    int highColor;
    int normalColor;
    int strokeColor;
    /**
     * Length of the field's text when the panel was built, or -1 if it was empty or unreadable. It
     * is not refreshed here, so the down and right bounds checks and the select-all guard all
     * compare against that first reading.
     */
    int textLength = -1;
    /**
     * Size is applied before initView, which inflates the content and reads the field's current
     * state; the panel is not shown here.
     */
    public TxtEditPopupWindow(PinyinIME ime, int width, int height) {
        super();
        mIme = ime;
        setWidth(width);
        setHeight(height);
        initView();
    }

    /**
     * Must run once per panel, since it registers this object with EventBus and installs mListener
     * on InputMethodProxy; the dismiss path undoes both.
     */
    public void initView() {
        EventBus.getDefault().register(this);
        // On dismissal the IME's keyboard container is asked to rebuild its full handwriting data
        // if present, and the EventBus registration from the previous line is dropped so
        // onSoftVisible stops firing.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (null != mIme && null != mIme.mSkbContainer) {
                    mIme.mSkbContainer.initFullHwData();
                }
                EventBus.getDefault().unregister(TxtEditPopupWindow.this);
            }
        });
        contentView = LayoutInflater.from(mIme).inflate(R.layout.pop_txt_edit_layout, null);
        mSelectBtn = contentView.findViewById(R.id.txt_edit_start);
        mDeleteBtn = contentView.findViewById(R.id.txt_edit_delete);
        mCopyBtn = contentView.findViewById(R.id.txt_edit_copy);
        mCutBtn = contentView.findViewById(R.id.txt_edit_cut);
        mPasteBtn = contentView.findViewById(R.id.txt_edit_paste);
        mFarLeftBtn = contentView.findViewById(R.id.txt_edit_far_left);
        mFarRightBtn = contentView.findViewById(R.id.txt_edit_far_right);
        mSelectAllBtn = contentView.findViewById(R.id.txt_edit_select_all);
        mUpBtn = contentView.findViewById(R.id.txt_edit_up);
        mDownBtn = contentView.findViewById(R.id.txt_edit_bottom);
        mLeftBtn = contentView.findViewById(R.id.txt_edit_left);
        mRightBtn = contentView.findViewById(R.id.txt_edit_right);

        highColor = SkinCompatResources.getColor(mIme,R.color.sk_reply_bottom_item_normal_color);
        normalColor = SkinCompatResources.getColor(mIme,R.color.sk_reply_bottom_item_select_color);
        strokeColor = SkinCompatResources.getColor(mIme,R.color.sk_pop_divide_win_color);

        // One drawable instance is shared by delete and paste, and by copy and cut when a
        // selection already exists.
        Drawable highBackground = DrawableUtil.getShapeDrawable(strokeColor, highColor,0.5f, 0);
        mDeleteBtn.setBackground(highBackground);
        mPasteBtn.setBackground(highBackground);

        Drawable selectDrawable =DrawableUtil.getShapeDrawable(strokeColor,normalColor,0.5f, 0);
        // Copy and cut start highlighted only if the field already has a non-empty selection when
        // the panel opens; afterwards changeState keeps their look in step with selection updates.
        if (isExitSelectData()) {
            mCopyBtn.setBackground(highBackground);
            mCutBtn.setBackground(highBackground);
        }else {
            mCopyBtn.setBackground(selectDrawable);
            mCutBtn.setBackground(selectDrawable);
        }
        // Same stroke and fill as highBackground but with 6 as the last argument instead of 0;
        // drawable2 is one instance shared by select-all and both far buttons.
        Drawable drawable1 = DrawableUtil.getShapeDrawable(strokeColor,highColor,0.5f, 6);
        Drawable drawable2 = DrawableUtil.getShapeDrawable(strokeColor,highColor,0.5f, 6);
        mSelectBtn.setBackground(drawable1);
        mSelectAllBtn.setBackground(drawable2);
        mFarLeftBtn.setBackground(drawable2);
        mFarRightBtn.setBackground(drawable2);

        // Returning true consumes every touch that reaches the root view without being taken by a
        // child, so such touches do not fall through the panel.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        contentView.findViewById(R.id.sk_pop_window_tool_bar_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mSelectBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mCopyBtn.setOnClickListener(this);
        mCutBtn.setOnClickListener(this);
        mPasteBtn.setOnClickListener(this);
        mFarLeftBtn.setOnClickListener(this);
        mFarRightBtn.setOnClickListener(this);
        mSelectAllBtn.setOnClickListener(this);
        mUpBtn.setOnClickListener(this);
        mDownBtn.setOnClickListener(this);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);

        // Only one listener slot exists on the proxy, so this replaces any earlier one until
        // dismiss clears it with null.
        InputMethodProxy.ins().setInputMethodListener(mListener);
        // Empty or missing text leaves textLength at -1, which later disables select-all. Example:
        // a field holding "hello" gives textLength 5.
        ExtractedText extractedText = mIme.getWrapperInputConnection().getExtractedText(new ExtractedTextRequest(), 0);
        if (extractedText != null && !TextUtils.isEmpty(extractedText.text)) {
            textLength = extractedText.text.length();
        }
        CountUtil.doShow(9,2899);
    }

    @Override
    public void dismiss() {
        reset();
        InputMethodProxy.ins().setInputMethodListener(null);
        super.dismiss();
    }

    /**
     * Receives editor callbacks from InputMethodProxy while the panel is open.
     */
    private InputMethodProxy.InputMethodListener mListener = new InputMethodProxy.InputMethodListener() {

        @Override
        public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd) {
            CharSequence selectedText = mIme.getWrapperInputConnection().getSelectedText(InputConnection.GET_TEXT_WITH_STYLES);
            if (!TextUtils.isEmpty(selectedText)){
                changeState(true);
            }else {
                changeState(false);
            }

        }

        @Override
        public void onEditViewFocused() {
            handleDefault();
        }
    };
    /**
     * Copy and cut get a fresh drawable on every call: highColor fill when text is selected,
     * normalColor fill when not. Only the true case also enters selection mode.
     */
    private void changeState(boolean isSelect){
        Drawable drawable;
        if (isSelect){
            drawable = DrawableUtil.getShapeDrawable(strokeColor,highColor,0.5f, 0);
            startSelect();
        }else {
            drawable = DrawableUtil.getShapeDrawable(strokeColor,normalColor,0.5f, 0);
        }
        mCopyBtn.setBackground(drawable);
        mCutBtn.setBackground(drawable);
    }

    private void startSelect() {
        mIsNeedSelect = true;
        handleSelectBtn(mIsNeedSelect);
    }

    public void show(View view) {
        super.show(view);
    }

    @Override
    public void onClick(View v) {
        // Select toggle: does nothing when the field has no text. Turning the mode off collapses
        // the selection to a caret at the length of the text before the cursor; in a standard
        // editor that text ends at the selection start, so with "ell" selected in "hello" the
        // caret lands at offset 1.
        if (v == mSelectBtn){
            ExtractedText text = mIme.getWrapperInputConnection().getExtractedText(new ExtractedTextRequest(), 0);
            if (null == text) {
                return;
            }
            if (TextUtils.isEmpty(text.text)) {
                return;
            }
            mIsNeedSelect = !mIsNeedSelect;
            if (!mIsNeedSelect) {
                handleSelectBtn(mIsNeedSelect);

                int beforeCursorLength = mIme.getWrapperInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0).length();

                mIme.getWrapperInputConnection().setSelection(beforeCursorLength, beforeCursorLength);
            } else {
                handleSelectBtn(mIsNeedSelect);
            }
            // In both directions a Shift press and release are sent back to back with the same
            // timestamp, after the label and selection have been updated.
            long upTime = SystemClock.uptimeMillis();
            mIme.getWrapperInputConnection()
                    .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0));
            mIme.getWrapperInputConnection()
                    .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0));
        }else if (v == mDeleteBtn){
            if (mIsNeedSelect) {
                if (!TextUtils.isEmpty(mIme.getWrapperInputConnection().getSelectedText(InputConnection.GET_TEXT_WITH_STYLES))) {
                    mIme.getWrapperInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    mIme.getWrapperInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                }else {
                    mIme.getWrapperInputConnection().deleteSurroundingText(1, 0);
                }
                reset();
            } else {
                if (!TextUtils.isEmpty(mIme.getWrapperInputConnection().getSelectedText(InputConnection.GET_TEXT_WITH_STYLES))) {
                    mIme.getWrapperInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    mIme.getWrapperInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                } else {
                    mIme.getWrapperInputConnection().deleteSurroundingText(1, 0);
                }
            }
        }else if (v == mCopyBtn){
            CharSequence copyTxt = mIme.getWrapperInputConnection().getSelectedText(InputConnection.GET_TEXT_WITH_STYLES);
            if (TextUtils.isEmpty(copyTxt)) {
                return;
            }
            try {
                ClipboardManager mClipboardManager = (ClipboardManager) mIme.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", copyTxt);
                mClipboardManager.setPrimaryClip(clipData);
            } catch (Throwable e) {
            }
            int beforeCursorLength = mIme.getWrapperInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0).length();

            mIme.getWrapperInputConnection().setSelection(beforeCursorLength, beforeCursorLength);
            long upTime = SystemClock.uptimeMillis();
            mIme.getWrapperInputConnection()
                    .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0));
            mIme.getWrapperInputConnection()
                    .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0));
            reset();
        }else if (v == mCutBtn){
            CharSequence cutTxt = mIme.getWrapperInputConnection().getSelectedText(InputConnection.GET_TEXT_WITH_STYLES);
            if (TextUtils.isEmpty(cutTxt)) {
                return;
            }
            try {
                ClipboardManager mClipboardManager = (ClipboardManager) mIme.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", cutTxt);
                mClipboardManager.setPrimaryClip(clipData);
            } catch (Throwable e) {
                return;
            }
            mIme.getWrapperInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            mIme.getWrapperInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            reset();
        }else if (v == mPasteBtn) {
            ClipboardManager clipboardManager = (ClipboardManager) mIme.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData primaryClip = clipboardManager.getPrimaryClip();
            if (null != primaryClip && primaryClip.getItemCount() > 0) {
                CharSequence text = primaryClip.getItemAt(0).getText();
                mIme.getWrapperInputConnection().commitText(text, 1);
            }
            dismiss();
        }else if (v == mFarLeftBtn) {
            long upTime = SystemClock.uptimeMillis();
            if (mIsNeedSelect) {
                // Selection and full text are read before the keys are sent, so the check below
                // compares the selection as it was before this move.
                CharSequence selectedText = mIme.getWrapperInputConnection().getSelectedText(InputConnection.GET_TEXT_WITH_STYLES);
                ExtractedText text = mIme.getWrapperInputConnection().getExtractedText(new ExtractedTextRequest(), 0);
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0));
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CTRL_LEFT, 0, 0));
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MOVE_HOME, 0, KeyEvent.META_CTRL_MASK));
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MOVE_HOME, 0, KeyEvent.META_CTRL_MASK));
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CTRL_LEFT, 0, 0));
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0));
                // If that earlier selection matched the whole text, selection mode is left after
                // the move.
                if (text != null && !TextUtils.isEmpty(text.text) && !TextUtils.isEmpty(selectedText)) {
                    if (selectedText.toString().equals(text.text)) {
                        //全选
                        reset();
                    }
                }
            } else {
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CTRL_LEFT, 0, 0));
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MOVE_HOME, 0, KeyEvent.META_CTRL_MASK));
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MOVE_HOME, 0, KeyEvent.META_CTRL_MASK));
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CTRL_LEFT, 0, 0));
            }
        }else if (v == mFarRightBtn) {
            long upTime = SystemClock.uptimeMillis();
            if (mIsNeedSelect) {
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0));
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CTRL_LEFT, 0, 0));
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MOVE_END, 0, KeyEvent.META_CTRL_MASK));
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MOVE_END, 0, KeyEvent.META_CTRL_MASK));
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CTRL_LEFT, 0, 0));
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0));
            } else {
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CTRL_LEFT, 0, 0));
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MOVE_END, 0, KeyEvent.META_CTRL_MASK));
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MOVE_END, 0, KeyEvent.META_CTRL_MASK));
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CTRL_LEFT, 0, 0));
            }
        }else if (v == mSelectAllBtn) {
            if (textLength == -1) {
                return;
            }

            handleSelectBtn(true);
            mIsNeedSelect = true;
            mIme.getWrapperInputConnection().performContextMenuAction(android.R.id.selectAll);
            long upTime = SystemClock.uptimeMillis();
            mIme.getWrapperInputConnection()
                    .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0));
            mIme.getWrapperInputConnection()
                    .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0));

        }else if (v == mUpBtn) {
            long upTime = SystemClock.uptimeMillis();
            if (mIsNeedSelect) {
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0));
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, 0, 0));
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP, 0, 0));
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0));
            } else {
                if (mIme.getWrapperInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0).length() == 0) {
                    return;
                }
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, 0, 0));
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP, 0, 0));
            }
        }else if (v == mDownBtn) {
            long upTime = SystemClock.uptimeMillis();
            if (mIsNeedSelect) {
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0));
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, 0, 0));
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN, 0, 0));
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0));
            } else {
                if (mIme.getWrapperInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0).length() == textLength) {
                    return;
                }
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, 0, 0));
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN, 0, 0));
            }
        }else if (v == mLeftBtn) {
            long upTime = SystemClock.uptimeMillis();
            if (mIsNeedSelect) {
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0));
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, 0, 0));
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT, 0, 0));
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0));
            } else {
                if (mIme.getWrapperInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0).length() == 0) {
                    return;
                }
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, 0, 0));
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT, 0, 0));
            }
        }else if (v == mRightBtn) {
            long upTime = SystemClock.uptimeMillis();
            if (mIsNeedSelect) {
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0));
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 0, 0));
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT, 0, 0));
                mIme.getWrapperInputConnection()
                        .sendKeyEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0));
            } else {
                if (mIme.getWrapperInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0).length() == textLength) {
                    return;
                }
                mIme.sendDownUpKeyEvents(22);
            }
        }

    }

    /**
     * True when the field currently has a non-empty selection; used only to pick the initial copy
     * and cut backgrounds.
     */
    private boolean isExitSelectData(){
        CharSequence str = mIme.getWrapperInputConnection().getSelectedText(InputConnection.GET_TEXT_WITH_STYLES);
        return !TextUtils.isEmpty(str);
    }

    /**
     * Sets the select button to one of its two labels: the first while selection mode is on, the
     * second when it is off.
     */
    private void handleSelectBtn(boolean isStartSelect) {
        if (isStartSelect)
            mSelectBtn.setText("取消选择");
        else mSelectBtn.setText("开始选择");
    }

    /**
     * Leaves selection mode only if it is on, so the label is not rewritten when nothing changes.
     */
    private void handleDefault() {
        if (mIsNeedSelect) {
            mIsNeedSelect = !mIsNeedSelect;
            handleSelectBtn(mIsNeedSelect);
        }
    }

    /**
     * 重置各个UI状态
     */
    private void reset() {
        // Also called after delete in selection mode, copy, cut and far left, so each of those
        // ends selection mode.
        mIsNeedSelect = false;
        handleSelectBtn(mIsNeedSelect);
    }

    /**
     * Delivered on the main thread, so it can dismiss the popup directly. Only a hide event closes
     * the panel, and only while it is showing; the subscription lasts from initView until the
     * dismiss listener unregisters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoftVisible(OnSoftVisibleEvent event) {
        if (!event.isShow && isShowing()) {
            dismiss();
        }
    }
}

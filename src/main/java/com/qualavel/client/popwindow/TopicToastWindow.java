/*
 * Shows a confirmation panel over the keyboard inviting the user to view a topic, with a
 * checkbox-like toggle that controls whether the panel counts as already shown. The caller builds
 * the window, sets the title and a listener, and shows it. Confirming calls onSure and then
 * dismisses. Every dismiss path ends in the dismiss listener, which persists KEY_TOPIC_TOAST_SHOWN
 * when the toggle is on, and isAlreadyShown reads that flag back.
 */
package com.qualavel.client.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.PinyinIME;

import common.support.base.BasePopupWindow;
import common.support.kv.KVStorage;
import common.support.utils.ABTestUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;

public class TopicToastWindow extends BasePopupWindow {
    public static final String KEY_TOPIC_TOAST_SHOWN = "key_topic_toast_shown";
    private TextView mTitleTv;
    private TextView mToastTv;
    private ITopicToastListener listener;
    /**
     * Starts true, so dismissing without touching the toggle still marks the toast as shown.
     */
    private boolean isSelected = true;

    public TopicToastWindow(Context context) {
        super(context);
        init(context);
        int height;
        // With hot search enabled, the height is 5/7 of the screen; a 2100px screen gives 1500px.
        // Otherwise it is candidates plus keyboard area, plus 48dip, plus the composing bar.
        if (ABTestUtils.showKeyboardHotSearch()) {
            height = Environment.getInstance().getScreenHeight() * 5 / 7;
        } else {
            int keyboardHeight = 0;
            int rightHeight = Environment.getInstance().getHeightForCandidates();
            if (context instanceof PinyinIME) {
                keyboardHeight = rightHeight + Environment.getInstance().getInputAreaHeight(((PinyinIME) context).mSkbContainer.getSkbLayout());
                keyboardHeight += DisplayUtil.dip2px(48);
            }
            rightHeight = keyboardHeight;
            //再加上底部正在输入高度
            rightHeight += Environment.getInstance().getHeightForComposingBar();
            height = rightHeight;
        }
        setHeight(height);
        // The width cast has no instanceof guard, so the constructor requires a PinyinIME context
        // whatever the branch above.
        setWidth(Environment.getInstance().getSkbWidth(((PinyinIME) context).mSkbContainer.getSkbLayout()));
    }

    private void init(Context context) {
        // The show event is counted when the window is constructed, not when it is displayed.
        CountUtil.doShow(9, 2807);
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.pop_topic_toast, null);
        setContentView(contentView);
        mTitleTv = contentView.findViewById(R.id.id_topic_name_tv);
        mToastTv = contentView.findViewById(R.id.id_toast_tv);
        // Each tap flips isSelected and swaps the leading icon to match: the def icon when off,
        // the sele icon when on.
        mToastTv.setOnClickListener(v -> {
            isSelected = !isSelected;
            if (!isSelected) {
                mToastTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.sk_tool_bar_search_content_result_read_def_icon, 0, 0, 0);
            } else {
                mToastTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.sk_tool_bar_search_content_result_read_sele_icon, 0, 0, 0);
            }
            CountUtil.doClick(9, 2808);
        });
        contentView.findViewById(R.id.id_cancel_tv).setOnClickListener(v -> {
            dismiss();
            CountUtil.doClick(9, 2810);
        });
        contentView.findViewById(R.id.id_sure_tv).setOnClickListener(v -> {
            // listener may still be null if setTopicToastListener was never called; the window is
            // dismissed either way.
            if (listener != null) {
                listener.onSure();
            }
            dismiss();
            CountUtil.doClick(9, 2809);
        });
        // Cancel, confirm, and taps outside or on the blank area all go through dismiss, so the
        // toggle state at that moment decides whether the flag is saved.
        setOnDismissListener(() -> {
            if (isSelected) {
                KVStorage.getDefault().saveBoolean(KEY_TOPIC_TOAST_SHOWN, true);
            }
        });
        //点击空白部分取消
        contentView.findViewById(R.id.id_topic_toast_rl).setOnClickListener(v -> {
            dismiss();
        });
        //防止点击内容时响应空白处点击事件
        contentView.findViewById(R.id.id_topic_toast_cl).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the content card, so touches on the card
                // never reach the blank-area click listener of the outer layout.
                return true;
            }
        });
    }

    public void setTitleText(String title) {
        if (mTitleTv != null) {
            // A null check guards mTitleTv, although init always assigns it from the inflated
            // layout.
            mTitleTv.setText("马上去围观#" + title);
        }
    }

    public void setTopicToastListener(ITopicToastListener listener) {
        this.listener = listener;
    }

    public static boolean isAlreadyShown() {
        return KVStorage.getDefault().getBoolean(KEY_TOPIC_TOAST_SHOWN, false);
    }

    public interface ITopicToastListener {
        void onSure();
    }
}

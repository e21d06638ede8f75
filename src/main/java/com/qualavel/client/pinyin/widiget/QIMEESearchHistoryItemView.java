/*
 * Inflates a history item, forwards taps on tv_hot_topic to an optional OnHistoryClickListener,
 * and keeps a persisted search counter in the default KVStorage. setKeyboardSearchCount raises the
 * counter by one, up to 7, and needShowHistory reports true once it reaches 5.
 */
package com.qualavel.client.pinyin.widiget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.brinotia.inputmethod.R;

import common.support.kv.KVStorage;

public class QIMEESearchHistoryItemView extends ConstraintLayout {

    private OnHistoryClickListener mOnHistoryClickListener;

    public QIMEESearchHistoryItemView(Context context) {
        super(context);
        init(context);
    }
    public static final String KEY_KEYBOARD_SEARCH_COUNT = "key_keyboard_search_count";

    public QIMEESearchHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QIMEESearchHistoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.qbime_history_item,this,true);
        findViewById(R.id.tv_hot_topic).setOnClickListener(v -> {
            if (mOnHistoryClickListener != null){
                mOnHistoryClickListener.onClick();
            }
        });
    }

    public void setKeyboardSearchCount() {
        int keyboardSearchCount = KVStorage.getDefault().getInt(KEY_KEYBOARD_SEARCH_COUNT, 0)+1;
        // When the stored value is 7, the next value is 8 and is dropped, so the stored count
        // never exceeds 7.
        if (keyboardSearchCount > 7 ){//计数最多累加到7
            return;
        }
        KVStorage.getDefault().saveInt(KEY_KEYBOARD_SEARCH_COUNT,keyboardSearchCount);
    }

    public boolean needShowHistory(){
        int keyboardSearchCount = KVStorage.getDefault().getInt(KEY_KEYBOARD_SEARCH_COUNT, 0);
        // For example, after five calls to setKeyboardSearchCount the count is 5 and history
        // shows; the cap at 7 keeps it showing from then on.
        if (keyboardSearchCount >= 5) return true;
        return false;
    }

    public void setOnHistoryClickListener(OnHistoryClickListener onHistoryClickListener){
        this.mOnHistoryClickListener = onHistoryClickListener;
    }


    public interface OnHistoryClickListener{
        void onClick();
    }
}

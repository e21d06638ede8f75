/*
 * Shows a tip bar that offers to search the text currently typed in the editor. The tip is offered
 * only when that text has 1 to 10 characters and the user has not dismissed the tip.
 * loadHistoryText reads the text through the PinyinIME input connection and reports through
 * IHistoryDataListener whether the bar should appear; the host acts on that callback. The close
 * button stores a dismiss flag in shared preferences, so later loads report false. Tapping the
 * jump area passes the shown text to the tag click listener and logs a click.
 */
package com.qualavel.client.pinyin.search.category.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.helper.InputServiceHelper;
import com.qualavel.client.pinyin.search.SearchManager;

import common.support.base.BaseApp;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;

import java.util.HashMap;

public class SearchHistoryTipsView extends LinearLayout {
    /**
     * Preference key read and written only through the static boolean accessors below; the stored
     * value defaults to false.
     */
    public static final String KEY_SEARCH_HISTORY_SHOW_COUNT = "KEY_SEARCH_HISTORY_SHOW_COUNT";
    /**
     * Preference key for the dismiss flag; once it is true, loadHistoryText reports false for any
     * text.
     */
    public static final String KEY_SEARCH_HISTORY_TIPS_VIEW = "KEY_SEARCH_HISTORY_TIPS_VIEW";
    //不超过10个字符才搜索
    private static final int SEARCH_WITH_KEY_WORD_LENGTH = 10;

    /**
     * Set only when the inflating context is the IME itself; if it is null, loadHistoryText
     * returns without calling the data listener.
     */
    private PinyinIME pinyinIME;
    private TextView mContentTv;
    private View mHistoryJumpView;
    private SearchManager.OnTagItemClickListener mOnTagClickListener;
    private IHistoryDataListener mIHistoryDataListener;

    public SearchHistoryTipsView(Context context) {
        super(context);
        init(context);
    }

    public SearchHistoryTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchHistoryTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (context instanceof PinyinIME) {
            pinyinIME = (PinyinIME) context;
        }
        setOnTouchListener((v, event) -> true);//不改变底层内容选中状态
        LayoutInflater.from(context).inflate(R.layout.layout_search_text_tips, this, true);
        mContentTv = (TextView) findViewById(R.id.id_content_tv);
        mHistoryJumpView = findViewById(R.id.id_go_to_search_ll);
        // The dismissal is saved before the view hides, so the tip stays hidden on later loads,
        // even in new instances of this view.
        findViewById(R.id.id_close_iv).setOnClickListener(v -> {
            setKeySearchHistoryTipsView(true);
            setVisibility(GONE);
        });
        // With no tag listener set, the tap does nothing. Otherwise it sets the SearchManager
        // keyword flag before dispatching the text with type 1, then logs click 2519 with the text
        // and a "from" value of "2".
        mHistoryJumpView.setOnClickListener(v -> {
            if (null != mOnTagClickListener){
                SearchManager.ins().setClickSearchWithKeyWord(true);
                mOnTagClickListener.onTagClicked(mContentTv.getText().toString(),1);
                HashMap<String, String> data = new HashMap<>();
                data.put("content",mContentTv.getText().toString());
                data.put("from", "2");
                CountUtil.doClick(9, 2519, data);
            }
        });
    }

    /**
     * Empty text, or text longer than 10 characters, reports false. For example, "hello" (5 chars)
     * with the tip not dismissed reports true and puts "hello" in the bar, while an 11-character
     * text reports false. If no data listener is set, the method returns without calling anything.
     */
    public void loadHistoryText() {
        postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 200);
        if (null == pinyinIME) return;
        String searchWord = InputServiceHelper.getCurrentEditText(pinyinIME.getWrapperInputConnection());
        if (TextUtils.isEmpty(searchWord) || searchWord.length() > SEARCH_WITH_KEY_WORD_LENGTH) {
            if (null == mIHistoryDataListener) return;
            mIHistoryDataListener.loadSuccess(false);
            return;
        } else {
            if (null == mIHistoryDataListener) return;
            // The flag defaults to false, so the tip keeps appearing until the close button is
            // pressed.
            if (!getKeySearchHistoryTipsView()) {
                mIHistoryDataListener.loadSuccess(true);
                if (null == mContentTv) return;
                mContentTv.setText(searchWord);
                return;
            }
            mIHistoryDataListener.loadSuccess(false);
        }
    }

    /**
     * These accessors are static and use the application context, so the flag can be read or reset
     * without an instance of this view.
     */
    public static void setKeySearchHistoryTipsView(boolean value) {
        SPUtils.putBoolean(BaseApp.getContext(), KEY_SEARCH_HISTORY_TIPS_VIEW, value);
    }

    public static boolean getKeySearchHistoryTipsView() {
        return SPUtils.getBoolean(BaseApp.getContext(), KEY_SEARCH_HISTORY_TIPS_VIEW, false);
    }

    public static void setKeySearchHistoryShowCount(boolean value) {
        SPUtils.putBoolean(BaseApp.getContext(), KEY_SEARCH_HISTORY_SHOW_COUNT, value);
    }

    public static boolean getKeySearchHistoryShowCount() {
        return SPUtils.getBoolean(BaseApp.getContext(), KEY_SEARCH_HISTORY_SHOW_COUNT, false);
    }

    public void setOnTagItemClickListener(SearchManager.OnTagItemClickListener listener){
        this.mOnTagClickListener = listener;
    }

    public void setHistoryDataListener(IHistoryDataListener listener) {
        this.mIHistoryDataListener = listener;
    }

    public interface IHistoryDataListener {
        void loadSuccess(boolean show);
    }
}

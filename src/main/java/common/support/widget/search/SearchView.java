/*
 * A search bar that inflates a layout as a single full-size child, reads the same optional XML
 * attributes as CommonSearchView, and applies them in initView. Text edits switch the delete icon
 * between visible and invisible and pass every trimmed change to an optional listener. The Enter
 * key passes the trimmed text to the search listener, throttled to once per 1500 ms of key
 * activity, and the delete icon clears the field. There is no left button and no length cap, and
 * the cancel button's click is set through setCancelViewClick.
 */
package common.support.widget.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.support.R;
import common.support.utils.StringUtils;

import java.util.Date;

/**
 * 搜索框
 */
public class SearchView extends LinearLayout {

    public ImageView icon_search_delete;
    public EditText edit_search;
    private TextView cancelView;
    private String hintInfo;
    private boolean canInput = true;
    public SearchListener searchListener;
    private int searchIcon, searchDeleteIcon, searchBg;
    private boolean cancelVisibility;
    private View bgView;
    private ImageView icon_search;
    /**
     * Time of the last Enter key event in epoch milliseconds. It starts at 0, so the first Enter
     * always fires a search.
     */
    private long oldTime = 0;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When built from code, attrs is null and the resource ids stay 0, so the > 0 checks in
        // initView keep the layout's own drawables.
        TypedArray a = null;
        if (attrs != null) {
            a = context.obtainStyledAttributes(attrs, R.styleable.SearchView);
        }
        if (a != null) {
            hintInfo = a.getString(R.styleable.SearchView_hintInfo);
            canInput = a.getBoolean(R.styleable.SearchView_canInput, true);
            searchIcon = a.getResourceId(R.styleable.SearchView_searchIcon, R.mipmap.icon_sousuo);
            searchDeleteIcon = a.getResourceId(R.styleable.SearchView_searchDeleteIcon, R.mipmap.ic_search_delete);
            searchBg = a.getResourceId(R.styleable.SearchView_searchBg, R.drawable.shape_white_small_corner_bg);
            cancelVisibility = a.getBoolean(R.styleable.SearchView_cancelVisibility, false);
            a.recycle();
        }
        // initView depends on the fields read above, so it must follow them.
        initView();
    }

    public void initView() {
        // Inflating without a parent drops the root's XML layout params, so MATCH_PARENT params
        // are set next. Children are looked up on the inflated view because it is not yet
        // attached.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_search, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        bgView = view.findViewById(R.id.search_bg);
        edit_search = view.findViewById(R.id.edit_search);
        icon_search_delete = view.findViewById(R.id.icon_search_delete);
        icon_search = view.findViewById(R.id.icon_search);
        cancelView = view.findViewById(R.id.search_cancel);

        if (hintInfo != null) {
            edit_search.setHint(hintInfo);
        }

        if (!canInput) {
            edit_search.setInputType(InputType.TYPE_NULL);
        }

        if (searchIcon > 0) {
            icon_search.setImageResource(searchIcon);
        }
        if (searchDeleteIcon > 0) {
            icon_search_delete.setImageResource(searchDeleteIcon);
        }
        if (searchBg > 0) {
            bgView.setBackgroundResource(searchBg);
        }

        cancelView.setVisibility(cancelVisibility ? VISIBLE : GONE);

        // The inflated tree becomes this view's only child after all attribute values are applied.
        addView(view);

        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Whitespace-only text counts as empty. A GONE icon matches neither branch and
                    // stays GONE.
                    if (TextUtils.isEmpty(edit_search.getText().toString().trim())) {
                        if (icon_search_delete.getVisibility() == VISIBLE) {
                            icon_search_delete.setVisibility(INVISIBLE);
                        }
                    } else {
                        if (icon_search_delete.getVisibility() == INVISIBLE) {
                            icon_search_delete.setVisibility(VISIBLE);
                        }
                    }

                    if (mSearchEditTextChangeListener != null){
                        // There is no gate, so every edit is forwarded, including clearing to
                        // empty through the delete icon.
                        mSearchEditTextChangeListener.onTextChanged(edit_search.getText().toString().trim());
                    }

                } catch (Exception e) {
                    // An exception from the icon update or the listener is printed and swallowed.
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edit_search.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both the down and the up event of one Enter press arrive here, and the 1500 ms
                // window drops the second.
                if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (searchListener != null) {
                        long nowTime = new Date().getTime();
                        if (nowTime - oldTime > 1500) {//1500毫秒内重复的回车只触发一次搜索
                            searchListener.actionSearch(edit_search.getText().toString().trim());
                        }
                        // Updated even when the search is suppressed, so presses every 1000 ms
                        // keep suppressing after the first.
                        oldTime = nowTime;
                    }
                }
                // Returning false lets the EditText also handle the key.
                return false;
            }
        });

        icon_search_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_search.setText("");
            }
        });
    }

    /*
     * 显示文本内容
     * @param text 文本内容
     */
    public void setText(String text) {
        if (edit_search != null){
            edit_search.setText(text);
            if (!StringUtils.isEmpty(text)){
                // For non-empty text, the cursor moves after the last character.
                edit_search.setSelection(text.length());
            }
        }
    }

    /*
     * 显示提示
     * @param text 文本内容
     */
    public void setHint(String text) {

        if (edit_search != null) {
            edit_search.setHint(text);
        }

    }

    public String getHint() {
        if (edit_search != null) {
            // Returns an empty string when no hint is set.
            return edit_search.getHint() != null ? edit_search.getHint().toString() : "";
        }
        return "";
    }

    /**
     * 获取输入框的内容
     * @return
     */
    public String getText() {
        if (edit_search != null) {
            // Returns the trimmed text, the same value the listeners receive.
            return edit_search.getText().toString().trim();
        }
        return null;
    }


    /**
     * 搜索内容变化
     */
    public void setSearchEditTextChangeListener(SearchEditTextChangeListener searchEditTextChangeListener) {
        mSearchEditTextChangeListener = searchEditTextChangeListener;
    }

    public void setCancelViewClick(OnClickListener onClickListener) {

        // A null listener is ignored, leaving any earlier listener on the cancel button.
        if (cancelView != null && onClickListener != null) {
            cancelView.setOnClickListener(onClickListener);
        }
    }

    /*
     * 搜索点击事件监听器
     */
    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /*
     * 搜索点击事件监听器
     */
    public interface SearchListener {
        void actionSearch(String key);
    }

    /**
     * Null until setSearchEditTextChangeListener is called, and the text watcher checks it on
     * every change.
     */
    private SearchEditTextChangeListener mSearchEditTextChangeListener;

    public interface SearchEditTextChangeListener {
        /**
         * Receives the trimmed text after each edit, including an empty string.
         */
        void onTextChanged(String text);
    }
}

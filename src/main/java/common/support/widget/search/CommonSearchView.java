/*
 * A search bar built from an inflated layout. The constructor reads optional XML attributes into
 * fields, and initView then applies them to the child views and wires three handlers. Text edits
 * switch the delete icon between visible and invisible and pass the trimmed text to an optional
 * change listener, gated by any cap set through setTxtMaxLength. The Enter key passes the trimmed
 * text to the search listener, at most once per 1500 ms of key activity, and the delete icon
 * clears the text, which runs the text-change path again. Listeners are read from fields when
 * events arrive, so they can be set at any time after construction.
 */
package common.support.widget.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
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
 * 通用搜索控件
 */
public class CommonSearchView extends LinearLayout {

    public ImageView mDeleteBtnView;

    public EditText mSearchEditView;

    private View mLeftBtnView;
    private View mSearchBgView;
    private TextView mSearchBtnView;
    private String mHintInfo;

    private boolean mCanInput = true;
    public SearchListener mSearchListener;

    private int mSearchIconRes, mSearchDeleteIconRes, mSearchBgRes;

    private boolean mSearchBtnVisibility;

    private ImageView mSearchIcon;

    /**
     * Integer.MAX_VALUE means no cap has been set, and the text watcher uses it to choose between
     * gated and ungated notification.
     */
    private int mMaxLength = Integer.MAX_VALUE;

    /**
     * Time of the last Enter key event in epoch milliseconds. It starts at 0, so the first Enter
     * always passes the 1500 ms check.
     */
    private long oldTime = 0;

    private SearchEditTextChangeListener mSearchEditTextChangeListener;

    public CommonSearchView(Context context) {
        this(context, null);
    }

    public CommonSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When the view is created from code, attrs is null and the fields keep their defaults:
        // hint null, input allowed, resource ids 0. The > 0 checks in initView then skip those
        // ids, leaving the layout's own drawables and background.
        TypedArray a = null;
        if (attrs != null) {
            a = context.obtainStyledAttributes(attrs, R.styleable.SearchView);
        }
        if (a != null) {
            mHintInfo = a.getString(R.styleable.SearchView_hintInfo);
            mCanInput = a.getBoolean(R.styleable.SearchView_canInput, true);
            // These fallbacks apply only when the view is built from XML but the attribute is
            // omitted.
            mSearchIconRes = a.getResourceId(R.styleable.SearchView_searchIcon, R.mipmap.icon_sousuo);
            mSearchDeleteIconRes = a.getResourceId(R.styleable.SearchView_searchDeleteIcon, R.mipmap.ic_search_delete);
            mSearchBgRes = a.getResourceId(R.styleable.SearchView_searchBg, R.drawable.shape_white_small_corner_bg);
            mSearchBtnVisibility = a.getBoolean(R.styleable.SearchView_cancelVisibility, false);
            a.recycle();
        }
        // This has to run after the attributes are read, because initView applies the fields set
        // above.
        initView();
    }

    public void initView() {
        // Attaching to this view puts the layout's children under this LinearLayout, so the
        // findViewById calls below search this view directly.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_common_search,this,true);
        mLeftBtnView = findViewById(R.id.common_left_btn);
        mSearchBgView = findViewById(R.id.search_bg);
        mSearchEditView = findViewById(R.id.edit_search);
        mDeleteBtnView = findViewById(R.id.icon_search_delete);
        mSearchIcon = findViewById(R.id.icon_search);
        mSearchBtnView = findViewById(R.id.search_cancel);

//各种参数的设置
        if (mHintInfo != null) {
            mSearchEditView.setHint(mHintInfo);
        }

        if (!mCanInput) {
            // TYPE_NULL removes the keyboard input type. Text can still be placed in the field
            // through setText.
            mSearchEditView.setInputType(InputType.TYPE_NULL);
        }
        if (mSearchIconRes > 0){
            mSearchIcon.setImageResource(mSearchIconRes);
        }
        if (mSearchDeleteIconRes > 0){
            mDeleteBtnView.setImageResource(mSearchDeleteIconRes);
        }
        if (mSearchBgRes > 0){
            mSearchBgView.setBackgroundResource(mSearchBgRes);
        }

        // The cancel button shows only when the attribute is true. The default false, including
        // construction from code, removes it with GONE.
        mSearchBtnView.setVisibility(mSearchBtnVisibility ? VISIBLE : GONE);

        //监听搜索框内容变化
        mSearchEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Whitespace-only text counts as empty. The icon moves only between VISIBLE
                    // and INVISIBLE, so an icon that is GONE stays GONE.
                    if (TextUtils.isEmpty(mSearchEditView.getText().toString().trim())) {
                        if (mDeleteBtnView.getVisibility() == VISIBLE) {
                            mDeleteBtnView.setVisibility(INVISIBLE);
                        }
                    } else {
                        if (mDeleteBtnView.getVisibility() == INVISIBLE) {
                            mDeleteBtnView.setVisibility(VISIBLE);
                        }
                    }

                    if (mSearchEditTextChangeListener != null){
                        String content = mSearchEditView.getText().toString().trim();
                        // With a cap of 10, trimmed text of 9 characters is forwarded, but text of
                        // 10 characters and empty text are not. Without a cap, every change is
                        // forwarded, including clearing to empty.
                        if (mMaxLength != Integer.MAX_VALUE){
                            if (!TextUtils.isEmpty(content) && content.length() < mMaxLength){
                                mSearchEditTextChangeListener.onTextChanged(content);
                            }
                        }else {
                            mSearchEditTextChangeListener.onTextChanged(content);
                        }
                    }

                } catch (Exception e) {
                    // An exception from the icon update or the change listener is printed and
                    // swallowed here, so it does not leave the text change.
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mSearchEditView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key code is checked, so both the down and the up event of one press
                // reach this point. The second arrives within 1500 ms and is dropped.
                if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (mSearchListener != null) {
                        long nowTime = new Date().getTime();
                        //1500毫秒内重复的回车只触发一次搜索
                        if (nowTime - oldTime > 1500) {
                            mSearchListener.actionSearch(mSearchEditView.getText().toString().trim());
                        }
                        // This is updated even when the search is suppressed. Presses at 0, 1000
                        // and 2000 ms therefore fire only the first, since each gap is under 1500
                        // ms.
                        oldTime = nowTime;
                    }
                }
                // Returning false leaves the key for the EditText's own handling as well.
                return false;
            }
        });

        mDeleteBtnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires onTextChanged, which hides the icon and, when no cap is set,
                // reports the empty text.
                mSearchEditView.setText("");
            }
        });
    }

    /*
     * 显示文本内容
     * @param text 文本内容
     */
    public void setText(String text) {
        if (mSearchEditView != null){
            mSearchEditView.setText(text);
            // Placing the cursor after the last character lets typing continue at the end of the
            // set text.
            if (!StringUtils.isEmpty(text)){
                mSearchEditView.setSelection(text.length());
            }
        }
    }

    /*
     * 显示提示
     * @param text 文本内容
     */
    public void setHint(String text) {

        if (mSearchEditView != null) {
            mSearchEditView.setHint(text);
        }

    }

    public String getHint() {
        if (mSearchEditView != null) {
            // A missing hint is returned as an empty string rather than null.
            return mSearchEditView.getHint() != null ? mSearchEditView.getHint().toString() : "";
        }
        return "";
    }

    /**
     * 获取输入框的内容
     * @return
     */
    public String getText() {
        if (mSearchEditView != null) {
            // The text is trimmed, matching what both listeners receive.
            return mSearchEditView.getText().toString().trim();
        }
        return null;
    }

    /**
     * 设置输入文本的最大长度
     * @param count
     */
    public void setTxtMaxLength(int count){
        mMaxLength = count;
        // This replaces every existing input filter on the field. The filter caps the raw typed
        // length at count, while the watcher compares the trimmed length with count.
        mSearchEditView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(count) });
    }

    /**
     * 搜索内容变化
     */
    public void setSearchEditTextChangeListener(SearchEditTextChangeListener searchEditTextChangeListener) {
        mSearchEditTextChangeListener = searchEditTextChangeListener;
    }

    public void setSearchClickListener(OnClickListener onClickListener) {
        // A null listener is ignored here and leaves any earlier one in place.
        // setLeftIconClickListener passes null through instead.
        if (mSearchBtnView != null && onClickListener != null) {
            mSearchBtnView.setOnClickListener(onClickListener);
        }
    }

    public void setLeftIconClickListener(OnClickListener onClickListener) {
        if (mLeftBtnView != null) {
            mLeftBtnView.setOnClickListener(onClickListener);
        }
    }

    /*
     * 搜索点击事件监听器
     */
    public void setSearchListener(SearchListener searchListener) {
        this.mSearchListener = searchListener;
    }

    /*
     * 搜索点击事件监听器
     */
    public interface SearchListener {
        /**
         * Receives the trimmed text, which may be empty.
         */
        void actionSearch(String key);
    }

    public interface SearchEditTextChangeListener {
        /**
         * Receives the trimmed text. Under a length cap, it is called only for non-empty text
         * shorter than the cap.
         */
        void onTextChanged(String text);
    }

}

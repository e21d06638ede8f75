/*
 * Shows hot words fetched over the network as tags, with a refresh button that asks for another
 * set. loadData and refresh send channel and position parameters through CQRequestTool and handle
 * success the same way. Results are capped at SHOW_SIZE and shown only when an IME has been
 * supplied through initPinyinIme and its input view is visible. Failures are ignored, so the
 * previous tags stay. Tag taps go to the SearchManager listener.
 */
package com.qualavel.client.pinyin.search.category.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.brinotia.inputmethod.R;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.search.SearchManager;

import common.support.base.BaseApp;
import common.support.model.SearchModel;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.widget.tag.TagGroup;

public class HotWordView extends FrameLayout {
    public HotWordView(Context context) {
        super(context);
        init(context);
    }

    public HotWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotWordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private TagGroup mTagGroup;
    private FunctionView mFunctionView;
    private NestedScrollView mNestedScrollView;

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.search_hot_word_layout, this, true);
        mTagGroup = findViewById(R.id.id_hot_word_tg);
        mNestedScrollView = findViewById(R.id.id_scroll_nsv);
        mTagGroup.setDefaultTagLine(5);
        mFunctionView = findViewById(R.id.id_refresh_view);
        mFunctionView.setImageView(R.drawable.ic_search_refresh_histroy);
        // The refresh button requests a new set through refresh and records the click with
        // CountUtil.
        mFunctionView.setOnClickListener(v -> {
            refresh();
            CountUtil.doClick(9, 2733);
        });

        mTagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(TagGroup tg, TagGroup.TagView tagView, String tag) {
                if (mOnTagClickListener != null) {
                    // Hot-word taps pass 0 as the second argument, where HistoryView passes 1.
                    mOnTagClickListener.onTagClicked(tag, 0);
                }
            }

            @Override
            public void onAddTagClick(TagGroup tg, TagGroup.TagView tv, String tag) {

            }

            @Override
            public void onInputTagClick(TagGroup tg, TagGroup.TagView tv, String tag) {

            }

            @Override
            public void onAddTagMarkClick() {

            }

        });
    }

    /**
     * Public and mutable, so callers can change how many words are shown. For example, if 35 words
     * come back and the value is 20, only data.subList(0, 20) reaches the tags.
     */
    public int SHOW_SIZE = 20;

    private PinyinIME pinyinIME;

    /**
     * Must be called before any result can appear, since both success handlers require pinyinIME
     * to be non-null. It also sizes the scroll view to full width and to the input area height for
     * the current keyboard layout, so the tag list fills the space the keyboard occupies.
     */
    public void initPinyinIme(PinyinIME pinyinIME) {
        this.pinyinIME = pinyinIME;
        int mAppHieght = Environment.getInstance()
                .getInputAreaHeight(pinyinIME.mInputModeSwitcher.getSkbLayout());
        mNestedScrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mAppHieght));

    }



    /**
     * Requests the first set of hot words; channel and position are put in as ints here and as
     * strings in refresh.
     */
    public void loadData() {
        getExpressionHotWord(new NetUtils.OnGetNetDataListener<SearchModel>() {
            @Override
            public HttpParams onParams(HttpParams httpParams) {
                httpParams.put("channel", 0);
                httpParams.put("position", 1);
                return httpParams;
            }

            @Override
            public void onSuccess(SearchModel searchModel) {
                // Drops the response when no IME has been set, the input view is not shown or the
                // data is empty. This keeps a late response from repainting a hidden keyboard.
                if (pinyinIME != null && pinyinIME.isInputViewShown() && searchModel != null && searchModel.data != null
                        && searchModel.data.size() > 0 && mTagGroup != null) {
                    if (searchModel.data.size() > SHOW_SIZE) {
                        mTagGroup.setTags(searchModel.data.subList(0, SHOW_SIZE), R.drawable.ic_hot_word_logo, 2);
                    } else {
                        mTagGroup.setTags(searchModel.data, R.drawable.ic_hot_word_logo, 2);
                    }
                }

            }

            @Override
            public void onFail(int code, String msg, SearchModel data) {

            }
        });
        CountUtil.doShow(9, 2732);
    }

    /**
     * Starts the refresh icon's rotation, then asks the server for another set; the success
     * handling matches loadData's.
     */
    public  void refresh() {
        if (mFunctionView != null) {
            mFunctionView.startRotateAnim();
        }
        // changeBuzzword also passes SearchModel.class to the request, while getExpressionHotWord
        // hands over only the listener.
        changeBuzzword(new NetUtils.OnGetNetDataListener<SearchModel>() {
            @Override
            public HttpParams onParams(HttpParams httpParams) {
                httpParams.put("channel", "0");
                httpParams.put("position", "1");
                return httpParams;
            }

            @Override
            public void onSuccess(SearchModel searchModel) {
                if (pinyinIME != null && pinyinIME.isInputViewShown() && searchModel != null && searchModel.data != null
                        && searchModel.data.size() > 0 && mTagGroup != null) {
                    if (searchModel.data.size() > SHOW_SIZE) {
                        mTagGroup.setTags(searchModel.data.subList(0, SHOW_SIZE), R.drawable.ic_hot_word_logo, 2);
                    } else {
                        mTagGroup.setTags(searchModel.data, R.drawable.ic_hot_word_logo, 2);
                    }
                }

            }

            @Override
            public void onFail(int code, String msg, SearchModel data) {

            }
        });
    }


    /**
     * 获取热词
     */
    private void getExpressionHotWord(NetUtils.OnGetNetDataListener listener) {
        // Uses the application context from BaseApp rather than this view's context.
        CQRequestTool.getExpressionHotWord(BaseApp.getContext(), listener);
    }

    /**
     * 换一组
     */
    private void changeBuzzword(NetUtils.OnGetNetDataListener listener) {
        CQRequestTool.changeBuzzword(BaseApp.getContext(), SearchModel.class, listener);
    }


    private SearchManager.OnTagItemClickListener mOnTagClickListener;

    /**
     * Replaces any previous listener; a null listener makes tag taps do nothing.
     */
    public void setOnTagItemClickListener(SearchManager.OnTagItemClickListener listener) {
        this.mOnTagClickListener = listener;
    }
}

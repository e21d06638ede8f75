package com.qualavel.client.pinyin.search;

import android.content.Context;

import com.brinotia.jb.makeexpression.model.response.SearchMindResponse;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.pinyin.PinyinIME;

import common.support.net.CQRequestTool;
import common.support.net.NetUtils;

/**
 * 键盘内表情搜索的状态: 搜索入口是否点开, 搜索来源, 加载中, 以及搜索面板所在的输入法.
 */
public class SearchManager {

    private static volatile SearchManager mInstance;

    /**
     * 搜索面板所在的输入法, showTagContent 时记下.
     */
    public PinyinIME mIme;
    /**
     * 热词结果正在加载.
     */
    public boolean isLoading = false;
    private boolean mIsClicked = false;
    private boolean mIsClickSearch = false;
    private boolean mClickSearchWithKeyWord = false;
    private boolean mIsFirstInSearch = true;
    private int mSearchFrom = 0;

    private SearchManager() {
    }

    public static SearchManager ins() {
        if (mInstance == null) {
            synchronized (SearchManager.class) {
                if (mInstance == null) {
                    mInstance = new SearchManager();
                }
            }
        }
        return mInstance;
    }

    public void setClicked(boolean clicked) {
        mIsClicked = clicked;
    }

    public boolean isClicked() {
        return mIsClicked;
    }

    public void setClickSearch(boolean clickSearch) {
        mIsClickSearch = clickSearch;
    }

    public void setClickSearchWithKeyWord(boolean clickSearchWithKeyWord) {
        mClickSearchWithKeyWord = clickSearchWithKeyWord;
    }

    public boolean getClickSearchWithKeyWord() {
        return mClickSearchWithKeyWord;
    }

    public void setSearchFrom(int searchFrom) {
        mSearchFrom = searchFrom;
    }

    public int getSearchFrom() {
        return mSearchFrom;
    }

    public boolean isFirstInSearch() {
        return mIsFirstInSearch;
    }

    public void setFirstInSearch(boolean firstInSearch) {
        mIsFirstInSearch = firstInSearch;
    }

    /**
     * 只有搜索入口点开(setClicked(true))后才显示标签页.
     */
    public void showTagContent(PinyinIME ime) {
        if (!mIsClicked) {
            return;
        }
        mIme = ime;
    }

    /**
     * 从结果页回到标签页.
     */
    public void hideResultShowTag() {
        if (!mIsClicked) {
            return;
        }
        mClickSearchWithKeyWord = false;
    }

    /**
     * 关闭搜索: 标签和结果都收起, 入口状态清掉.
     */
    public void closeSearchContent() {
        isLoading = false;
        mIsClickSearch = false;
        mClickSearchWithKeyWord = false;
        mIsClicked = false;
    }

    /**
     * 模糊搜索
     */
    public void searchFuzzyText(Context context, final String content, final OnFeedback listener) {
        CQRequestTool.searchFuzzyText(context, SearchMindResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("keyword", content);
                return params;
            }

            @Override
            public void onSuccess(Object body) {
                if (listener != null) {
                    listener.onSuccess((SearchMindResponse) body);
                }
            }

            @Override
            public void onFail(int code, String msg, Object body) {
                if (listener != null) {
                    listener.onFail(msg);
                }
            }
        });
    }

    /**
     * 搜索反馈接口
     */
    public interface OnFeedback {
        void onSuccess(SearchMindResponse body);

        void onFail(String msg);
    }
}

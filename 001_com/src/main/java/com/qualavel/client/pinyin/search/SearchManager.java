package com.qualavel.client.pinyin.search;

import android.content.Context;

import com.brinotia.jb.makeexpression.model.response.SearchMindResponse;
import com.fennetec.db.search.recently.RecentlyDaoManager;
import com.fennetec.db.search.recently.RecentlyEntity;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.pinyin.PinyinIME;

import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.share.bean.IMEExpressionData;
import common.support.utils.UserUtils;
import common.support.utils.pools.ThreadPoolProxyFactory;

import java.io.File;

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

    /**
     * 发出的表情记入最近使用(搜索页的"最近使用"读它): 已记过的文件只更新时间.
     */
    public void saveSendExpression(Context context, File file, IMEExpressionData expressionData) {
        final Context appContext = context.getApplicationContext();
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(() -> {
            RecentlyDaoManager manager = RecentlyDaoManager.getInstance(appContext);
            String path = file.getAbsolutePath();
            if (!manager.getRecentlyByPath(path).isEmpty()) {
                manager.updateTimeByPath(path);
                return;
            }
            RecentlyEntity entity = new RecentlyEntity();
            entity.imgId = expressionData.imgId;
            entity.path = path;
            entity.isGif = "1".equals(expressionData.isGif);
            entity.aspectRatio = expressionData.aspectRatio;
            entity.updateTime = System.currentTimeMillis();
            entity.userId = UserUtils.getUserId();
            manager.insert(entity);
        });
    }
}

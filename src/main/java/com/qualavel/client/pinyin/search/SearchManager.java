package com.qualavel.client.pinyin.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brinotia.jb.makeexpression.model.response.SearchMindResponse;
import com.brinotia.inputmethod.R;
import com.fennetec.db.search.recently.RecentlyDaoManager;
import com.fennetec.db.search.recently.RecentlyEntity;
import com.fennetec.modle.bean.AlbumBean;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.search.category.SearchCategoryCompat;
import com.qualavel.client.pinyin.search.result.SearchResultCompat;
import com.qualavel.client.pinyin.search.tag.SearchTagCompat;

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
    /**
     * 搜索面板(标签、结果、分类), 第一次显示时加到键盘容器上.
     */
    private View mSearchView;
    private SearchTagCompat mTagCompat;
    private SearchResultCompat mResultCompat;
    private SearchCategoryCompat mCategoryCompat;
    private OnBackListener mBackListener;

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
        initCompats(ime);
        mSearchView.setVisibility(View.VISIBLE);
        mResultCompat.onHide();
        mCategoryCompat.onHide();
        mTagCompat.onShow("");
    }

    /**
     * 搜索面板加在键盘容器最上层, 四个面板共用这个视图里各自的根视图.
     */
    private void initCompats(PinyinIME ime) {
        if (mSearchView != null && mSearchView.getParent() == ime.keyboardContainer) {
            return;
        }
        mSearchView = LayoutInflater.from(ime).inflate(R.layout.keyboard_search_panel, ime.keyboardContainer, false);
        ime.keyboardContainer.addView(mSearchView);
        OnTagItemClickListener tagListener = new OnTagItemClickListener() {
            @Override
            public void onTagClicked(String tag) {
                onTagClicked(tag, 0);
            }

            @Override
            public void onTagClicked(String tag, int type) {
                mResultCompat.setTagType(type);
                mResultCompat.setSearchTrackParams(2, tag, false, false);
                showResultContent(tag);
            }
        };
        mTagCompat = new SearchTagCompat(ime, mSearchView.findViewById(R.id.sk_tool_bar_search_content_tag_root));
        mTagCompat.setOnTagItemClickListener(tagListener);
        mResultCompat = new SearchResultCompat(ime, mSearchView.findViewById(R.id.sk_tool_bar_search_content_result_root));
        mCategoryCompat = new SearchCategoryCompat(ime, mSearchView.findViewById(R.id.id_search_category_root));
        mCategoryCompat.setOnTagItemClickListener(tagListener);
        mBackListener = new OnBackListener() {
            @Override
            public void setBackTitle() {
                mCategoryDetailShown = true;
            }

            @Override
            public void onBack() {
                if (mCategoryDetailShown) {
                    mCategoryDetailShown = false;
                    mCategoryCompat.handleBack();
                } else {
                    showTagContent(mIme);
                }
            }
        };
    }

    private boolean mCategoryDetailShown;

    /**
     * 搜索关键字的表情结果, 标签栏收起到头部.
     */
    public void showResultContent(String keyword) {
        if (!mIsClicked || mSearchView == null) {
            return;
        }
        mCategoryCompat.onHide();
        mTagCompat.onShowHead();
        mResultCompat.onShow(keyword);
    }

    /**
     * 从结果页回到标签页.
     */
    public void hideResultShowTag() {
        if (!mIsClicked) {
            return;
        }
        mClickSearchWithKeyWord = false;
        if (mSearchView != null) {
            mResultCompat.onHide();
            mTagCompat.onShowHead();
        }
    }

    /**
     * 表情分类面板(专辑、全网热点、最近发送).
     */
    public void showCategory() {
        if (!mIsClicked || mSearchView == null) {
            return;
        }
        mCategoryDetailShown = false;
        mTagCompat.onHide();
        mResultCompat.onHide();
        mCategoryCompat.onShow("");
    }

    /**
     * 分类面板里打开一个专辑.
     */
    public void showCategoryDetail(AlbumBean bean, int type) {
        if (mCategoryCompat != null) {
            mCategoryCompat.showDetail(bean, type);
        }
    }

    public OnBackListener getBackListener() {
        return mBackListener;
    }

    /**
     * 关闭搜索: 标签和结果都收起, 入口状态清掉.
     */
    public void closeSearchContent() {
        if (mSearchView != null) {
            mTagCompat.onDestroy();
            mResultCompat.onDestroy();
            mCategoryCompat.onDestroy();
            mSearchView.setVisibility(View.GONE);
        }
        mCategoryDetailShown = false;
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
     * 搜索面板里的标签(热词、历史)点击, type 0 为热词, 1 为历史.
     */
    public interface OnTagItemClickListener {
        void onTagClicked(String tag);

        void onTagClicked(String tag, int type);
    }

    /**
     * 分类面板的返回: 进入专辑详情时设置返回标题, 返回时回到上一级.
     */
    public interface OnBackListener {
        void setBackTitle();

        void onBack();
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

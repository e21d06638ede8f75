/*
 * Runs the expression search screen, which shows a hot-word fragment, a suggestion view that
 * follows typed text, and a server-supplied placeholder hint. A submitted query first tries a
 * route bound to that exact text in the static keywordMap. Otherwise searchMatch sends a match
 * request while a loading dialog is shown, and it toggles an empty view on the result. If that
 * request fails, gotoSearch clears the box, hides the keyboard and opens the result page. An empty
 * submit searches the placeholder keyword once getHolder has stored it. While suggestions are
 * visible, back actions clear the text instead of leaving.
 */
package com.brinotia.jb.makeexpression.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.IExpressionMakeModel;
import com.brinotia.jb.makeexpression.model.bean.SearchMatchRequest;
import com.brinotia.jb.makeexpression.model.bean.SearchWordBean;
import com.brinotia.jb.makeexpression.model.response.PalaceHolderResponse;
import com.brinotia.jb.makeexpression.monitor.MonitorHelper;
import com.brinotia.jb.makeexpression.presenter.ExpressionMakePresenterImpl;
import com.brinotia.jb.makeexpression.presenter.IExpressionMakePresenter;
import com.brinotia.jb.makeexpression.presenter.ISearchPresenter;
import com.brinotia.jb.makeexpression.presenter.SearchPresenter;
import com.brinotia.jb.makeexpression.ui.fragment.ExpressionSearchHotWordFragment;
import com.brinotia.jb.makeexpression.ui.widget.ExpressionSearchMindView;
import com.brinotia.jb.makeexpression.ui.widget.SearchEmptySkinView;
import com.brinotia.jb.makeexpression.util.SearchWordUtils;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.event.OpenDialogEvent;
import common.support.net.IGetResultListener;
import common.support.net.NetUtils;
import common.support.utils.KeyBoardUtils;
import common.support.utils.ResUtil;
import common.support.utils.ToastUtils;
import common.support.widget.banner.BannerRoute;
import common.support.widget.loading.LoadingDialog;
import common.support.widget.search.SearchView;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索页面
 */
public class ExpressionSearchActivity extends LocationActivity implements SearchView.SearchListener {

    private ExpressionSearchHotWordFragment hotWordFragment;
    private IExpressionMakePresenter expressionMakePresenter;
    private IExpressionMakeModel expressionMakeModel;

    private View back_button;
    private SearchView searchView;
    /**
     * Keyword from the placeholder response, used when the user submits empty text; it stays null
     * until getHolder succeeds.
     */
    private String defaultString;
    private ExpressionSearchMindView mExpressionSearchMindView;

    private ISearchPresenter mSearchPresenter;
    private LoadingDialog mLoadingDialog;
    /**
     * Static and reassigned on every onCreate, so every instance shares the map loaded last;
     * actionSearch reads it to find exact-text routes.
     */
    public static Map<String, SearchWordBean> keywordMap;
    /**
     * Shown only when a match callback delivers null data; it starts hidden.
     */
    private SearchEmptySkinView mSearchEmptySkinView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expression_search);
        // Must follow setContentView because initViews looks views up by id.
        initViews();
        //状态栏
        ImmersionBar.with(this)
                .transparentStatusBar()  //透明状态栏
                .statusBarDarkFont(true)
                .autoStatusBarDarkModeEnable(true, 0.16f)
                .init();
        getWindow().setBackgroundDrawable(new ColorDrawable(ResUtil.getColor(getBaseContext(), R.color.white)));

        /**
         * 获取搜索指令
          */
        keywordMap = SearchWordUtils.getOriginalFundData();
    }

    @Override
    protected boolean needLocation() {
        return true;
    }

    private void initViews() {
        expressionMakePresenter = new ExpressionMakePresenterImpl();
        expressionMakeModel = new ExpressionMakeModelImpl();
        mSearchPresenter = new SearchPresenter();
        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onBackPressed: with suggestions showing, clearing the text replaces
                // finishing; only the first argument to closeUpload differs between the two exits.
                if (mExpressionSearchMindView != null && mExpressionSearchMindView.getVisibility() == View.VISIBLE) {
                    searchView.setText("");
                } else {
                    MonitorHelper.closeUpload("0", 1180);
                    finish();
                }

            }
        });
        searchView = (SearchView) findViewById(R.id.view_search);
        mExpressionSearchMindView = (ExpressionSearchMindView) findViewById(R.id.id_layout_search_mind_view);
        mSearchEmptySkinView = (SearchEmptySkinView) findViewById(R.id.id_search_match_empty_view);
        mSearchEmptySkinView.setVisibility(View.GONE);
        // Registers this activity so actionSearch receives submits from the search box.
        searchView.searchListener = this;
        addHotWordFragment();
        getHolder();
        initEvent();
    }

    /**
     * 注册文字变化监听
     */
    private void initEvent() {
        // Non-empty text shows the suggestion view with that keyword; empty text hides it and
        // resets its keyword to "".
        searchView.setSearchEditTextChangeListener((text) -> {
            if (!TextUtils.isEmpty(text)) {
                mExpressionSearchMindView.setVisibility(View.VISIBLE);
                mExpressionSearchMindView.setKeyword(text);
            } else {
                mExpressionSearchMindView.setVisibility(View.GONE);
                mExpressionSearchMindView.setKeyword("");
            }
        });
    }

    public void getHolder() {   //获取占位符
        expressionMakeModel.getPalaceHolder(BaseApp.getContext(), new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("position", 2);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                try {
                    PalaceHolderResponse response = (PalaceHolderResponse) result;
                    // With prompt "P" and keyword "K", the hint becomes "P:K" and defaultString
                    // becomes "K"; a null data field leaves both untouched.
                    if (searchView != null && response.data != null) {
                        defaultString = response.data.keyword;
                        searchView.setHint(response.data.prompt + ":" + response.data.keyword);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg, Object result) {

            }
        });
    }

    public void addHotWordFragment() {
        hotWordFragment = new ExpressionSearchHotWordFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.content, hotWordFragment).commit();
    }


    /**
     * 搜索内容
     *
     * @param keyword
     */

    private void searchMatch(final String keyword) {
        if (mSearchPresenter != null) {
            // Loading is shown before the request; both callbacks dismiss it before checking
            // isDestroy, so the dialog is closed even on a destroyed screen.
            showLoadingDialog();
            SearchMatchRequest searchMatchRequest = new SearchMatchRequest();
            searchMatchRequest.setAPP();
            searchMatchRequest.tag = keyword; //key值
            mSearchPresenter.searchMatch(ExpressionSearchActivity.this, searchMatchRequest, new IGetResultListener() {
                @Override
                public void success(Object data) {
                    dismissLoadingDialog();
                    if (isDestroy) return;
                    // Non-null data hides the empty view; null data shows it.
                    setSearchSkinEmptyView(data);
                }

                @Override
                public void fial(Object data) {
                    dismissLoadingDialog();
                    if (isDestroy) return;
                    setSearchSkinEmptyView(data);
                    // On failure the keyword still opens the result page with from "" and type 0.
                    gotoSearch(keyword, "", 0);
                }
            });
        }
    }

    private void setSearchSkinEmptyView(Object data) {
        if (mSearchEmptySkinView != null) {
            mSearchEmptySkinView.setVisibility(data == null ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if (mExpressionSearchMindView != null && mExpressionSearchMindView.getVisibility() == View.VISIBLE) {
            searchView.setText("");
        } else {
            MonitorHelper.closeUpload("1", 1180);
            super.onBackPressed();
        }
    }

    /**
     * Set in onDestroy and checked by the searchMatch callbacks to skip UI work after teardown.
     */
    private boolean isDestroy;

    @Override
    public void onDestroy() {
        // Flagged before super.onDestroy so late network callbacks return early; an
        // OpenDialogEvent is posted on every close.
        isDestroy = true;
        EventBus.getDefault().post(new OpenDialogEvent());
        super.onDestroy();
    }

    /**
     * 搜索触发
     *
     * @param text 搜索的内容
     */
    @Override
    public void actionSearch(String text) {
        if (!TextUtils.isEmpty(text)) {
            MonitorHelper.clickUpload(text, 1189);
            // A route is tried only when the exact text maps to a bean with a non-empty key; if
            // handleBannerRouteURL returns false, the text falls through to searchMatch.
            if (keywordMap != null) {
                SearchWordBean searchWordBean = keywordMap.get(text);
                if (searchWordBean != null && !TextUtils.isEmpty(searchWordBean.getKey())) {
                    String jumpWeb = searchWordBean.getValue();
                    boolean isSuccess = BannerRoute.handleBannerRouteURL(jumpWeb, this);
                    if (isSuccess) return;
                }
            }
            searchMatch(text);
        } else {
            //为空字符则使用默认的占位符
            if (!TextUtils.equals(searchView.getHint(), getString(R.string.expression_text_search))) {
                if (!TextUtils.isEmpty(defaultString)) {
                    gotoSearch(defaultString, "", 0);
                }
            } else {
                ToastUtils.showSafeToast(this, "请输入搜索内容");
            }
        }
    }

    public void gotoSearch(String keyword, String from, int searchType) {
        // The box and keyboard are cleared before the result page opens, so a return to this
        // screen shows an empty query.
        searchView.setText("");
        KeyBoardUtils.closeKeybord(searchView.edit_search, this);
        expressionMakePresenter.openSearchResult(this, keyword, from, searchType);
    }

    private void showLoadingDialog() {
        // Created on first use and reused for later searches.
        if (mLoadingDialog == null) mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // Dismisses only a dialog that is currently showing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

}

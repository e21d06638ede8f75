/*
 * Lets the user pick an emotion template, either from a recommended grid or by searching, and
 * opens the expression editor on the chosen one. initViews wires both three-column grids and the
 * search box. initData then asks the presenter for the tag list and the single recommended page,
 * and attaches the listeners. A search starts from the Enter key or a tag click through doSearch,
 * which resets mSearchPageNum to 1; the search adapter's load-more raises it.
 * searchTemplateSuccess uses that counter to choose between replacing, appending, the empty view
 * and the end footer. The screen finishes itself when a CommentSendSuccessEvent is posted.
 */
package com.qualavel.jm.community.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.make.ExpressionMakeActivity;
import com.brinotia.jb.makeexpression.util.SaveUtil;
import com.qualavel.jm.community.R;
import com.qualavel.jm.community.adapter.CommunityTemplateAdapter;
import com.qualavel.jm.community.presenter.CommunityTemplatePresenter;
import com.qualavel.jm.community.presenter.view.ICommunityTemplateView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseMvpActivity;
import common.support.event.CommentSendSuccessEvent;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.KeyBoardUtils;
import common.support.widget.tag.TagGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 表情模板选择页
 */
public class CommunityTemplateActivity extends BaseMvpActivity<ICommunityTemplateView, CommunityTemplatePresenter> implements ICommunityTemplateView {

    private EditText mSearchEt;
    private SwipeRecyclerView mRecommendRv;
    private SwipeRecyclerView mSearchRv;
    private CommunityTemplateAdapter mSearchAdapter;
    private CommunityTemplateAdapter mRecommendAdapter;
    /**
     * Page of the current search. A value of 1 means the next result replaces the list; higher
     * values append.
     */
    private int mSearchPageNum = 1;
    /**
     * Mirrors the search box text on every change, so it is also the text that load-more searches
     * for.
     */
    private String mSearchTag;
    private TextView mContentTv;
    private TagGroup mSearchTagContainer;
    /**
     * mRecommendView and mSearchResultView are toggled as a pair so only one is visible;
     * mEmptySearchView replaces mSearchRv when a first search page comes back empty.
     */
    private View mRecommendView;
    private View mSearchResultView;
    private View mEmptySearchView;
    /**
     * Read from the intent with -1 as default; gotoEditPage reads the extra again itself with 0 as
     * default.
     */
    private int subjectId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDarkFont(true);
    }

    @Override
    protected CommunityTemplatePresenter createPresenter() {
        return new CommunityTemplatePresenter();
    }

    @Override
    public int getContentView() {
        return R.layout.activtiy_community_template;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return false;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    @Override
    public void titleBarLeftClick() {

    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public void initViews() {
        CountUtil.doShow(200, 3393);
        showLoadingDialog();

        subjectId = getIntent().getIntExtra("subject_id", -1);

        mSearchTagContainer = findViewById(R.id.id_search_tag_container);
        mRecommendRv = findViewById(R.id.id_search_topic_rv);
        mContentTv = findViewById(R.id.id_search_content_tv);
        mSearchEt = findViewById(R.id.id_search_et);
        mSearchRv = findViewById(R.id.id_search_result_rv);
        mRecommendView = findViewById(R.id.id_default_view);
        // Starts in recommend mode: the result area and the empty-search hint stay hidden until a
        // search answers.
        mRecommendView.setVisibility(View.VISIBLE);
        mSearchResultView = findViewById(R.id.id_result_view);
        mSearchResultView.setVisibility(View.GONE);
        mEmptySearchView = findViewById(R.id.id_empty_search_data_ll);
        mEmptySearchView.setVisibility(View.GONE);
        setBarPadding(findViewById(R.id.id_top_ll));

        mRecommendRv.setLayoutManager(new GridLayoutManager(this, 3));
        mRecommendAdapter = new CommunityTemplateAdapter();
        mRecommendRv.setAdapter(mRecommendAdapter);
        // Each cell gets 10dp left and top spacing, the same in both grids.
        mRecommendRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = DisplayUtil.dip2px(10);
                outRect.top = DisplayUtil.dip2px(10);
            }
        });

        mSearchRv.setLayoutManager(new GridLayoutManager(this, 3));
        mSearchAdapter = new CommunityTemplateAdapter();
        mSearchRv.setAdapter(mSearchAdapter);
        mSearchRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = DisplayUtil.dip2px(10);
                outRect.top = DisplayUtil.dip2px(10);
            }
        });
        // Only the search grid pages; the recommended grid is loaded once.
        mSearchAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadSearchMore();
            }
        }, mSearchRv);

        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box returns to recommend mode at once, without a request. Non-empty
                // text does not search until Enter or a tag click.
                mSearchTag = s.toString();
                if (TextUtils.isEmpty(mSearchTag)) {
                    mRecommendView.setVisibility(View.VISIBLE);
                    mSearchResultView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initData() {
        loadData();
        initListener();
    }

    /**
     * These are two separate requests whose callbacks may return in either order.
     */
    private void loadData() {
        if (mPresenter == null) {
            return;
        }
        mPresenter.loadTags(this);
        mPresenter.loadTemplate(this, 1);
    }

    private void loadSearchMore() {
        if (mPresenter == null) {
            return;
        }
        // Increments before requesting and pages with the current box text. For example, after a
        // tag search, scrolling to the end asks for page 2 with that same text unless the box was
        // edited.
        mSearchPageNum++;
        mPresenter.searchTemplate(this, mSearchPageNum, mSearchTag);
    }

    private void initListener() {
        // 取消
        findViewById(R.id.id_cancel_tv).setOnClickListener(view -> {
            finish();
        });

        // 搜索
        mSearchEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false lets the EditText still handle the key itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    doSearch(mSearchTag);
                }
                return false;
            }
        });

        // 搜索标签点击
        mSearchTagContainer.setDefaultTagLine(20);
        mSearchTagContainer.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(TagGroup view, TagGroup.TagView v, String tag) {
                if (TextUtils.isEmpty(tag)) {
                    return;
                }
                // setText fires onTextChanged, which sets mSearchTag to the tag before doSearch
                // runs, so later load-more pages use it.
                mSearchEt.setText(tag);
                mSearchEt.setSelection(tag.length());
                doSearch(tag);

                Map<String, String> map = new HashMap<>();
                map.put("word", tag);
                CountUtil.doClick(200, 3394, map);
            }

            @Override
            public void onInputTagClick(TagGroup view, TagGroup.TagView v, String tag) {

            }

            @Override
            public void onAddTagClick(TagGroup view, TagGroup.TagView v, String tag) {

            }

            @Override
            public void onAddTagMarkClick() {

            }
        });

        // Both grids lead to the same editor launch; a null entry in the adapter data is ignored.
        mRecommendAdapter.setOnItemClickListener((adapter, view, position) -> {
            EmotionBean bean = (EmotionBean) adapter.getData().get(position);
            if (bean == null) {
                return;
            }
            gotoEditPage(bean);
        });

        mSearchAdapter.setOnItemClickListener((adapter, view, position) -> {
            EmotionBean bean = (EmotionBean) adapter.getData().get(position);
            if (bean == null) {
                return;
            }
            gotoEditPage(bean);
        });
    }

    /**
     * Empty text or a missing presenter does nothing. Otherwise the keyboard closes and the page
     * counter resets before the request, so the response is handled as a first page.
     */
    private void doSearch(String tag) {
        if (mPresenter == null) {
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        hideKeyboard();
        mSearchPageNum = 1;
        mPresenter.searchTemplate(this, mSearchPageNum, tag);
        // The searched term is shown immediately, before the results arrive.
        mContentTv.setText(tag);
    }

    @Override
    public void loadTagsSuccess(List<String> list) {
        if (isDestroyed) {
            return;
        }
        // Within this class, only the tags callback dismisses the loading dialog shown in
        // initViews.
        dismissLoadingDialog();
        if (list == null || list.size() == 0) {
            return;
        }
        mSearchTagContainer.setTags(list);
    }

    @Override
    public void loadTemplateSuccess(List<EmotionBean> list) {
        if (isDestroyed) {
            return;
        }
        // The recommended list is a single page. Load-more is stopped and the end footer added
        // whether or not any items came back; an empty list leaves the adapter data unchanged.
        mRecommendAdapter.loadMoreComplete();
        mRecommendAdapter.setEnableLoadMore(false);
        addLoadEndView(mRecommendAdapter);
        if (list == null || list.size() == 0) {
            return;
        }
        mRecommendAdapter.setNewData(list);
    }

    @Override
    public void searchTemplateSuccess(List<EmotionBean> list) {
        if (isDestroyed) {
            return;
        }
        // Any search response, even an empty one, switches from recommend mode to the result area.
        mRecommendView.setVisibility(View.GONE);
        mSearchResultView.setVisibility(View.VISIBLE);
        mSearchAdapter.loadMoreComplete();
        if (list == null || list.size() == 0) {
            mSearchAdapter.setEnableLoadMore(false);
            // An empty page 1 means no matches, so the empty hint replaces the grid. An empty
            // later page only marks the end with the footer and keeps the earlier results.
            if (mSearchPageNum != 1) {
                addLoadEndView(mSearchAdapter);
            } else {
                mEmptySearchView.setVisibility(View.VISIBLE);
                mSearchRv.setVisibility(View.GONE);
            }
            return;
        }
        // Results came back, so any empty hint left from an earlier search is hidden again.
        mEmptySearchView.setVisibility(View.GONE);
        mSearchRv.setVisibility(View.VISIBLE);
        if (mSearchPageNum == 1) {
            mSearchAdapter.setNewData(list);
        } else {
            mSearchAdapter.addData(list);
        }
    }

    private void addLoadEndView(BaseQuickAdapter adapter) {
        // Adds the footer only when the adapter has none, so repeated end-of-list calls do not
        // stack footers.
        if (adapter.getFooterLayoutCount() == 0) {
            View footerView = LayoutInflater.from(this).inflate(R.layout.common_footer_view, null);
            footerView.findViewById(R.id.common_footer_txt_view).setVisibility(View.VISIBLE);
            adapter.addFooterView(footerView);
        }
    }

    private void gotoEditPage(EmotionBean bean) {
        Intent intent = new Intent(CommunityTemplateActivity.this, ExpressionMakeActivity.class);
        // GIF templates pass their GIF URL, while LocalFileId below is derived from the plain URL
        // in both cases.
        if (bean.isGif()) {
            intent.putExtra("imageUrl", bean.getGifUrl());
        } else {
            intent.putExtra("imageUrl", bean.getUrl());
        }
        intent.putExtra("subject_id", getIntent().getIntExtra("subject_id", 0));
        intent.putExtra("LocalFileId", SaveUtil.generateLocalFileIdForUrl(bean.getUrl()));
        intent.putExtra("make_expression_from", 4);
        intent.putExtra("out_from_template", 22);
        intent.putExtra("isEdit", true);
        // Prefers the template image id and falls back to the image id when it is empty.
        // templateImgType likewise falls back to getImgType when the field is 0.
        if(!TextUtils.isEmpty(bean.getTemplateImgId())){
            intent.putExtra("templateImgId", bean.getTemplateImgId());
        }else{
            intent.putExtra("templateImgId", bean.getImgId());
        }
        if (bean.templateImgType != 0) {
            intent.putExtra("templateImgType", bean.templateImgType);
        } else {
            intent.putExtra("templateImgType", bean.getImgType());
        }
        intent.putExtra("intent_edit_view_from", 8);
        startActivity(intent);

        Map<String, String> map = new HashMap<>();
        // The click statistic records getImgId even when templateImgId was taken from
        // getTemplateImgId.
        map.put("tampletid", bean.getImgId());
        CountUtil.doClick(200, 3395, map);
    }

    /**
     * Needed so that finishSelf below receives events.
     */
    @Override
    public boolean shouldRegisterEventBus() {
        return true;
    }

    private void hideKeyboard() {
        if (mSearchEt != null) {
            KeyBoardUtils.closeKeybord(mSearchEt, this);
        }
    }

    /**
     * Closes this page whenever a CommentSendSuccessEvent is posted, running on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishSelf(CommentSendSuccessEvent event) {
        finish();
    }
}

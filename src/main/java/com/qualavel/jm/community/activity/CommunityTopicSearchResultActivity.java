/*
 * Searches community topics by keyword and shows the matches in a paged list. The screen switches
 * between two states: the SearchView input, and a title bar holding the shortened keyword above
 * the results. startSearch moves to the results state and onBack moves back. Submitting a search
 * stores the keyword and resets page to 1; scrolling to the footer calls loadMore. loadListSuccess
 * uses page to replace or append rows, and loadListFail rolls a failed later page back. Nothing
 * loads on start, since initData is empty, so the first request waits for a submitted search.
 */
package com.qualavel.jm.community.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qualavel.jm.community.R;
import com.qualavel.jm.community.adapter.CommunityTopicListAdapter;
import com.qualavel.jm.community.bean.CommunityTopicBean;
import com.qualavel.jm.community.presenter.CommunityPresenter;
import com.qualavel.jm.community.presenter.view.ICommunityView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseApp;
import common.support.base.BaseMvpActivity;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.KeyBoardUtils;
import common.support.utils.ToastUtils;
import common.support.widget.DefineLoadMoreView;
import common.support.widget.search.SearchView;

import java.util.HashMap;
import java.util.List;

public class CommunityTopicSearchResultActivity extends BaseMvpActivity<ICommunityView, CommunityPresenter> implements ICommunityView {

    private SearchView mSearchContainerView;
    private View mSearchTitleView;
    private TextView mTitleTv;
    private View mEmptyView;
    private SwipeRecyclerView mDataRv;

    /**
     * 1-based page last requested. It is shared by startSearch, loadMore and the callbacks, which
     * read it to choose between replacing and appending rows.
     */
    private int page = 1;

    /**
     * Keyword of the current search. The search listener sets it before startSearch, and loadMore
     * reuses it unchanged.
     */
    private String searchKeyword;
    private CommunityTopicListAdapter mAdapter;

    @Override
    public int getContentView() {
        return R.layout.activity_commnuity_topic_search_result;
    }

    @Override
    protected CommunityPresenter createPresenter() {
        return new CommunityPresenter();
    }

    @Override
    public void initViews() {
        setStatusBarDarkFont(true);

        init();
        initRv();
        initListener();
    }

    private void init() {
        mSearchContainerView = findViewById(R.id.id_search_view);
        mSearchContainerView.setVisibility(View.VISIBLE);
        mSearchTitleView = findViewById(R.id.id_search_title_rl);
        mSearchTitleView.setVisibility(View.GONE);

        mTitleTv = findViewById(R.id.id_search_title_tv);
        mEmptyView = findViewById(R.id.id_empty_view);
        mEmptyView.setVisibility(View.GONE);
    }

    private void startSearch() {
        if (mPresenter == null) {
            return;
        }
        // Hides the keyboard and swaps the input for the results title. The list stays hidden
        // until loadListSuccess shows it or the empty view.
        KeyBoardUtils.closeKeybord(mSearchContainerView.edit_search, this);
        mSearchContainerView.setVisibility(View.GONE);
        mSearchTitleView.setVisibility(View.VISIBLE);
        showLoadingDialog();
        page = 1;
        // The adapter gets the keyword before the request, so rows bound from the new results
        // already see it.
        mAdapter.setMatchText(searchKeyword);
        mPresenter.loadList(this, page, searchKeyword, 0);
    }

    private void initRv() {
        mDataRv = findViewById(R.id.id_data_rv);
        mDataRv.setVisibility(View.GONE);
        mDataRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new CommunityTopicListAdapter(true);
        mDataRv.setAdapter(mAdapter);
        // Adds a 15dp gap above every row except the first, which gets 10dp. For example, three
        // results get top offsets of 10, 15 and 15dp.
        int padding = DisplayUtil.dip2px(15);
        mDataRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int layoutPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                if (layoutPosition == 0) {
                    outRect.top = DisplayUtil.dip2px(10);
                } else {
                    outRect.top = padding;
                }
            }
        });
        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(this);
        mDataRv.addFooterView(loadMoreView);
        mDataRv.setLoadMoreView(loadMoreView);
        // Arms load more, so reaching the footer calls loadMore.
        mDataRv.loadMoreFinish(false, true);
        mDataRv.setLoadMoreListener(this::loadMore);

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            CommunityTopicBean bean = (CommunityTopicBean) adapter.getData().get(position);
            if (bean == null) {
                return;
            }
            Intent intent = new Intent(this, CommunityTopicDetailActivity.class);
            intent.putExtra("subject_id", bean.id);
            intent.putExtra("subject_position", position);
            intent.putExtra("from", 4);
            startActivity(intent);

            HashMap<String, String> param = new HashMap<>();
            param.put("topicid", String.valueOf(bean.id));
            CountUtil.doClick(200, 3552, param);
        });
    }

    @Override
    public void initData() {

    }

    private void initListener() {
        mSearchContainerView.setSearchEditTextChangeListener((currentContent) -> {
            // Caps the input at 10 characters. A 12-character entry is cut back to its first 10
            // and a toast is shown; null or shorter text passes through unchanged.
            if (!TextUtils.isEmpty(currentContent) && currentContent.length() > 10) {
                mSearchContainerView.setText(currentContent.substring(0, 10));
                ToastUtils.showToast(BaseApp.getContext(), "最多只能输入10个字哦");
            }
        });
        mSearchContainerView.setCancelViewClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
        mSearchContainerView.setSearchListener((content) -> {
            searchKeyword = content;
            // The title shows at most 5 characters followed by "...". For example, "abcdefg"
            // becomes "abcde...", while 5 or fewer characters stay whole.
            String textTitle = content.length() > 5 ? content.substring(0, 5) + "..." : content;
            mTitleTv.setText(textTitle);

            startSearch();

            CountUtil.doClick(200, 3550);
        });
        findViewById(R.id.id_black_iv).setOnClickListener((v) -> {
            // This screen's own back icon handles back, since hasTitleBar is false and
            // titleBarLeftClick does nothing.
            onBack();
        });
    }

    private void onBack() {
        // In the results state, back returns to the search input and hides both the list and the
        // empty view instead of closing. In the input state it closes the screen.
        if (mSearchTitleView.getVisibility() == View.VISIBLE) {
            mSearchTitleView.setVisibility(View.GONE);
            mSearchContainerView.setVisibility(View.VISIBLE);
            mDataRv.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    public void titleBarLeftClick() {
    }

    @Override
    public void titleBarRightClick() {

    }


    @Override
    public boolean needFullScreen() {
        return true;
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

    private void loadMore() {
        if (mPresenter == null) {
            return;
        }
        // page is raised before the request, and loadListFail lowers it again if this page fails.
        page++;
        mPresenter.loadList(this, page, searchKeyword, 0);
    }

    @Override
    public void loadListSuccess(List<CommunityTopicBean> list) {
        if (isDestroyed) {
            return;
        }
        dismissLoadingDialog();
        // A non-empty page 1 reports type "1", shows the list and replaces its rows; later pages
        // append.
        if (list != null && list.size() != 0) {
            if (page == 1) {
                HashMap<String, String> param = new HashMap<>();
                param.put("type", "1");
                CountUtil.doShow(200, 3551, param);

                mDataRv.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                mAdapter.setNewData(list);
            } else {
                mAdapter.addData(list);
            }
            mDataRv.loadMoreFinish(false, true);
        } else {
            // An empty page stops load more. dataEmpty is true only on page 1, which also reports
            // type "0" and shows the empty view, while an empty later page leaves the shown rows
            // alone.
            mDataRv.loadMoreFinish(page == 1, false);
            if (page == 1) {
                HashMap<String, String> param = new HashMap<>();
                param.put("type", "0");
                CountUtil.doShow(200, 3551, param);

                mDataRv.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void loadListFail() {
        if (isDestroyed) {
            return;
        }
        dismissLoadingDialog();
        // A failed later page is rolled back so the next load more asks for it again; for example,
        // a failure on page 3 leaves page at 2. A failed first page only drops the loading dialog.
        if (page > 1) {
            page--;
            mDataRv.loadMoreFinish(false, true);
        }
    }
}

/*
 * Shows topic search results: afterCreate binds the views, the adapter and the suggestion view's
 * click handler, and a tapped suggestion goes through searchFromMind into requestTopics.
 * requestTopics asks the presenter for topics, and its callback picks one of three displays:
 * matched topics, recommended topics together with the empty banner, or the empty layout alone.
 * Every one of these paths hides the suggestion view and clears its keyword. Tapping a result
 * routes to "/topic/list" with the topic id. The destroyed flag, set in onDestroy, is checked
 * first in both callbacks so that a late response does not touch the views.
 */
package com.qualavel.duoduo.square.search.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fennetec.modle.bean.TopicBean;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.topic.adapter.TopicSearchResultAdapter;
import com.qualavel.duoduo.square.topic.module.TopicSearchResultResponse;
import com.qualavel.duoduo.square.topic.presenter.ITopicSearchPresenter;
import com.qualavel.duoduo.square.topic.presenter.TopicSearchPresenter;
import com.qualavel.duoduo.square.topic.search.TopicSearchMindView;

import common.support.base.BaseFragment;
import common.support.net.IGetResultListener;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索话题
 */

public class ExpressionTopicSearchFragment extends BaseFragment {


    /**
     * Suggestion view. Whenever a result or an empty state is shown, it is hidden and its keyword
     * is reset to "".
     */
    private TopicSearchMindView searchMindView;
    private RecyclerView resultRecycler;
    private LinearLayout emptyResultLayout;
    private TopicSearchResultAdapter resultAdapter;

    /**
     * Created in afterCreate. requestTopics only sends a request when this is non-null.
     */
    private ITopicSearchPresenter presenter;
    /**
     * Set in onDestroy. Both request callbacks return at once when it is true, skipping even
     * dismissLoadingDialog.
     */
    private boolean destroyed;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_expression_topic_search;
    }


    private void setMindKeyword(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            searchMindView.setVisibility(View.VISIBLE);
            searchMindView.setKeyword(keyword);
        } else {
            searchMindView.setVisibility(View.GONE);
            searchMindView.setKeyword("");
        }
    }

    private void searchTopic(String keyword) {
        requestTopics(keyword);
    }

    private void initViews() {
        presenter = new TopicSearchPresenter();

        searchMindView = mRootView.findViewById(R.id.id_layout_search_mind_view);
        resultRecycler = mRootView.findViewById(R.id.id_result_topic_rv);
        emptyResultLayout = mRootView.findViewById(R.id.id_empty_topic_result_ll);
        emptyResultLayout.setVisibility(View.GONE);

        final int topOffset = DisplayUtil.dip2px(16);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        resultRecycler.setLayoutManager(layoutManager);
        resultRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {            // 话题之间的间隔

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = topOffset;
            }
        });

        resultAdapter = new TopicSearchResultAdapter();
        resultRecycler.setAdapter(resultAdapter);

        resultAdapter.itemClickListener = bean -> openTopic(bean);
    }

    /**
     * A null bean is ignored. The route needs no fragment state, so the method can be static and
     * reads only the bean's id, which is passed as the long extra "topicId".
     */
    private static void openTopic(TopicBean bean) {
        if (bean != null) {
            ARouter.getInstance()
                    .build("/topic/list")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .withLong("topicId", bean.id)
                    .navigation();
        }
    }

    private void bindMindClick() {
        ExpressionTopicSearchFragment fragment = this;
        searchMindView.setOnTopicSearchMindClickListener(keyword -> fragment.searchFromMind(keyword));
    }

    /**
     * Hides and clears the suggestion first, so the coming results are not covered by it, then
     * sends the request and records the click with the codes 22 and 3078.
     */
    private void searchFromMind(String keyword) {
        //关闭提示，显示结果
        searchMindView.setVisibility(View.GONE);
        searchMindView.setKeyword("");                                // 主动搜索时提示词为空
        // 请求话题结果
        requestTopics(keyword);

        CountUtil.doClick(22, 3078);
    }


    /**
     * Shows the loading dialog before the request; each callback dismisses it unless the page is
     * already destroyed. Example: if topics is empty and recommendTopics holds 3 beans, the three
     * recommendations are listed with isSearching false and the empty banner is shown above them.
     */
    private void requestTopics(String keyword) {
        showLoadingDialog();
        if (presenter != null) {
            presenter.searchTopics(keyword, new IGetResultListener() {
                @Override
                public void success(Object object) {
                    if (destroyed) {
                        return;
                    }
                    dismissLoadingDialog();
                    // Any other type, including a null object, counts as no result.
                    if (!(object instanceof TopicSearchResultResponse)) {
                        showEmptyResult();
                        return;
                    }

                    TopicSearchResultResponse topicSearchResultResponse = (TopicSearchResultResponse) object;
                    TopicSearchResultResponse.TopicSearchResultBean resultBean = topicSearchResultResponse.data;
                    if (resultBean == null) {
                        showEmptyResult();
                        return;
                    }

                    List<TopicBean> topics = resultBean.topics;
                    // The "type" value sent with codes 22 and 3080 tells the two outcomes apart:
                    // "1" when direct matches came back, "2" otherwise, even when there are no
                    // recommendations either.
                    if (topics != null && topics.size() > 0) {
                        showTopics(topics, true);
                        // showTopics does not touch the empty layout, so an earlier empty result
                        // could have left it visible; it is hidden here.
                        emptyResultLayout.setVisibility(View.GONE);

                        //统计话题搜索结果返回
                        Map<String, String> map = new HashMap<>();
                        map.put("type", "1");
                        CountUtil.doClick(22, 3080, map);
                    } else {
                        //统计话题搜索结果返回
                        Map<String, String> map = new HashMap<>();
                        map.put("type", "2");
                        CountUtil.doClick(22, 3080, map);
                        List<TopicBean> recommendTopics = resultBean.recommendTopics;
                        if (recommendTopics != null && recommendTopics.size() > 0) {
                            showTopics(recommendTopics, false);
                            // The banner and the recommendation list are visible at the same time,
                            // unlike in showEmptyResult, which hides the list.
                            emptyResultLayout.setVisibility(View.VISIBLE);             // 结果为空显示推荐话题
                        } else {
                            showEmptyResult();
                        }
                    }
                }

                @Override
                public void fial(Object object) {
                    if (destroyed) {
                        return;
                    }
                    dismissLoadingDialog();
                    showEmptyResult();
                }
            });
        }
    }

    /**
     * isSearching is set before setTopics, so the adapter has the right mode when it renders the
     * new list. The recycler is made visible again because showEmptyResult may have hidden it.
     * Nothing happens while the adapter is null.
     */
    private void showTopics(List<TopicBean> list, boolean isSearching) {
        if (resultAdapter != null) {
            resultAdapter.isSearching = isSearching;                    // 标识下列表的状态
            resultRecycler.setVisibility(View.VISIBLE);
            resultAdapter.setTopics(list);

            searchMindView.setVisibility(View.GONE);
            searchMindView.setKeyword("");
        }
    }

    private void showEmptyResult() {
        // 显示空布局，取消话题结果展示
        emptyResultLayout.setVisibility(View.VISIBLE);
        // Hiding the list keeps old results from showing under the empty layout.
        resultRecycler.setVisibility(View.GONE);
        // 结果为空，取消搜索联想
        searchMindView.setVisibility(View.GONE);
        searchMindView.setKeyword("");
    }

    /**
     * 页面销毁
     */
    @Override
    public void onDestroy() {
        // 设置页面销毁标记
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Views must be found in mRootView before the adapter and listeners are attached. A new
     * presenter is made on each creation.
     */
    @Override
    public void afterCreate(Bundle savedInstanceState) {
        presenter = new TopicSearchPresenter();

        searchMindView = mRootView.findViewById(R.id.id_layout_search_mind_view);
        resultRecycler = mRootView.findViewById(R.id.id_result_topic_rv);
        emptyResultLayout = mRootView.findViewById(R.id.id_empty_topic_result_ll);
        // The empty layout stays hidden until a request completes.
        emptyResultLayout.setVisibility(View.GONE);

        // 16dp is converted to pixels once and captured by the decoration below.
        final int topOffset = DisplayUtil.dip2px(16);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        resultRecycler.setLayoutManager(layoutManager);
        resultRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {            // 话题之间的间隔

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item, including the first, gets this top offset.
                outRect.top = topOffset;
            }
        });

        resultAdapter = new TopicSearchResultAdapter();
        resultRecycler.setAdapter(resultAdapter);

        // Result taps are routed to openTopic with the tapped bean.
        resultAdapter.itemClickListener = bean -> openTopic(bean);

        ExpressionTopicSearchFragment fragment = this;
        // A tapped suggestion keyword starts a search through searchFromMind.
        searchMindView.setOnTopicSearchMindClickListener(keyword -> fragment.searchFromMind(keyword));
    }

}

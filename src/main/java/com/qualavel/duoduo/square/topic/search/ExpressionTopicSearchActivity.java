/*
 * Runs a topic search screen. Each edit in the search view updates the suggestion view, which
 * fetches its own suggestions. Submitting text, or tapping a suggestion, goes through searchTopic:
 * the presenter's result shows matched topics, or recommended topics with the empty notice, or
 * only the empty state. Tapping a result opens the topic list for that topic id. The destroyed
 * flag stops callbacks that arrive after onDestroy, and initData needs the views that initViews
 * finds.
 */
package com.qualavel.duoduo.square.topic.search;

import android.content.Intent;
import android.graphics.Rect;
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

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.net.IGetResultListener;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.KeyBoardUtils;
import common.support.utils.ToastUtils;
import common.support.widget.search.SearchView;

import java.util.HashMap;
import java.util.List;

public class ExpressionTopicSearchActivity extends BaseActivity {

    SearchView searchView;
    private TopicSearchMindView mindView;
    private TopicSearchResultAdapter resultAdapter;
    private RecyclerView resultRecyclerView;
    private LinearLayout emptyLayout;
    /**
     * Set in onDestroy and checked first in both search callbacks, so a late response never
     * touches the dialog or views of a finished screen.
     */
    private boolean destroyed;
    private ITopicSearchPresenter presenter;
    /**
     * Optional intent extra; shown as the hint and searched instead when the user submits empty
     * text.
     */
    private String defaultText;

    @Override
    public int getContentView() {
        return R.layout.activity_expression_topic_search;
    }

    @Override
    public void initViews() {
        defaultText = getIntent().getStringExtra("DEFAULT_TEXT");
        presenter = new TopicSearchPresenter();
        searchView = findViewById(R.id.id_topic_search_view);

        // A missing extra gives null, which isEmpty treats like an empty string, so the default
        // hint stays.
        if (!TextUtils.isEmpty(defaultText)) {
            searchView.setHint(defaultText);
        }

        mindView = findViewById(R.id.id_layout_search_mind_view);
        resultRecyclerView = findViewById(R.id.id_result_topic_rv);
        emptyLayout = findViewById(R.id.id_empty_topic_result_ll);
        // Starts hidden; only a search result makes it visible.
        emptyLayout.setVisibility(View.GONE);

        // Converted to pixels once and captured by the decoration below.
        int topMargin = DisplayUtil.dip2px(16);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        resultRecyclerView.setLayoutManager(manager);
        resultRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets this top offset, the first one too, so there is also a gap above
                // the list.
                outRect.top = topMargin;
            }
        });
        resultAdapter = new TopicSearchResultAdapter();
        resultRecyclerView.setAdapter(resultAdapter);
        resultAdapter.itemClickListener = bean -> {
            openTopic(bean);
        };
    }

    /**
     * A null bean is ignored; otherwise it routes by path with the topic id. The method is static,
     * so the lambda that calls it holds no reference to the activity.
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

    @Override
    public void initData() {
        searchView.setCancelViewClick(this::onCancelClick);

        searchView.setSearchListener(this::onSearchSubmit);

        searchView.setSearchEditTextChangeListener(this::onSearchTextChanged);

        mindView.setOnTopicSearchMindClickListener(this::onMindItemClick);
    }

    private void onCancelClick(View v) {
        finish();
        // The click is still counted after finish, because finish does not end this method.
        CountUtil.doClick(22, 3077);
    }

    /**
     * Empty text with no default shows a toast and sends nothing; empty text with a default
     * searches the default, and the logged content is the typed empty text. Non-empty text is
     * searched only up to 10 characters, so "abcdefghijk" (11) gets a toast and no request.
     */
    private void onSearchSubmit(String text) {
        if (TextUtils.isEmpty(text)) {
            if (TextUtils.isEmpty(defaultText)) {
                ToastUtils.showToast(this, "请输入内容");
            } else {
                searchTopic(defaultText);
                HashMap<String, String> maps = new HashMap<>();
                maps.put("content", text);
                CountUtil.doClick(22, 3079, maps);
            }
        } else {
            if (text.length() > 10) {
                ToastUtils.showToast(this, "最多不超过10个字哦~");
            } else {
                searchTopic(text);
                HashMap<String, String> maps = new HashMap<>();
                maps.put("content", text);
                CountUtil.doClick(22, 3079, maps);
            }
        }
    }

    private void onSearchTextChanged(String text) {
        // Over 10 characters shows a toast and writes back only the first 10.
        if (text.length() > 10) {
            ToastUtils.showToast(BaseApp.getContext(), "最多不超过10个字哦~");
            searchView.setText(text.substring(0, 10));
        }
        // Non-empty text shows the suggestion view and requests suggestions; empty text hides it
        // and clears its list.
        if (!TextUtils.isEmpty(text)) {
            mindView.setVisibility(View.VISIBLE);
            mindView.setKeyword(text);
        } else {
            mindView.setVisibility(View.GONE);
            mindView.setKeyword("");
        }
    }

    private void onMindItemClick(String text) {
        // The suggestion list is hidden and cleared before the search, so it does not cover the
        // results.
        mindView.setVisibility(View.GONE);
        mindView.setKeyword("");
        searchTopic(text);
        CountUtil.doClick(22, 3078);
    }

    private void searchTopic(String keyword) {
        // Shown before the request and dismissed in both callbacks.
        showLoadingDialog();
        if (presenter != null) {
            presenter.searchTopics(keyword, new IGetResultListener() {
                @Override
                public void success(Object object) {
                    if (destroyed) return;
                    dismissLoadingDialog();
                    // The keyboard closes only on success; on failure it stays as it is.
                    closeKeyboard();
                    // Any other response type is treated like no data.
                    if (object instanceof TopicSearchResultResponse) {
                        TopicSearchResultResponse.TopicSearchResultBean bean = ((TopicSearchResultResponse) object).data;
                        if (bean == null) {
                            showEmptyState();
                            return;
                        }
                        List<TopicBean> topics = bean.topics;
                        // With matches, they are shown as search results and the event is logged
                        // with type "1". With none, type "2" is logged and any recommended topics
                        // are shown with isSearching false, next to the visible empty notice.
                        if (null != topics && topics.size() > 0) {
                            showResults(topics, true);
                            emptyLayout.setVisibility(View.GONE);
                            HashMap<String, String> params = new HashMap<>();
                            params.put("type", "1");
                            CountUtil.doClick(22, 3080, params);
                        } else {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("type", "2");
                            CountUtil.doClick(22, 3080, params);
                            List<TopicBean> recommendTopics = bean.recommendTopics;
                            if (recommendTopics != null && recommendTopics.size() > 0) {
                                showResults(recommendTopics, false);
                                emptyLayout.setVisibility(View.VISIBLE);
                            } else {
                                showEmptyState();
                            }
                        }
                    } else {
                        showEmptyState();
                    }
                }

                @Override
                public void fial(Object object) {
                    if (destroyed) return;
                    dismissLoadingDialog();
                    showEmptyState();
                }
            });
        }
    }

    /**
     * The mode flag is set before setTopics hands over the list, and the suggestion view is hidden
     * so only the results show.
     */
    private void showResults(List<TopicBean> topics, boolean isSearching) {
        if (null == resultAdapter) return;
        resultAdapter.isSearching = isSearching;
        resultRecyclerView.setVisibility(View.VISIBLE);
        resultAdapter.setTopics(topics);
        mindView.setVisibility(View.GONE);
        mindView.setKeyword("");
    }

    /**
     * Shows only the empty notice and hides both lists.
     */
    private void showEmptyState() {
        emptyLayout.setVisibility(View.VISIBLE);
        resultRecyclerView.setVisibility(View.GONE);
        mindView.setVisibility(View.GONE);
        mindView.setKeyword("");
    }

    private void closeKeyboard() {
        if (searchView != null) {
            // The keyboard is closed from the search view's edit field.
            KeyBoardUtils.closeKeybord(searchView.edit_search, this);
        }
    }

    @Override
    public void onDestroy() {
        // The flag is set before super.onDestroy, so callbacks that come later see it.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public boolean hasTitleBar() {
        return true;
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
    public void titleBarLeftClick() {
    }

    @Override
    public void titleBarRightClick() {
    }

    @Override
    public boolean needFullScreen() {
        return false;
    }
}

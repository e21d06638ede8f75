/*
 * Shows keyword suggestions for topics in a list it inflates into itself. setKeyword clears the
 * list and asks its own presenter for suggestions; a non-empty reply fills the adapter, and an
 * empty reply or a failure leaves it cleared. Taps on an item go to the listener registered
 * through setOnTopicSearchMindClickListener, which the search screen uses to run a search.
 */
package com.qualavel.duoduo.square.topic.search;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.brinotia.jb.makeexpression.R;
import com.qualavel.duoduo.square.topic.adapter.TopicSearchMindAdapter;
import com.qualavel.duoduo.square.topic.module.TopicSearchSugResponse;
import com.qualavel.duoduo.square.topic.presenter.ITopicSearchPresenter;
import com.qualavel.duoduo.square.topic.presenter.TopicSearchPresenter;

import common.support.net.IGetResultListener;

import java.util.ArrayList;

public class TopicSearchMindView extends LinearLayout {
    private Context context;
    private RecyclerView recyclerView;
    private ITopicSearchPresenter presenter;
    TopicSearchMindAdapter adapter;
    private ITopicSearchMindClickListener clickListener;

    /**
     * All three constructors call init, so the view works whether built in code or inflated from
     * XML.
     */
    public TopicSearchMindView(Context context) {
        super(context);

        init(context);
    }

    public TopicSearchMindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopicSearchMindView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // attachToRoot is true, so the inflated views become children of this layout, which lets
        // findViewById below find the list.
        LayoutInflater.from(context).inflate(R.layout.layout_expression_search_mind, this, true);
        recyclerView = findViewById(R.id.id_search_tips_rv);
        presenter = new TopicSearchPresenter();
        // The adapter starts with an empty list until a reply arrives.
        adapter = new TopicSearchMindAdapter(this.context, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        adapter.itemClickListener = this::onItemClick;
    }

    /**
     * With no listener set, the tap is ignored.
     */
    private void onItemClick(String text) {
        if (clickListener != null) {
            clickListener.onItemClickListener(text);
        }
    }

    /**
     * Does the same steps as setKeyword: clear, then request, then fill or clear.
     */
    private void refreshSuggestions(String keyword) {
        if (context == null)return;
        if (TextUtils.isEmpty(keyword)) {
            adapter.clear();
            return;
        }
        // Cleared before the request, so old suggestions disappear while the new ones load.
        adapter.clear();
        presenter.searchSuggestions(keyword, new IGetResultListener() {
            @Override
            public void success(Object object) {
                if (object instanceof TopicSearchSugResponse) {
                    TopicSearchSugResponse.TopicSearchDefaultBean bean = ((TopicSearchSugResponse) object).data;
                    // The keyword is stored on the adapter even when the reply has no suggestions.
                    adapter.keyword = keyword;
                    if (bean != null && bean.suggestions != null && bean.suggestions.size() > 0) {
                        adapter.items = bean.suggestions;
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.clear();
                    }
                }
            }

            @Override
            public void fial(Object object) {
                adapter.clear();
            }
        });
    }

    public void setOnTopicSearchMindClickListener(ITopicSearchMindClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Null or empty input, such as the "" the search screen passes when hiding this view, only
     * clears the list and sends no request.
     */
    public void setKeyword(String keyword) {
        if (context == null) return;
        if (TextUtils.isEmpty(keyword)) {
            adapter.clear();
            return;
        }
        adapter.clear();
        presenter.searchSuggestions(keyword, new IGetResultListener() {
            @Override
            public void success(Object object) {
                // A reply of any other type is ignored, so the list stays cleared.
                if (object instanceof TopicSearchSugResponse) {
                    TopicSearchSugResponse.TopicSearchDefaultBean bean = ((TopicSearchSugResponse) object).data;
                    adapter.keyword = keyword;
                    if (bean != null && bean.suggestions != null && bean.suggestions.size() > 0) {
                        // The reply's list replaces the adapter items, then a full refresh redraws
                        // them.
                        adapter.items = bean.suggestions;
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.clear();
                    }
                }
            }

            @Override
            public void fial(Object object) {
                adapter.clear();
            }
        });
    }

    /**
     * Gets the tapped suggestion's text.
     */
    public interface ITopicSearchMindClickListener {
        void onItemClickListener(String keyword);
    }
}

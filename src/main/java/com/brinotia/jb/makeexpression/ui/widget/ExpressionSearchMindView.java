/*
 * Shows search suggestions for a typed keyword and acts on a tapped suggestion. setKeyword clears
 * the list and asks the expression model for fuzzy matches. The asynchronous result fills the
 * adapter and logs the shown texts, while an empty keyword, an empty result or a failure leaves
 * the list empty. A tapped item either opens a topic screen found by class name at run time or
 * hands its text to whichever search activity hosts the view, and every tap is logged.
 */
package com.brinotia.jb.makeexpression.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.adapter.SearchMindAdapter;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.IExpressionMakeModel;
import com.brinotia.jb.makeexpression.model.bean.SearchMindBean;
import com.brinotia.jb.makeexpression.model.response.SearchMindResponse;
import com.brinotia.jb.makeexpression.monitor.SearchMonitorHelper;
import com.brinotia.jb.makeexpression.ui.ExpressionSearchActivity;
import com.brinotia.jb.makeexpression.ui.ExpressionSearchResultActivity;

import common.support.net.IGetResultListener;

import java.util.ArrayList;
import java.util.List;

public class ExpressionSearchMindView extends LinearLayout {

    private Context mContext;
    private RecyclerView mRecyclerView;
    private SearchMindAdapter mSearchMindAdapter;
    private IExpressionMakeModel expressionMakeModel;

    public ExpressionSearchMindView(Context context) {
        super(context);
        init(context);
    }

    public ExpressionSearchMindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpressionSearchMindView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here, so the adapter, model and click handler exist before
     * setKeyword can be called.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_expression_search_mind, this, true);
        mRecyclerView = findViewById(R.id.id_search_tips_rv);

        expressionMakeModel = new ExpressionMakeModelImpl();
        mSearchMindAdapter = new SearchMindAdapter(mContext, new ArrayList<>());
        mRecyclerView.setAdapter(mSearchMindAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        mSearchMindAdapter.setOnItemClickListener(bean -> {
            if (bean.isTopic()) {
                try {
                    // The topic screen is resolved by name at run time; if the class cannot be
                    // loaded, the exception is swallowed and the tap opens nothing, though it is
                    // still logged below.
                    Class<?> c = Class
                            .forName("com.qualavel.duoduo.square.topic.ExpressionTopicActivity");
                    Intent intent = new Intent(getContext(), c);
                    intent.putExtra("topicId", bean.topicId);
                    intent.putExtra("intent_topic_from", 2);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    // topic module may be absent; ignore
                }
            } else {
                // Routing depends on the concrete type of the context the view was built with; any
                // other context type makes a non-topic tap do nothing beyond logging.
                if (mContext instanceof ExpressionSearchActivity) {
                    ((ExpressionSearchActivity) mContext).gotoSearch(bean.text, "-1", 4);
                } else if (mContext instanceof ExpressionSearchResultActivity) {
                    ((ExpressionSearchResultActivity) mContext).setSearchText(bean.text);
                    ((ExpressionSearchResultActivity) mContext).addSearchFragment(bean.text, "-1");
                }
            }
            SearchMonitorHelper.clickSearchMind(bean.text);
        });
    }

    public void setKeyword(String keyword) {
        loadData(keyword);
    }

    private void loadData(String keyword) {
        if (mContext == null) return;
        if (TextUtils.isEmpty(keyword)) {
            mSearchMindAdapter.clear();
            return;
        }
        // Old suggestions are cleared before the request, so they never stay on screen while new
        // ones load.
        mSearchMindAdapter.clear();
        expressionMakeModel.searchFuzzyText(mContext, keyword, new IGetResultListener() {
            @Override
            public void success(Object t) {
                if (t instanceof SearchMindResponse) {
                    List<SearchMindBean> lists = ((SearchMindResponse) t).data;
                    // The keyword is passed to the adapter even when the result turns out empty.
                    mSearchMindAdapter.setCurrentTags(keyword);
                    if (lists != null && lists.size() > 0) {
                        mSearchMindAdapter.setDatas(lists);

                        // Joins texts with a trailing slash, e.g. suggestions "a" and "b" are
                        // logged as "a/b/".
                        StringBuilder list = new StringBuilder();
                        for (SearchMindBean bean : lists) {
                            list.append(bean.text).append("/");
                        }
                        SearchMonitorHelper.showSearchMind(list.toString());
                    } else {
                        mSearchMindAdapter.clear();
                    }
                }
            }

            @Override
            public void fial(Object t) {
                // A failed request also leaves the list empty.
                mSearchMindAdapter.clear();
            }
        });
    }
}

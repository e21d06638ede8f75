/*
 * Shows search suggestions for a keyword in a vertical list and sends a tapped suggestion either
 * to a topic screen or back into the hosting search activity. afterCreate builds the list and
 * adapter, wires the click handler, then loads suggestions for the keyword passed in the fragment
 * arguments. setKeyword runs the same load again later. loadData empties the list first and then
 * refills it from the model's asynchronous fuzzy-text callback, so the adapter shows either the
 * latest results or nothing. Each batch of suggestions shown and each tap is reported through
 * SearchMonitorHelper.
 */
package com.brinotia.jb.makeexpression.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.adapter.SearchMindAdapter;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.IExpressionMakeModel;
import com.brinotia.jb.makeexpression.model.bean.SearchMindBean;
import com.brinotia.jb.makeexpression.model.response.SearchMindResponse;
import com.brinotia.jb.makeexpression.monitor.SearchMonitorHelper;
import com.brinotia.jb.makeexpression.ui.ExpressionSearchActivity;
import com.brinotia.jb.makeexpression.ui.ExpressionSearchResultActivity;

import common.support.base.BaseFragment;
import common.support.constant.ConstantValues;
import common.support.net.IGetResultListener;

import java.util.ArrayList;
import java.util.List;

public class SearchMindFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private SearchMindAdapter mSearchMindAdapter;
    private IExpressionMakeModel expressionMakeModel;
    private String mSearchKey;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_mind;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        mRecyclerView = mRootView.findViewById(R.id.id_search_tips_rv);
        expressionMakeModel = new ExpressionMakeModelImpl();
        // The adapter starts with an empty list; loadData later replaces or clears its contents
        // through setDatas and clear.
        mSearchMindAdapter = new SearchMindAdapter(getActivity(), new ArrayList<>());
        mRecyclerView.setAdapter(mSearchMindAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSearchMindAdapter.setOnItemClickListener(bean -> {
            if (bean.isTopic()) {
                //话题页在其他模块中，通过类名反射打开
                try {
                    // The topic screen's class is looked up by name at run time. If the lookup or
                    // the start throws, the exception is caught and nothing opens, but the tap is
                    // still reported below.
                    Class<?> clz = Class.forName("com.qualavel.duoduo.square.topic.ExpressionTopicActivity");
                    Intent intent = new Intent(getContext(), clz);
                    intent.putExtra("topicId", bean.topicId);
                    intent.putExtra("intent_topic_from", 2);
                    startActivity(intent);
                } catch (Exception e) {
                }
            } else {
                // For a text suggestion, the host activity decides what happens. The search
                // activity runs a search with "-1" and 4 as its extra arguments. The result
                // activity puts the text in its search box and adds a new result fragment. Any
                // other host ignores the tap apart from the report.
                if (getActivity() instanceof ExpressionSearchActivity) {
                    ((ExpressionSearchActivity) getActivity()).gotoSearch(bean.text, "-1", 4);
                } else if (getActivity() instanceof ExpressionSearchResultActivity) {
                    ExpressionSearchResultActivity resultActivity = (ExpressionSearchResultActivity) getActivity();
                    resultActivity.setSearchText(bean.text);
                    resultActivity.addSearchFragment(bean.text, "-1");
                }
            }
            // Runs for both topic and text suggestions.
            SearchMonitorHelper.clickSearchMind(bean.text);
        });
        // Without arguments nothing is loaded until setKeyword is called.
        if (getArguments() != null) {
            mSearchKey = getArguments().getString(ConstantValues.KEY_STRING);
            loadData(mSearchKey);
        }
    }

    public void setKeyword(String keyword) {
        loadData(keyword);
    }

    private void loadData(final String keyword) {
        // When the fragment is detached, the load is skipped entirely and the list keeps whatever
        // it showed.
        if (getActivity() == null) return;
        // A null or empty keyword only clears the list; no request is sent.
        if (TextUtils.isEmpty(keyword)) {
            mSearchMindAdapter.clear();
            return;
        }
        // Clears old suggestions so they do not stay visible while the new request is pending.
        mSearchMindAdapter.clear();
        //请求接口返回数据
        expressionMakeModel.searchFuzzyText(getActivity(), keyword, new IGetResultListener() {
            @Override
            public void success(Object data) {
                if (data instanceof SearchMindResponse) {
                    List<SearchMindBean> datas = ((SearchMindResponse) data).data;
                    // The keyword is handed to the adapter even when the response carries no
                    // items.
                    mSearchMindAdapter.setCurrentTags(keyword);
                    if (datas != null && datas.size() > 0) {
                        mSearchMindAdapter.setDatas(datas);
                        // Joins the texts with a trailing slash for the report, e.g. items "a" and
                        // "b" give "a/b/".
                        StringBuilder sb = new StringBuilder();
                        for (SearchMindBean searchMindBean : datas) {
                            sb.append(searchMindBean.text).append("/");
                        }
                        SearchMonitorHelper.showSearchMind(sb.toString());
                    } else {
                        mSearchMindAdapter.clear();
                    }
                }
            }

            @Override
            public void fial(Object data) {
                mSearchMindAdapter.clear();
            }
        });
    }
}

/*
 * Fills the search screen's idle state with a tag cloud of hot search words, an optional banner
 * and a vertical list of hot topics. afterCreate binds the views, creates one model and one
 * presenter, reads the banner data directly and starts two network requests, one for hot words and
 * one for topics. Each callback fills only its own view, so they may finish in any order. A tapped
 * tag, or a keyword passed to initQuery, goes through gotoSearch to the presenter, which opens
 * search results with a keyword, a business id and a channel number. A tapped topic starts an
 * activity looked up by class name and reports the click.
 */
package com.brinotia.jb.makeexpression.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.adapter.HotSearchTopicAdapter;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.IExpressionMakeModel;
import com.brinotia.jb.makeexpression.model.bean.HotSearchTopicBean;
import com.brinotia.jb.makeexpression.model.response.HotSearchTopicResponse;
import com.brinotia.jb.makeexpression.monitor.MonitorHelper;
import com.brinotia.jb.makeexpression.monitor.SearchMonitorHelper;
import com.brinotia.jb.makeexpression.presenter.ExpressionMakePresenterImpl;
import com.brinotia.jb.makeexpression.presenter.IExpressionMakePresenter;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.base.BaseFragment;
import common.support.model.SearchModel;
import common.support.model.banner.BusinessBean;
import common.support.model.banner.BusinessResponse;
import common.support.net.IGetResultListener;
import common.support.net.NetUtils;
import common.support.utils.BannerUtils;
import common.support.widget.banner.JDDBannerView;
import common.support.widget.tag.TagGroup;

import java.util.ArrayList;
import java.util.List;

public class ExpressionSearchHotWordFragment extends BaseFragment {

    /**
     * Created in afterCreate; getHotData, changeData and getHotTopicSearch call it without a null
     * check, so they depend on afterCreate having run.
     */
    private IExpressionMakeModel      expressionMakeModel;
    private IExpressionMakePresenter  expressionMakePresenter;
    private TagGroup                  mSearchTagContainer;
    private RecyclerView mSearchTopicRv; // 热门话题
    /**
     * Label above the tags; it is set to INVISIBLE, which keeps its space, when hot words fail,
     * come back null or come back empty.
     */
    private View                      hot_tip_text;

    private JDDBannerView               mJDDBannerView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_expression_search_hotwords;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        mSearchTagContainer = mRootView.findViewById(R.id.id_search_tag_container);
        mSearchTopicRv = mRootView.findViewById(R.id.id_search_topic_rv);
        hot_tip_text = mRootView.findViewById(R.id.hot_tip_text);
        mJDDBannerView = mRootView.findViewById(R.id.banner);

        // Both objects must exist before the loads below, because the fetch methods and gotoSearch
        // use them.
        expressionMakePresenter = new ExpressionMakePresenterImpl();
        expressionMakeModel = new ExpressionMakeModelImpl();

        getHotData();
        initBanner();
        initEvent();
        getHotTopicSearch();
    }

    /**
     * Searches for keyWord with an empty bizId and channel 0, whereas a tapped hot tag passes "-1"
     * and channel 3.
     */
    public void initQuery(String keyWord) {
        gotoSearch(keyWord, "", 0);
    }

    private void initEvent() {
        mRootView.findViewById(R.id.id_change_tv).setOnClickListener(v -> changeData());
        hot_tip_text.setOnClickListener(v -> {
        });
        // Sets the tag group's default line count to 3 before any tags are set.
        mSearchTagContainer.setDefaultTagLine(3);
        mSearchTagContainer.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(TagGroup tagGroup, TagGroup.TagView tagView, String content) {
                // The tag's text becomes the search keyword.
                gotoSearch(content, "-1", 3);
            }

            @Override
            public void onAddTagClick(TagGroup tagGroup, TagGroup.TagView tagView, String content) {
            }

            @Override
            public void onInputTagClick(final TagGroup t, final TagGroup.TagView tagView, final String content) {
            }

            @Override
            public void onAddTagMarkClick() {
            }
        });
    }

    /**
     * Reads banner data synchronously through BannerUtils and keeps only the search banners. The
     * banner is shown only when at least one search banner remains. It is set to GONE in every
     * other case: a null response, null or empty data, or no search entries.
     */
    private void initBanner() {
        BusinessResponse response = BannerUtils.getBannerData();
        if(response != null && response.getData() != null && response.getData().size() > 0){
            List<BusinessBean> bannerList = BusinessBean.getSearchBanner(response.getData());
            if(bannerList != null && bannerList.size() > 0){
                mJDDBannerView.setBannerData(bannerList);
                mJDDBannerView.setVisibility(View.VISIBLE);
            }else {
                mJDDBannerView.setVisibility(View.GONE);
            }
        }else {
            mJDDBannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches a new batch of hot words for the change button. Only a SearchModel with a non-empty
     * list replaces the tags, so an empty or failed response leaves the current tags and the tip
     * label as they are.
     */
    private void changeData() {
        expressionMakeModel.changeBuzzword(BaseApp.getContext(), new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams httpParams) {
                httpParams.put("channel", "0");
                httpParams.put("position", "2");
                return httpParams;
            }

            @Override
            public void onSuccess(Object o) {
                if(o instanceof SearchModel) {
                    List<String> list = ((SearchModel) o).data;
                    if (list != null && list.size() > 0) {
                        mSearchTagContainer.setTags(list);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, Object o) {

            }
        });
    }

    /**
     * Loads the first set of hot words. A non-null model goes to bindData, which handles an empty
     * list. A null model or a failure hides the tip label.
     */
    public void getHotData() {
        expressionMakeModel.getExpressionHotWord(BaseApp.getContext(), new NetUtils.OnGetNetDataListener<SearchModel>() {
            @Override
            public HttpParams onParams(HttpParams httpParams) {
                httpParams.put("channel", 0);
                httpParams.put("position", 2);
                return httpParams;
            }

            @Override
            public void onSuccess(SearchModel searchModel) {
                if (searchModel != null) {
                    bindData(searchModel.data);
                } else {
                    if(hot_tip_text != null){
                        hot_tip_text.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, SearchModel o) {
                if(hot_tip_text != null){
                    hot_tip_text.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * The layout manager and adapter are built inside the success callback, each time it runs.
     * This happens only for a HotSearchTopicResponse with non-null data while the fragment still
     * has an activity.
     */
    private void getHotTopicSearch() {
        expressionMakeModel.hotTopicSearch(BaseApp.getContext(), new IGetResultListener() {
            @Override
            public void success(Object result) {
                if (result instanceof HotSearchTopicResponse) {
                    HotSearchTopicResponse hotSearchTopicResponse = (HotSearchTopicResponse) result;
                    if (hotSearchTopicResponse.data != null) {
                        if (getActivity() != null) {
                            LinearLayoutManager linearLayoutManager;
                            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                            HotSearchTopicAdapter adapter = new HotSearchTopicAdapter(getActivity());
                            mSearchTopicRv.setLayoutManager(linearLayoutManager);
                            mSearchTopicRv.setAdapter(adapter);

                            linearLayoutManager.setSmoothScrollbarEnabled(true);
                            linearLayoutManager.setAutoMeasureEnabled(true);
                            mSearchTopicRv.setHasFixedSize(true);
                            // Nested scrolling is off, so the list moves with its scrolling parent
                            // rather than on its own.
                            mSearchTopicRv.setNestedScrollingEnabled(false);
                            adapter.setData((ArrayList<HotSearchTopicBean>) hotSearchTopicResponse.data);

                            // Builds slash-terminated id and name strings for the exposure report.
                            // For example, topics with ids 5 and 9 give "5/9/", and an empty list
                            // gives "".
                            StringBuilder goodsIds = new StringBuilder();
                            StringBuilder goodsNames = new StringBuilder();

                            for (int i = 0; i < hotSearchTopicResponse.data.size(); i++) {
                                goodsIds.append(hotSearchTopicResponse.data.get(i).id);
                                goodsIds.append("/");
                                goodsNames.append(hotSearchTopicResponse.data.get(i).name);
                                goodsNames.append("/");
                            }
                            adapter.setOnItemClickListener((view, position, o) -> {
                                try {
                                    if (o instanceof HotSearchTopicBean) {
                                        HotSearchTopicBean bean = (HotSearchTopicBean) o;
                                        // The target activity is resolved by name at runtime. An
                                        // exception from the lookup or from startActivity is
                                        // caught, and the click is then not reported.
                                        Class<?> clz = Class.forName("com.qualavel.duoduo.square.topic.ExpressionTopicActivity");
                                        Intent intent = new Intent(getContext(), clz);
                                        intent.putExtra("topicId", bean.id);
                                        intent.putExtra("intent_topic_from", 1);
                                        startActivity(intent);
                                        SearchMonitorHelper.clickSearchTopicItem(bean.id, bean.name);
                                    }
                                } catch (Exception e) {

                                }
                            });

                            // Sent once per successful load, after the adapter has its data.
                            SearchMonitorHelper.showSearchTopic(goodsIds.toString(), goodsNames.toString());
                        }
                    }
                }
            }

            @Override
            public void fial(Object result) {

            }
        });
    }

    /**
     * A non-empty list replaces the tags and uploads their exposure. Null or empty leaves the
     * existing tags untouched and only hides the tip label.
     */
    public void bindData(List<String> data) {
        if (data != null && data.size() > 0) {
            mSearchTagContainer.setTags(data);
            MonitorHelper.showUpload(data);
        } else {
            if(hot_tip_text != null){
                hot_tip_text.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void gotoSearch(String content, String bizId, int channel) {
        // The presenter is null until afterCreate, so an earlier initQuery call does nothing.
        if (expressionMakePresenter == null) return;
        expressionMakePresenter.openSearchResult(getContext(), content, bizId, channel);
    }
}

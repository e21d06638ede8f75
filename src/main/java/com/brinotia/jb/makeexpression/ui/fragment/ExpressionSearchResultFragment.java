/*
 * Shows search results for one tag by running network requests in a fixed chain, each started from
 * the previous one's callback: a skin or activity match, a related topic, curated expressions, a
 * horizontal template row with its own paging, optional Baidu images, and finally the paged
 * two-column result grid. Each response fills or hides a section of one shared header view. Fields
 * such as page, mHorizontalPage, templateAdapter, mExpressionImageAdapter, mSearchTopicBean and
 * mBaiduAdapter carry state between the steps and decide whether fallback, empty or error content
 * appears. search() and searchWithTag() reset that state and restart the chain, and most callbacks
 * return early when the fragment is not visible, which ends the chain there. Event bus subscribers
 * and activity results update single items in place.
 */
package com.brinotia.jb.makeexpression.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.adapter.ExpressionImageAdapter;
import com.brinotia.jb.makeexpression.adapter.ExpressionSearchAdapter;
import com.brinotia.jb.makeexpression.adapter.ExpressionTemplateAdapter;
import com.brinotia.jb.makeexpression.event.RefreshSearchItemEvent;
import com.brinotia.jb.makeexpression.event.RemovedSearchItemEvent;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.IExpressionMakeModel;
import com.brinotia.jb.makeexpression.model.bean.SearchMatchBean;
import com.brinotia.jb.makeexpression.model.bean.SearchMatchRequest;
import com.brinotia.jb.makeexpression.model.bean.SearchTopicBean;
import com.brinotia.jb.makeexpression.model.response.GetExpressionResponse;
import com.brinotia.jb.makeexpression.model.response.SearchTopicResponse;
import com.brinotia.jb.makeexpression.monitor.MonitorHelper;
import com.brinotia.jb.makeexpression.monitor.SearchMonitorHelper;
import com.brinotia.jb.makeexpression.presenter.ExpressionMakePresenterImpl;
import com.brinotia.jb.makeexpression.presenter.IExpressionMakePresenter;
import com.brinotia.jb.makeexpression.presenter.ISearchPresenter;
import com.brinotia.jb.makeexpression.presenter.SearchPresenter;
import com.brinotia.jb.makeexpression.ui.ExpressionSearchResultActivity;
import com.brinotia.jb.makeexpression.ui.baidu.BaiduAdapter;
import com.brinotia.jb.makeexpression.ui.widget.SearchActivityView;
import com.brinotia.jb.makeexpression.ui.widget.SearchEmptySkinView;
import com.brinotia.jb.makeexpression.ui.widget.SearchSkinView;
import com.brinotia.jb.makeexpression.ui.widget.SearchTopicView;
import com.lzy.okgo.model.HttpParams;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseApp;
import common.support.base.BaseFragment;
import common.support.base.adapter.BaseRecyclerAdapter;
import common.support.constant.ConstantValues;
import common.support.location.bean.Location;
import common.support.model.SearchModel;
import common.support.net.CQRequestTool;
import common.support.net.IGetResultListener;
import common.support.net.NetUtils;
import common.support.share.bean.IMEBaiduBean;
import common.support.share.bean.IMEExpressionData;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;
import common.support.widget.DefineLoadMoreView;
import common.support.widget.QJPSwipeRefreshLayout;
import common.support.widget.easypopup.EasyPopup;
import common.support.widget.loading.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExpressionSearchResultFragment extends BaseFragment implements ExpressionSearchAdapter.TagSearchlistener {
    /**
     * Preference key that records that the template tip popup has been shown. Once it is true,
     * automatic calls skip the popup and only a tap on the tip icon shows it again.
     */
    public static final String KEY_SHOW_POPUP = "key_show_popup_search";

    /**
     * Current tag. Every request sends it and the header titles repeat it. search() and
     * searchWithTag() replace it.
     */
    public String mSearchText;
    public ExpressionSearchAdapter mExpressionSearchAdapter;
    /**
     * Adapter of the Baidu fallback grid. It stays null until loadBaidu receives images, and
     * reviewData counts a non-empty one as content already on screen.
     */
    BaiduAdapter mBaiduAdapter;
    private EasyPopup easyPopup;
    private QJPSwipeRefreshLayout collectRefreshView;
    private SwipeRecyclerView collectRecycleView;
    /**
     * 1-based page of the vertical result grid. loadMore increments it before getData, and a
     * failed later page moves it back.
     */
    private int page = 1;
    /**
     * Shared page size. A result page with at least this many items keeps load-more on, and the
     * template row uses the same threshold for its own paging.
     */
    private int pageSize = 10;
    private IExpressionMakeModel expressionMakeModel;
    private IExpressionMakePresenter expressionMakePresenter;
    private ISearchPresenter mSearchPresenter;
    /**
     * True when an image id comes with the tag. It selects the searchExpression mode and adds
     * imgId to the request parameters.
     */
    private boolean userTag = false;
    private View mHeadView;
    private SearchEmptySkinView mSearchEmptySkinView;
    private SearchSkinView mSearchSkinView;
    DefineLoadMoreView loadMoreView;
    private String imageId;
    private ExpressionTemplateAdapter templateAdapter;
    private ExpressionImageAdapter mExpressionImageAdapter;
    private LoadingView loadingView;
    /**
     * Entry source read from the activity intent, -1 when the extra is absent. It is only passed
     * to MonitorHelper reports.
     */
    private int from;
    //横向加载更多
    private boolean mHorizontalLoadMore = true;
    //横向模板页
    private int mHorizontalPage = 1;

    /**
     * Topic from the last successful topic request. A non-empty name counts as content for
     * isNeedLoadBaidu and reviewData.
     */
    private SearchTopicBean mSearchTopicBean;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_expression_list;
    }

    /**
     * Reads the tag and optional image id from the arguments, builds the list and starts the chain
     * with searchKeyMatch. The model and presenters are created first because initRecyclerView
     * hands expressionMakePresenter to the adapter and searchKeyMatch needs mSearchPresenter.
     */
    @Override
    public void afterCreate(Bundle savedInstanceState) {
        // EventBus refuses to register the same subscriber twice, so this check keeps a repeated
        // afterCreate from throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        expressionMakeModel = new ExpressionMakeModelImpl();
        expressionMakePresenter = new ExpressionMakePresenterImpl();
        mSearchPresenter = new SearchPresenter();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSearchText = bundle.getString(ConstantValues.KEY_STRING);
            imageId = bundle.getString(ConstantValues.OPTION_ID);
            userTag = !TextUtils.isEmpty(imageId);
        }
        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            from = intent.getIntExtra("INTENT_SEARCH_RESULT_FROM", -1);
        }

        initRecyclerView();
        searchKeyMatch();
        //首次进入
        MonitorHelper.showSearchWithResult(from);
    }

    /**
     * Sets up the two-column grid with a header, pull-to-refresh and load-more. The loading view
     * is shown here and stays until a step of the chain dismisses it.
     */
    private void initRecyclerView() {
        collectRecycleView = (SwipeRecyclerView) mRootView.findViewById(R.id.collectRecycleView);
        collectRefreshView = mRootView.findViewById(R.id.collectRefreshView);
        mSearchEmptySkinView = mRootView.findViewById(R.id.id_search_match_empty_view);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) collectRefreshView.getLayoutParams();
        collectRefreshView.setOnRefreshListener(() -> onSwipeRefresh());
        collectRecycleView.setLoadMoreListener(() -> loadMore());
        loadMoreView = new DefineLoadMoreView(getContext());
        collectRecycleView.addFooterView(loadMoreView);
        collectRecycleView.setLoadMoreView(loadMoreView);
        // Starts in the "not empty, more available" state so the footer can trigger loadMore when
        // the list is scrolled to its end.
        collectRecycleView.loadMoreFinish(false, true);

        lp.setMargins(DisplayUtil.dp2px(5), 0, DisplayUtil.dp2px(15), 0);
        collectRefreshView.setLayoutParams(lp);

        mExpressionSearchAdapter = new ExpressionSearchAdapter(getContext(), R.layout.item_expression_search, expressionMakePresenter, mSearchText);
        mExpressionSearchAdapter.setListener(this);
        collectRecycleView.setAdapter(mExpressionSearchAdapter);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops StaggeredGridLayoutManager from moving items between the two
        // spans to close gaps while scrolling.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        collectRecycleView.setLayoutManager(staggeredGridLayoutManager);

        mExpressionSearchAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                // Only EmotionBean items open the detail page and send the click report with image
                // id and save status. Items of any other type are ignored.
                if (item instanceof EmotionBean) {
                    expressionMakePresenter.openExpressionDetail(getActivity(), (EmotionBean) item, position);

                    HashMap hasMap = new HashMap();
                    hasMap.put("content", ((EmotionBean) item).getImgId());
                    hasMap.put("type", ((EmotionBean) item).saveStatus + "");
                    CountUtil.doClick(27, 2352, hasMap);
                }
            }
        });
        initHeadView();
        collectRecycleView.setVisibility(View.VISIBLE);
        loadingView = new LoadingView(getContext(), mRootView.findViewById(R.id.id_container_fl));
        loadingView.displayLoadView();

    }

    private void initHeadView() {
        // The header is inflated without a parent, so explicit MATCH_PARENT by WRAP_CONTENT params
        // are set before the adapter receives it.
        mHeadView = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_header, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mHeadView.setLayoutParams(lp);
        mExpressionSearchAdapter.setHeaderView(mHeadView);
    }

    /**
     * Pull-to-refresh restarts at the topic step, not at searchKeyMatch, so the skin or activity
     * header from the match step is kept. Both paging counters return to page 1. Exceptions are
     * only logged.
     */
    private void onSwipeRefresh() {
        try {
            page = 1;
            resetHorizontalLoad();
            loadTopicData();
            collectRecycleView.loadMoreFinish(false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the template row back on page 1 with paging enabled. Without this,
     * loadExpressionTemplate would skip its page-1 branch, which builds the row and continues the
     * chain.
     */
    private void resetHorizontalLoad() {
        mHorizontalPage = 1;
        mHorizontalLoadMore = true;
    }

    /**
     * Asks for the next page, and bindData appends it because page is now above 1.
     */
    private void loadMore() {
        page += 1;
        getData();
    }

    /**
     * Restarts the whole chain for a new tag. It returns at once when the views have not been
     * built yet. The grid stays hidden until loadTopicData makes it visible again.
     */
    public void search(String searchText, String imgId) {

        if (collectRecycleView == null) {
            return;
        }
        if (collectRecycleView.getVisibility() != View.GONE) {
            collectRecycleView.setVisibility(View.GONE);
        }
        // Clears every header section and the old results before the loading view appears, so
        // nothing from the previous tag shows during loading.
        rest();
        loadingView.displayLoadView();
        page = 1;
        mSearchText = searchText;
        imageId = imgId;
        userTag = !TextUtils.isEmpty(imgId);
        resetHorizontalLoad();
        searchKeyMatch();
    }

    /**
     * Restores the plain grid setup: margins, adapter, staggered layout, no list decoration, and a
     * hidden, emptied Baidu section. This keeps results of a previous search from carrying over.
     */
    private void initNormalLayoutManager() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) collectRefreshView.getLayoutParams();
        params.setMargins(DisplayUtil.dp2px(5), 0, DisplayUtil.dp2px(15), 0);
        collectRefreshView.setLayoutParams(params);
        collectRecycleView.loadMoreFinish(false, true);

        collectRecycleView.setAdapter(mExpressionSearchAdapter);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        collectRecycleView.setLayoutManager(staggeredGridLayoutManager);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) collectRecycleView.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        collectRecycleView.setLayoutParams(lp);
        // Only the first decoration is removed, and only when one exists.
        if (collectRecycleView.getItemDecorationCount() > 0) {
            collectRecycleView.removeItemDecorationAt(0);
        }
        mHeadView.findViewById(R.id.search_baidu_result_view).setVisibility(View.GONE);
        if (mBaiduAdapter != null) {
            mBaiduAdapter.cleanData();
        }
    }

    /**
     * Fetches hot words with channel 1. A failure, or a response with no data, leaves the list
     * unchanged.
     */
    public void getHotSerachData() {
        expressionMakeModel.getExpressionHotWord(BaseApp.getContext(), new NetUtils.OnGetNetDataListener<SearchModel>() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("channel", 1);
                return params;
            }

            @Override
            public void onSuccess(SearchModel searchModel) {
                if (searchModel != null && searchModel.data != null && searchModel.data.size() > 0) {
                    addSerchData(searchModel);
                }
            }

            @Override
            public void onFail(int statusCode, String msg, SearchModel searchModel) {

            }
        });
    }

    /**
     * Inserts the hot-word model at index 4, the fifth position, only when the list already holds
     * results. With an empty or missing list the data is dropped.
     */
    public void addSerchData(SearchModel searchModel) {
        if (mExpressionSearchAdapter != null && mExpressionSearchAdapter.getDatas() != null && mExpressionSearchAdapter.getDatas().size() > 0) {
            mExpressionSearchAdapter.addData(searchModel, 4);
        }
    }

    /**
     * 加载使用者总接口
     **/
    public void getData() {
        // Last step of the chain, and also called by loadMore. The parameters are filled when the
        // request is built, so they reflect the page and tag of that moment.
        expressionMakeModel.searchExpression(BaseApp.getContext(), userTag, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> hashMap) {
                hashMap.put("tag", mSearchText);
                hashMap.put("pageSize", pageSize);
                hashMap.put("page", page);
                if (userTag) {
                    hashMap.put("imgId", imageId);
                }
                // Location is sent only when the host is ExpressionSearchResultActivity and it has
                // a last location, always together with distance 1.
                if ((getActivity() instanceof ExpressionSearchResultActivity)) {
                    Location location = ((ExpressionSearchResultActivity) getActivity()).getLastLocation();
                    if (location != null) {
                        hashMap.put("lat", location.latitude);
                        hashMap.put("lon", location.longitude);
                        hashMap.put("distance", 1);
                    }
                }
                return hashMap;
            }

            @Override
            public void onSuccess(Object o) {
                // A response that arrives while the fragment is not visible is dropped, and the
                // loading view and refresh indicator keep their current state.
                if (!getUserVisibleHint()) {
                    return;
                }
                GetExpressionResponse getExpressionResponse = (GetExpressionResponse) o;
                ArrayList<EmotionBean> emotionBeans = (ArrayList<EmotionBean>) getExpressionResponse.getData();
                showData(emotionBeans);
                loadingView.dismissLayoutView();
                collectRefreshView.setRefreshing(false);

                // Only the first page decides the empty state. With no results, reviewData chooses
                // between the no-data view and keeping the header, and the grid and its title are
                // cleared.
                if (page == 1) {
                    if (emotionBeans == null || emotionBeans.size() == 0) {
                        reviewData(false, "");
                        if (mExpressionSearchAdapter != null)
                            mExpressionSearchAdapter.clear();
                        setSearchExpressionTitle(new ArrayList<EmotionBean>());
                    }

                    // A first page of more than 9 items also pulls hot words to insert. For
                    // example, 10 results trigger getHotSerachData, while 9 do not.
                    if (emotionBeans != null && emotionBeans.size() > 9) {
                        getHotSerachData();
                    }
                }
            }

            @Override
            public void onFail(int statusCode, String msg, Object o) {
                if (!getUserVisibleHint()) {
                    return;
                }
                if (loadingView != null) {
                    loadingView.dismissLayoutView();
                }
                if (collectRefreshView != null) {
                    collectRefreshView.setRefreshing(false);
                }
                // A failed later page keeps the loaded results and allows that page to load again.
                if (page > 1) {
                    page--;
                    collectRecycleView.loadMoreFinish(false, true);
                    return;
                }
                // A failed first page shows the error view through reviewData, but only when no
                // header section holds content.
                reviewData(true, msg);
            }
        });
    }

    /**
     * Load-more stays on only after a full page. With pageSize 10, a page of 10 items keeps it on,
     * while 7 items or an empty page turn it off.
     */
    private void showData(ArrayList<EmotionBean> emotionBeans) {
        if (emotionBeans != null && emotionBeans.size() > 0) {
            SearchMonitorHelper.showSearchResult(mSearchText, 3);
            bindData(emotionBeans);
            if (emotionBeans.size() >= pageSize) {
                collectRecycleView.loadMoreFinish(false, true);
            } else {
                collectRecycleView.loadMoreFinish(false, false);
            }
        } else {
            collectRecycleView.loadMoreFinish(false, false);
        }
    }

    /**
     * 热门表情接口(图片干预)
     **/
    private void loadInterveneData() {
        // Requests up to 8 curated expressions for the tag, page 1, position "2". Success and
        // failure both go on to loadExpressionTemplate, so the chain continues past this step.
        expressionMakeModel.pictureIntervene(BaseApp.getContext(), new NetUtils.OnGetNetDataListener<Object>() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("tag", mSearchText);
                params.put("size", 8);
                params.put("page", 1);
                params.put("position", "2");
                return params;
            }

            @Override
            public void onSuccess(Object o) {
                if (!getUserVisibleHint()) {
                    return;
                }
                GetExpressionResponse response = (GetExpressionResponse) o;
                ArrayList<EmotionBean> emotionBeans = (ArrayList<EmotionBean>) response.getData();
                showSearchExpression(emotionBeans);

                // Reports the shown ids as one comma-joined string with a trailing comma. For
                // example, ids 12 and 34 give "12,34,".
                if (emotionBeans != null && emotionBeans.size() > 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < emotionBeans.size(); i++) {
                        stringBuilder.append(emotionBeans.get(i).getImgId());
                        stringBuilder.append(",");
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("content", stringBuilder.toString());
                    //上传展示id
                    CountUtil.doClick(27, 2351, map);
                }
                loadExpressionTemplate();
            }

            @Override
            public void onFail(int statusCode, String msg, Object o) {
                if (!getUserVisibleHint()) {
                    return;
                }
                loadExpressionTemplate();
                showSearchExpression(null);
            }
        });
    }

    /**
     * Fills or hides the curated row in the header. An empty or null list also sets
     * mExpressionImageAdapter to null, which isNeedLoadBaidu and reviewData read as "no curated
     * content".
     */
    private void showSearchExpression(ArrayList<EmotionBean> emotionBeans) {
        if (getActivity() == null || mHeadView == null) {
            return;
        }
        View view = mHeadView.findViewById(R.id.id_expression_title_rv);
        TextView tv = mHeadView.findViewById(R.id.text_search_hint);
        RecyclerView rv = mHeadView.findViewById(R.id.list_expression);
        if (emotionBeans != null && emotionBeans.size() != 0) {
            view.setVisibility(View.VISIBLE);
            tv.setVisibility(View.VISIBLE);
            rv.setVisibility(View.VISIBLE);
            tv.setText("搜索到\"" + mSearchText + "\"的表情");
            mExpressionImageAdapter = new ExpressionImageAdapter(getActivity(), R.layout.item_expression_image);
            mExpressionImageAdapter.setData(emotionBeans);
            rv.setAdapter(mExpressionImageAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            rv.setLayoutManager(linearLayoutManager);
            showDataUpload(emotionBeans);

            final TextView btnMore = mHeadView.findViewById(R.id.btn_more);
            // 8 is the size requested in loadInterveneData, so a full batch shows the "more"
            // button. That button opens the recommended expressions for the current tag.
            if (emotionBeans.size() >= 8) {
                btnMore.setVisibility(View.VISIBLE);
                btnMore.setOnClickListener(v -> {
                    expressionMakePresenter.jumpToRecommonExpression(BaseApp.getContext(), mSearchText);
                    MonitorHelper.clickUpload(null, 1256);
                });
            } else {
                btnMore.setVisibility(View.GONE);
            }
            // 具体表情点击

            mExpressionImageAdapter.setOnItemClickListener((view1, position, item) -> {
                expressionMakePresenter.openExpressionBrowse(BaseApp.getContext(), (EmotionBean) item, position);
                try {
                    // The id is read by position from the list captured in this call. An
                    // out-of-range position is caught and only logged, after the browse page has
                    // already opened.
                    String s = emotionBeans.get(position).getImgId();
                    MonitorHelper.clickUpload(s, 1255);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            SearchMonitorHelper.showSearchResult(mSearchText, 1);
        } else {
            mExpressionImageAdapter = null;
            tv.setVisibility(View.GONE);
            rv.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 获取模板(包括搜索词模板干预)
     **/
    private void loadExpressionTemplate() {
        // Loads page mHorizontalPage of the template row. Page 1 builds or hides the row and
        // continues the chain to Baidu or getData, while later pages, triggered by scrolling the
        // row, only append.
        expressionMakeModel.templateIntervene(BaseApp.getContext(), new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("tag", mSearchText);
                params.put("size", pageSize);
                params.put("page", mHorizontalPage);
                return params;
            }

            @Override
            public void onSuccess(Object o) {
                if (!getUserVisibleHint()) {
                    return;
                }
                ArrayList<EmotionBean> emotionBeans = (ArrayList<EmotionBean>) ((GetExpressionResponse) o).getData();
                if (mHorizontalPage == 1) {
                    if (emotionBeans != null && emotionBeans.size() > 0) {
                        // Clearing templateAdapter lets showExpressionTemplate build a fresh row,
                        // since it creates an adapter only when the field is null.
                        templateAdapter = null;
                        // Row paging stays on only after a full page. For example, 10 items with
                        // pageSize 10 keep it on, while 6 items stop further row requests.
                        mHorizontalLoadMore = emotionBeans.size() >= pageSize;
                        showExpressionTemplate(emotionBeans);

                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < emotionBeans.size(); i++) {
                            stringBuilder.append(emotionBeans.get(i).getImgId());
                            stringBuilder.append(",");
                        }
                        HashMap<String, String> map = new HashMap<>();
                        map.put("content", stringBuilder.toString());
                        //上传展示id
                        CountUtil.doClick(27, 1303, map);
                    } else {
                        if (templateAdapter != null && templateAdapter.getEmotionBeans().size() > 0) {
                            templateAdapter.clear();
                            templateAdapter = null;
                        }
                        showExpressionTemplate(new ArrayList<EmotionBean>());
                    }
                } else {
                    // A later page with no items leaves mHorizontalLoadMore unchanged.
                    if (templateAdapter != null && emotionBeans != null && emotionBeans.size() > 0) {
                        templateAdapter.addDatas(emotionBeans);
                        mHorizontalLoadMore = emotionBeans.size() >= pageSize;
                    }
                }
                // This check runs after the row is set because isNeedLoadBaidu reads
                // templateAdapter together with the topic and curated results stored by the
                // earlier steps.
                if (mHorizontalPage == 1) {
                    if (isNeedLoadBaidu()) {
                        //验证是否展示百度
                        loadBaidu(mSearchText);
                    } else {
                        getData();
                    }
                }
            }

            @Override
            public void onFail(int statusCode, String msg, Object o) {
                if (!getUserVisibleHint()) {
                    return;
                }
                // Failure hides the row. Only a page-1 failure goes on to getData, and it skips
                // the Baidu check.
                showExpressionTemplate(new ArrayList<EmotionBean>());
                if (mHorizontalPage == 1) {
                    getData();
                }
            }
        });
    }

    /**
     * 展示搜索词模板
     **/
    private void showExpressionTemplate(ArrayList<EmotionBean> emotionBeans) {
        // The row is built only when templateAdapter is null and the list is non-empty. Any other
        // call sets templateAdapter to null and hides the row, which is why page-1 responses clear
        // the field before calling this.
        if (mHeadView == null) {
            return;
        }
        ImageView imageView = mHeadView.findViewById(R.id.id_template_tips_iv);
        TextView textView = mHeadView.findViewById(R.id.id_template_title_tv);
        if (emotionBeans != null && emotionBeans.size() > 0) {
            textView.setText("全网热门的\"" + mSearchText + "\"模版");
            textView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(v -> showPopup(imageView, true));
            // Tries the tip popup 1.5 s after the title appears. showPopup lets this automatic
            // call through only until the preference flag is set.
            new Handler().postDelayed(() -> showPopup(imageView, false), 1500);
        } else {
            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
        }

        RecyclerView rv = mHeadView.findViewById(R.id.id_template_rv);
        View view = mHeadView.findViewById(R.id.id_mid_ll);
        if (templateAdapter == null && emotionBeans != null && emotionBeans.size() > 0) {
            templateAdapter = new ExpressionTemplateAdapter(getActivity(), emotionBeans);
            SearchMonitorHelper.showSearchResult(mSearchText, 2);
            rv.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            rv.setAdapter(templateAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            rv.setLayoutManager(linearLayoutManager);
            // Dropping earlier listeners ensures a rebuilt row has only one paging listener, so
            // one scroll cannot request two pages.
            rv.clearOnScrollListeners();
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int totalItemCount = recyclerView.getAdapter().getItemCount();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    int visibleItemCount = recyclerView.getChildCount();
                    if (mHorizontalLoadMore) {
                        // Loads the next row page when scrolling stops with the last item visible.
                        // With 10 items, the pre-decrement turns totalItemCount into 9, which must
                        // equal the last visible position. An empty row (no children) never
                        // triggers.
                        if ((newState == RecyclerView.SCROLL_STATE_IDLE) && (lastVisibleItemPosition == --totalItemCount) && (visibleItemCount > 0)) {
                            mHorizontalPage++;
                            loadExpressionTemplate();
                        }
                    }
                }
            });

            templateAdapter.setOnItemClickListener((item, position) -> {
                expressionMakePresenter.openTemplateDetail(getActivity(), (EmotionBean) item, position);

                HashMap hasMap = new HashMap();
                hasMap.put("content", ((EmotionBean) item).getImgId());
                hasMap.put("type", ((EmotionBean) item).saveStatus + "");
                CountUtil.doClick(27, 2350, hasMap);
            });
        } else {
            templateAdapter = null;
            rv.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 搜索匹配
     **/
    private void searchKeyMatch() {
        // First step of the chain. It asks for a skin, activity or idol match for the tag and
        // returns without a request when the presenter or host activity is missing.
        if (mSearchPresenter == null || getActivity() == null) {
            return;
        }
        SearchMatchRequest request = new SearchMatchRequest();
        request.setAPP();
        request.setHome();
        request.tag = mSearchText;
        mSearchPresenter.searchMatchV2(getActivity(), request, new IGetResultListener() {
            @Override
            public void success(Object object) {
                if (!getUserVisibleHint()) {
                    return;
                }
                loadingView.dismissLoadView();
                // A SearchMatchBean continues the chain through loadSearchCommResult. Any other
                // success value only updates the empty skin view, and the chain ends there.
                if (object instanceof SearchMatchBean) {
                    loadSearchCommResult((SearchMatchBean) object);
                } else {
                    setSearchSkinEmptyView(object);
                }
            }

            @Override
            public void fial(Object object) {
                if (!getUserVisibleHint()) {
                    return;
                }
                // A failure with a null payload shows the empty skin view and ends the chain. A
                // failure with a payload skips the match header and continues with the topic step.
                if (object == null) {
                    setSearchSkinEmptyView(null);
                } else {
                    loadTopicData();
                }
            }
        });
    }

    /**
     * 展示 搜索皮肤空页
     */
    private void setSearchSkinEmptyView(Object object) {
        // A null object shows the empty skin view and hides the activity's upload control. A
        // non-null object does the opposite. Nothing changes when the empty view is absent from
        // the layout.
        if (mSearchEmptySkinView != null) {
            mSearchEmptySkinView.setVisibility(object == null ? View.VISIBLE : View.GONE);
            if (getActivity() instanceof ExpressionSearchResultActivity) {
                ((ExpressionSearchResultActivity) getActivity()).setSearchUploadStatus(object == null ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * 展示 搜索皮肤，个性操作位，idol弹窗 （大搜页）
     */
    private void loadSearchCommResult(SearchMatchBean searchMatchBean) {
        // Resets the grid first, then shows at most one of the two header views, checked in this
        // order: operate position, idol skin, common skin. With none of these, or a null bean,
        // both are hidden. It always continues with loadTopicData.
        initNormalLayoutManager();
        SearchActivityView activityView = mHeadView.findViewById(R.id.id_search_activity_view);
        mSearchSkinView = mHeadView.findViewById(R.id.id_search_skin_view);
        if (searchMatchBean != null) {
            if (searchMatchBean.getJddOperatePositionDTO() != null) {
                activityView.setVisibility(View.VISIBLE);
                mSearchSkinView.setVisibility(View.GONE);
                activityView.setData(searchMatchBean.getJddOperatePositionDTO());
            } else if (searchMatchBean.isIdoSkin()) {
                activityView.setVisibility(View.GONE);
                mSearchSkinView.setVisibility(View.VISIBLE);
                mSearchSkinView.setLayoutView(true);
                mSearchSkinView.setSkinDetail(searchMatchBean.getIdolPopup());
            } else if (searchMatchBean.isCommomSkin()) {
                activityView.setVisibility(View.GONE);
                mSearchSkinView.setVisibility(View.VISIBLE);
                mSearchSkinView.setLayoutView(false);
                // The common skin detail is set only while the host activity exists and is not
                // destroyed. Otherwise the view is visible but left unfilled.
                if (getActivity() != null && !getActivity().isDestroyed()) {
                    mSearchSkinView.setSkinDetail(searchMatchBean.getSkinInfo());
                }
            } else {
                activityView.setVisibility(View.GONE);
                mSearchSkinView.setVisibility(View.GONE);
            }
        } else {
            activityView.setVisibility(View.GONE);
            mSearchSkinView.setVisibility(View.GONE);
        }

        loadTopicData();
    }

    /**
     * 拉取相关话题，如果有话题展示在最上头，接着拉取表情干预图片（官方）数据
     */
    private void loadTopicData() {
        // Both outcomes show the grid, re-enable load-more, scroll to the top and continue with
        // loadInterveneData. Only success changes mSearchTopicBean, which becomes null when the
        // payload is not a SearchTopicResponse.
        expressionMakeModel.searchTopic(BaseApp.getContext(), mSearchText, new IGetResultListener() {
            @Override
            public void success(Object object) {
                if (!getUserVisibleHint()) {
                    return;
                }
                collectRecycleView.setVisibility(View.VISIBLE);
                collectRecycleView.loadMoreFinish(false, true);
                collectRecycleView.smoothScrollToPosition(0);
                if (object instanceof SearchTopicResponse) {
                    SearchTopicResponse searchTopicResponse = (SearchTopicResponse) object;
                    mSearchTopicBean = searchTopicResponse.data;
                } else {
                    mSearchTopicBean = null;
                }
                showTopicData(mSearchTopicBean);

                //展示干预数据
                loadInterveneData();
            }

            @Override
            public void fial(Object object) {
                if (!getUserVisibleHint()) {
                    return;
                }
                collectRecycleView.setVisibility(View.VISIBLE);
                collectRecycleView.loadMoreFinish(false, true);
                collectRecycleView.smoothScrollToPosition(0);
                loadInterveneData();
            }
        });
    }

    /**
     * 展示 相关话题相关文案等
     */
    private void showTopicData(SearchTopicBean searchTopicBean) {
        // Null hides the topic view. A non-null bean makes the view visible, but fills it only
        // while the host activity is alive.
        SearchTopicView searchTopicView = mHeadView.findViewById(R.id.id_search_topic_view);
        if (searchTopicBean != null) {
            searchTopicView.setVisibility(View.VISIBLE);
            if (getActivity() != null && !getActivity().isDestroyed()) {
                searchTopicView.setData(searchTopicBean, mSearchText);
            }
        } else {
            searchTopicView.setVisibility(View.GONE);
        }
    }

    private void showPopup(View anchor, boolean isTouch) {
        // Automatic calls (isTouch false) stop once the flag is set, while taps always pass. The
        // flag is written before showing, so the automatic popup appears at most once per stored
        // preferences.
        boolean isShow = SPUtils.getBoolean(getActivity(), KEY_SHOW_POPUP, false);
        if (isShow && !isTouch) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        SPUtils.putBoolean(getActivity(), KEY_SHOW_POPUP, true);
        easyPopup = EasyPopup.create(getActivity());
        ImageView view = new ImageView(getActivity());
        view.setImageResource(R.drawable.ic_template_tips_content);
        easyPopup.setFocusable(false);
        // Measuring with UNSPECIFIED gives the image its natural size, which the placement below
        // needs before the popup is shown.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = view.getMeasuredHeight();
        int width = view.getMeasuredWidth();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The popup is centred horizontally above the anchor with a 20 px gap: x = anchor left +
        // anchor width / 2 - popup width / 2, and y = anchor top - popup height - 20. For example,
        // an anchor at x 100 with width 40 and a popup width of 200 gives x 20.
        easyPopup.setContentView(view).setOnViewListener((contentView, popupOutWindow) -> {
        }).showAtLocation(
                anchor,
                Gravity.NO_GRAVITY,
                location[0] + anchor.getWidth() / 2 - width / 2,
                location[1] - height - 20
        );
        // Dismisses the popup after 3 s if it is still showing. The null check on the activity
        // skips this once the fragment has been detached.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                if (easyPopup != null && easyPopup.isShowing()) {
                    easyPopup.dismiss();
                    easyPopup = null;
                }
            }
        }, 3000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The popup is dismissed on pause so it does not stay over another screen. Setting it to
        // null also makes a pending delayed dismiss do nothing.
        if (easyPopup != null && easyPopup.isShowing()) {
            easyPopup.dismiss();
            easyPopup = null;
        }
    }

    /**
     * 展示结果
     */
    public void showDataUpload(ArrayList<EmotionBean> emotionBeans) {
        // Reports the shown curated ids as one comma-joined string with a trailing comma. A null
        // list throws inside the try and is only logged.
        try {
            int size = emotionBeans.size();
            String resultString = "";
            for (int i = 0; i < size; i++) {
                resultString += emotionBeans.get(i).getImgId() + ",";
            }
            MonitorHelper.showUpload(resultString, 1254);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Baidu fallback is requested only when all three earlier header sources are empty: no
     * template items, no topic with a name, and no curated expressions.
     */
    private boolean isNeedLoadBaidu() {
        //1.跨界干预数据
        if (templateAdapter != null && templateAdapter.getEmotionBeans() != null && templateAdapter.getEmotionBeans().size() > 0) {
            return false;
        }

        //2.官方话题数据
        if (mSearchTopicBean != null && !TextUtils.isEmpty(mSearchTopicBean.name)) {
            return false;
        }
        //3.搜索数据
        if (mExpressionImageAdapter != null && mExpressionImageAdapter.getDatas() != null && mExpressionImageAdapter.getDatas().size() > 0) {
            return false;
        }
        return true;
    }

    /**
     * 搜无结果时候的上报
     *
     * @param fromError
     * @param msg
     */
    public void reviewData(boolean fromError, String msg) {
        //是否已有可展示的数据
        boolean isShowNonValue = false;
        //1.跨界干预数据
        if (templateAdapter != null && templateAdapter.getEmotionBeans() != null && templateAdapter.getEmotionBeans().size() > 0) {
            isShowNonValue = true;
        }
        //2.官方话题数据
        if (mSearchTopicBean != null && !TextUtils.isEmpty(mSearchTopicBean.name)) {
            isShowNonValue = true;
        }
        //3.搜索数据
        if (mExpressionImageAdapter != null && mExpressionImageAdapter.getDatas() != null && mExpressionImageAdapter.getDatas().size() > 0) {
            isShowNonValue = true;
        }
        //4.验证百度数据
        if (mBaiduAdapter != null && mBaiduAdapter.getItemCount() > 0) {
            isShowNonValue = true;
        }

        // With nothing on screen, a failure shows the error view with its message. An empty first
        // page hides the grid, shows the no-data view and reports the empty search with the entry
        // source.
        if (!isShowNonValue) {
            if (fromError) {
                showErrorView(msg);
                collectRefreshView.setRefreshing(false);
            } else {
                if (page == 1) {
                    collectRecycleView.setVisibility(View.GONE);
                    showNoData();
                    MonitorHelper.showSearchNonResult(from);
                }
            }
        }
    }

    /**
     * 请求百度详情接口
     */
    private void loadBaidu(final String baiduString) {
        // Requests up to 16 Baidu images for the tag. The grid is built and its ids reported only
        // for a non-empty image list, and both outcomes continue to getData while the fragment is
        // visible.
        CQRequestTool.searchBaidu(BaseApp.getContext(), IMEBaiduBean.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("tag", baiduString);
                params.put("size", 16);
                params.put("page", 1);
                return params;
            }

            @Override
            public void onSuccess(Object object) {
                if (!getUserVisibleHint()) {
                    return;
                }

                IMEBaiduBean baiduBean = (IMEBaiduBean) object;
                if (baiduBean.data != null && baiduBean.data.images.size() > 0) {
                    initBaiduLayoutManager(baiduBean.data.images);
                    StringBuffer stringBuffer = new StringBuffer();
                    for (IMEExpressionData expressionData : baiduBean.data.images) {
                        stringBuffer.append(expressionData.imgId);
                        stringBuffer.append(",");
                    }
                    Map<String, String> pageShowMap = new HashMap<>();
                    pageShowMap.put("content", stringBuffer.toString());
                    CountUtil.doShow(22, 2488, pageShowMap);
                }
                getData();
            }

            @Override
            public void onFail(int statusCode, String msg, Object object) {
                if (!getUserVisibleHint()) {
                    return;
                }
                getData();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 1, a returned item copies its favourite flag onto the Baidu item with
        // the same imgId. Only the first match is updated, and then the grid is refreshed.
        if (requestCode == 1 && mHeadView != null) {
            if (mBaiduAdapter != null && data != null) {
                IMEExpressionData expressionData = data.getParcelableExtra("ACTIVITY_SHOW_BAIDU");
                if (expressionData != null) {
                    for (IMEExpressionData imeExpressionData : mBaiduAdapter.getDatas()) {
                        if (imeExpressionData.imgId.equals(expressionData.imgId)) {
                            imeExpressionData.isFavor = expressionData.isFavor;
                            mBaiduAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }

        // Request code 257 with RESULT_OK resets the skin view's status.
        if (requestCode == 257 && resultCode == Activity.RESULT_OK && mSearchSkinView != null) {
            mSearchSkinView.resetSkinStatus();
        }

    }

    /**
     * 展示百度部分
     *
     * @param list
     */
    private void initBaiduLayoutManager(List<IMEExpressionData> list) {
        // Builds a four-column grid with 4 dp on every side of each item, so neighbouring items
        // sit 8 dp apart. The old decoration is removed first, because otherwise repeated calls
        // would stack offsets. A new adapter replaces any earlier one.
        mHeadView.findViewById(R.id.search_baidu_result_view).setVisibility(View.VISIBLE);
        final RecyclerView resultView = mHeadView.findViewById(R.id.search_baidu_result_list);
        GridLayoutManager layoutManager = new GridLayoutManager(BaseApp.getContext(), 4);
        resultView.setLayoutManager(layoutManager);
        final int px4 = com.sylelix.innocommon.utils.DisplayUtil.dip2px(BaseApp.getContext(), 4);
        if (resultView.getItemDecorationCount() > 0) {
            resultView.removeItemDecorationAt(0);
        }
        resultView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = px4;
                outRect.right = px4;
                outRect.top = px4;
                outRect.bottom = px4;
            }
        });

        mBaiduAdapter = new BaiduAdapter(getActivity());
        mBaiduAdapter.setKeyword(mSearchText);
        mBaiduAdapter.setType(1);
        //普通兜底策略
        mBaiduAdapter.initData(list);
        resultView.setAdapter(mBaiduAdapter);
    }

    /**
     * 展示搜索无结果的ui
     */
    public void showNoData() {
        // Hides the grid, reports a result count of 0 and shows the no-data message in the loading
        // view.
        collectRecycleView.setVisibility(View.GONE);
        SearchMonitorHelper.showSearchResult(mSearchText, 0);
        loadingView.displayNoDataView("没有找到心仪的模版？\n点击下方按钮上传第一张吧！", R.drawable.ic_common_empty_logo_kind_2,
                v -> {
                });
    }

    public void showErrorView(String error) {
        try {
            // Empties the result grid, then shows the error message. Tapping it reloads from
            // loadTopicData rather than searchKeyMatch, so the skin header is kept. Exceptions are
            // only logged.
            if (mExpressionSearchAdapter != null) {
                mExpressionSearchAdapter.setData(new ArrayList<>());
                mExpressionSearchAdapter.notifyDataSetChanged();
            }
            SearchMonitorHelper.showSearchResult(mSearchText, 0);
            loadingView.displayNoDataView(error, 0, R.drawable.ic_common_empty_logo_kind_2, v -> {
                loadingView.dismissErrorView();
                loadingView.displayLoadView();
                loadTopicData();
                MonitorHelper.clickUpload(null, 1212);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将返回的数据绑定回去
     *
     * @param emotionBeans
     */
    public void bindData(ArrayList<EmotionBean> emotionBeans) {
        try {
            // Page 1 replaces the grid contents and sets the title and the adapter's tag. Later
            // pages append. Both report the ids, marked "0" for the first page and "1" for later
            // ones.
            if (page == 1) {
                setSearchExpressionTitle(emotionBeans);
                mExpressionSearchAdapter.setTag(mSearchText);
                mExpressionSearchAdapter.setData(emotionBeans);
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < emotionBeans.size(); i++) {
                    stringBuilder.append(emotionBeans.get(i).getImgId());
                    stringBuilder.append(",");
                }
                MonitorHelper.showSearchTagTemplate("0", stringBuilder.toString(), 0);
            } else {
                mExpressionSearchAdapter.addDatas(emotionBeans);
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < emotionBeans.size(); i++) {
                    stringBuilder.append(emotionBeans.get(i).getImgId());
                    stringBuilder.append(",");
                }
                MonitorHelper.showSearchTagTemplate("1", stringBuilder.toString(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The "made by everyone" title appears only when the list has results. A null or empty list
     * hides it.
     */
    private void setSearchExpressionTitle(ArrayList<EmotionBean> emotionBeans) {
        if (mHeadView == null) {
            return;
        }
        TextView tv = mHeadView.findViewById(R.id.text_search);
        if (emotionBeans != null && emotionBeans.size() > 0) {
            tv.setText("大家制作的\"" + mSearchText + "\"表情");
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void searchWithTag(String text, String imageId) {
        if (collectRecycleView.getVisibility() != View.GONE) {
            collectRecycleView.setVisibility(View.GONE);
        }
        MonitorHelper.showSearchWithResult(2);
        rest();
        page = 1;
        resetHorizontalLoad();
        mSearchText = text;
        this.imageId = imageId;
        // An empty imageId leaves userTag as it was, and only a non-empty one sets it.
        if (!TextUtils.isEmpty(imageId)) {
            userTag = true;
        }
        if (getActivity() != null) {
            ((ExpressionSearchResultActivity) getActivity()).setFirstIn(true);
            ((ExpressionSearchResultActivity) getActivity()).setSearchText(mSearchText);
        }
        loadingView.displayLoadView();
        searchKeyMatch();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshItem(RefreshSearchItemEvent event) {
        if (event.position < 0) {
            return;
        }
        if (event.isExpression()) {
            if (mExpressionSearchAdapter != null) {
                mExpressionSearchAdapter.notifyItem(event.position, event.isFavor, event.templateCount);
            }
        } else if (event.isTemplate() && templateAdapter != null) {
            templateAdapter.notifyItem(event.position);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeExpressionItem(RemovedSearchItemEvent event) {
        if (event.position < 0) {
            return;
        }
        if (mExpressionSearchAdapter != null) {
            mExpressionSearchAdapter.notifyRemovedItem(event.position);
        }
    }

    /**
     * Hides every header section and empties the grid. The empty lists also set
     * mExpressionImageAdapter and templateAdapter to null, so the next isNeedLoadBaidu check
     * starts from nothing.
     */
    private void rest() {
        // 全部归0
        showTopicData(null);
        showSearchExpression(new ArrayList<>());
        showExpressionTemplate(new ArrayList<>());
        setSearchExpressionTitle(new ArrayList<>());
        if (mExpressionSearchAdapter != null)
            mExpressionSearchAdapter.clear();

    }

    @Override
    public void onDestroy() {
        // Lets the skin view release what it holds through destroyAIDL before super.onDestroy
        // runs.
        if (mSearchSkinView != null) {
            mSearchSkinView.destroyAIDL();
        }
        super.onDestroy();
    }
}

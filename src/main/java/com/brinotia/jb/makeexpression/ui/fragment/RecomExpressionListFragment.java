/*
 * Shows recommended expressions for a tag taken from the fragment arguments, in a four-column grid
 * that loads 40 items per page through the model's pictureIntervene request. It supports
 * pull-to-refresh, load-more, a full-screen loading, empty and error view, and favourite updates
 * received over EventBus. The page field feeds the request parameters and also tells bindData
 * whether to clear or append. The adapter is created on the first successful response. The
 * fragment registers with EventBus in afterCreate and unregisters in onDestroy.
 */
package com.brinotia.jb.makeexpression.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.adapter.RecomExpressionImageAdapter;
import com.brinotia.jb.makeexpression.event.FavorEvent;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.IExpressionMakeModel;
import com.brinotia.jb.makeexpression.model.response.GetExpressionResponse;
import com.brinotia.jb.makeexpression.monitor.MonitorHelper;
import com.brinotia.jb.makeexpression.presenter.ExpressionMakePresenterImpl;
import com.brinotia.jb.makeexpression.presenter.IExpressionMakePresenter;
import com.lzy.okgo.model.HttpParams;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseApp;
import common.support.base.BaseFragment;
import common.support.base.adapter.BaseRecyclerAdapter;
import common.support.constant.ConstantValues;
import common.support.net.NetUtils;
import common.support.utils.DisplayUtil;
import common.support.utils.ResUtil;
import common.support.widget.DefineLoadMoreView;
import common.support.widget.QJPSwipeRefreshLayout;
import common.support.widget.loading.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecomExpressionListFragment extends BaseFragment {
    private SwipeRecyclerView collectRecycleView;
    private QJPSwipeRefreshLayout collectRefreshView;

    IExpressionMakeModel expressionMakeModel;
    IExpressionMakePresenter expressionMakePresenter;
    public String search_text;
    private int page=1;
    /**
     * Page size sent with each request. It also serves as the threshold for more data: a response
     * with fewer items is treated as the last page.
     */
    private int pageSize=40;
    private RecomExpressionImageAdapter imageAdapter;
    LoadingView loadingView;

    private DefineLoadMoreView loadMoreView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_expression_list;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            search_text = bundle.getString(ConstantValues.KEY_STRING);
        }
        loadingView = new LoadingView(getContext(),
                (ViewGroup) mRootView.findViewById(R.id.search_result_root));
        collectRecycleView = (SwipeRecyclerView) mRootView.findViewById(R.id.collectRecycleView);
        collectRefreshView = (QJPSwipeRefreshLayout) mRootView.findViewById(R.id.collectRefreshView);
        collectRefreshView.setOnRefreshListener(() -> onSwipeRefresh());
        collectRecycleView.setLoadMoreListener(() -> loadMore());
        loadMoreView = new DefineLoadMoreView(getContext());
        collectRecycleView.addFooterView(loadMoreView);
        collectRecycleView.setLoadMoreView(loadMoreView);
        // Starts with the list marked non-empty with more to load, so scrolling to the end can
        // call loadMore.
        collectRecycleView.loadMoreFinish(false, true);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) collectRefreshView.getLayoutParams();
        params.setMargins(DisplayUtil.dip2pxRough(5), 0, DisplayUtil.dip2pxRough(15), 0);
        collectRefreshView.setLayoutParams(params);
        expressionMakeModel=new ExpressionMakeModelImpl();
        expressionMakePresenter=new ExpressionMakePresenterImpl();
        getData();
        // The loading view covers the list until featchData or showErrorView replaces it.
        loadingView.displayLoadView();
    }

    /**
     * Resets to the first page and closes load-more until the response arrives; featchData reopens
     * it if a full page comes back.
     */
    private void onSwipeRefresh() {
        try {
            page=1;
            getData();
            collectRecycleView.loadMoreFinish(false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The page is incremented before the request, so bindData appends instead of clearing.
     */
    private void loadMore() {
        page+=1;
        getData();
    }

    public void getData(){
        expressionMakeModel.pictureIntervene(BaseApp.getContext(),
                new NetUtils.OnGetNetDataListener() {
                    @Override
                    public HttpParams onParams(HttpParams httpParams) {
                        // The tag, page size, current page and a fixed position value are read
                        // when the request is built, so they reflect page at that moment.
                        httpParams.put("tag",search_text,new boolean[0]);
                        httpParams.put("size",pageSize,new boolean[0]);
                        httpParams.put("page",page,new boolean[0]);
                        httpParams.put("position","2",new boolean[0]);
                        return httpParams;
                    }

                    @Override
                    public void onSuccess(Object data) {
                        List<EmotionBean> emotionBeans =
                                ((GetExpressionResponse)data).getData();
                        featchData(emotionBeans);
                        // The refresh spinner is stopped only on success; on failure the error
                        // view replaces the content instead.
                        collectRefreshView.setRefreshing(false);
                    }

                    @Override
                    public void onFail(int code, String message, Object errorObj) {
                        showErrorView(message);
                    }
                });
    }


    public void showNoData() {

        loadingView.displayNoDataView(ResUtil.getString(BaseApp.getContext(),
                        R.string.expression_no_hint), R.drawable.ic_common_empty_logo_kind_2,
                v ->{});
    }

    /**
     * An empty result on the first page shows the no-data view, and on a later page it only ends
     * load-more. A non-empty result is bound and the loading view dismissed. Load-more stays open
     * only for a full page: 40 items leaves it open, while 25 ends it.
     */
    public void featchData(List<EmotionBean> datas){
        if(datas==null||datas.size()<=0){
            if(page==1){
                showNoData();
            }
        }else {
            bindData((ArrayList<EmotionBean>) datas);
            loadingView.dismissLayoutView();
            if(datas.size()>=pageSize){
                collectRecycleView.loadMoreFinish(false,true);
                return;
            }
        }
        collectRecycleView.loadMoreFinish(false,false);
    }


    /**
     * The first page clears the existing items before they are added, so a refresh replaces the
     * list while later pages append. Nothing is bound once the activity is gone. The first bound
     * page creates the adapter with the click handler, which opens the browser at the clicked
     * position, and sets up the four-column grid.
     */
    public void bindData(ArrayList<EmotionBean> datas){
        if(page == 1){
            if(null!=imageAdapter){
                imageAdapter.setData(new ArrayList<EmotionBean>());
            }
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if(null==imageAdapter){
            if(null==getActivity()){
                return;
            }
            imageAdapter = new RecomExpressionImageAdapter(getActivity().
                    getApplicationContext(), R.layout.item_expression_recom);
            imageAdapter.setData(datas);
            imageAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, Object emotionBean) {
                    expressionMakePresenter.
                            openExpressionBrowse(getContext(),(EmotionBean) emotionBean,position);
                }
            });
            collectRecycleView.setAdapter(imageAdapter);
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
            collectRecycleView.setLayoutManager(layoutManager);
        }else{
            imageAdapter.addDatas(datas);
            imageAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Clears any shown items and shows the message with a retry action.
     */
    public void showErrorView(String message) {
        try {
            if (imageAdapter != null) {
                imageAdapter.setData(new ArrayList<EmotionBean>());
                imageAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingView.displayNoDataView(message, R.mipmap.common_loading_retry,
                R.drawable.ic_common_empty_logo_kind_2,
                v -> {
            // The retry swaps the error view for the loading view before requesting again.
            loadingView.dismissErrorView();
            loadingView.displayLoadView();
            // Retry reloads from the first page, since the list was cleared.
            page = 1;
            getData();
            MonitorHelper.clickUpload(null, 1212);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateItem(FavorEvent event) {
        if (event == null) return;
        int position = event.position;
        int status = event.favor;
        if (this.imageAdapter != null) {
            if (position >= 0 && position < this.imageAdapter.getDatas().size()) {
                EmotionBean model = (EmotionBean) this.imageAdapter.getDatas().get(position);
                if (model != null) {
                    model.setIsFavor(status);
                    this.imageAdapter.notifyItemChanged(position);
                }
            }
        }
    }
}

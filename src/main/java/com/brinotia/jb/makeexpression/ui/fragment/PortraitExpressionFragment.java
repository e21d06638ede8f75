/*
 * Shows the user's own made expressions in a four-column paged grid with pull-to-refresh and
 * load-more, plus a select mode for deleting items or moving one to the front. Shared state is the
 * page counter and the deleteMode flag. Resume, refresh, delete success and move success each
 * reset page to 1 and call sendRequest, which asks the presenter for that page. The presenter
 * answers through showMyExpressionData, deleteSuccess/deleteFail and moveSuccess/moveFail.
 * setDeleteMode swaps the select bar for the delete panel and turns pull-to-refresh off while
 * select mode is on.
 */
package com.brinotia.jb.makeexpression.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.adapter.PortraitExpressionAdapter;
import com.brinotia.jb.makeexpression.presenter.IPortraitView;
import com.brinotia.jb.makeexpression.presenter.PortraitPresenter;
import com.brinotia.jb.makeexpression.ui.anim.ScaleInAnimator;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseApp;
import common.support.base.BaseMvpFragment;
import common.support.model.PortraitList;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.widget.DefineLoadMoreView;
import common.support.widget.QJPSwipeRefreshLayout;
import common.support.widget.dialog.PublicDialogUtils;
import common.support.widget.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class PortraitExpressionFragment extends BaseMvpFragment<IPortraitView,
        PortraitPresenter> implements IPortraitView {

    private SwipeRecyclerView mSwipeRecyclerView;
    private PortraitExpressionAdapter mPortraitExpressionAdapter;
    private QJPSwipeRefreshLayout mSwipeLayout;
    /**
     * One-based page number passed to the presenter. loadMore increments it before requesting, and
     * every reload sets it back to 1. showMyExpressionData reads it to decide whether a response
     * replaces the list or is appended to it.
     */
    private int page = 1;
    private LinearLayout mEmptyView;
    /**
     * Shared by the add, move, change and remove durations of the grid's item animator.
     */
    private static int TIME_ANIM = 500;
    private LoadingDialog mLoading;
    private LinearLayout mSelectLl;
    private LinearLayout deletePanel;
    private TextView mMoveFirstTv;
    private LinearLayout selectAll;
    private CheckBox selectAllIcon;
    private TextView delete;
    /**
     * Mirrors the check status last pushed to the adapter by setDeleteMode.
     */
    private boolean deleteMode;
    private boolean hasStatusNotAccess;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_portrait_expression;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        mSwipeLayout = (QJPSwipeRefreshLayout) mRootView.findViewById(R.id.portrait_swipe_layout);
        mSwipeRecyclerView = (SwipeRecyclerView) mRootView.findViewById(R.id.id_portrait_srv);
        mSelectLl = (LinearLayout) mRootView.findViewById(R.id.id_select_off_ll);
        mSelectLl.setVisibility(View.VISIBLE);
        deletePanel = (LinearLayout) mRootView.findViewById(R.id.id_select_on_ll);
        deletePanel.setVisibility(View.GONE);
        selectAll = (LinearLayout) mRootView.findViewById(R.id.portrait_select_all);
        selectAllIcon = (CheckBox) mRootView.findViewById(R.id.portrait_select_all_icon);
        mMoveFirstTv = (TextView) mRootView.findViewById(R.id.id_move_first_tv);
        delete = (TextView) mRootView.findViewById(R.id.portrait_delete);
        mEmptyView = (LinearLayout) mRootView.findViewById(R.id.id_portrait_empty_layout);
        mEmptyView.setVisibility(View.GONE);

        // Tapping the select bar enters select mode and drops any callbacks still queued on the
        // handler.
        mSelectLl.setOnClickListener((v)->{
            CountUtil.doClick(111,3227);
            setDeleteMode(true);
            removeRequest();
        });
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountUtil.doClick(82,2980);
                TreeMap<Integer, EmotionBean> beans =
                        mPortraitExpressionAdapter.getSelectedBeans();
                // Acts as a toggle. Anything short of every item being selected selects all, and
                // only a full selection clears. For example, with 12 items, 11 selected becomes
                // 12, and 12 selected becomes none.
                if (beans == null || beans.size() != mPortraitExpressionAdapter.getItemCount()) {
                    mPortraitExpressionAdapter.setSelectAll(true);
                } else {
                    mPortraitExpressionAdapter.setSelectAll(false);
                }
            }
        });

        mMoveFirstTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountUtil.doClick(82,3028);
                moveFirst();
            }
        });

        delete.setOnClickListener((v) -> {
            CountUtil.doClick(82,2981);
            deleteExpression();
        });

        final DefineLoadMoreView defineLoadMoreView = new DefineLoadMoreView(getContext());
        defineLoadMoreView.setShowMessage(false);
        // The load-more footer calls loadMore when the list is scrolled to its end.
        // loadMoreFinish(false, true) marks the list as non-empty with more data, so the first
        // scroll to the end can trigger a load.
        mSwipeRecyclerView.setLoadMoreListener(() -> loadMore());
        mSwipeRecyclerView.addFooterView(defineLoadMoreView);
        mSwipeRecyclerView.setLoadMoreView(defineLoadMoreView);
        mSwipeRecyclerView.loadMoreFinish(false, true);

        // The cell width is what is left of the screen after three 10dp gaps and 30dp more, split
        // across 4 columns. For example, on a 1080px screen where 10dp is 30px, 1080 - 90 - 90 =
        // 900, so each cell is 225px.
        int margin = DisplayUtil.dp2px(10);
        int width = DisplayUtil.screenWidthPx
                - margin * 3 - DisplayUtil.dp2px(30);
        width = width / 4;
        mPortraitExpressionAdapter = new PortraitExpressionAdapter(getActivity(), width);
        mSwipeRecyclerView.setPadding(DisplayUtil.dip2px(5), DisplayUtil.dip2px(5),
                DisplayUtil.dip2px(15), 0);
        // Each cell gets only a left and a top offset of one margin, so the gaps sit between and
        // before items. The recycler's own padding supplies the outer edges: 5dp on the left and
        // 15dp on the right.
        mSwipeRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = margin;
                outRect.top = margin;
            }
        });
        mSwipeRecyclerView.setAdapter(mPortraitExpressionAdapter);
        mSwipeRecyclerView.setItemAnimator(initScaleInAnimator());
        mSwipeRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // The move-first button stays visible while zero or one item is selected and is hidden
        // once more than one is selected.
        mPortraitExpressionAdapter.setOnItemSelectedListener(new
                                                                     PortraitExpressionAdapter.OnItemSelectedListener() {
                                                                         @Override
                                                                         public void onItemSelected(int selectCount) {
                                                                             mMoveFirstTv.setVisibility(selectCount > 1 ? View.GONE : View.VISIBLE);
                                                                         }
                                                                     });
        // Pull-to-refresh resets to the first page, so the response replaces the whole list.
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                sendRequest();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            CountUtil.doShow(111,3225);

        }
    }

    /**
     * Collects the rankId of every selected bean and takes the smallest selected position, since
     * TreeMap keys iterate in ascending order. A first selected position of 0 means the item is
     * already at the front, so it goes straight to moveFail, which only leaves select mode.
     * Otherwise the presenter reorders. For example, selecting only position 3 sends one rankId
     * with pos 3.
     */
    private void moveFirst() {
        if (mPresenter == null || mPortraitExpressionAdapter == null){
            return;
        }

        TreeMap<Integer, EmotionBean> beans = mPortraitExpressionAdapter.getSelectedBeans();

        if(beans==null||beans.size()==0){
            ToastUtils.showToast(BaseApp.getContext(),"请选择要移动的表情");
            return;
        }

        List<Integer> ids = new ArrayList<>();

        for (EmotionBean bean : beans.values()) {
            ids.add(bean.rankId);
        }
        Integer pos = beans.keySet().iterator().next();
        if (pos == 0) {
            moveFail();
        } else {
            mPresenter.reOrderMakingExpression(ids, pos);
        }
    }

    /**
     * With nothing selected, it only shows a toast. Otherwise it opens a two-button confirm
     * dialog. Cancel just closes the dialog. Confirm sends the image id and upload id of each
     * selected bean to the presenter and leaves the dialog open; deleteSuccess or deleteFail
     * closes it.
     */
    private void deleteExpression() {
        if(mPortraitExpressionAdapter==null){
            return;
        }
        TreeMap<Integer, EmotionBean> dataList =
                mPortraitExpressionAdapter.getSelectedBeans();
        if(dataList==null ||dataList.size()==0){
            ToastUtils.showToast(BaseApp.getContext(),"请选择要删除的表情");
            return;
        }

        CountUtil.doShow(82,2982);
        PublicDialogUtils.getInstance()
                .showTwoButtonAlertDialog("确认删除已选择的表情吗", "",
                        getActivity(), "取消", "确定",new View.OnClickListener(){

                            @Override
                            public void onClick(View v) {
                                CountUtil.doClick(82,2984);
                                PublicDialogUtils.getInstance().dismissDialog();
                            }
                        },new View.OnClickListener(){

                            @Override
                            public void onClick(View v) {
                                CountUtil.doClick(82,2983);
                                List<String> keys=new ArrayList<>();
                                List<Long> uploadIds=new ArrayList<>();
                                for(EmotionBean bean:dataList.values()){
                                    keys.add(bean.getImgId());
                                    uploadIds.add(Long.valueOf(bean.getUploadId()));
                                }
                                mPresenter.deleteMyExpression(keys,uploadIds);
                            }
                        });

    }

    private ScaleInAnimator initScaleInAnimator(){
        ScaleInAnimator sia=new ScaleInAnimator();
        sia.setAddDuration(TIME_ANIM);
        sia.setMoveDuration(TIME_ANIM);
        sia.setChangeDuration(TIME_ANIM);
        sia.setRemoveDuration(TIME_ANIM);
        return sia;
    }

    /**
     * Does nothing until afterCreate has built the adapter. Otherwise it pushes the mode to the
     * adapter's check boxes, shows exactly one of the select bar and the delete panel, and enables
     * pull-to-refresh only outside select mode.
     */
    public void setDeleteMode(boolean mode) {
        if (mPortraitExpressionAdapter == null) {
            return;
        }
        deleteMode = mode;
        mPortraitExpressionAdapter.setCheckStatus(mode);
        if(mode){
            mSelectLl.setVisibility(View.GONE);
            deletePanel.setVisibility(View.VISIBLE);
        }else {
            mSelectLl.setVisibility(View.VISIBLE);
            deletePanel.setVisibility(View.GONE);
        }
        mSwipeLayout.setEnabled(!mode);
    }

    @Override
    protected PortraitPresenter createPresenter() {
        return new PortraitPresenter();
    }

    @Override
    public void showPortraitData(List<PortraitList> expressionDetailItems) {

    }

    /**
     * Always stops the refresh spinner and the loading dialog first. A non-empty first page
     * replaces the data, and a later page is appended; both keep load-more open. An empty first
     * page shows the empty view and marks the list empty with nothing more to load. An empty later
     * page only marks the end, and page keeps its incremented value.
     */
    @Override
    public void showMyExpressionData(List<EmotionBean> expressionItems) {
        mSwipeLayout.setRefreshing(false);
        hideLoading();
        if (expressionItems != null && expressionItems.size() > 0) {
            if (page == 1) {
                showDataView();
                mPortraitExpressionAdapter.setData(expressionItems);
            } else {
                mPortraitExpressionAdapter.addAllData(expressionItems);
            }
            mSwipeRecyclerView.loadMoreFinish(false, true);
        } else {
            if (page == 1) {
                showEmptyView();
                mSwipeRecyclerView.loadMoreFinish(true, false);
            } else {
                mSwipeRecyclerView.loadMoreFinish(false, false);
            }
        }
    }

    @Override
    public void deleteSuccess() {
        page=1;
        sendRequest();
        setDeleteMode(false);
        PublicDialogUtils.getInstance().dismissDialog();
    }

    @Override
    public void deleteFail() {
        PublicDialogUtils.getInstance().dismissDialog();
        setDeleteMode(false);
    }

    @Override
    public void moveSuccess(int postion) {
        // The item is moved locally to position 0 at once, and the first page is requested again
        // so the response replaces the list and the next load goes on from page 2.
        page = 1;
        if (mPortraitExpressionAdapter != null) {
            mPortraitExpressionAdapter.switchItem(postion, 0);
        }
        sendRequest();
        setDeleteMode(false);
    }

    @Override
    public void moveFail() {
        setDeleteMode(false);
    }

    @Override
    public void onResume() {
        // Each resume leaves select mode and requests the first page again behind a loading
        // dialog, so the response replaces the list instead of appending to it.
        super.onResume();
        setDeleteMode(false);
        showLoading();
        page = 1;
        sendRequest();
    }

    @Override
    public void onStop() {
        super.onStop();
        removeRequest();
    }

    private void removeRequest() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The page is incremented before the request, so the response is appended by
     * showMyExpressionData.
     */
    private void loadMore() {
        page++;
        sendRequest();
    }

    /**
     * Main-thread handler. removeRequest clears all of its pending callbacks and messages, both on
     * entering select mode and in onStop.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
    };

    /**
     * Does nothing if the presenter is null. The request uses whatever value page holds at the
     * time of the call.
     */
    public void sendRequest() {
        if (mPresenter != null) {
            mPresenter.getMyOwnerExpression(page);
        }
    }

    private Runnable refreshRunnable = () -> sendRequest();


    /**
     * Reports the value stored by the last call to hasMakingData.
     */
    public boolean isHasStatusNotAccess() {
        return hasStatusNotAccess;
    }

    /**
     * Stores and returns true as soon as any item has status 0, and false for a null list or when
     * no item has that status.
     */
    private boolean hasMakingData(List<EmotionBean> items) {
        if(items!=null){
            for (EmotionBean item : items) {
                if (item.status == 0) {
                    return hasStatusNotAccess =true;
                }
            }
        }
        return hasStatusNotAccess =false;
    }


    /**
     * The dialog is created lazily, and only while an activity is attached. It is never shown
     * twice.
     */
    private void showLoading() {
        if (mLoading == null && getActivity() != null) {
            mLoading = new LoadingDialog(getActivity());
        }
        if (mLoading != null && !mLoading.isShowing()) {
            mLoading.show();
        }
    }

    private void hideLoading() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }

    /**
     * These toggles run only once afterCreate has found the views. The data view also resets the
     * bars to the non-select state.
     */
    private void showDataView() {
        if (mEmptyView == null) return;
        mEmptyView.setVisibility(View.GONE);
        mSwipeRecyclerView.setVisibility(View.VISIBLE);
        mSelectLl.setVisibility(View.VISIBLE);
        deletePanel.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        // The empty view hides the select bar too, so select mode cannot be entered while there
        // are no items.
        if (mEmptyView == null) return;
        mEmptyView.setVisibility(View.VISIBLE);
        mSwipeRecyclerView.setVisibility(View.GONE);
        mSelectLl.setVisibility(View.GONE);
        deletePanel.setVisibility(View.GONE);
    }
}

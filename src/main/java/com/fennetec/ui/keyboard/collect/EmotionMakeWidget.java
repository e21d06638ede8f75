/*
 * Shows the user's self-made emotions as a paged grid with a leading make entry, loading ten per
 * page from getOwnMakeEmotions. flushView starts a reload from page 1 behind a loading view. The
 * load-more listener increments mPageNum, and handleRequestResult replaces or appends data
 * depending on that page. Taps on the make entry go to ICollectClick.onEmptyClick and other taps
 * pass the emotion to onCollectClick. Long presses open CollectEmotionEditWindow in mode 2; a
 * successful delete triggers a reload and a successful move-first reorders the list locally.
 * setCollectClick and setWH supply the click receiver and the popup size.
 */
package com.fennetec.ui.keyboard.collect;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetec.R;
import com.fennetec.adapter.EmotionMakeAdapter;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.EmotionListResponse;
import com.lzy.okgo.model.HttpParams;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.ResUtil;
import common.support.utils.TimeUtils;
import common.support.utils.ToastUtils;
import common.support.utils.VirturalKeybordUtil;
import common.support.widget.QJPSwipeRefreshLayout;
import common.support.widget.ViewOnClickListener;

import skin.support.widget.SkinCompatRelativeLayout;

public class EmotionMakeWidget extends SkinCompatRelativeLayout {

    private SwipeRecyclerView mRecyclerView;
    private EmotionMakeAdapter mAdapter;
    /**
     * One-based page for the next request. Refresh and flushView reset it to 1 and load-more
     * increments it; handleRequestResult reads it to choose between replacing and appending.
     */
    private int mPageNum = 1;
    private ICollectClick _iCollectClick;
    /**
     * Created on the first long press and reused afterwards, so its size is fixed at that moment.
     */
    private CollectEmotionEditWindow mCollectEmotionEditWindow;
    private View mLoadingDialog;
    private QJPSwipeRefreshLayout mRefreshView;

    public EmotionMakeWidget(Context context) {
        super(context);
        initView();
    }

    public EmotionMakeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setCollectClick(ICollectClick iCollectClick) {
        _iCollectClick = iCollectClick;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_make_emotion, this, true);
        mRecyclerView = findViewById(R.id.list_emotion);
        mRefreshView = findViewById(R.id.refresh_view);
        // The pull-to-refresh gesture starts disabled; when the layout is used, the listener below
        // resets to page 1.
        mRefreshView.setEnabled(false);
        mLoadingDialog = findViewById(R.id.id_loading_view);
        // The column count follows the application's orientation at construction, 4 in portrait
        // and 6 in landscape, and is not recomputed here on rotation.
        int orientation = BaseApp.getContext().getResources().getConfiguration().orientation;
        int column = 4;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            column = 6;
        }
        // The adapter starts with no data; content arrives through handleRequestResult.
        mAdapter = new EmotionMakeAdapter(null);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), column);

        mRecyclerView.setLayoutManager(layoutManager);

        mRefreshView.setOnRefreshListener(() -> {
            mPageNum = 1;
            requestMakeData();
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The make entry's root has its own id, so taps on it go to onEmptyClick instead
                // of sending an emotion.
                if (view.getId() == R.id.emotion_make_make_root) {
                    _iCollectClick.onEmptyClick();
                    CountUtil.doClick(1, 3161);
                } else {
                    // Taps within one second of the previous one are dropped, and taps while
                    // offline are dropped with a toast.
                    if (TimeUtils.isFastClick_1s()) {
                        return;
                    }
                    if (!NetUtils.isInternetUseable(BaseApp.getContext())) {
                        ToastUtils.showToast(BaseApp.getContext(),
                                ResUtil.getString(BaseApp.getContext(), R.string.no_net_expression));
                        return;
                    }
                    EmotionBean emotionBean = mAdapter.getData().get(position);
                    if (_iCollectClick != null) {
                        // The type, album and source fields are reset to 0, 0 and 1 on the
                        // adapter's own bean, so these values stay in the list.
                        emotionBean.setSelfImgType(0);
                        emotionBean.setAlbumId(0);
                        emotionBean.setSourceType(1);
                        // Items still under review at any position other than 0 are blocked with a
                        // toast instead of being sent.
                        if (position != 0 && emotionBean.isAuditPending()) {
                            ToastUtils.showToast(BaseApp.getContext(), "正在审核中，3分钟后可以用哦~");
                            return;
                        }
                        _iCollectClick.onCollectClick(emotionBean, position, 1);
                    }
                }
            }
        });
        mAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Only long presses on an item root open the edit popup. A null bean returns
                // false, and every other case returns true and consumes the press.
                if (view.getId() == R.id.emotion_item_root) {
                    EmotionBean bean = mAdapter.getData().get(position);
                    if (bean == null) {
                        return false;
                    }
                    editEmotion(bean, position);
                }
                return true;
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before the request, so onParams asks for the next page and
                // handleRequestResult appends the result.
                mPageNum++;
                requestMakeData();
            }
        }, mRecyclerView);

        mRecyclerView.setAdapter(mAdapter);
    }

    private void requestMakeData() {
        CQRequestTool.getOwnMakeEmotions(BaseApp.getContext(), EmotionListResponse.class, new NetUtils.OnGetNetDataListener<EmotionListResponse>() {
            @Override
            public HttpParams onParams(HttpParams mapParams) {
                // This page size of 10 matches the under-10 checks in handleRequestResult that end
                // paging.
                mapParams.put("page", mPageNum);
                mapParams.put("size", 10);
                return mapParams;
            }

            @Override
            public void onSuccess(EmotionListResponse emotionListResponse) {
                // Both outcomes hide the loading view; a failure is handled as an empty response.
                dismissLoadingView();
                handleRequestResult(emotionListResponse);
            }

            @Override
            public void onFail(int code, String message, EmotionListResponse emotionListResponse) {
                dismissLoadingView();
                handleRequestResult(null);
            }
        });
    }

    /**
     * On page 1, an empty or failed result shows the empty view and stops paging; otherwise the
     * make entry is inserted at index 0 and the list replaces the adapter data. Fewer than 10
     * items disables load more. For example, 7 items on page 1 give 8 entries and no further
     * requests. On later pages items are appended, and an empty or failed page only disables load
     * more.
     */
    private void handleRequestResult(EmotionListResponse response) {
        if (mPageNum == 1) {
            if (response == null || response.data == null || response.data.list == null || response.data.list.isEmpty()) {
                showEmptyView();
                mAdapter.setEnableLoadMore(false);
                return;
            }
            if (response.data.list.size() < 10) {
                mAdapter.setEnableLoadMore(false);
            }
            // leading entry that acts as the "make" button
            EmotionBean emotionBean = new EmotionBean();
            // The entry is added after the size check, so the 10-item threshold counts only items
            // from the server.
            emotionBean.itemType = 2;
            response.data.list.add(0, emotionBean);
            mAdapter.setNewData(response.data.list);
        } else {
            if (response == null || response.data == null || response.data.list == null || response.data.list.isEmpty()) {
                mAdapter.setEnableLoadMore(false);
            } else {
                if (response.data.list.size() < 10) {
                    mAdapter.addData(response.data.list);
                    mAdapter.setEnableLoadMore(false);
                } else {
                    mAdapter.addData(response.data.list);
                }
            }
        }
        // Runs on every path except the page-1 empty case, which returns earlier.
        mAdapter.loadMoreComplete();
    }

    private void showEmptyView() {
        if (mAdapter != null) {
            // A new empty view is inflated on each call; clearing the data first lets the adapter
            // show it.
            View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.widget_make_empty, null);
            emptyView.findViewById(R.id.emotion_make_empty_mak_btn).setOnClickListener(new ViewOnClickListener() {
                @Override
                public void onClick() {
                    onAddClick();
                }
            });
            mAdapter.setNewData(null);
            mAdapter.setEmptyView(emptyView);
        }
    }

    private void onAddClick() {
        if (_iCollectClick != null) {
            _iCollectClick.onEmptyClick();
        }
    }

    /**
     * Resets to page 1, scrolls to the top and hides the list behind the loading view until the
     * request returns. needCount adds a show event; the delete handler passes false.
     */
    public void flushView(boolean needCount) {
        showLoadingView();
        mRecyclerView.scrollToPosition(0);
        mPageNum = 1;
        requestMakeData();
        if (needCount) {
            CountUtil.doShow(9, 3456);
        }
    }

    /**
     * Popup size given by setWH; both values stay 0 until it is called.
     */
    private int width;
    private int height;

    /**
     * The loading view and the list are shown alternately; dismissLoadingView reverses this.
     */
    private void showLoadingView() {
        if (mLoadingDialog.getVisibility() == View.GONE) {
            mLoadingDialog.setVisibility(View.VISIBLE);
        }
        mRecyclerView.setVisibility(View.GONE);

    }

    private void dismissLoadingView() {
        if (mLoadingDialog.getVisibility() == View.VISIBLE) {
            mLoadingDialog.setVisibility(View.GONE);
        }
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    public void setWH(int w, int h) {
        width = w;
        height = h;
    }

    /**
     * Sizes the popup from width and height plus the navigation bar height, and anchors it at the
     * bottom, offset by that height. An open popup is dismissed, then shown again with the new
     * bean in mode 2. Each long press binds a new listener tied to this position, replacing the
     * previous one.
     */
    private void editEmotion(EmotionBean emotionBean, int position) {
        int bottomHeight = VirturalKeybordUtil.getNavigationHeight(getContext());
        if (mCollectEmotionEditWindow == null) {
            mCollectEmotionEditWindow = new CollectEmotionEditWindow(getContext(), width, height + bottomHeight);
        }
        if (mCollectEmotionEditWindow.isShowing()) {
            mCollectEmotionEditWindow.dismiss();
        }
        mCollectEmotionEditWindow.setEmotionBean(emotionBean, position, 2);
        mCollectEmotionEditWindow.showAtLocation(this, Gravity.BOTTOM, 0, bottomHeight);

        mCollectEmotionEditWindow.setCollectEmotionEditWindowListener(new CollectEmotionEditWindow.ICollectEmotionEditWindowListener() {

            @Override
            public void delete(boolean success) {
                dismissEditView();
                if (success) {
                    // After a successful delete the whole list reloads from page 1 without a count
                    // event.
                    flushView(false);
                }
            }

            @Override
            public void moveFirst(boolean success) {
                dismissEditView();
                if (success) {
                    // After a successful move-first, the item is moved to index 1, just after the
                    // "make" entry, locally using the position captured at long press, without
                    // reloading.
                    EmotionBean fromBean = mAdapter.getData().get(position);
                    // Removal shifts the items in between. For example, moving position 5 removes
                    // it and reinserts it at 1, so former items 1 to 4 each move down one place.
                    mAdapter.getData().remove(position);
                    mAdapter.addData(1, fromBean);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Closes the edit popup if it exists and is showing; both action callbacks call this first.
     */
    public void dismissEditView() {
        if (mCollectEmotionEditWindow != null) {
            if (mCollectEmotionEditWindow.isShowing()) {
                mCollectEmotionEditWindow.dismiss();
            }
        }
    }

    public void dismiss() {

    }
}

/*
 * Shows an author's profile header and a list of recommended albums, and handles taps on the
 * header and on each album row. `afterCreate` builds the views, then the list adapter, then the
 * listeners. Row taps do one of three things: open the album detail, favorite the album through
 * `BriefPresenter` (which reports back through `showCount`), or play an ad whose dismissal
 * triggers `unlockClickedItem`. `clickedPosition` carries the tapped row into those later
 * callbacks, and `destroyed` stops them from touching views once the fragment is gone.
 */
package com.qualavel.duoduo.square.authAlbum.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetec.modle.bean.AuthAlbumBaseBean;
import com.fennetec.modle.response.AuthAlbumDetailResponse;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.authAlbum.AuthAlbumHelper;
import com.qualavel.duoduo.square.authAlbum.adapter.AuthAlbumListAdapter;
import com.qualavel.duoduo.square.authAlbum.dialog.AuthAlbumGuideDialog;
import com.qualavel.duoduo.square.authAlbum.presenter.BriefPresenter;
import com.qualavel.duoduo.square.authAlbum.presenter.view.BriefView;
import com.qualavel.duoduo.square.utils.JumpUtil;
import com.qualavel.jm.ad.businiess.callback.IAdvModelCallback;
import com.qualavel.jm.ad.businiess.presenter.AdvModelImpl;
import com.qualavel.jm.ad.businiess.presenter.IAdvModel;

import common.support.base.BaseMvpFragment;
import common.support.base.BasePresenter;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.widget.PowerfulImageView;
import common.support.widget.dialog.LoginGuideDialog;

import java.util.ArrayList;

public class BriefFragment extends BaseMvpFragment implements BriefView {

    public PowerfulImageView authImg;
    public TextView authName;
    public TextView authDes;
    public TextView recommendTitle;
    /**
     * Set only by `bindData`; `onAuthClick` does nothing while this is null.
     */
    public AuthAlbumDetailResponse.UserInfo userInfo;
    public ArrayList<AuthAlbumBaseBean> recommendList;
    public RecyclerView recommendRv;
    public AuthAlbumListAdapter adapter;
    /**
     * Sent with the brief-show and author-click reports; stays 0 until `bindData` runs.
     */
    public long authorId;
    /**
     * Set in `onDestroy`; `bindData`, `unlockClickedItem` and `showCount` return early once it is
     * true.
     */
    public boolean destroyed;
    /**
     * Adapter index of the row whose use or lock button was last tapped, read later by
     * `unlockClickedItem` after the ad dialog closes.
     */
    public int clickedPosition;
    IAdvModel advModel;

    /**
     * Must return a `BriefPresenter`, because the click handlers cast `mPresenter` to that type.
     */
    @Override
    public BasePresenter createPresenter() {
        return new BriefPresenter();
    }

    private static BriefPresenter newBriefPresenter() {
        return new BriefPresenter();
    }

    private static void noOp() {}

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        // `bindListeners` registers on `adapter`, which `setupRecyclerView` creates, so this order
        // must be kept or the adapter is still null.
        initViews();
        setupRecyclerView();
        bindListeners();
    }

    private void initViews() {
        authImg = mRootView.findViewById(R.id.auth_album_detail_auth_img);
        authName = mRootView.findViewById(R.id.auth_album_detail_auth_name);
        authDes = mRootView.findViewById(R.id.auth_album_detail_head_auth_des);
        recommendRv = mRootView.findViewById(R.id.id_recommend_rv);
        recommendTitle = mRootView.findViewById(R.id.id_recommend_title_tv);
        advModel = new AdvModelImpl(getActivity(), 4);
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        // Adding a decoration on every setup would stack another 10dp top offset each time; the
        // count check keeps a single one.
        if (recommendRv.getItemDecorationCount() == 0) {
            final int decorationHeight = DisplayUtil.dip2px(10f);
            recommendRv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Every row, including the first, gets a 10dp gap above it.
                    outRect.top = decorationHeight;
                }
            });
        }
        recommendRv.setLayoutManager(layoutManager);
        adapter = new AuthAlbumListAdapter(R.layout.auth_album_list_item_view);
        recommendRv.setAdapter(adapter);
        recommendRv.setNestedScrollingEnabled(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_auth_album_brief;
    }

    /**
     * The fields are stored before the views are touched; a null `userInfo` leaves the header as
     * it was, and a null or empty list hides both the title and the list.
     */
    private void bindData(AuthAlbumDetailResponse.UserInfo userInfo, ArrayList<AuthAlbumBaseBean> recommendList, long authorId) {
        if (destroyed) {
            return;
        }
        this.userInfo = userInfo;
        this.recommendList = recommendList;
        this.authorId = authorId;
        if (userInfo != null) {
            authImg.display(userInfo.avatar);
            authName.setText(userInfo.name);
            authDes.setText(userInfo.title);
        }
        if (recommendList != null && recommendList.size() > 0) {
            recommendRv.setVisibility(View.VISIBLE);
            recommendTitle.setVisibility(View.VISIBLE);

            adapter.setNewData(recommendList);
        } else {
            recommendTitle.setVisibility(View.GONE);
            recommendRv.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        mRootView.findViewById(R.id.auth_album_detail_auth).setOnClickListener(this::onAuthClick);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's bean is read from the adapter's current data at the tapped position.
                AuthAlbumBaseBean data = (AuthAlbumBaseBean) adapter.getData().get(position);
                if (view.getId() == R.id.auth_album_list_item_root) {
                    ARouter.getInstance().build("/authAlbum/detail")
                            .withString("AUTH_ALBUM_DETAIL_NAME", data.name)
                            .withLong("AUTH_ALBUM_DETAIL_ID", data.id)
                            .withInt("AUTH_ALBUM_DETAIL_FROM", 4)
                            .navigation();
                    // The detail page is opened before the click report is sent.
                    AuthAlbumHelper.reportAlbumClick(data.id);
                } else if (view.getId() == R.id.auth_album_list_item_use_btn) {
                    if (getActivity() == null) {
                        return;
                    }
                    // When this returns true, the tap is dropped, so nothing else happens until
                    // the user is logged in.
                    if (LoginGuideDialog.showLoginDialog(getActivity())) {
                        return;
                    }
                    // An album already marked `favor` opens WeChat with its id narrowed to int;
                    // otherwise the presenter favorites it and `showCount` later dismisses the
                    // loading dialog.
                    if (data.favor) {
                        JumpUtil.openWeChatWithAlbum(getActivity(), (int) data.id);
                    } else {
                        showLoadingDialog();
                        // Recorded here, although `favoriteAlbum` also receives the position
                        // directly.
                        clickedPosition = position;
                        ((BriefPresenter) mPresenter).favoriteAlbum(data.id, position);
                        AuthAlbumHelper.reportUseClick(data.id, 0);
                    }
                } else if (view.getId() == R.id.id_lock_tv) {
                    if (LoginGuideDialog.showLoginDialog(getActivity())) {
                        return;
                    }
                    clickedPosition = position;

                    // The second argument tells a lock tap (1) apart from a use tap (0).
                    AuthAlbumHelper.reportUseClick(data.id, 1);
                    if (advModel != null) {
                        // Only the dismissal of the ad dialog continues the flow, via
                        // `unlockClickedItem`; if `advModel` is null, only the report above is
                        // sent.
                        advModel.loadSkinAdv(getActivity(), 2, new IAdvModelCallback() {
                            @Override
                            public void onAdvDialogDismiss() {
                                unlockClickedItem();
                            }
                        });
                    }
                }
            }
        });
    }

    private void onAuthClick(View view) {
        if (userInfo != null) {
            // The author id is turned into a string by concatenating it with an empty string.
            ARouter.getInstance().build("/account/author/info")
                    .withString("userId", userInfo.userId + "")
                    .navigation();
            AuthAlbumHelper.reportAuthorClick(authorId);
        }
    }
    private void resetClickedPosition() {
        clickedPosition = -1;
    }

    // Called once the ad dialog for the locked item is dismissed.
    public final void unlockClickedItem() {
        // The ad dialog can close after the fragment is destroyed, so the guard prevents any view
        // updates after that point.
        if (destroyed) {
            return;
        }
        if (clickedPosition >= 0 || clickedPosition < adapter.getData().size()) {
            AuthAlbumBaseBean authAlbumBaseBean = adapter.getData().get(clickedPosition);
            if (authAlbumBaseBean != null) {
                // Sets `bindAdv` to 0 on the local bean and redraws the row, then takes the same
                // favor-or-WeChat branch as the use button, but without a loading dialog.
                authAlbumBaseBean.bindAdv = 0;
                adapter.notifyItemChanged(clickedPosition);
                if (getActivity() != null) {
                    if (authAlbumBaseBean.favor) {
                        JumpUtil.openWeChatWithAlbum(getActivity(), (int) authAlbumBaseBean.id);
                    } else {
                        ((BriefPresenter) mPresenter).favoriteAlbum(authAlbumBaseBean.id, clickedPosition);
                    }
                }
            }
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports each time the page becomes visible; if `bindData` has not run yet, `authorId` is
        // 0 and `recommendList` is null.
        if (isVisibleToUser) {
            AuthAlbumHelper.reportBriefShow(authorId);
            AuthAlbumHelper.reportAlbumListShow(recommendList);
        }
    }

    @Override
    public final void showCount(int position) {
        // The loading dialog is dismissed before the `destroyed` check, so it is dismissed even if
        // the fragment is already gone.
        dismissLoadingDialog();
        if (destroyed) return;
        if (adapter != null) {
            // `position` is the index passed to `favoriteAlbum`; marking the bean `favor` makes
            // the next use tap open WeChat directly.
            AuthAlbumBaseBean data = adapter.getData().get(position);
            data.favor = true;
            adapter.notifyItemChanged(position);
            AuthAlbumGuideDialog.showGuide(getActivity());
            ToastUtils.showSafeToast(getActivity(), "启用成功");
        } else {
            ToastUtils.showSafeToast(getActivity(), "启用失败，请稍后重试");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after the superclass teardown, so any presenter or ad callback arriving later
        // returns early.
        destroyed = true;
    }
}

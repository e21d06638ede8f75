/*
 * Shows a five-column grid of animation effects for the custom skin screen, headed by a "no
 * animation" entry, and sends the user's pick to a shared CusSkinPresenter. The presenter is
 * injected by getInstance. afterCreate builds the grid and asks the presenter for the list, and
 * the result comes back through showAnimEffect. Clicks move a selection marker between rows,
 * tracked in mLastSelectedPosition, and either start a download for the chosen effect or remove
 * the current one. The host must be a CusSkinActivity, since downloads show its loading state.
 */
package com.brinotia.jp.expression_skin.nui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.adapter.CusAnimEffectAdapter;
import com.brinotia.jp.expression_skin.modle.CusAnimEffectBean;
import com.brinotia.jp.expression_skin.nui.activity.CusSkinActivity;
import com.brinotia.jp.expression_skin.presenter.CusSkinPresenter;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseActivity;
import common.support.base.BaseFragment;

import java.util.List;

public class CusAnimEffectFragment extends BaseFragment {

    private SwipeRecyclerView mDataRv;

    private CusAnimEffectAdapter mAdapter;

    private CusSkinPresenter mPresenter;

    /**
     * Adapter position of the marked row; starts at 0, the "no animation" entry that
     * showAnimEffect puts first.
     */
    private int mLastSelectedPosition = 0;
    /**
     * Set in onDestroy so a late showAnimEffect call leaves the adapter untouched.
     */
    private boolean isDestroy;

    public static CusAnimEffectFragment getInstance(CusSkinPresenter presenter) {
        CusAnimEffectFragment fragment = new CusAnimEffectFragment();
        fragment.setPresenter(presenter);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).setStatusBarDarkFont(true);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cus_anim_effect;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        initDataRv();
        loadData();
    }

    private void initDataRv() {
        mDataRv = mRootView.findViewById(R.id.id_data_rv);
        mDataRv.setLayoutManager(new GridLayoutManager(getContext(), 5));
        mAdapter = new CusAnimEffectAdapter();
        mDataRv.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Without a presenter clicks are ignored, including the marker changes.
                if (mPresenter == null) {
                    return;
                }
                int id = view.getId();
                if (id == R.id.cus_skin_item_view_img) {
                    // Clicking the already marked effect does nothing, so it is not downloaded
                    // again.
                    if (mLastSelectedPosition != position) {
                        // Holders for rows not laid out on screen are null, in which case their
                        // marker is not changed here.
                        BaseViewHolder holder = (BaseViewHolder) mDataRv.findViewHolderForAdapterPosition(mLastSelectedPosition);
                        if (holder != null) {
                            holder.getView(R.id.cus_skin_item_view_state).setVisibility(View.GONE);
                        }
                        mLastSelectedPosition = position;
                        holder = (BaseViewHolder) mDataRv.findViewHolderForAdapterPosition(position);
                        if (holder != null) {
                            holder.getView(R.id.cus_skin_item_view_state).setVisibility(View.VISIBLE);
                        }
                        getPage().showLoading();
                        CusAnimEffectBean bean = (CusAnimEffectBean) adapter.getData().get(position);
                        mPresenter.downloadAnimateList(bean);
                    }
                } else if (id == R.id.id_without_anim_ll) {
                    // Unlike effect clicks, the "no animation" row is handled even when already
                    // marked, so removeAnimate runs each time.
                    BaseViewHolder holder = (BaseViewHolder) mDataRv.findViewHolderForAdapterPosition(mLastSelectedPosition);
                    if (holder != null) {
                        holder.getView(R.id.cus_skin_item_view_state).setVisibility(View.GONE);
                    }
                    mLastSelectedPosition = position;
                    holder = (BaseViewHolder) mDataRv.findViewHolderForAdapterPosition(position);
                    if (holder != null) {
                        holder.getView(R.id.cus_skin_item_view_state).setVisibility(View.VISIBLE);
                    }
                    mPresenter.removeAnimate();
                }
            }
        });
    }

    @Override
    public boolean isLazy() {
        return true;
    }

    private void loadData() {
        // Without a presenter nothing is requested and the grid stays empty.
        if (null == mPresenter) return;
        mPresenter.loadSkinAnimateList(1);
    }

    public CusSkinActivity getPage() {
        // Casts the host, so a host other than CusSkinActivity throws ClassCastException here.
        return (CusSkinActivity) getActivity();
    }

    public void setPresenter(CusSkinPresenter presenter) {
        this.mPresenter = presenter;
    }

    public void showAnimEffect(List<CusAnimEffectBean> beans) {
        if (isDestroy) return;
        // A null or empty list returns early, so not even the "no animation" row is shown.
        if (null == beans || beans.size() == 0) return;
        for (int i = 0; i < beans.size(); i++) {
            beans.get(i).itemType = 2;
        }
        // 列表头部插入"无动画"项
        CusAnimEffectBean bean = new CusAnimEffectBean();
        bean.itemType = 1;
        // Mutates the caller's list: 4 effects become 5 entries, with the effects at positions 1
        // to 4.
        beans.add(0, bean);
        mAdapter.setNewData(beans);
    }

    @Override
    public void onDestroy() {
        isDestroy = true;
        super.onDestroy();
    }
}

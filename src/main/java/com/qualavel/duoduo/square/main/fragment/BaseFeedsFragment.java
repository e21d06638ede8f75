/*
 * Base fragment for feed tabs: subclasses supply refreshData and getFeedType and share a protected
 * IRefresh reference, while the static canRefresh helper always answers false.
 */
package com.qualavel.duoduo.square.main.fragment;

import com.qualavel.duoduo.square.main.refresh.IRefresh;

import common.support.base.BaseFragment;

public abstract class BaseFeedsFragment extends BaseFragment {

    protected IRefresh refresh;

    private void setRefresh(IRefresh refresh) {
        this.refresh = refresh;
    }

    public abstract void refreshData();

    public abstract String getFeedType();

    private static boolean canRefresh() {
        return false;
    }

    private static void resetState() {

    }

    private static void releaseState() {
    }

}

package com.account.usercenter.presenter.impl;

import common.support.base.BaseApp;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Sends the collected emotions' new order (rankIdList, in the order given); once the server takes
 * it, the view is told the index that moved. A failure shows the server's message.
 */
public class UserCollectionManagerPresenter$2 implements NetUtils.OnPostNetDataListener {
    final UserCollectionManagerPresenter presenter;
    final List<Integer> list;
    final int index;

    public UserCollectionManagerPresenter$2(UserCollectionManagerPresenter presenter, List<Integer> list, int index) {
        this.presenter = presenter;
        this.list = list;
        this.index = index;
    }

    @Override
    public HashMap<String, Object> onParams(HashMap map) {
        map.put("rankIdList", list);
        return map;
    }

    @Override
    public void onSuccess(Object result) {
        if (presenter.getView() == null)
            return;
        presenter.getView().showCollectionCount(index);
    }

    @Override
    public void onFail(int un, String msg, Object obj) {
        ToastUtils.showSafeToast(BaseApp.getContext(), msg);
    }
}

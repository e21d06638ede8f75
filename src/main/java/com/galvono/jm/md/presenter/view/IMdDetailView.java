package com.galvono.jm.md.presenter.view;

import com.galvono.jm.md.modle.MdDetailBean;

import common.support.base.IBaseView;

import java.util.List;

public interface IMdDetailView extends IBaseView {
    /**
     * A null or empty list ends paging; on the first page the empty view replaces the list.
     */
    void loadSuccess(List<MdDetailBean> beans);

    /**
     * The request failed; on a later page the same page is asked for again on the next load-more.
     */
    void loadDataFail(String msg);
}

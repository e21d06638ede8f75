/*
 * This is the contract the author ranking presenter calls with each non-empty page of rankings.
 */
package com.qualavel.duoduo.home.selected.presenter.view

import com.qualavel.duoduo.home.selected.bean.AuthorRankBean
import common.support.base.IBaseView

interface IAuthorRankListView : IBaseView {
    fun showAuthorRanks(ranks: List<AuthorRankBean.AuthorRank>)
}

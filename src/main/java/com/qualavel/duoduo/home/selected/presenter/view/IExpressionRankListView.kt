/*
 * View contract that receives expression rankings as a list, extending the base view interface.
 */
package com.qualavel.duoduo.home.selected.presenter.view

import com.qualavel.duoduo.home.selected.bean.ExpressionRankBean
import common.support.base.IBaseView

interface IExpressionRankListView : IBaseView {
    fun showExpressionRanks(ranks: List<ExpressionRankBean.ExpressionRank>)
}

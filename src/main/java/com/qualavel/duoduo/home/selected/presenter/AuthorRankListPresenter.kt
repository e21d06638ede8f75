/*
 * Fetches one page of author rankings and passes non-empty results to the attached view. The
 * listener's onParams adds paging fields to the request, and onSuccess casts the parsed body to
 * AuthorRankResp. The view is called only when it is attached and the list has at least one entry,
 * and failures are ignored.
 */
package com.qualavel.duoduo.home.selected.presenter

import android.content.Context
import com.lzy.okgo.model.HttpParams
import com.qualavel.duoduo.home.selected.bean.resp.AuthorRankResp
import com.qualavel.duoduo.home.selected.presenter.view.IAuthorRankListView
import common.support.base.BasePresenter
import common.support.net.CQRequestTool
import common.support.net.NetUtils

class AuthorRankListPresenter : BasePresenter<IAuthorRankListView?>() {
    fun loadRankings(context: Context, page: Int) {
        CQRequestTool.topRanking(
            context,
            AuthorRankResp::class.java,
            object : NetUtils.OnGetNetDataListener<Any?> {
                override fun onParams(params: HttpParams): HttpParams {
                    params.put("page", page)
                    // The page size is always 10, whatever page is asked for.
                    params.put("size", 10)
                    return params
                }

                override fun onSuccess(body: Any?) {
                    // A null body becomes a null resp, which the checks below skip without
                    // touching the view.
                    val resp = body as AuthorRankResp?
                    if (view != null && null != resp && null != resp.data && null != resp.data.rankings && resp.data.rankings.size > 0) {
                        view!!.showAuthorRanks(resp.data.rankings)
                    }
                }

                override fun onFail(code: Int, msg: String?, object1: Any?) {}
            })
    }
}

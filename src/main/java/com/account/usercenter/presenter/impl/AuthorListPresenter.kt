/*
 * Loads the author list: loadData sends a vote-list request, casts a successful response to
 * AuthorListResp and hands its voteList to the attached view. Failures and responses without a
 * list are dropped silently, and this presenter does not call showEmptyView.
 */
package com.account.usercenter.presenter.impl

import android.content.Context

import com.account.usercenter.bean.resp.AuthorListResp
import com.account.usercenter.presenter.IAuthorListView
import com.lzy.okgo.model.HttpParams

import common.support.base.BasePresenter
import common.support.net.CQRequestTool
import common.support.net.NetUtils

open class AuthorListPresenter : BasePresenter<IAuthorListView>() {

    fun loadData(context: Context) {
        CQRequestTool.voteList(context, AuthorListResp::class.java, object : NetUtils.OnGetNetDataListener<Any> {
            override fun onParams(params: HttpParams): HttpParams {
                // Returns new, empty params, so the request carries no parameters.
                return HttpParams()
            }

            override fun onSuccess(response: Any?) {
                handleResponse(response as AuthorListResp?)
            }

            override fun onFail(connetCode: Int, message: String, response: Any?) {
                doNothing()
            }

            private fun handleResponse(resp: AuthorListResp?) {
                if (resp?.data?.voteList != null) {
                    // getView() can be null once the view is detached, and then the list is
                    // discarded.
                    getView()?.showAuthors(resp.data!!.voteList)
                }
            }

            private fun doNothing() {
            }
        })
    }

}

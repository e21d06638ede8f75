/*
 * Fetches the home page modules and the noticeboard over the network and hands the parsed data to
 * the attached view. Each request is sent with empty parameters and a listener that casts the
 * untyped response to its expected class before passing its data on. A failed homepage request
 * makes the view show its empty state, while a failed noticeboard request is ignored. Each view
 * call is skipped while the presenter holds no view.
 */
package com.qualavel.duoduo.square.main.home.presenter

import android.content.Context
import com.lzy.okgo.model.HttpParams
import com.qualavel.duoduo.square.main.home.bean.resp.HomeDataBeanResp
import com.qualavel.duoduo.square.main.home.bean.resp.NoticeboardResp
import com.qualavel.duoduo.square.main.home.presenter.view.IHomepageView
import common.support.base.BasePresenter
import common.support.model.banner.BusinessResponse
import common.support.net.CQRequestTool
import common.support.net.IGetResultListener
import common.support.net.NetUtils
import common.support.utils.BannerUtils

open class HomePagePresenter : BasePresenter<IHomepageView?>() {

    fun loadNoticeboard(context: Context) {
        CQRequestTool.getNoticeboard(context,
            NoticeboardResp::class.java,
            object : NetUtils.OnGetNetDataListener<Any?> {
                override fun onParams(params: HttpParams?): HttpParams {
                    return HttpParams()
                }

                override fun onSuccess(resp: Any?) {
                    // A null response passes the nullable cast and is then ignored by
                    // handleNoticeboard.
                    handleNoticeboard(resp as NoticeboardResp?)
                }

                override fun onFail(code: Int, message: String?, errorMsg: Any?) {
                }
            }
        )
    }

    private fun handleNoticeboard(resp: NoticeboardResp?) {
        resp?.data?.let {
            view?.showNoticeboard(it)
        }
    }

    /**
     * Forwards a banner result to the view only when it is a BusinessResponse; null or other
     * results, and failures, are dropped.
     */
    private fun loadTopBanner(context: Context) {
        BannerUtils.fetchNewBannerData(context, object : IGetResultListener<Any?> {
            override fun success(businessResponse: Any?) {
                businessResponse?.let {
                    if (businessResponse is BusinessResponse) {
                        view?.showBanners(businessResponse)
                    }
                }
            }

            override fun fial(result: Any?) {}
        })
    }

    fun loadHomepage(context: Context) {
        CQRequestTool.homepage(context,
            HomeDataBeanResp::class.java,
            object : NetUtils.OnGetNetDataListener<Any?> {
                override fun onParams(params: HttpParams?): HttpParams {
                    return HttpParams()
                }

                override fun onSuccess(resp: Any?) {
                    handleHomepage(resp as HomeDataBeanResp?)
                }

                override fun onFail(code: Int, message: String?, errorMsg: Any?) {
                    showEmptyView()
                }
            }
        )
    }

    private fun handleHomepage(resp: HomeDataBeanResp?) {
        // Only a non-null module list reaches the view; a successful response without one shows
        // nothing, not the empty view.
        resp?.data?.moduleList?.let {
            view?.showModules(it)
        }
    }

    private fun showEmptyView() {
        view?.showEmpty()
    }
}

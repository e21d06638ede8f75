/*
 * Lets a caller hand a view a noticeboard, a banner response or a list of modules, each of which
 * may be null, or ask it to show an empty state.
 */
package com.qualavel.duoduo.square.main.home.presenter.view

import com.qualavel.duoduo.square.main.home.bean.HomeDataBean
import com.qualavel.duoduo.square.main.home.bean.NoticeboardBean

import common.support.base.IBaseView
import common.support.model.banner.BusinessResponse

interface IHomepageView : IBaseView {
    fun showNoticeboard(noticeboard: NoticeboardBean?)

    fun showBanners(businessResponse: BusinessResponse?)

    fun showModules(data: List<HomeDataBean.Module?>?)

    fun showEmpty()
}

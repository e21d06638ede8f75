/*
 * Shows a ranked list of expression albums. On creation it binds the views, shows a loading dialog
 * and asks the presenter for page 1, and the presenter answers through showExpressionRanks. That
 * method puts the full list and a banner list, read from stored JSON, into a header view, and
 * gives the adapter every entry after the first three. Pull-to-refresh resets the page and
 * requests again, and a destroyed flag drops replies that arrive after onDestroy.
 */
package com.qualavel.duoduo.home.selected

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.qualavel.duoduo.R
import com.qualavel.duoduo.home.selected.bean.ExpressionRankBean
import com.qualavel.duoduo.home.selected.presenter.ExpressionRankListPresenter
import com.qualavel.duoduo.home.selected.presenter.view.IExpressionRankListView
import com.qualavel.duoduo.home.selected.widget.RankTopListView
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import common.support.base.BaseActivity
import common.support.base.BaseMvpFragment
import common.support.base.BasePresenter
import common.support.model.banner.BusinessBean
import common.support.model.banner.BusinessResponse
import common.support.utils.BannerUtils
import common.support.widget.QJPSwipeRefreshLayout

class ExpressionRankListFragment : BaseMvpFragment<IExpressionRankListView, BasePresenter<IExpressionRankListView>>(), IExpressionRankListView {

    private lateinit var dataRecyclerView: SwipeRecyclerView
    private lateinit var refreshLayout: QJPSwipeRefreshLayout
    private lateinit var topListView: RankTopListView
    /**
     * Starts at 1 and is only ever set back to 1; showExpressionRanks fills views only while it
     * equals 1.
     */
    private var pageIndex = 1
    /**
     * Set in onDestroy and checked first in showExpressionRanks, so a late reply never touches the
     * views.
     */
    private var destroyed = false
    private lateinit var rankAdapter: ExpressionRankListAdapter

    override fun createPresenter(): BasePresenter<IExpressionRankListView> {
        return ExpressionRankListPresenter()
    }

    /**
     * Each time the page becomes visible, a host BaseActivity is switched to a dark status bar
     * font.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && activity is BaseActivity) {
            (activity as BaseActivity).setStatusBarDarkFont(true)
        }
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        bindViews()
        pageIndex = 1
        // With no activity attached, neither the loading dialog nor the request happens.
        activity?.let {
            showLoadingDialog()
            (mPresenter as ExpressionRankListPresenter).requestRankList(it, pageIndex)
        }
    }

    private fun bindViews() {
        dataRecyclerView = mRootView.findViewById(R.id.id_expression_rank_list_rv)
        refreshLayout = mRootView.findViewById(R.id.id_expression_rank_list_rl)
        dataRecyclerView.layoutManager = LinearLayoutManager(activity)
        topListView = RankTopListView(activity)
        topListView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        rankAdapter = ExpressionRankListAdapter()
        dataRecyclerView.adapter = rankAdapter
        rankAdapter.setOnItemClickListener { adapter, view, position ->
            // the list has a header view, so adapter positions are shifted by one
            val item = adapter.data[position - 1]
            // Only ExpressionRank items navigate; clicks on other data types do nothing.
            if (item is ExpressionRankBean.ExpressionRank) {
                ARouter.getInstance().build("/authAlbum/detail")
                        .withString("AUTH_ALBUM_DETAIL_NAME", item.name)
                        .withLong("AUTH_ALBUM_DETAIL_ID", item.id.toLong())
                        .withInt("AUTH_ALBUM_DETAIL_FROM", 0)
                        .navigation()
            }
        }

        // A refresh shows no loading dialog; its spinner is stopped in showExpressionRanks.
        refreshLayout.setOnRefreshListener {
            resetPageIndex()
            activity?.let {
                rankPresenter?.requestRankList(it, pageIndex)
            }
        }

    }

    /**
     * A nullable cast of the shared mPresenter; the setter writes straight back to mPresenter.
     */
    private var rankPresenter: ExpressionRankListPresenter?
        get() = mPresenter as ExpressionRankListPresenter?
        set(newPresenter) {
            mPresenter = newPresenter
        }

    private fun resetPageIndex() {
        this.pageIndex = 1
    }

    override fun showExpressionRanks(dataList: List<ExpressionRankBean.ExpressionRank>) {
        if (destroyed) {
            return
        }
        // Both indicators are cleared before the page check, so replies for other pages stop them
        // too.
        dismissLoadingDialog()
        refreshLayout.setRefreshing(false)
        try {
            if (pageIndex == 1) {
                topListView.setDataList(dataList)
                topListView.setBanner(loadSelectedBanners())
                // The same header view is removed before it is added again, so repeated refreshes
                // leave one header, not a growing stack.
                if (dataRecyclerView.headerCount == 1) {
                    dataRecyclerView.removeHeaderView(topListView)
                }
                dataRecyclerView.addHeaderView(topListView)
                // the first three entries are shown in the header view
                if (dataList.size > 3) {
                    rankAdapter.setNewData(dataList.subList(3, dataList.size))
                }
            }
        } catch (e: Exception) {

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        destroyed = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns null when the stored JSON is empty or has no data. Otherwise the parsed entries are
     * filtered by BusinessBean.getSelectedBanner.
     */
    private fun loadSelectedBanners(): List<BusinessBean>? {
        val bannerJson = BannerUtils.getStringBannerData()
        val gson = Gson()
        val businessData = if (!TextUtils.isEmpty(bannerJson))
            gson.fromJson(bannerJson, BusinessResponse::class.java)
        else
            null
        return if (businessData != null && businessData.data != null) {
            BusinessBean.getSelectedBanner(businessData.data)
        } else
            null
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_expression_rank_list
    }

    /**
     * Returns true to the base fragment's lazy-loading check.
     */
    override fun isLazy(): Boolean {
        return true
    }

}

/*
 * Shows a ranked list of authors: the header widget holds the top three entries and banners, and a
 * swipe-refresh recycler view holds the rest. afterCreate builds the views and asks the presenter
 * for page 1; results come back through showAuthorRanks. The page field decides whether a result
 * replaces the header and list (page 1) or is appended. Pull-to-refresh resets page to 1 and
 * reloads. Tapping an author opens the author-info route with that author's user id.
 */
package com.qualavel.duoduo.home.selected

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.qualavel.duoduo.R
import com.qualavel.duoduo.home.selected.bean.AuthorRankBean
import com.qualavel.duoduo.home.selected.presenter.AuthorRankListPresenter
import com.qualavel.duoduo.home.selected.presenter.view.IAuthorRankListView
import com.qualavel.duoduo.home.selected.widget.RankTopListView
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import common.support.base.BaseActivity
import common.support.base.BaseMvpFragment
import common.support.base.BasePresenter
import common.support.model.banner.BusinessBean
import common.support.model.banner.BusinessResponse
import common.support.utils.BannerUtils
import common.support.widget.QJPSwipeRefreshLayout

class AuthorRankListFragment : BaseMvpFragment<IAuthorRankListView?, BasePresenter<IAuthorRankListView?>>(), IAuthorRankListView {

    private lateinit var swipeRefreshLayout: QJPSwipeRefreshLayout
    private lateinit var dataRecyclerView: SwipeRecyclerView
    private lateinit var adapter: AuthorRankListAdapter
    private lateinit var topListView: RankTopListView

    /**
     * Set in onDestroy so that presenter callbacks arriving after destruction are dropped in
     * showAuthorRanks.
     */
    private var destroyed = false
    /**
     * Read by showAuthorRanks to choose between rebuilding the header and list, and appending.
     */
    private var page: Int = 1

    override fun createPresenter(): BasePresenter<IAuthorRankListView?> {
        return newPresenter()
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        initViews()
        page = 1
        // With no attached activity, neither the loading dialog nor the request is started.
        activity?.let {
            showLoadingDialog()
            (mPresenter as AuthorRankListPresenter).loadRankings(it, page)
        }
    }

    private fun initViews() {
        dataRecyclerView = mRootView.findViewById(R.id.id_author_rank_list_rv)
        swipeRefreshLayout = mRootView.findViewById(R.id.id_author_rank_list_rl)
        dataRecyclerView.layoutManager = LinearLayoutManager(activity)
        topListView = RankTopListView(activity)
        topListView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        adapter = AuthorRankListAdapter()
        dataRecyclerView.adapter = adapter
        // Positions include the header view, hence the offset of one
        adapter.setOnItemClickListener { adapter, _, p ->
            val data = adapter.data[p - 1]
            // Tapping adapter position 4 reads data[3]; items of any other type do nothing.
            if (data is AuthorRankBean.AuthorRank) {
                ARouter.getInstance().build("/account/author/info")
                        .withString("userId", data.userId.toString())
                        .navigation()
            }
        }

        // A refresh shows no loading dialog, because the layout's own spinner is already running.
        swipeRefreshLayout.setOnRefreshListener {
            resetPage()
            activity?.let {
                (mPresenter as AuthorRankListPresenter?)?.loadRankings(it, page)
            }
        }
    }

    override fun showAuthorRanks(dataList: List<AuthorRankBean.AuthorRank>) {
        if (this.destroyed) return
        dismissLoadingDialog()
        // Stops the pull-to-refresh spinner for both the initial load and refreshes.
        swipeRefreshLayout.isRefreshing = false
        if (page == 1) {

            topListView.setDataResultList(dataList)
            topListView.setBanner(getSelectedBanners())
            // Removing the header first keeps a repeated page-1 result, as after a refresh, from
            // adding a second header.
            if (dataRecyclerView.headerCount == 1) {
                dataRecyclerView.removeHeaderView(topListView)
            }
            dataRecyclerView.addHeaderView(topListView)

            // The first three entries are shown by the header view
            if (dataList.size > 3) {
                // With five entries the adapter gets entries 3 and 4; with three or fewer,
                // setNewData is not called.
                adapter.setNewData(dataList.subList(3, dataList.size))
            }
        } else {
            adapter.addData(dataList)
        }
    }

    /**
     * Returns null when no banner string is stored or the parsed response has no data, which is
     * what setBanner receives.
     */
    private fun getSelectedBanners(): List<BusinessBean>? {
        val info = BannerUtils.getStringBannerData()
        if (!TextUtils.isEmpty(info)) {
            val response = Gson().fromJson<BusinessResponse>(info, BusinessResponse::class.java)
            if (response?.data != null) {
                return BusinessBean.getAuthorSelectedBanner(response.data)
            }
        }
        return null
    }

    private fun resetPage() {
        this.page = 1
    }

    override fun onDestroy() {
        super.onDestroy()
        this.destroyed = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun newPresenter() = AuthorRankListPresenter()

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        val activity = activity
        // When the fragment becomes visible inside a BaseActivity, the activity switches the
        // status bar to dark text.
        if (isVisibleToUser && activity is BaseActivity) {
            activity.setStatusBarDarkFont(true)
        }
    }

    override fun isLazy(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_author_rank_list
    }
}

/*
 * Shows the home square: a refreshable list of content modules with a notice board, a top banner
 * header and a pull-down second floor. After the layout is created, views are bound, the refresh
 * header is set up, a banner request starts and the presenter is asked for modules and the notice
 * board. Results come back through the four IHomepageView overrides, and each returns early once
 * destroyed is set. The nested listener classes hold the fragment and reach its fields directly.
 * The second-floor task sets pendingTwoLevelFinish after routing, and onResume consumes it to
 * close the header.
 */
package com.qualavel.duoduo.square.main

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView

import com.brinotia.jb.makeexpression.ui.ExpressionSearchActivity
import com.qualavel.duoduo.square.track.SquareTrackHelper
import com.scwang.smart.refresh.header.listener.OnTwoLevelListener
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import com.account.preference.event.PreferenceSettingSuccessEvent
import com.fennetec.utily.ExpressionTypeHelper
import com.qualavel.duoduo.square.R
import com.qualavel.duoduo.square.main.home.bean.HomeDataBean
import com.qualavel.duoduo.square.main.home.bean.NoticeboardBean
import com.qualavel.duoduo.square.main.home.presenter.HomePagePresenter
import com.qualavel.duoduo.square.main.home.presenter.view.IHomepageView
import com.qualavel.duoduo.square.main.refresh.SquareTwoLevelHeader
import com.qualavel.duoduo.square.main.widget.NoticeboardView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import common.support.widget.banner.BannerRoute
import common.support.base.BaseActivity
import common.support.base.BaseMvpFragment
import common.support.base.BasePresenter
import common.support.model.banner.BusinessBean
import common.support.model.banner.BusinessResponse
import common.support.net.IGetResultListener
import common.support.utils.BannerUtils
import common.support.utils.ConfigUtils
import common.support.utils.DisplayUtil
import common.support.widget.PowerfulImageView
import common.support.widget.banner.recyclerview.RecyclerBanner

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseMvpFragment<IHomepageView?, BasePresenter<IHomepageView?>>(), IHomepageView {
    lateinit var toolBar: View
    lateinit var squareTwoLevelHeader: SquareTwoLevelHeader
    lateinit var floor: View
    /**
     * Set by showBanners from the banner response. When it is null, onTwoLevel still posts the
     * route task.
     */
    private var secondFloorBean: BusinessBean? = null
    lateinit var mAdapter: CusQuickAdapter
    private lateinit var mLoadingView: View
    private lateinit var mFailedView: View
    private lateinit var mNoticeboardView: NoticeboardView
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var bannerView: View
    private lateinit var mDividerView: View
    /**
     * Set by the delayed second-floor task after it routes away. onResume closes the two-level
     * header once and clears the flag.
     */
    private var pendingTwoLevelFinish = false
    /**
     * Set in onDestroy after super returns. Presenter and banner results that arrive later check
     * it and skip touching views.
     */
    private var destroyed = false

    //顶部banner
    private val banners = ArrayList<BusinessBean>()

    override fun createPresenter(): BasePresenter<IHomepageView?> {
        return HomePagePresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registration happens before super.onCreate and only if not already registered, so a
        // repeated onCreate on the same instance cannot register twice. onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        super.onCreate(savedInstanceState)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Only becoming visible switches the host activity to dark status bar text. Nothing here
        // resets it when the fragment is hidden.
        if (isVisibleToUser) {
            if (activity is BaseActivity) {
                (activity as BaseActivity).setStatusBarDarkFont(true)
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    /**
     * Order matters. initView binds the header and floor that initRefreshLayout configures, and
     * the loading and failed views that showLoading toggles. initTopBanner adds the category entry
     * to banners before its request can answer.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        initRefreshLayout()
        initTopBanner()
        showLoading()
    }

    override fun onResume() {
        super.onResume()
        // Closes the second floor only when returning after the delayed route task ran. Clearing
        // the flag makes later resumes do nothing.
        if (pendingTwoLevelFinish) {
            squareTwoLevelHeader.finishTwoLevel()
            pendingTwoLevelFinish = false
        }
    }

    /**
     * Used for the first load and for the reload button: it shows the spinner, hides the failed
     * view, then requests data. Pull-to-refresh goes through requestData instead and leaves the
     * spinner hidden.
     */
    private fun showLoading() {
        mLoadingView.visibility = View.VISIBLE
        mFailedView.visibility = View.GONE
        loadData()
    }

    private fun loadData() {
        // Does nothing while detached from an activity. The two requests answer through
        // showModules or showEmpty, and through showNoticeboard.
        activity?.also { activity ->
            (mPresenter as HomePagePresenter?)?.loadHomepage(activity)
            (mPresenter as HomePagePresenter?)?.loadNoticeboard(activity)
        }
    }

    private fun initView() {
        toolBar = mRootView.findViewById<View>(R.id.toolbar)
        squareTwoLevelHeader = mRootView.findViewById(R.id.home_header)
        floor = mRootView.findViewById(R.id.second_floor)
        mLoadingView = mRootView.findViewById(R.id.id_loading_view)
        mFailedView = mRootView.findViewById(R.id.id_home_failed_view)
        mNoticeboardView = mRootView.findViewById(R.id.id_notice_board_view)
        mDividerView = mRootView.findViewById(R.id.id_divider_view)
        mRootView.findViewById<TextView>(R.id.btn_reload).setOnClickListener(ReloadClickListener(this))
        val recyclerView: RecyclerView = mRootView.findViewById(R.id.home_content_view)
        recyclerView.setNestedScrollingEnabled(false)
        mAdapter = CusQuickAdapter()
        recyclerView.setAdapter(mAdapter)
        mRootView.findViewById<View>(R.id.home_search_btn).setOnClickListener(SearchClickListener(this))
        recyclerView.addOnScrollListener(ScrollListener(this))
    }

    private fun initRefreshLayout() {
        refreshLayout = mRootView.findViewById(R.id.refreshLayout)
        refreshLayout.setOnMultiListener(MultiListener(this))
        refreshLayout.setOnRefreshListener(RefreshListener(this))
        // When the config flag is on, the second floor is enabled here up front. When it is off,
        // showBanners decides later from whether the response holds a second-floor banner.
        if (ConfigUtils.showExclusiveEmotion()) {
            squareTwoLevelHeader.setEnableTwoLevel(true)
        } else {
            // plan C 关闭二楼
            squareTwoLevelHeader.setEnableTwoLevel(false)
        }
        squareTwoLevelHeader.setBottomPullUpToCloseRate(.5f)
        squareTwoLevelHeader.setOnTwoLevelListener(TwoLevelListener(this))
        // The header moves at three quarters of the finger distance; for example, a 400 px pull
        // moves it 300 px.
        refreshLayout.setDragRate(0.75f)
        // Parks the floor far above the screen until the header first moves. From then on,
        // onHeaderMoving sets its position from the offset.
        floor.setTranslationY(-1700f)
        StatusBarUtil.initStatusBar(activity)
        StatusBarUtil.adjustHeaderForStatusBar(activity, mRootView.findViewById(R.id.classics))
        StatusBarUtil.adjustForStatusBar(activity, mRootView.findViewById(R.id.toolbar))
        StatusBarUtil.adjustForStatusBar(activity, mRootView.findViewById(R.id.contentPanel))
    }

    /**
     * 初始化顶部banner
     */
    private fun initTopBanner() {
        // The local category entry is added only when the config shows type selection and no
        // expression type has been picked yet.
        if (ConfigUtils.showExpressionTypeSelect()
                && !ExpressionTypeHelper.isExpressionTypeSelected(activity)) {
            //添加默认 分类选择 banner
            banners.add(createCategorySelectBean())
        }
        // Skipped when detached or when there is no presenter. The callback reaches the fragment
        // through the presenter's view, not through this fragment directly.
        activity?.also { activity ->
            (mPresenter as HomePagePresenter?)?.also { presenter ->
                BannerUtils.fetchNewBannerData(activity, TopBannerCallback(presenter))
            }
        }
    }

    private fun createCategorySelectBean(): BusinessBean {
        // Builds a local banner entry. isCategorySelectEntry flags it, resId supplies a bundled
        // drawable in place of a remote cover, and the id is a fixed negative value.
        return BusinessBean().also {
            it.isCategorySelectEntry = true
            it.resId = R.drawable.bg_category_select
            it.id = -111L
        }
    }

    /**
     * 初始化顶部banner 的view
     */
    private fun addBannerHeader(bannerList: List<BusinessBean>) {
        // Builds the same header as showBanners, but from a ready list. Each call inflates a fresh
        // header view and adds it to the adapter.
        banners.addAll(bannerList)
        bannerView = LayoutInflater.from(activity).inflate(R.layout.home_head_view, null)
        val bannerTopView: RecyclerBanner = bannerView.findViewById(R.id.id_banner_top_view)
        bannerTopView.setBannerData(bannerList)
        bannerTopView.setImgRadius(12)
        bannerTopView.setVisibility(View.VISIBLE)
        val defaultBg: PowerfulImageView = bannerView.findViewById(R.id.top_banner_view_placeholder_iew)
        var layoutParams = defaultBg.layoutParams
        // The banner is the screen width minus 30dp of margin, at a 3:1 ratio. For example, a 1080
        // px wide screen at density 3 gives about 990 x 330 px.
        val width = DisplayUtil.screenWidthPx - DisplayUtil.dip2px(30f)
        layoutParams.width = width
        layoutParams.height = width / 3
        defaultBg.layoutParams = layoutParams
        layoutParams = bannerTopView.layoutParams
        layoutParams.width = width
        layoutParams.height = width / 3
        bannerTopView.layoutParams = layoutParams
        // An empty list keeps the placeholder image in the slot instead of leaving a blank banner.
        if (bannerList.size > 0) {
            defaultBg.visibility = View.GONE
            bannerTopView.visibility = View.VISIBLE
        } else {
            defaultBg.visibility = View.VISIBLE
            bannerTopView.visibility = View.GONE
        }
        mAdapter.addHeaderView(bannerView)
    }

    override fun showNoticeboard(bean: NoticeboardBean?) {
        if (destroyed) {
            return
        }
        mNoticeboardView.setData(bean)
    }

    /**
     * Arrives through TopBannerCallback. Each call appends the feeds and top banners to banners,
     * inflates a new header view and adds it to the adapter.
     */
    override fun showBanners(bean: BusinessResponse?) {
        if (destroyed) {
            return
        }
        val datas = bean?.data
        // Both feeds banners are optional; only the ones that are not null are kept.
        val feedsFirstBanner = BusinessBean.getFeedsFirstBanner(datas)
        val feedsSecondBanner = BusinessBean.getFeedsSecondBanner(datas)
        if (feedsFirstBanner != null) {
            banners.add(feedsFirstBanner)
        }
        if (feedsSecondBanner != null) {
            banners.add(feedsSecondBanner)
        }
        secondFloorBean = BusinessBean.getSecondFloorBanner(datas)
        // The second floor is decided here only when the config flag is off. With the flag on,
        // initRefreshLayout has already enabled it, and the floor image is not set from the
        // response.
        if (!ConfigUtils.showExclusiveEmotion()) {
            if (secondFloorBean != null) {
                squareTwoLevelHeader.setEnableTwoLevel(true)
                squareTwoLevelHeader.setSecondFloorImageBottom(secondFloorBean?.cover)
            } else {
                // plan C 关闭二楼
                squareTwoLevelHeader.setEnableTwoLevel(false)
            }
        }
        val homeTopBanner = BusinessBean.getHomeTopBanner(datas)
        banners.addAll(homeTopBanner)
        // bannerView is replaced on each call, so onPreference only reaches the latest header.
        bannerView = LayoutInflater.from(activity).inflate(R.layout.home_head_view, null)
        val bannerTopView: RecyclerBanner = bannerView.findViewById(R.id.id_banner_top_view)
        bannerTopView.setBannerData(homeTopBanner)
        bannerTopView.setImgRadius(12)
        bannerTopView.setVisibility(View.VISIBLE)
        val defaultBg: PowerfulImageView = bannerView.findViewById(R.id.top_banner_view_placeholder_iew)
        var layoutParams = defaultBg.layoutParams
        val width = DisplayUtil.screenWidthPx - DisplayUtil.dip2px(30f)
        layoutParams.width = width
        layoutParams.height = width / 3
        defaultBg.layoutParams = layoutParams
        layoutParams = bannerTopView.layoutParams
        layoutParams.width = width
        layoutParams.height = width / 3
        bannerTopView.layoutParams = layoutParams
        if (homeTopBanner.size > 0) {
            defaultBg.visibility = View.GONE
            bannerTopView.visibility = View.VISIBLE
        } else {
            defaultBg.visibility = View.VISIBLE
            bannerTopView.visibility = View.GONE
        }
        mAdapter.addHeaderView(bannerView)
    }

    /**
     * Called with the presenter's module list. It ends any running pull-to-refresh, hides both
     * status views and replaces the adapter data.
     */
    override fun showModules(modules: List<HomeDataBean.Module?>?) {
        if (destroyed) {
            return
        }
        refreshLayout.finishRefresh()
        mLoadingView.visibility = View.GONE
        mFailedView.visibility = View.GONE
        mAdapter.setNewData(modules)
    }

    /**
     * Failure path: the failed view with its reload button replaces the spinner, and the adapter
     * keeps whatever data it already had.
     */
    override fun showEmpty() {
        if (destroyed) {
            return
        }
        refreshLayout.finishRefresh()
        mLoadingView.visibility = View.GONE
        mFailedView.visibility = View.VISIBLE
    }

    /**
     * Hides the preference entry inside the banner header once the settings succeed. Until
     * showBanners has inflated a header there is nothing to hide, so the event is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPreference(event: PreferenceSettingSuccessEvent) {
        if (!::bannerView.isInitialized) {
            return
        }
        val preferenceView: View = bannerView.findViewById(R.id.id_preference_view)
        preferenceView.visibility = View.GONE
    }


    /**
     * Unregisters before super so no event reaches a fragment being torn down. destroyed is set
     * last, and the view callbacks check it.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        destroyed = true
    }

    /**
     * Read by ScrollListener to show or hide the divider.
     */
    val dividerView: View
        get() = mDividerView

    fun reloadData() {
        showLoading()
    }

    /**
     * Re-requests without showing the spinner; pull-to-refresh uses it because the header already
     * shows progress.
     */
    fun requestData() {
        loadData()
    }

    /**
     * Called by the second-floor task after routing; onResume acts on the flag.
     */
    fun setPendingTwoLevelFinish() {
        pendingTwoLevelFinish = true
    }

    /**
     * 顶部banner 的结果交给 presenter 的 view
     */
    class TopBannerCallback(private val presenter: HomePagePresenter) : IGetResultListener<Any?> {
        override fun success(data: Any?) {
            // Only a BusinessResponse is forwarded. If the presenter has no view attached, the
            // result is dropped.
            if (data is BusinessResponse) {
                presenter.view?.showBanners(data)
            }
        }

        /**
         * A failed fetch is ignored. No header is added, and the second floor keeps the state set
         * in initRefreshLayout.
         */
        override fun fial(data: Any?) {
        }
    }

    class InitView2(private val homeFragment: HomeFragment): View.OnClickListener {
        override fun onClick(v: View?) {
            val intent = Intent(homeFragment.context, ExpressionSearchActivity::class.java)
            // The null check comes after the intent is built. A missing context throws here rather
            // than skipping the start.
            homeFragment.context ?: throw NullPointerException()
            homeFragment.context?.startActivity(intent)
            // The search entry is tracked with source "0" after the start call.
            SquareTrackHelper.clickSquareFrom("0")
        }
    }

    class InitView3(private val homeFragment: HomeFragment) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Runs only when the scroll state changes. It uses the top of the first laid-out
            // child: a top of 0 hides the divider, while any other offset or an empty list shows
            // it. For example, a top of -40 after scrolling shows the divider.
            if (recyclerView.childCount > 0) {
                val firstVisibleTop = recyclerView.getChildAt(0).top
                homeFragment.dividerView.visibility =
                    if (firstVisibleTop == 0) View.GONE else View.VISIBLE
            } else {
                homeFragment.dividerView.visibility = View.VISIBLE
            }
        }
    }

    class InitView1(private val homeFragment: HomeFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            homeFragment.reloadData()
        }
    }

    class InitRefreshLayout1(private val homeFragment: HomeFragment) : SimpleMultiListener() {

        override fun onHeaderMoving(
            header: RefreshHeader?,
            isDragging: Boolean,
            percent: Float,
            offset: Int,
            headerHeight: Int,
            maxDragHeight: Int
        ) {
            super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, maxDragHeight)
            // The toolbar fades as the header is pulled, with percent capped at 1. For example,
            // 0.4 gives alpha 0.6, and anything from 1 upward gives 0.
            val alpha = 1 - percent.coerceAtMost(1f)
            homeFragment.toolBar.alpha = alpha
            // The floor's bottom edge tracks the pull offset below the toolbar, capped at the
            // layout height. For example, offset 300, floor 1700 and toolbar 150 give -1250; a
            // 2000 px layout caps this at 300.
            homeFragment.floor.translationY = (offset - homeFragment.floor.height + homeFragment.toolBar.height)
                .coerceAtMost(homeFragment.refreshLayout.layout.height - homeFragment.floor.height).toFloat()
        }

    }

    class InitRefreshLayout2(private val homeFragment: HomeFragment) : OnRefreshListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
            // Re-requests modules and the notice board. showModules or showEmpty then calls
            // finishRefresh.
            homeFragment.requestData()
        }
    }

    class InitRefreshLayout3(private val homeFragment: HomeFragment) : OnTwoLevelListener {
        override fun onTwoLevel(refreshLayout: RefreshLayout): Boolean {
            // Routing happens after one second unless the bean exists with targetType -1.
            // Returning true lets the header open in either case.
            if (homeFragment.secondFloorBean == null || homeFragment.secondFloorBean?.targetType != -1) {
                homeFragment.squareTwoLevelHeader.postDelayed(Task(this), 1000)
            }
            return true
        }

        class Task(private val listener : InitRefreshLayout3) : Runnable {
            override fun run() {
                // Routes with whatever secondFloorBean holds when the task runs, then marks the
                // header to close on the next resume.
                BannerRoute.handleBannerRouteURL(listener.homeFragment.secondFloorBean, listener.homeFragment.activity)
                listener.homeFragment.setPendingTwoLevelFinish()
            }
        }
    }
}

// HomeFragment 的监听器在初始化代码里的名字
typealias ReloadClickListener = HomeFragment.InitView1
typealias SearchClickListener = HomeFragment.InitView2
typealias ScrollListener = HomeFragment.InitView3
typealias MultiListener = HomeFragment.InitRefreshLayout1
typealias RefreshListener = HomeFragment.InitRefreshLayout2
typealias TwoLevelListener = HomeFragment.InitRefreshLayout3

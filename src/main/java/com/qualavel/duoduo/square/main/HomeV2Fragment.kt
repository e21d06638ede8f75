/*
 * Hosts the home tabs: a view pager of feed, skin, expression and phrase fragments under a custom
 * tab row. It sits inside a refresh layout, where a pull either refreshes the visible page or
 * opens a banner-driven second floor. The feed page and its title exist only when
 * ABTestUtils.showAppFeeds() is true. When it is false, pager positions and the fixed style slots
 * 0 to 3 differ by one, and the click and page-selection handlers convert between them.
 * currentFragment, set by updateTabStyle, tells the refresh and report code which page is showing.
 */
package com.qualavel.duoduo.square.main

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.widget.ImageView
import android.widget.TextView

import com.account.phrase.PhraseFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.brinotia.jp.expression_skin.nui.fragment.SkinFragment
import com.qualavel.duoduo.square.authAlbum.AuthAlbumListFragment
import com.qualavel.duoduo.square.main.feeds.HomeFeedsFragment
import com.scwang.smart.refresh.header.listener.OnTwoLevelListener
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import com.qualavel.duoduo.square.R
import com.qualavel.duoduo.square.main.refresh.SquareTwoLevelHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import common.support.event.RefreshBannerEvent
import common.support.model.banner.BusinessBean
import common.support.model.banner.BusinessResponse
import common.support.net.IGetResultListener
import common.support.utils.ABTestUtils
import common.support.utils.CountUtil
import common.support.utils.DisplayUtil
import common.support.widget.banner.BannerRoute
import common.support.widget.dialog.LoginGuideDialog
import common.support.widget.dialog.LoginResultListener
import common.support.base.BaseActivity
import common.support.base.BaseFragment
import common.support.event.RefreshAlbumMessageEvent
import common.support.event.RefreshConfigEvent
import common.support.utils.BannerUtils
import common.support.widget.CustomMessageView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeV2Fragment : BaseFragment() {

    /**
     * Set first thing in onDestroy. The banner callback and the config event check it.
     */
    private var destroyed = false
    private var messageCount = 0
    private var currentTab = 0// 0推荐 1皮肤 2表情 3语弹

    private lateinit var tabTitles: ArrayList<String>
    private lateinit var topView: View
    private lateinit var recommendLayout: View
    private lateinit var recommendText: TextView
    private lateinit var recommendIcon: ImageView
    private lateinit var skinText: TextView
    private lateinit var skinIcon: ImageView
    private lateinit var expressionText: TextView
    private lateinit var expressionIcon: ImageView
    private lateinit var phraseText: TextView
    private lateinit var phraseIcon: ImageView
    private lateinit var albumTipsView: View
    private lateinit var messageView: CustomMessageView
    private lateinit var twoLevelHeader: SquareTwoLevelHeader
    private lateinit var scrollView: NestedScrollView
    private lateinit var secondFloor: View
    private lateinit var refreshLayout: SmartRefreshLayout
    /**
     * Nullable. Before findViews binds it, switchTabWithFeed stores the requested position in
     * currentTab instead.
     */
    private var viewPager: ViewPager? = null
    private var secondFloorBean: BusinessBean? = null
    private lateinit var fragmentList: ArrayList<BaseFragment>
    /**
     * Set by the delayed second-floor task. onResume closes the header and clears the flag.
     */
    private var twoLevelPending = false
    /**
     * Follows the style slot through updateTabStyle. The refresh and feed-report code branch on
     * its type.
     */
    private var currentFragment: BaseFragment? = null

    private lateinit var homeFeedsFragment: HomeFeedsFragment
    private lateinit var skinFragment: SkinFragment
    private lateinit var expressionFragment: AuthAlbumListFragment
    private lateinit var phraseFragment: PhraseFragment

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_v2
    }

    /**
     * Order matters. findViews binds twoLevelHeader and secondFloor before initRefreshLayout
     * configures them, and it binds the tab views before initViewPager builds the pages and styles
     * the tabs.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        applyTopBarPadding()
        initTabTitles()
        findViews()
        initRefreshLayout();
        initViewPager()
        loadTopBanner()
        initListener()
    }

    private fun applyTopBarPadding() {
        val topView = mRootView.findViewById<View>(R.id.id_home_top_ll)
        if (activity is BaseActivity) {
            (activity as BaseActivity).setBarPadding(topView)
        }
    }

    private fun initTabTitles() {
        tabTitles = ArrayList()
        // Titles must line up with fragmentList positions, so both lists use the same showAppFeeds
        // check.
        if (ABTestUtils.showAppFeeds()) {
            tabTitles.add("推荐")
        }
        tabTitles.add("皮肤")
        tabTitles.add("表情")
        tabTitles.add("语弹")
    }

    private fun findViews() {
        topView = mRootView.findViewById(R.id.id_top_view)
        twoLevelHeader = mRootView.findViewById(R.id.home_header)
        scrollView = mRootView.findViewById(R.id.id_jsv)
        if (activity is BaseActivity) {
            (activity as BaseActivity).setBarPadding(scrollView)
        }
        secondFloor = mRootView.findViewById(R.id.second_floor)
        viewPager = mRootView.findViewById(R.id.vp_pager)
        recommendLayout = mRootView.findViewById(R.id.id_recommend_ll)
        recommendText = mRootView.findViewById(R.id.id_recommend_tv)
        recommendIcon = mRootView.findViewById(R.id.id_recommend_logo_iv)
        skinText = mRootView.findViewById(R.id.id_skin_tv)
        skinIcon = mRootView.findViewById(R.id.id_skin_logo_iv)
        expressionText = mRootView.findViewById(R.id.id_expression_tv)
        expressionIcon = mRootView.findViewById(R.id.id_expression_logo_iv)
        phraseText = mRootView.findViewById(R.id.id_phrase_tv)
        phraseIcon = mRootView.findViewById(R.id.id_phrase_logo_iv)
        albumTipsView = mRootView.findViewById(R.id.id_album_tips_fl)
        messageView = mRootView.findViewById(R.id.id_cus_message_view)
    }

    private fun initRefreshLayout() {
        refreshLayout = mRootView.findViewById(R.id.refreshLayout)
        refreshLayout.setOnMultiListener(InitRefreshLayout1(this))
        refreshLayout.setOnRefreshListener(InitRefreshLayout2(this))
        twoLevelHeader.setBottomPullUpToCloseRate(0.5f)
        twoLevelHeader.setOnTwoLevelListener(InitRefreshLayout3(this))
        refreshLayout.setDragRate(0.75f)
        // Parks the second floor far above the screen until the header moves. InitRefreshLayout1
        // sets its position from then on.
        secondFloor.translationY = -4000f
        StatusBarUtil.setupStatusBar(activity)
        StatusBarUtil.fitStatusBar(activity, mRootView.findViewById(R.id.classics))
        // Queued on the view, so the pager resize runs after this setup, once initViewPager has
        // bound and filled the pager.
        secondFloor.post(InitRefreshLayout4(this))
    }

    private fun initViewPager() {
        homeFeedsFragment = HomeFeedsFragment()
        skinFragment = SkinFragment()
        expressionFragment = AuthAlbumListFragment()
        phraseFragment = PhraseFragment()
        fragmentList = ArrayList()
        if (ABTestUtils.showAppFeeds()) {
            fragmentList.add(homeFeedsFragment)
        }
        fragmentList.add(skinFragment)
        fragmentList.add(expressionFragment)
        fragmentList.add(phraseFragment)
        // A limit equal to the page count keeps every created page alive while switching.
        viewPager?.offscreenPageLimit = fragmentList.size
        viewPager?.addOnPageChangeListener(InitVP1(this))
        viewPager?.adapter = InitVP2(this, childFragmentManager)
        // currentTab may already hold a position stored by switchTabWithFeed before the pager
        // existed.
        viewPager?.currentItem = currentTab
        // Same value as the list size: 4 with the feed page and 3 without.
        viewPager?.offscreenPageLimit = if (ABTestUtils.showAppFeeds()) 4 else 3
        if (ABTestUtils.showAppFeeds()) {
            recommendLayout.visibility = View.VISIBLE
        } else {
            recommendLayout.visibility = View.GONE
        }
        // Converts the pager position to a style slot. Without the feed page, position 0 is the
        // skin tab, which is style 1.
        updateTabStyle(if (ABTestUtils.showAppFeeds()) currentTab else currentTab + 1)
        recommendText.setOnClickListener(InitVP3(this))
        skinText.setOnClickListener(InitVP4(this))
        expressionText.setOnClickListener(InitVP5(this))
        phraseText.setOnClickListener(InitVP6(this))
    }

    private fun loadTopBanner() {
        BannerUtils.fetchNewBannerData(context, LoadTopBannerCallback(this))
    }

    private fun doNothing() {

    }

    private fun initListener() {
        albumTipsView.setOnClickListener(InitListener1(this))
    }

    private fun switchTab(index: Int) {
        switchTabWithFeed(index, 1)
    }

    /**
     * Takes a pager position. With a pager, it moves there and, if currentFragment is the feed
     * page, reports a show with refreshFrom. Without a pager, it only remembers the position for
     * initViewPager.
     */
    fun switchTabWithFeed(index: Int, refreshFrom: Int) {
        if (viewPager != null) {
            viewPager?.currentItem = index
            if (currentFragment is HomeFeedsFragment) {
                HomeFeedsFragment.reportShow(refreshFrom)
            }
        } else {
            currentTab = index
        }
    }

    private fun updateTabStyle(index: Int) {
        // The index is the fixed style slot 0 to 3, not the pager position. Other values change
        // nothing, including currentFragment.
        when (index) {
            0 -> {
                styleTabs(arrayListOf(recommendText, skinText, expressionText, phraseText),
                        recommendIcon, skinIcon, expressionIcon, phraseIcon)
                currentFragment = homeFeedsFragment
            }
            1 -> {
                styleTabs(arrayListOf(skinText, recommendText, expressionText, phraseText),
                        skinIcon, recommendIcon, expressionIcon, phraseIcon)
                currentFragment = skinFragment
            }
            2 -> {
                styleTabs(arrayListOf(expressionText, recommendText, skinText, phraseText),
                        expressionIcon, skinIcon, recommendIcon, phraseIcon)
                currentFragment = expressionFragment
            }
            3 -> {
                styleTabs(arrayListOf(phraseText, recommendText, skinText, expressionText),
                        phraseIcon, skinIcon, expressionIcon, recommendIcon)
                currentFragment = phraseFragment
            }
        }
    }

    /**
     * The first text and the first icon are the selected tab: its text is black at 18sp and its
     * icon is shown. The other three get grey 15sp text and INVISIBLE icons, which keep their
     * layout space. Each call here passes four of each, and the order after the first does not
     * matter.
     */
    private fun styleTabs(main: ArrayList<TextView>, vararg view: ImageView) {
        main[0].visibility = View.VISIBLE
        view[0].visibility = View.VISIBLE
        view[1].visibility = View.INVISIBLE
        view[2].visibility = View.INVISIBLE
        view[3].visibility = View.INVISIBLE
        main[0].setTextColor(Color.parseColor("#000000"))
        main[1].setTextColor(Color.parseColor("#757575"))
        main[2].setTextColor(Color.parseColor("#757575"))
        main[3].setTextColor(Color.parseColor("#757575"))
        main[0].textSize = 18f
        main[1].textSize = 15f
        main[2].textSize = 15f
        main[3].textSize = 15f
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateConfig(event: RefreshConfigEvent) {
        if (destroyed) {
            return
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        val activity = activity
        // Only becoming visible switches the host activity to dark status bar text.
        if (isVisibleToUser && activity is BaseActivity) {
            activity.setStatusBarDarkFont(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // Closes the second floor once, after returning from the page the delayed task opened.
        if (twoLevelPending) {
            twoLevelHeader.finishTwoLevel()
            twoLevelPending = false
        }
        // An extra of 2 asks for page 0. A missing extra or a missing intent falls through to the
        // else branch.
        val from = activity?.intent?.getIntExtra("intent_form_keyboard_feeds", 1)
        when (from) {
            2 -> {
                // With the pager bound, it jumps to position 0 and reports the show with source 2
                // if currentFragment is the feed page. It then writes 1 back so later resumes do
                // not jump again.
                viewPager?.let {
                    it.currentItem = 0
                    if (currentFragment is HomeFeedsFragment) {
                        HomeFeedsFragment.reportShow(from)
                    }
                    activity?.intent?.putExtra("intent_form_keyboard_feeds", 1)
                }
            }
            else -> {
                // currentTab changes only while no pager exists, so this reads the starting tab.
                // The type check uses currentFragment.
                if (currentTab == 0 && currentFragment is HomeFeedsFragment) {
                    HomeFeedsFragment.reportShow(1)
                }
            }

        }
    }

    override fun shouldRegisterEventBus(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshCommunityMessage(event: RefreshAlbumMessageEvent?) {
        if (event == null) {
            return
        }
        if (messageView == null) {
            return
        }
        messageCount = event.count
        // A zero count hides the view. Other counts only set the text, with no visibility change
        // here.
        if (event.count == 0) {
            messageView.visibility = View.GONE
        } else {
            messageView.setMessageText(event.count)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        destroyed = true
        super.onDestroy()
    }

    class LoadTopBannerCallback(private val homeFragment: HomeV2Fragment) : IGetResultListener<Any> {
        override fun success(data: Any?) {
            // Drops results that arrive after onDestroy.
            if (homeFragment.destroyed) return
            if (data is BusinessResponse) {
                // No config flag is checked here: the second floor is enabled exactly when the
                // response holds its banner.
                homeFragment.secondFloorBean = BusinessBean.getSecondFloorBanner(data.data)
                if (homeFragment.secondFloorBean != null) {
                    homeFragment.twoLevelHeader.setEnableTwoLevel(true)
                    homeFragment.twoLevelHeader.setSecondFloorImageBottom(homeFragment.secondFloorBean?.cover)
                } else {
                    homeFragment.twoLevelHeader.setEnableTwoLevel(false)
                }
                // Posted only for a BusinessResponse and only while the fragment lives.
                EventBus.getDefault().post(RefreshBannerEvent())
            }
        }

        /**
         * A failed fetch leaves the two-level header untouched and posts no event.
         */
        override fun fial(data: Any?) {
        }
    }

    class InitRefreshLayout1(private val homeFragment: HomeV2Fragment) : SimpleMultiListener() {

        override fun onHeaderMoving(
            header: RefreshHeader?,
            isDragging: Boolean,
            percent: Float,
            offset: Int,
            headerHeight: Int,
            maxDragHeight: Int
        ) {
            super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, maxDragHeight)
            // The top bar fades with the pull, with percent capped at 1. For example, 0.25 gives
            // alpha 0.75.
            val alpha = 1 - percent.coerceAtMost(1f)
            homeFragment.topView.alpha = alpha
            // The floor's bottom edge tracks the header offset, capped so it never moves below the
            // layout. For example, offset 500, floor 2000 and layout 1800 give min(-1500, -200) =
            // -1500.
            homeFragment.secondFloor.translationY = (offset - homeFragment.secondFloor.height).coerceAtMost(homeFragment.refreshLayout.layout.height - homeFragment.secondFloor.height)
                .toFloat()
        }

    }

    class InitRefreshLayout2(private val homeFragment: HomeV2Fragment) : OnRefreshListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
            // Dispatches on the type of the last styled page, and each page reloads through its
            // own method.
            val currentFragment = homeFragment.currentFragment
            if (currentFragment is SkinFragment) {
                homeFragment.skinFragment?.onSwipeRefresh()
            } else if (currentFragment is AuthAlbumListFragment) {
                homeFragment.expressionFragment?.run {
                    // The presenter's paging is reset before loadPage reads this.page.
                    this.presenter?.resetPage()
                    this.presenter?.loadPage(this.page)
                }
            } else if (currentFragment is HomeFeedsFragment) {
                homeFragment.homeFeedsFragment?.refreshFeeds()
            } else if (currentFragment is PhraseFragment) {
                homeFragment.phraseFragment?.refreshPhrases()
            }
            // Ends the spinner right after dispatching, not when the page's data arrives.
            homeFragment.refreshLayout.finishRefresh()
        }
    }

    class InitRefreshLayout3(private val homeFragment: HomeV2Fragment) : OnTwoLevelListener {
        override fun onTwoLevel(refreshLayout: RefreshLayout): Boolean {
            // Routing happens after one second unless the bean exists with targetType -1.
            // Returning true lets the header open either way.
            if (homeFragment.secondFloorBean == null || homeFragment.secondFloorBean?.targetType != -1) {
                homeFragment.twoLevelHeader.postDelayed(Task(this), 1000)
            }
            return true
        }

        class Task(private val listener : InitRefreshLayout3) : Runnable {
            override fun run() {
                BannerRoute.handleBannerRouteURL(listener.homeFragment.secondFloorBean, listener.homeFragment.activity)
                // Read and cleared by onResume.
                listener.homeFragment.twoLevelPending = true
            }
        }
    }

    class InitListener1(private val homeFragment: HomeV2Fragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Shows the login guide. The tips page opens only after a successful login.
            LoginGuideDialog.showLoginDialog(homeFragment.context, LoginListener())
        }

        class LoginListener : LoginResultListener {
            override fun onLoginSuccess() {
                ARouter.getInstance().build("/authAlbum/tips")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation()
                // The click is counted only after the route call.
                CountUtil.doClick(83, 3561)
            }

            /**
             * A failed login does nothing.
             */
            override fun onLoginFail() {

            }
        }
    }

    class InitVP4(private val homeFragment: HomeV2Fragment): View.OnClickListener {
        override fun onClick(v: View?) {
            // Each tab click converts its fixed style slot to a pager position by subtracting one
            // when the feed page is absent: skin goes from 1 to 0, expression from 2 to 1 and
            // phrase from 3 to 2.
            homeFragment.switchTabWithFeed(if (ABTestUtils.showAppFeeds()) 1 else 0, 1)
        }
    }

    class InitVP5(private val homeFragment: HomeV2Fragment): View.OnClickListener {
        override fun onClick(v: View?) {
            homeFragment.switchTabWithFeed(if (ABTestUtils.showAppFeeds()) 2 else 1, 1)
        }
    }

    class InitVP6(private val homeFragment: HomeV2Fragment): View.OnClickListener {
        override fun onClick(v: View?) {
            homeFragment.switchTabWithFeed(if (ABTestUtils.showAppFeeds()) 3 else 2, 1)
        }
    }

    class InitVP1(private val homeFragment: HomeV2Fragment): ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            // Converts the selected position back to a style slot, which also updates
            // currentFragment.
            homeFragment.updateTabStyle(if (ABTestUtils.showAppFeeds()) position else position + 1)
        }
    }

    class InitVP3(private val homeFragment: HomeV2Fragment): View.OnClickListener {
        override fun onClick(v: View?) {
            // Position 0 is the feed page only when showAppFeeds() is true; otherwise this selects
            // the skin page.
            homeFragment.switchTabWithFeed(0, 1)
        }
    }

    class InitVP2(private val homeFragment: HomeV2Fragment, fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // fragmentList and tabTitles share positions, and getCount reads only fragmentList, so
            // tabTitles must be at least as long.
            return homeFragment.fragmentList[position]
        }

        override fun getCount(): Int {
            return homeFragment.fragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return homeFragment.tabTitles[position]
        }
    }

    /**
     * Stretches the view pager to the screen height.
     */
    class InitRefreshLayout4(private val homeFragment: HomeV2Fragment): Runnable {
        override fun run() {
            // Sets the pager height to the full screen height in pixels. With a null pager there
            // is nothing to change.
            val layoutParams = homeFragment.viewPager?.layoutParams
            layoutParams?.height = DisplayUtil.screenhightPx
            homeFragment.viewPager?.layoutParams = layoutParams
        }
    }

}

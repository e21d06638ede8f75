package com.qualavel.duoduo.square.main

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View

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

import org.greenrobot.eventbus.EventBus

class HomeV2Fragment {

    class LoadTopBannerCallback(private val homeFragment: HomeV2Fragment) : IGetResultListener<Any> {
        override fun success(data: Any?) {
            // Results arriving after the fragment is destroyed are dropped. Non-BusinessResponse
            // data and failures leave the header as it was.
            if (homeFragment.hasBeenDestroyed()) return
            if (data is BusinessResponse) {
                // Two-level pull is enabled only when the response yields a second-floor banner.
                // The refresh event is posted in both cases.
                homeFragment.secondFloorBean = BusinessBean.getSecondFloorBanner(data.data)
                if (homeFragment.secondFloorBean != null) {
                    homeFragment.twoLevelHeader.setEnableTwoLevel(true)
                    homeFragment.twoLevelHeader.setSecondFloorImageBottom(homeFragment.secondFloorBean?.cover)
                } else {
                    homeFragment.twoLevelHeader.setEnableTwoLevel(false)
                }
                EventBus.getDefault().post(RefreshBannerEvent())
            }
        }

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
            val alpha = 1 - percent.coerceAtMost(1f)
            homeFragment.topView.alpha = alpha
            // Unlike HomeFragment, there is no toolbar term here. For example, offset 500 and
            // floor 800 give -300, capped so the floor's bottom stays inside the layout.
            homeFragment.floor.translationY = (offset - homeFragment.floor.height).coerceAtMost(homeFragment.refreshLayout.layout.height - homeFragment.floor.height)
                .toFloat()
        }

    }

    class InitRefreshLayout2(private val homeFragment: HomeV2Fragment) : OnRefreshListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
            // The page type chooses which stored fragment field is refreshed. finishRefresh runs
            // immediately afterwards, whatever that refresh does.
            val currentFragment = homeFragment.currentFragment
            if (currentFragment is SkinFragment) {
                homeFragment.skinFragment?.onSwipeRefresh()
            } else if (currentFragment is AuthAlbumListFragment) {
                homeFragment.expressionFragment?.run {
                    // The reset comes before loadPage reads page.
                    this.presenter?.resetPage()
                    this.presenter?.loadPage(this.page)
                }
            } else if (currentFragment is HomeFeedsFragment) {
                homeFragment.homeFeedsFragment?.refreshFeeds()
            } else if (currentFragment is PhraseFragment) {
                homeFragment.phraseFragment?.refreshPhrases()
            }
            homeFragment.refreshLayout.finishRefresh()
        }
    }

    class InitRefreshLayout3(private val homeFragment: HomeV2Fragment) : OnTwoLevelListener {
        override fun onTwoLevel(refreshLayout: RefreshLayout): Boolean {
            if (homeFragment.secondFloorBean == null || homeFragment.secondFloorBean?.targetType != -1) {
                homeFragment.twoLevelHeader.postDelayed(Task(this), 1000)
            }
            return true
        }

        class Task(private val listener : InitRefreshLayout3) : Runnable {
            override fun run() {
                BannerRoute.handleBannerRouteURL(listener.homeFragment.secondFloorBean, listener.homeFragment.activity)
                listener.homeFragment.setTwoLevelPending()
            }
        }
    }

    class InitListener1(private val homeFragment: HomeV2Fragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The tips screen opens only after a successful login. The navigation call is given no
            // Context, so the new-task flag is set.
            LoginGuideDialog.showLoginDialog(homeFragment.context, LoginListener())
        }

        class LoginListener : LoginResultListener {
            override fun onLoginSuccess() {
                ARouter.getInstance().build("/authAlbum/tips")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation()
                CountUtil.doClick(83, 3561)
            }

            override fun onLoginFail() {

            }
        }
    }

    class InitVP4(private val homeFragment: HomeV2Fragment): View.OnClickListener {
        override fun onClick(v: View?) {
            // When showAppFeeds() is true, a leading tab shifts every later index by one. For
            // example, this target is 1 with it and 0 without.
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
            // Swiping the pager keeps the tab selection in step.
            homeFragment.selectTab(position)
        }
    }

    class InitVP3(private val homeFragment: HomeV2Fragment): View.OnClickListener {
        override fun onClick(v: View?) {
            homeFragment.switchTabWithFeed(0, 1)
        }
    }

    class InitVP2(private val homeFragment: HomeV2Fragment, fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // fragmentList and tabTitles share positions, and getCount reads only fragmentList, so
            // tabTitles must be at least as long. Elements of the wrong type fail these casts.
            return homeFragment.fragmentList[position] as Fragment
        }

        override fun getCount(): Int {
            return homeFragment.fragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return homeFragment.tabTitles[position] as CharSequence?
        }
    }

    /**
     * Stretches the view pager to the screen height.
     */
    class InitRefreshLayout4(private val homeFragment: HomeV2Fragment): Runnable {
        override fun run() {
            // Assigning layoutParams back makes the pager lay out again at the new height. A null
            // viewPager leaves everything unchanged.
            val layoutParams = homeFragment.viewPager?.layoutParams
            layoutParams?.height = DisplayUtil.screenhightPx
            homeFragment.viewPager?.layoutParams = layoutParams
        }
    }

}

package com.qualavel.duoduo.square.main

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View

import com.brinotia.jb.makeexpression.ui.ExpressionSearchActivity
import com.qualavel.duoduo.square.track.SquareTrackHelper
import com.scwang.smart.refresh.header.listener.OnTwoLevelListener
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener

import common.support.widget.banner.BannerRoute

class HomeFragment {

    class InitView2(private val homeFragment: HomeFragment): View.OnClickListener {
        override fun onClick(v: View?) {
            val intent = Intent(homeFragment.context, ExpressionSearchActivity::class.java)
            // The intent is built first. A detached fragment (null context) throws here instead of
            // silently skipping the start.
            homeFragment.context ?: throw NullPointerException()
            homeFragment.context?.startActivity(intent)
            SquareTrackHelper.clickSquareFrom("0")
        }
    }

    class InitView3(private val homeFragment: HomeFragment) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // The divider hides only while the first attached child sits flush at the top. An
            // empty list always shows it.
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
            // Over-drag can push percent past 1, so it is capped to keep alpha in 0..1. For
            // example, 0.25 gives 0.75, and 1.4 gives 0.
            val alpha = 1 - percent.coerceAtMost(1f)
            homeFragment.toolBar.alpha = alpha
            // The floor follows the drag offset, starting one floor height above and shifted down
            // by the toolbar height. The cap stops its bottom at the layout's bottom. For example,
            // offset 300, floor 800 and toolbar 100 give -400.
            homeFragment.floor.translationY = (offset - homeFragment.floor.height + homeFragment.toolBar.height)
                .coerceAtMost(homeFragment.refreshLayout.layout.height - homeFragment.floor.height).toFloat()
        }

    }

    class InitRefreshLayout2(private val homeFragment: HomeFragment) : OnRefreshListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
            homeFragment.requestData()
        }
    }

    class InitRefreshLayout3(private val homeFragment: HomeFragment) : OnTwoLevelListener {
        override fun onTwoLevel(refreshLayout: RefreshLayout): Boolean {
            // The route opens after one second unless a bean exists with targetType -1. Returning
            // true lets the header open the second floor either way.
            if (homeFragment.secondFloorBean == null || homeFragment.secondFloorBean?.targetType != -1) {
                homeFragment.squareTwoLevelHeader.postDelayed(Task(this), 1000)
            }
            return true
        }

        /**
         * secondFloorBean is read when the task runs, not when it was posted.
         */
        class Task(private val listener : InitRefreshLayout3) : Runnable {
            override fun run() {
                BannerRoute.handleBannerRouteURL(listener.homeFragment.secondFloorBean, listener.homeFragment.activity)
                listener.homeFragment.setPendingTwoLevelFinish()
            }
        }
    }
}

/*
 * Shows a ranked album list whose header holds a banner, a horizontal recommended-album strip, a
 * search button and a rank selector, all fed by AuthAlbumListPresenter through the
 * AuthAlbumListContract.View callbacks. afterCreate builds the views, shows the loading overlay,
 * starts the presenter and asks for the first page. The presenter then answers through
 * showBanners, appendAlbums and showAlbums, and a favorite request answers through
 * onFavoriteResult; showAlbums and onFavoriteResult both hide the overlay. The nested listener
 * classes keep a reference to the fragment and reach its private members. The chosen rank lives in
 * the fragment, while the presenter keeps its own page counter.
 */
package com.qualavel.duoduo.square.authAlbum

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.account.preference.event.PreferenceSettingSuccessEvent
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fennetec.modle.bean.AuthAlbumBaseBean
import com.qualavel.duoduo.square.R
import com.qualavel.duoduo.square.authAlbum.adapter.AuthorAlbumRankListAdapter
import com.qualavel.duoduo.square.authAlbum.adapter.RecommendAlbumAdapter
import com.qualavel.duoduo.square.authAlbum.dialog.AlbumRankPopup
import com.qualavel.duoduo.square.authAlbum.dialog.AuthAlbumGuideDialog
import com.qualavel.duoduo.square.authAlbum.presenter.AuthAlbumListContract
import com.qualavel.duoduo.square.authAlbum.presenter.AuthAlbumListPresenter
import com.qualavel.duoduo.square.utils.JumpUtil

import common.support.base.BaseActivity
import common.support.base.BaseFragment
import common.support.model.banner.BusinessBean
import common.support.utils.CountUtil
import common.support.utils.DisplayUtil
import common.support.utils.ToastUtils
import common.support.widget.banner.recyclerview.RecyclerBanner
import common.support.widget.banner.recyclerview.adapter.BannerRecyclerAdapter
import common.support.widget.loading.LoadingView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AuthAlbumListFragment : BaseFragment(), AuthAlbumListContract.View {
    /**
     * Created at the start of initView; until then every safe call on it does nothing.
     */
    internal var presenter: AuthAlbumListPresenter? = null

    private lateinit var listView: RecyclerView

    private lateinit var bannerView: RecyclerBanner

    private lateinit var rankAdapter: AuthorAlbumRankListAdapter

    /**
     * Starts at 0 and is overwritten only by a rank choice; every loadPage call passes it
     * unchanged, while the presenter's getPage and resetPage track the actual page count.
     */
    internal var page = 0

    private lateinit var recommendAlbumsRv: RecyclerView

    /**
     * Built on the first showLoading and attached to the root view, then reused for every later
     * overlay.
     */
    private var loadingView: LoadingView? = null
    private lateinit var headView: View

    private lateinit var rankNameTv: TextView
    private lateinit var recommendAdapter: RecommendAlbumAdapter
    private var destroyed = false

    override fun shouldRegisterEventBus(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_auth_album_list
    }

    /**
     * Runs on every change to visible, so the presenter restarts and the show event is counted
     * each time the tab is shown; before initView has run the presenter is still null and only the
     * status bar and count steps take effect.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            presenter?.start()
            if (activity is BaseActivity) {
                val activity = activity as BaseActivity
                activity.setStatusBarDarkFont(true)
            }
            CountUtil.doShow(1, 3350)
        }
    }

    override fun isLazy(): Boolean {
        return true
    }

    /**
     * The presenter must exist before the listeners built here can fire, and the header is added
     * to rankAdapter only after all of its views are set up, which puts it at adapter position 0
     * and shifts every album's adapter position up by one.
     */
    private fun initView() {
        presenter = AuthAlbumListPresenter(this)
        listView = mRootView!!.findViewById(R.id.auth_album_recycle_view)
        val layoutManager = LinearLayoutManager(
                activity, RecyclerView.VERTICAL, false)
        listView.layoutManager = layoutManager
        rankAdapter = AuthorAlbumRankListAdapter()
        rankAdapter.setOnLoadMoreListener(InitViewLoadMoreListener(this), listView)
        rankAdapter.setOnItemChildClickListener(InitViewItemChildClickListener(this))
        listView.adapter = rankAdapter
        headView = LayoutInflater.from(activity).inflate(R.layout.auth_album_list_head_item_view, null)
        bannerView = headView.findViewById(R.id.auth_album_list_head_banner_view)
        bannerView.setImgRadius(12)
        recommendAlbumsRv = headView.findViewById(R.id.id_recommend_albums_rv)
        recommendAlbumsRv.layoutManager = LinearLayoutManager(context,
                RecyclerView.HORIZONTAL, false)
        recommendAdapter = RecommendAlbumAdapter()
        recommendAlbumsRv.adapter = recommendAdapter
        headView.findViewById<View>(R.id.home_search_btn).setOnClickListener(InitViewSearchClickListener(this))
        recommendAlbumsRv.addItemDecoration(InitViewItemDecoration(this))
        val params = bannerView.getLayoutParams() as LinearLayout.LayoutParams
        params.width = DisplayUtil.screenWidthPx - DisplayUtil.dip2px(30F)
        // The banner spans the screen width minus 30dp and keeps a 3:1 ratio; for example, a
        // 1080px screen at density 3 gives 1080 - 90 = 990px wide and 330px high.
        params.height = params.width / 3
        bannerView.setLayoutParams(params)
        AuthAlbumHelper.showAuthAlbumHeader()
        rankNameTv = headView.findViewById(R.id.id_rank_tv)
        rankNameTv.setOnClickListener(InitViewRankClickListener(this))
        rankAdapter.addHeaderView(headView)
    }

    /**
     * Only the end drawable changes, so the label text and its other sides stay as they are.
     */
    private fun setRankArrow(isUp: Boolean) {
        if (isUp) rankNameTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                R.mipmap.ic_album_rank_up, 0) else rankNameTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                R.mipmap.ic_album_rank_down, 0)
    }

    /**
     * Resets the presenter's page counter before loading, so the following showAlbums sees a page
     * that is not above 1 and replaces the list instead of appending to it.
     */
    private fun loadData() {
        presenter?.resetPage()
        presenter?.loadPage(page)
    }

    private fun reload() {
        showLoading()
        presenter?.start()
        presenter?.loadPage(page)
        AuthAlbumHelper.showAuthAlbumEntry()
    }


    /**
     * A null or empty list hides the whole banner, and the header shrinks to the strip and rank
     * label.
     */
    override fun showBanners(banners: List<BusinessBean>?) {
        if (banners != null && banners.size > 0) {
            bannerView.setVisibility(View.VISIBLE)
            bannerView.setUseDefaultBi(false)
            bannerView.setPageSelectLoadListener(ShowBannerPageSelectLoadListener())
            bannerView.setOnItemClickListener(ShowBannerItemClickListener)
            bannerView.setBannerData(banners)
        } else {
            bannerView.setVisibility(View.GONE)
        }
    }

    /**
     * The branch depends on whether the adapter already holds albums. With an empty adapter, an
     * empty result shows the "no album found" view and ends load-more, while a result of fewer
     * than 30 items turns load-more off. For example, 12 albums fill the list and no further page
     * is ever requested.
     */
    override fun showAlbums(albums: MutableList<AuthAlbumBaseBean>?) {
        hideLoading()
        val itemCount = rankAdapter.data.size
        if (itemCount == 0) {
            if (albums == null || albums.size == 0) {
                val view: View = LayoutInflater.from(activity).inflate(R.layout.expression_subject_empty_view, null)

                val loadingerrorMsgView: TextView = view.findViewById(R.id.loading_error_msg)
                loadingerrorMsgView.text = "没有找到任何专辑"
                rankAdapter.setEmptyView(view)
                rankAdapter.loadMoreEnd()
                return
            }
            rankAdapter.setNewData(albums)
            if (albums.size < 30) {
                rankAdapter.setEnableLoadMore(false)
            }
            rankAdapter.loadMoreComplete()
        } else {
            // With albums already shown, an empty result stops load-more for good. Otherwise,
            // pages above 1 are appended and page 1 replaces the list, as happens after a rank
            // change.
            if (albums == null || albums.size == 0) {
                rankAdapter.setEnableLoadMore(false)
            } else {
                if (presenter?.getPage()!! > 1) {
                    rankAdapter.addData(albums)
                } else {
                    rankAdapter.setNewData(albums)
                }
            }
            rankAdapter.loadMoreComplete()
        }
    }

    /**
     * Here position is an index into rankAdapter.data, the same one the child-click listener
     * passed to favoriteAlbum.
     */
    override fun onFavoriteResult(position: Int, success: Boolean) {
        hideLoading()
        if (success) {
            ToastUtils.showSafeToast(activity, "启用成功")
            // the header view takes adapter position 0
            val pos = position + 1
            // pos <= size is the same as position < size; for example, position 2 with 5 albums
            // gives pos 3, so data[2] is marked and adapter item 3 is redrawn.
            if (pos <= rankAdapter.data.size) {
                rankAdapter.data[position].favor = true
                rankAdapter.notifyItemChanged(pos)
                AuthAlbumGuideDialog.showGuide(activity)
            }
        } else {
            ToastUtils.showSafeToast(activity, "启用失败，请稍后重试")
        }
    }

    /**
     * Replaces the recommended strip's contents; a null or empty list leaves whatever the strip
     * already shows.
     */
    override fun appendAlbums(banners: List<AuthAlbumBaseBean>?) {
        if (banners == null)
            return
        if (banners.size <= 0)
            return
        recommendAdapter.setNewData(banners)
    }

    /**
     * The same overlay is redisplayed on each call, so repeated calls do not stack views.
     */
    private fun showLoading() {
        if (loadingView == null) {
            loadingView = LoadingView(activity, mRootView!!.findViewById<ViewGroup>(R.id.auth_album_list_root_view))
        }
        loadingView!!.displayLoadView("正在加载")
    }

    private fun hideLoading() {
        loadingView?.dismissLayoutView()
    }

    /**
     * The order matters: initView must create the presenter and adapters before the overlay, the
     * start call and the first page request use them.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        showLoading()
        presenter?.start()
        presenter?.loadPage(page)
        AuthAlbumHelper.showAuthAlbumEntry()
    }

    /**
     * The presenter is refreshed before the base class tears the fragment down.
     */
    override fun onDestroy() {
        presenter?.refresh()
        destroyed = true
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPreference(event: PreferenceSettingSuccessEvent) {
    }

    /**
     * Called by the adapter when the list is scrolled to its end, as long as load-more has not
     * been disabled or ended by showAlbums.
     */
    class InitViewLoadMoreListener(private val fragment: AuthAlbumListFragment) : BaseQuickAdapter.RequestLoadMoreListener {
        override fun onLoadMoreRequested() {
            // Keeps the empty view hidden while a further page loads; page is the rank passed on.
            fragment.rankAdapter.isUseEmpty(false)
            fragment.presenter?.loadPage(fragment.page)
        }
    }

    class InitViewItemChildClickListener(private val fragment: AuthAlbumListFragment) : BaseQuickAdapter.OnItemChildClickListener {
        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
            // This position already excludes the header, so it indexes the data list directly and
            // is handed on unchanged to favoriteAlbum.
            val data = fragment.rankAdapter.data[position]
            if (view.id == R.id.auth_album_list_item_center) {
                // Tapping the item's center opens the detail page with the album's name and id,
                // marked as coming from this list.
                ARouter.getInstance().build("/authAlbum/detail")
                        .withString("AUTH_ALBUM_DETAIL_NAME", data.name)
                        .withLong("AUTH_ALBUM_DETAIL_ID", data.id)
                        .withInt("AUTH_ALBUM_DETAIL_FROM", 1)
                        .navigation()
                AuthAlbumHelper.clickAuthorContent(data.id)
            } else if (view.id == R.id.auth_album_list_item_use_btn) {
                // An album already enabled opens in the messaging app; otherwise it is enabled
                // first and onFavoriteResult hides the loading view.
                if (data.favor) {
                    JumpUtil.openWeChatWithAlbum(fragment.activity, data.id.toInt())
                    return
                }
                fragment.showLoading()
                fragment.presenter?.favoriteAlbum(data.id, position)
                AuthAlbumHelper.clickAlbumContent(data.id)
            }
            // Every child click reaches this count, including clicks on an already enabled album
            // whose branch returned early, which skip it.
            CountUtil.doClick(1, 3331, hashMapOf("content" to "" + data.id))
        }
    }

    class InitViewSearchClickListener(private val fragment: AuthAlbumListFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            ARouter.getInstance().build("/authAlbum/search").navigation(fragment.activity)
            AuthAlbumHelper.clickAlbumPageTop()
        }
    }

    /**
     * Spaces the horizontal recommended albums: 15dp before the first, 10dp between the others.
     */
    class InitViewItemDecoration(private val fragment: AuthAlbumListFragment) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.left = DisplayUtil.dip2px(if (parent.getChildAdapterPosition(view) == 0) 15F else 10F)
        }
    }

    /**
     * The rank choice drops down under the rank label, its arrow up while open; a choice becomes
     * the rank that every page request passes, and the list reloads from its first page.
     */
    class InitViewRankClickListener(private val fragment: AuthAlbumListFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            val popup = AlbumRankPopup(fragment.activity)
            popup.setRankClickListener { type, _ ->
                fragment.page = type
                fragment.showLoading()
                fragment.loadData()
            }
            popup.setOnDismissListener { fragment.setRankArrow(false) }
            // The arrow points up before the popup opens, and the dismiss listener turns it down
            // again whether or not a rank was picked.
            fragment.setRankArrow(true)
            popup.showAsDropDown(fragment.rankNameTv)
        }
    }

    /**
     * onAfterSelect reports the id of each banner page as it becomes selected; nothing happens
     * before selection.
     */
    class ShowBannerPageSelectLoadListener : RecyclerBanner.PageSelectLoadListener {
        override fun onReadySelect() {
        }

        override fun onAfterSelect(businessBean: BusinessBean) {
            AuthAlbumHelper.showAuthAlbumItem(businessBean.id)
        }
    }

    /**
     * Holds no state, so one shared instance serves every banner, and a click reports only the
     * banner's id.
     */
    object ShowBannerItemClickListener : BannerRecyclerAdapter.OnItemClickListener {
        override fun onItemClickListener(businessBean: BusinessBean) {
            AuthAlbumHelper.clickAuthAlbumItem(businessBean.id)
        }
    }
}

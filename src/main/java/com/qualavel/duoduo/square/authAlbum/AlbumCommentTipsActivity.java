/*
 * Shows a paged list of album comment notifications that the presenter loads one page per call,
 * with the activity's page counter deciding whether results replace or extend the list. showTips
 * splits each item's createTime into a date and a time and blanks repeated dates through the
 * shownDates map, so each date heads only its first row. Tapping a row calls markRead for it,
 * flags it read locally, opens the album detail screen through ARouter and logs a click. Going
 * back calls markRead with 0 and posts a RefreshAlbumMessageEvent before the activity closes.
 */
package com.qualavel.duoduo.square.authAlbum;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.authAlbum.adapter.AlbumCommunityTipsAdapter;
import com.qualavel.duoduo.square.authAlbum.mode.AlbumCommunityTipsBean;
import com.qualavel.duoduo.square.authAlbum.presenter.AlbumCommunityTipsPresenter;
import com.qualavel.duoduo.square.authAlbum.presenter.view.IAlbumCommunityTipsView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseMvpActivity;
import common.support.base.BasePresenter;
import common.support.event.RefreshAlbumMessageEvent;
import common.support.utils.CountUtil;
import common.support.widget.DefineLoadMoreView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AlbumCommentTipsActivity extends BaseMvpActivity implements IAlbumCommunityTipsView {

    private SwipeRecyclerView recyclerView;
    private AlbumCommunityTipsAdapter adapter;
    private TextView emptyView;
    /**
     * Page numbers start at 1: initData sets 1, loadNextPage increments before requesting, and
     * showTips reads it to choose between replacing and appending.
     */
    private int page;
    /**
     * Keyed by date string and never cleared here, so a date first seen on page 1 is also blanked
     * when it shows up again on page 2 or later.
     */
    private Map<String,AlbumCommunityTipsBean> shownDates = new HashMap<>();

    @Override
    public int getContentView() {
        return R.layout.activity_album_community_tips;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    public void titleBarLeftClick() {
        onBackPressed();
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    private static AlbumCommunityTipsPresenter newAlbumPresenter() {
        return new AlbumCommunityTipsPresenter();
    }

    @Override
    public BasePresenter createPresenter() {
        return newAlbumPresenter();
    }

    @Override
    public void initViews() {
        setTitleText("评论动态");
        emptyView = findViewById(R.id.id_empty_tv);
        initRecyclerView();
    }

    @Override
    public void initData() {
        showLoadingDialog();
        page = 1;
        ((AlbumCommunityTipsPresenter) mPresenter).loadTips(this, page);
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.id_data_rv);
        adapter = new AlbumCommunityTipsAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        DefineLoadMoreView footView = new DefineLoadMoreView(this);
        recyclerView.addFooterView(footView);
        recyclerView.setLoadMoreView(footView);
        // Reports a non-empty list that has more to load, so the footer can trigger the first
        // loadNextPage.
        recyclerView.loadMoreFinish(false, true);

        recyclerView.setLoadMoreListener(() -> loadNextPage());
        adapter.setOnItemClickListener(this::onItemClick);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter data can change between layout and click, so a position outside the current
        // list is ignored.
        if (position < 0 || position >= adapter.getData().size()) {
            return;
        }
        AlbumCommunityTipsBean communityInfoBean = (AlbumCommunityTipsBean) (adapter.getData().get(position));
        if (communityInfoBean == null) {
            return;
        }
        ((AlbumCommunityTipsPresenter) mPresenter).markRead(this, communityInfoBean.id);
        // Setting status to 1 locally redraws the row as read at once, without waiting for a
        // reload.
        communityInfoBean.status = 1;
        this.adapter.notifyItemChanged(position);
        ARouter.getInstance().build("/authAlbum/detail")
                .withInt("AUTH_ALBUM_DETAIL_FROM", 13)
                .withLong("AUTH_ALBUM_DETAIL_ID", communityInfoBean.actionAlbumId)
                .withBoolean("AUTH_ALBUM_DETAIL_HAS_CPS", false)
                .withInt("AUTH_ALBUM_DETAIL_WHERE", 0)
                .withBoolean("AUTH_ALBUM_DETAIL_SHOW_COMMENT", true)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation();
        // Click statistics carry the album id, as a string, under the "content" key.
        HashMap map = new HashMap();
        map.put("content", "" + communityInfoBean.actionAlbumId);
        CountUtil.doClick(83, 3562, map);
    }

    private void loadFirstPage() {
        page = 1;
        ((AlbumCommunityTipsPresenter) mPresenter).loadTips(this, page);
    }

    private void loadNextPage() {
        page++;
        ((AlbumCommunityTipsPresenter) mPresenter).loadTips(this, page);
    }

    @Override
    public final void showTips(List<AlbumCommunityTipsBean> tips) {
        // A response can arrive after the activity is destroyed, so views are not touched then.
        if (isDestroyed) return;
        dismissLoadingDialog();
        if (tips !=  null && tips.size() > 0) {
            // split "date time" so that each date is shown only once
            for (AlbumCommunityTipsBean bean : tips) {
                if (!TextUtils.isEmpty(bean.createTime)) {
                    // Only a value with exactly one space is used: "A B" gives showDate "A" and
                    // showTime "B", while "A" or "A B C" leaves both fields as they were.
                    String[] time = bean.createTime.split(" ");
                    if (time.length == 2) {
                        bean.showDate = time[0];
                        bean.showTime = time[1];
                    }
                }
            }
            // Runs in list order, so the first bean with a given date keeps it and every later
            // bean with that date, on this page or a later one, gets an empty showDate.
            for (AlbumCommunityTipsBean bean : tips) {
                String showDay = bean.showDate;
                if (!TextUtils.isEmpty(showDay)) {
                    if (shownDates.containsKey(showDay)) {
                        bean.showDate = "";
                    } else {
                        shownDates.put(showDay, bean);
                    }
                }
            }
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Page 1 replaces the adapter data, and any later page is appended to it.
            if(page == 1) {
                adapter.setNewData(tips);
            } else {
                adapter.addData(tips);
            }
            // A non-empty page keeps load-more enabled, so scrolling to the footer requests the
            // next page.
            recyclerView.loadMoreFinish(false, true);
        } else {
            // An empty first page swaps the list for the empty view, while an empty later page
            // keeps the rows already shown.
            if (page == 1) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            // Page 1 is reported as empty data and later pages as having no more. page has already
            // been incremented for the failed request and is not rolled back.
            recyclerView.loadMoreFinish(page == 1, false);
        }
    }

    @Override
    public void onBackPressed() {
        // markRead is only called when a presenter exists, but the refresh event is posted in
        // either case.
        if (mPresenter != null) {
            ((AlbumCommunityTipsPresenter) mPresenter).markRead(this, 0);
        }
        EventBus.getDefault().post(new RefreshAlbumMessageEvent(0));
        super.onBackPressed();
    }
}

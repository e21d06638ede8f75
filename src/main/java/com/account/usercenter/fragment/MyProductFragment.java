/*
 * Shows a paged list of albums, either the signed-in user's own (login required) or another
 * author's when the arguments mark it so, loaded through UserProductPresenter. afterCreate binds
 * views, reads the arguments, sets up the list and its load-more footer, then asks for page 1. The
 * presenter answers in showProductAlbums, which replaces the data for page 1 and appends it for
 * later pages. Scrolling to the footer bumps pageIndex and asks for the next page, and a
 * RefreshUserCenterListEvent starts again from page 1. Tapping an album opens a screen chosen by
 * its default-album flag and its type.
 */
package com.account.usercenter.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.account.R;
import com.account.usercenter.activity.UserCreateAlbumActivity;
import com.account.usercenter.activity.UserDetailAlbumActivity;
import com.account.usercenter.activity.UserManagerAlbumActivity;
import com.account.usercenter.activity.UserOtherExpressionActivity;
import com.account.usercenter.adapter.MyProductAdapter;
import com.account.usercenter.bean.UserAlbumListBean;
import com.account.usercenter.helper.UserCenterMonitorHelper;
import com.account.usercenter.presenter.IUserProductView;
import com.account.usercenter.presenter.impl.UserProductPresenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetec.modle.bean.CreateUserAlbumBean;
import com.fennetec.modle.bean.EmotionBean;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseMvpFragment;
import common.support.base.BasePresenter;
import common.support.event.RefreshUserCenterListEvent;
import common.support.utils.DisplayUtil;
import common.support.utils.UserUtils;
import common.support.widget.DefineLoadMoreView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyProductFragment extends BaseMvpFragment implements IUserProductView {

    private SwipeRecyclerView recyclerView;
    private TextView logoutTextView;
    private View logoutView;
    private MyProductAdapter adapter;
    /**
     * One-based number of the page last requested: set to 1 by loadFirstPage and raised before
     * each load-more request; showProductAlbums reads it to choose between replacing and
     * appending.
     */
    private int pageIndex;

    private DefineLoadMoreView loadMoreView;
    /**
     * Read from the arguments (0 when there are none) and sent with every loadAlbumList call.
     */
    public int otherUserId;
    private boolean isOtherAuthor;

    /**
     * Set in onDestroy so that a response arriving after the fragment is gone is ignored by
     * showProductAlbums.
     */
    public boolean isDestroyed;

    @Override
    public BasePresenter createPresenter() {
        return new UserProductPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_user_center_product;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        bindViews();
        // Must run before setupRecyclerView and loadFirstPage, which both read isOtherAuthor.
        loadArguments();
        setupRecyclerView();
        setupListeners();
        loadFirstPage();
    }

    private void bindViews() {
        recyclerView = mRootView.findViewById(R.id.id_data_rv);
        logoutTextView = mRootView.findViewById(R.id.id_logout_tv);
        logoutView = mRootView.findViewById(R.id.id_logout_view);
    }

    private void loadArguments() {
        if (getArguments() != null) {
            otherUserId = getArguments().getInt("intent_other_author_user_id");
            isOtherAuthor = getArguments().getBoolean("intent_is_other_author_status");
        }
    }

    private void setupRecyclerView() {
        adapter = new MyProductAdapter();
        // Copied once when the adapter is built, so the adapter's mode follows isOtherAuthor as it
        // was read from the arguments.
        adapter.editMode = isOtherAuthor;
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item except the first gets a 15dp gap above it; position 0 keeps a zero
                // top offset.
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                if (position > 0) {
                    outRect.top = DisplayUtil.dip2px(15f);
                }
            }
        });
        loadMoreView = new DefineLoadMoreView(getContext());
        // The same view serves as footer and load-more indicator; loadMoreFinish(false, true)
        // means "not empty, more to come", so the first scroll to the end can trigger
        // loadNextPage.
        recyclerView.addFooterView(loadMoreView);
        recyclerView.setLoadMoreView(loadMoreView);
        recyclerView.loadMoreFinish(false, true);
    }

    private void setupListeners() {
        recyclerView.setLoadMoreListener(this::loadNextPage);
        adapter.setOnItemClickListener(this::onAlbumItemClick);
    }

    private void loadNextPage() {
        // Raised before the request, e.g. after page 1 the first load-more asks for page 2 and its
        // response is appended.
        pageIndex++;
        ((UserProductPresenter) mPresenter).loadAlbumList(otherUserId, pageIndex);
    }

    private void onAlbumItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (getActivity() == null) {
            return;
        }
        // The monitor event is recorded on every tap in the own-album list, before the album
        // itself is checked.
        if (!isOtherAuthor) {
            UserCenterMonitorHelper.clickAlbumDelete();
        }
        // The position indexes the adapter data directly; an entry without albumInfo is ignored.
        CreateUserAlbumBean userAlbum = this.adapter.getData().get(position).albumInfo;
        if (userAlbum == null) {
            return;
        }
        // Another author's default album opens UserOtherExpressionActivity; the user's own default
        // album goes through the router below in a new task.
        if (isOtherAuthor && userAlbum.isDefaultAlbum()) {
            Intent intent = new Intent(getActivity(), UserOtherExpressionActivity.class);
            intent.putExtra("intent_user_album", userAlbum);
            getActivity().startActivity(intent);
            return;
        }
        if (userAlbum.isDefaultAlbum()) {
            ARouter.getInstance().build("/account/my/expression")
                    .withBoolean("intent_is_other_author", isOtherAuthor)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation();
            return;
        }
        // Type 2 opens a topic screen, 3 a user album screen and 1 the auth album detail route;
        // any other type does nothing.
        switch (userAlbum.type) {
            case 2:
                int albumId = userAlbum.id;
                openTopicActivity(albumId);
                break;
            case 3:
                // Another author's album opens the detail screen and the user's own opens the
                // manager screen; both receive the album and its image list.
                Class clazz = isOtherAuthor ? UserDetailAlbumActivity.class : UserManagerAlbumActivity.class;
                // The cast needs imageList to be an ArrayList at run time, since it is put into
                // the intent as a serializable list.
                ArrayList<EmotionBean> list = (ArrayList<EmotionBean>) this.adapter.getData().get(position).imageList;
                Intent intent = new Intent(getActivity(), clazz);
                intent.putExtra("intent_user_album", userAlbum);
                intent.putExtra("intent_user_album_list", list);
                getActivity().startActivity(intent);
                break;
            case 1:
                ARouter.getInstance().build("/authAlbum/detail")
                        .withLong("AUTH_ALBUM_DETAIL_ID", userAlbum.id)
                        .withInt("AUTH_ALBUM_DETAIL_FROM", -1)
                        .navigation();
                break;
        }
    }

    private void openTopicActivity(int albumId) {
        // The topic screen is looked up by class name; nothing happens if it cannot be opened
        try {
            Class<?> cls = Class.forName("com.qualavel.duoduo.square.topic.ExpressionTopicActivity");
            Intent intent = new Intent(getContext(), cls);
            intent.putExtra("topicId", albumId);
            intent.putExtra("intent_topic_from", 5);
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    private void openCreateAlbum() {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), UserCreateAlbumActivity.class);
        getActivity().startActivity(intent);
    }

    private void loadFirstPage() {
        // The user's own list needs a phone-code login: without it a hint is shown, the adapter is
        // emptied and no request is made. Another author's list always loads.
        if (!isOtherAuthor && !UserUtils.isPhoneCodeLogin()) {
            logoutView.setVisibility(View.VISIBLE);
            logoutTextView.setText("登录后显示已上传的表情～");
            if(adapter != null){
                adapter.setNewData(new ArrayList<>());
            }
            return;
        }
        logoutView.setVisibility(View.GONE);
        // Resetting to 1 makes the response replace the list instead of appending to it.
        pageIndex = 1;
        ((UserProductPresenter) mPresenter).loadAlbumList(otherUserId, pageIndex);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility event is recorded only for the user's own list.
        if (isVisibleToUser && !isOtherAuthor) {
            UserCenterMonitorHelper.showAlbumEntry();
        }
    }

    @Override
    public final void showProductAlbums(UserAlbumListBean bean) {
        if (isDestroyed) {
            return;
        }
        // A null or empty page ends load-more (hasMore false); on page 1 the list is hidden and
        // the placeholder view shown, with whatever text it already holds.
        if (bean == null || bean.albumList == null || bean.albumList.size() == 0) {
            recyclerView.loadMoreFinish(false, false);
            if (pageIndex == 1) {
                logoutView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            return;
        }
        logoutView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Load-more stays enabled after any non-empty page, so the end is only reached when a page
        // comes back empty.
        recyclerView.loadMoreFinish(false, true);
        if (pageIndex == 1) {
            adapter.setNewData(bean.albumList);
            return;
        }
        adapter.addData(bean.albumList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(RefreshUserCenterListEvent event) {
        // Only events whose refresh flag is set reload from page 1.
        if (event == null || !event.refresh) {
            return;
        }
        loadFirstPage();
    }

    @Override
    public void onDestroy() {
        isDestroyed = true;
        super.onDestroy();
    }
}

/*
 * Shows the user's collection, or another author's, as a list of entries. For the user's own list,
 * loadData first asks for single favorite emotions; showFavoriteEmotions wraps them in one type-0
 * entry and then asks for page 1 of favorite albums. For another author the emotions step is
 * skipped and album page 1 is asked for at once. showAuthAlbumFavorites turns album results into
 * CollectionBean entries and appends them or replaces the list, depending on page and noMoreData.
 * isLoading keeps a reload from starting while one is in flight. When albums run out, the
 * load-more footer is swapped for a footer that leads to the auth album list.
 */
package com.account.usercenter.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.account.R;
import com.account.usercenter.activity.UserCollectionManagerActivity;
import com.account.usercenter.activity.UserDetailAlbumActivity;
import com.account.usercenter.adapter.UserCenterCollectionAdapter;
import com.account.usercenter.bean.CollectionBean;
import com.account.usercenter.helper.UserCenterMonitorHelper;
import com.account.usercenter.presenter.IUserCenterCollectionView;
import com.account.usercenter.presenter.impl.UserCenterCollectionPresenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetec.modle.bean.AuthAlbumFavoriteBean;
import com.fennetec.modle.bean.CreateUserAlbumBean;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.AuthAlbumFavoriteResponse;
import com.fennetec.modle.response.EmotionListResponse;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseMvpFragment;
import common.support.base.BasePresenter;
import common.support.event.RefreshUserCollectionListEvent;
import common.support.utils.DisplayUtil;
import common.support.utils.UserUtils;
import common.support.widget.DefineLoadMoreView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterCollectionFragment
        extends BaseMvpFragment implements IUserCenterCollectionView {

    private SwipeRecyclerView recyclerView;
    private View emptyView;
    private TextView emptyToastView;
    private TextView logoutTextView;
    private View logoutView;
    private View footerView;
    /**
     * True only when the favorite-emotions request came back empty; with page it decides between
     * the empty view, setNewData and addData in showAuthAlbumFavorites.
     */
    private boolean noMoreData;
    private boolean isOtherAuthor;
    private boolean isDestroyed;
    public int userId;
    UserCenterCollectionAdapter adapter;

    /**
     * One-based album page last requested; reset to 1 at each reload and raised by load-more.
     */
    int page = 1;

    private DefineLoadMoreView loadMoreView;
    /**
     * Set by loadData and cleared when an album response arrives; while set, further loadData
     * calls return at once.
     */
    private boolean isLoading;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_center_collection;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        bindViews();
        loadArguments();
        setupRecyclerView();
        setupListeners();
        loadData();
    }

    private void bindViews() {
        recyclerView = mRootView.findViewById(R.id.id_my_collection_rv);
        emptyView = mRootView.findViewById(R.id.id_empty_collection_ll);
        logoutTextView = mRootView.findViewById(R.id.id_logout_tv);
        logoutView = mRootView.findViewById(R.id.id_logout_view);
        emptyToastView = mRootView.findViewById(R.id.id_empty_toast_tv);
        // Inflated without a parent, so its layout params are set by hand: full screen width,
        // height wrapping its content.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.view_user_center_collection_foot, null, false);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.screenWidthPx, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void loadArguments() {
        if (getArguments() != null) {
            userId = getArguments().getInt("intent_other_author_user_id");
            isOtherAuthor = getArguments().getBoolean("intent_is_other_author_status");
        }
        // Runs after the arguments are read so the empty message names "Ta" for another author and
        // "你" for the user.
        emptyToastView.setText(MessageFormat.format("{0}还未收藏任何表情哦 ~", isOtherAuthor ? "Ta" : "你"));
    }

    private void setupRecyclerView() {
        adapter = new UserCenterCollectionAdapter();
        adapter.editMode = isOtherAuthor;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                if (position > 0) {
                    outRect.top = DisplayUtil.dip2px(15f);
                }
            }
        });
        loadMoreView = new DefineLoadMoreView(getContext());
        recyclerView.setLoadMoreView(loadMoreView);
        recyclerView.loadMoreFinish(false, true);
        emptyView.setVisibility(View.GONE);
        // Removing before adding keeps a single copy of the load-more footer;
        // showAuthAlbumFavorites swaps footers the same way.
        recyclerView.removeFooterView(loadMoreView);
        recyclerView.addFooterView(loadMoreView);
    }

    private void setupListeners() {
        recyclerView.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the next album page with the same userId; the response goes to
                // showAuthAlbumFavorites and is appended because page is above 1.
                page++;
                ((UserCenterCollectionPresenter) mPresenter).loadFavoriteAlbumPreview(page, userId);
            }
        });
        mRootView.findViewById(R.id.id_go_next_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAuthAlbumList();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<CollectionBean> collectionBeanArrayList = UserCenterCollectionFragment.this.adapter.getData();
                if (collectionBeanArrayList.size() == 0) {
                    return;
                }
                // Guards against a position outside the current data, which an empty or replaced
                // list can produce.
                if (position < 0 || position >= collectionBeanArrayList.size()) {
                    return;
                }

                if (getActivity() == null) {
                    return;
                }
                CollectionBean collectionBean = collectionBeanArrayList.get(position);
                // This branch does not return, so the type switch below still runs for the same
                // entry.
                if (collectionBean.isOwnCollection()) {
                    Intent intent = new Intent(getContext(), UserCollectionManagerActivity.class);
                    getActivity().startActivity(intent);
                }

                // Type 0, used for the favorite-emotions entry built in showFavoriteEmotions,
                // matches no case here.
                switch (collectionBean.type) {
                    case 2:
                        long albumId = collectionBean.id;
                        openTopicActivity(albumId);
                        break;
                    case 3:
                        // UserDetailAlbumActivity takes a CreateUserAlbumBean, so one is built
                        // from the entry; the long id is narrowed to int and the weak small cover
                        // becomes the cover.
                        CreateUserAlbumBean bean = new CreateUserAlbumBean();
                        bean.type = collectionBean.type;
                        bean.id = (int) collectionBean.id;
                        bean.title = collectionBean.title;
                        bean.description = collectionBean.desc;
                        bean.coverUrl = collectionBean.weakSmallCoverUrl;
                        Intent intent = new Intent(getActivity(), UserDetailAlbumActivity.class);
                        intent.putExtra("intent_user_album", bean);
                        intent.putExtra("intent_user_album_list", collectionBean.dataList);
                        getActivity().startActivity(intent);
                        break;
                    case 1:
                        ARouter.getInstance().build("/authAlbum/detail")
                                .withLong("AUTH_ALBUM_DETAIL_ID", collectionBean.id)
                                .withInt("AUTH_ALBUM_DETAIL_FROM", -1)
                                .navigation();
                        break;
                }
            }
        });
        footerView.setOnClickListener(this::onFooterClick);
    }

    /**
     * Opens the auth album list and records a monitor event; used by both the go-next button and
     * the end-of-list footer.
     */
    static void openAuthAlbumList() {
        ARouter.getInstance().build("/authAlbum/list").navigation();
        UserCenterMonitorHelper.clickAlbumCreate();
    }

    private void openTopicActivity(long albumId) {
        // The topic screen is looked up by class name; nothing happens if it cannot be opened
        try {
            Class<?> cls = Class.forName("com.qualavel.duoduo.square.topic.ExpressionTopicActivity");
            Intent intent = new Intent(getContext(), cls);
            // albumId is a long here, so topicId is stored as a long extra.
            intent.putExtra("topicId", albumId);
            intent.putExtra("intent_topic_from", 5);
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    private void onFooterClick(View view) {
        openAuthAlbumList();
    }

    private void loadData() {
        // Nothing loads before the presenter exists.
        if (mPresenter == null) {
            return;
        }
        // The user's own collection needs a phone-code login; without it only the login hint is
        // shown and isLoading stays unchanged.
        if (!isOtherAuthor && !UserUtils.isPhoneCodeLogin()) {
            logoutView.setVisibility(View.VISIBLE);
            logoutTextView.setText("登录后显示已收藏的表情～");
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            return;
        }
        if (isLoading) {
            return;
        }
        isLoading = true;
        recyclerView.setVisibility(View.VISIBLE);
        logoutView.setVisibility(View.GONE);
        // Cleared before each new round so a previous empty emotions result does not carry over.
        noMoreData = false;

        // Another author's collection skips the favorite-emotions step and goes straight to album
        // page 1.
        if (isOtherAuthor) {
            page = 1;
            ((UserCenterCollectionPresenter) mPresenter).loadFavoriteAlbumPreview(page, userId);
            return;
        }

        ((UserCenterCollectionPresenter) mPresenter).loadFavoriteEmotions();
    }

    @Override
    public final void showFavoriteEmotions(EmotionListResponse.EmotionData resData) {
        if (isDestroyed) {
            return;
        }
        // No favorite emotions: noMoreData is set and album page 1 is still requested, so an empty
        // album page then shows the empty view.
        if (resData.list == null || resData.list.size() <= 0) {
            page = 1;
            noMoreData = true;
            ((UserCenterCollectionPresenter) mPresenter).loadFavoriteAlbumPreview(page, userId);
            return;
        }
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        List<CollectionBean> beanList = new ArrayList<>();
        CollectionBean collectionBean = new CollectionBean();
        collectionBean.title = "收藏的表情";
        if (isOtherAuthor) {
            collectionBean.desc = "Ta收藏的单张表情会默认放到此合集下";
        } else {
            collectionBean.desc = "你收藏的单张表情会默认放到此合集下";
        }
        // The cast needs the response list to be an ArrayList at run time.
        collectionBean.dataList = (ArrayList<EmotionBean>) resData.list;
        collectionBean.type = 0;
        beanList.add(collectionBean);

        // The type-0 entry replaces the list first; album page 1 is then appended after it because
        // noMoreData is false.
        adapter.setNewData(beanList);

        page = 1;
        ((UserCenterCollectionPresenter) mPresenter).loadFavoriteAlbumPreview(page, userId);
    }

    @Override
    public final void showAuthAlbumFavorites(AuthAlbumFavoriteResponse.AuthAlbumFavoriteData resData) {
        // Cleared before the destroyed check, so the flag resets even for a response that is
        // otherwise dropped.
        isLoading = false;
        if (isDestroyed) {
            return;
        }
        if (resData.albumList == null || resData.albumList.size() <= 0) {
            // The empty view appears only when nothing else can be on screen: page 1 with no
            // favorite emotions, or page 1 of another author's list. Otherwise the end of the list
            // has been reached.
            if ((noMoreData || isOtherAuthor) && page == 1) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                return;
            }
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The load-more footer is swapped for the go-to-list footer; removing footerView first
            // keeps a single copy when this runs again.
            recyclerView.removeFooterView(loadMoreView);
            recyclerView.removeFooterView(footerView);
            recyclerView.addFooterView(footerView);
            recyclerView.loadMoreFinish(false, false);
            return;
        }

        // Load-more stays enabled after any non-empty page.
        recyclerView.loadMoreFinish(false, true);

        List<CollectionBean> beanList = new ArrayList<>();
        for (AuthAlbumFavoriteBean authAlbumFavoriteBean : resData.albumList) {
            CollectionBean collectionBean = new CollectionBean();
            collectionBean.title = authAlbumFavoriteBean.albumName;
            collectionBean.desc = authAlbumFavoriteBean.description;
            collectionBean.dataList = (ArrayList<EmotionBean>) authAlbumFavoriteBean.images;
            collectionBean.smallCoverUrl = authAlbumFavoriteBean.smallCoverUrl;
            collectionBean.weakSmallCoverUrl = authAlbumFavoriteBean.weakSmallCoverUrl;
            collectionBean.type = authAlbumFavoriteBean.albumType;
            collectionBean.id = authAlbumFavoriteBean.albumId;
            beanList.add(collectionBean);
        }

        // Append when past page 1 or when the user's emotions entry is already shown; replace
        // otherwise. E.g. own list with emotions, page 1: addData after the type-0 entry; own list
        // without emotions or another author, page 1: setNewData; page 3: addData.
        if (page != 1 || (!noMoreData && !isOtherAuthor)) {
            adapter.addData(beanList);
            return;
        }
        adapter.setNewData(beanList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(RefreshUserCollectionListEvent event) {
        // Only events whose refresh flag is set start a reload, and loadData still ignores it
        // while a load is in flight.
        if (event == null || !event.refresh) {
            return;
        }
        loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isOtherAuthor) {
            // The visibility event is recorded only for the user's own collection.
            UserCenterMonitorHelper.showAlbumManagerEmpty();
        }
    }

    @Override
    public void onDestroy() {
        // Set so that late presenter callbacks are ignored by showFavoriteEmotions and
        // showAuthAlbumFavorites.
        isDestroyed = true;
        super.onDestroy();
    }

    @Override
    public BasePresenter createPresenter() {
        return new UserCenterCollectionPresenter();
    }
}

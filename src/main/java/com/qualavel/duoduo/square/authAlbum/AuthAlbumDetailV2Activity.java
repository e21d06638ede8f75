/*
 * Drives a screen that shows one sticker album, with a top view, a two-tab pager (brief and
 * comments), a share button and a comment reply bar. initViews reads the launch extras and wires
 * the share button and the unread-comment dot. initData asks the presenter to load the album, then
 * binds listeners and builds the tabs. The presenter answers through the AuthAlbumDetailView
 * callbacks: showAlbumDetail fills the views, showLoading ends the screen, and setDownloadState
 * reports a favourite request. The enabled and refreshPending flags carry state between the click
 * handlers, those callbacks and onActivityResult.
 */
package com.qualavel.duoduo.square.authAlbum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennetec.modle.bean.AuthAlbumBaseBean;
import com.fennetec.modle.response.AuthAlbumDetailResponse;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.authAlbum.adapter.AuthAlbumDetailEmotionAdapter;
import com.qualavel.duoduo.square.authAlbum.dialog.AuthAlbumGuideDialog;
import com.qualavel.duoduo.square.authAlbum.fragment.BriefFragment;
import com.qualavel.duoduo.square.authAlbum.fragment.CommentFragment;
import com.qualavel.duoduo.square.authAlbum.presenter.AuthAlbumDetailNewPresenter;
import com.qualavel.duoduo.square.authAlbum.presenter.ShareIconTarget;
import com.qualavel.duoduo.square.authAlbum.presenter.view.AuthAlbumDetailView;
import com.qualavel.duoduo.square.authAlbum.view.AuthAlbumDetailTopView;
import com.qualavel.duoduo.square.authAlbum.view.EmotionItemClickListener;
import com.qualavel.duoduo.square.authAlbum.view.EmotionPageListener;
import com.qualavel.jm.ad.businiess.callback.IAdvModelCallback;
import com.qualavel.jm.ad.businiess.presenter.AdvModelImpl;
import com.qualavel.jm.ad.businiess.presenter.IAdvModel;

import common.support.adapter.CommonViewPagerAdapter;
import common.support.base.BaseApp;
import common.support.base.BaseMvpActivity;
import common.support.base.BasePresenter;
import common.support.event.RefreshContentEvent;
import common.support.event.RefreshWebUrlEvent;
import common.support.helper.TabLayoutHelper;
import common.support.route.ARouterManager;
import common.support.utils.ABTestUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;
import common.support.widget.ViewOnClickListener;
import common.support.widget.ViewPagerExtend;
import common.support.widget.dialog.LoginGuideDialog;
import common.support.widget.dialog.LoginResultListener;
import common.support.widget.pagelayout.PagerGridLayoutManager;
import common.support.widget.pagelayout.PagerGridSnapHelper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AuthAlbumDetailV2Activity extends BaseMvpActivity implements AuthAlbumDetailView {
    AuthAlbumDetailTopView topView;
    private TabLayout tabLayout;
    private ViewPagerExtend viewPager;
    CommentFragment commentFragment;
    View commentLayout;
    private TextView replyText;
    private String albumName;
    /**
     * Stays -1 when the launch intent has no AUTH_ALBUM_DETAIL_ID extra; every presenter call and
     * analytics event uses this value as it stands.
     */
    long albumId = -1;
    /**
     * Source code from the launch intent; it is sent with the analytics events, and the value 11
     * also changes back navigation.
     */
    int from;
    int where;
    /**
     * Taken from the launcher's "position" extra (default -1); it is used only to tag the
     * RefreshContentEvent posted after a successful favourite.
     */
    private int position;
    BriefFragment briefFragment;
    IAdvModel advModel;
    private boolean showComment;
    private View dotView;
    /**
     * Set to 1 or 0 from the loaded album's bindAdv and sent with the exposure and click
     * analytics; it keeps its earlier value when a reload has no album.
     */
    private int bindAdvState;
    /**
     * Latest loaded detail. The share button reads it, so sharing does nothing until
     * showAlbumDetail has stored a value with shareInfo.
     */
    private AuthAlbumDetailResponse.AuthAlbumDetailData albumData;

    @Override
    public int getContentView() {
        return R.layout.activity_new_auth_album_detail;
    }

    @Override
    public BasePresenter createPresenter() {
        return new AuthAlbumDetailNewPresenter();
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
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public boolean needFullScreen() {
        return true;
    }

    @Override
    public void titleBarRightClick() {
    }

    @Override
    public void titleBarLeftClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // With the feeds A/B switch on and a launch source of 11, the main feed screen is opened
        // before this activity finishes normally.
        if (ABTestUtils.showAppFeeds() && from == 11) {
            ARouterManager.gotoMainSelectFeeds();
        }
        super.onBackPressed();

    }

    private static AuthAlbumDetailNewPresenter newPresenter() {
        return new AuthAlbumDetailNewPresenter();
    }

    @Override
    public void initViews() {
        where = getIntent().getIntExtra("AUTH_ALBUM_DETAIL_WHERE", 0);
        advModel = new AdvModelImpl(this, 4);
        // Extras are read once here; onNewIntent later overwrites only the id, name and source, so
        // where, position and showComment keep their first values.
        albumId = getIntent().getLongExtra("AUTH_ALBUM_DETAIL_ID", -1);
        from = getIntent().getIntExtra("AUTH_ALBUM_DETAIL_FROM", 0);
        albumName = getIntent().getStringExtra("AUTH_ALBUM_DETAIL_NAME");
        position = getIntent().getIntExtra("position", -1);
        showComment = getIntent().getBooleanExtra("AUTH_ALBUM_DETAIL_SHOW_COMMENT", false);
        setTitleText(albumName);
        topView = findViewById(R.id.id_detail_top_view);
        commentLayout = findViewById(R.id.id_comment_rl);
        replyText = findViewById(R.id.id_reply_tv);
        dotView = findViewById(R.id.id_dot_view);
        tabLayout = findViewById(R.id.id_tb);
        viewPager = findViewById(R.id.id_vp);
        rightTv.setVisibility(View.VISIBLE);
        setRightIcon(R.drawable.ic_black_share);
        rightTv.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                AuthAlbumDetailNewPresenter presenter = (AuthAlbumDetailNewPresenter) mPresenter;
                AuthAlbumDetailResponse.AuthAlbumDetailData data = albumData;
                if (data != null && data.shareInfo != null) {
                    // The share icon is first fetched as a file through Glide; ShareIconTarget
                    // gets the presenter and the loaded data, so sharing runs only after the
                    // download ends.
                    Glide.with((Context) AuthAlbumDetailV2Activity.this).asFile().load(data.shareInfo.iconUrl)
                            .into(new ShareIconTarget(presenter, AuthAlbumDetailV2Activity.this, data));
                }
            }
        });
        // 评论页还未看过时显示红点
        AuthAlbumDetailNewPresenter presenter = (AuthAlbumDetailNewPresenter) mPresenter;
        // The seen flag is kept per album: for album 42 the key is
        // "KEY_ALREADY_SHOW_COMMENT_V142", and a missing id gives "KEY_ALREADY_SHOW_COMMENT_V1-1".
        boolean alreadyShown = SPUtils.getBoolean(BaseApp.getContext(),
                "KEY_ALREADY_SHOW_COMMENT_V1".concat(String.valueOf(albumId)), false);
        if (presenter.getView() != null) {
            // setFavorState here drives only the comment-tab red dot: it is shown while this
            // album's flag is still false.
            presenter.getView().setFavorState(!alreadyShown);
        }
    }

    @Override
    public void initData() {
        // The loading dialog is dismissed by showAlbumDetail, showLoading or setDownloadState when
        // the presenter answers.
        showLoadingDialog();
        loadDetail();
        bindListeners();
        // setupTabs creates the two fragments that bindAuthor later writes into, so it must have
        // run before showAlbumDetail arrives.
        setupTabs();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance reloads for the new album. The title and views are refreshed only when
        // showAlbumDetail runs, and the red dot is not re-checked for the new id.
        albumId = intent.getLongExtra("AUTH_ALBUM_DETAIL_ID", -1);
        albumName = intent.getStringExtra("AUTH_ALBUM_DETAIL_NAME");
        from = intent.getIntExtra("AUTH_ALBUM_DETAIL_FROM", 0);
        loadDetail();
    }

    private void loadDetail() {
        // No presenter means no request and no callback, so the loading dialog opened in initData
        // stays up.
        if (mPresenter == null) return;
        ((AuthAlbumDetailNewPresenter) mPresenter).loadDetail(albumId);
    }

    private void bindListeners() {
        topView.setOnSendClickListener(new AuthAlbumDetailTopView.OnSendClickListener() {
            @Override
            public void onUseClick() {
                LoginGuideDialog.showLoginDialog(AuthAlbumDetailV2Activity.this, new LoginResultListener() {
                    @Override
                    public void onLoginSuccess() {
                        // enabled mirrors the album's favour state. A favourited album goes
                        // straight to launchWeChat; otherwise the album is favourited and
                        // setDownloadState reports the result.
                        if (enabled) {
                            AuthAlbumDetailNewPresenter.launchWeChat(AuthAlbumDetailV2Activity.this, albumId);
                            return;
                        }
                        showLoadingDialog();
                        ((AuthAlbumDetailNewPresenter) mPresenter).favoriteAlbum(albumId);
                        AuthAlbumHelper.clickAlbumExposure(albumId, 0, from, where);
                    }

                    @Override
                    public void onLoginFail() {
                        // 登录失败不用处理
                    }
                });
            }

            @Override
            public void onAdvClick() {
                // The flag is set before the login check, so it stays set even when the login
                // prompt stops this click; the next 257 result then resets the top view.
                refreshPending = true;
                if (LoginGuideDialog.showLoginDialog(AuthAlbumDetailV2Activity.this)) {
                    return;
                }
                // The second argument tells the two click kinds apart in analytics: 1 for the ad
                // path here, 0 for the use path above.
                AuthAlbumHelper.clickAlbumExposure(albumId, 1, from, where);
                if (advModel != null) {
                    advModel.loadSkinAdv(AuthAlbumDetailV2Activity.this, 2,
                            new IAdvModelCallback() {
                                @Override
                                public void onAdvDialogDismiss() {
                                    // When the ad dialog closes, the top view's action buttons
                                    // return to their start state.
                                    topView.resetActions();
                                }
                            });
                }
                if (briefFragment != null) {
                    // Clearing the brief fragment's clicked item keeps an album-level ad click
                    // from being treated as a per-item unlock.
                    briefFragment.clickedPosition = -1;
                }
            }

            @Override
            public void onReset() {
                // Repeats the use-click choice, but without the login prompt, loading dialog or
                // analytics.
                if (enabled) {
                    AuthAlbumDetailNewPresenter.launchWeChat(AuthAlbumDetailV2Activity.this, albumId);
                } else {
                    ((AuthAlbumDetailNewPresenter) mPresenter).favoriteAlbum(albumId);
                }
            }

            @Override
            public void onFavorChanged(boolean have) {
                // Called from showAlbumDetail with album.favor, which keeps enabled in step with
                // the server after each load.
                enabled = have;
            }
        });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 is the comment fragment, given the order setupTabs adds the fragments;
                // the reply bar is visible only on that page.
                if (position == 1) {
                    // 记录评论页已看过并隐藏红点
                    AuthAlbumDetailNewPresenter presenter = (AuthAlbumDetailNewPresenter) mPresenter;
                    // Opening the comment page stores the per-album seen flag, so the red dot
                    // stays hidden on later visits.
                    SPUtils.putBoolean(BaseApp.getContext(),
                            "KEY_ALREADY_SHOW_COMMENT_V1".concat(String.valueOf(albumId)), true);
                    if (presenter.getView() != null) {
                        presenter.getView().setFavorState(false);
                    }
                    commentLayout.setVisibility(View.VISIBLE);
                } else {
                    commentLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentFragment != null) {
                    CommentFragment fragment = commentFragment;
                    // The reply dialog opens only when showLoginDialog returns false. replyId is
                    // cleared first so the new text is a top-level comment rather than a reply.
                    if (!LoginGuideDialog.showLoginDialog(fragment.getActivity())) {
                        fragment.replyId = "";
                        fragment.showReplyDialog("", 1);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("type", "1");
                        map.put("content", "" + fragment.albumId);
                        // Records a comment-bar click with type 1 and the album id as content.
                        CountUtil.doClick(83, 3559, map);
                    }
                }
            }
        });
    }

    /**
     * True once the album is favoured; it is written by onFavorChanged and by a successful
     * setDownloadState, and read by the use and reset handlers.
     */
    boolean enabled;

    private void setupTabs() {
        List<Fragment> vpDatas = new ArrayList<>();
        briefFragment = new BriefFragment();
        commentFragment = new CommentFragment();
        // The order here fixes the page indexes: 0 is the brief and 1 is the comments;
        // onPageSelected and the showComment branch depend on it.
        vpDatas.add(briefFragment);
        vpDatas.add(commentFragment);
        List<String> titles = new ArrayList<>();
        titles.add("简介");
        titles.add("评论");
        CommonViewPagerAdapter adapter = new CommonViewPagerAdapter(getSupportFragmentManager(), vpDatas, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        new TabLayoutHelper.Builder(tabLayout)
                .setIndicatorColor(ContextCompat.getColor(BaseApp.getContext(), R.color.common_btn_color))
                .setIndicatorHeight(DisplayUtil.dp2px(4))
                .setIndicatorWith(DisplayUtil.dp2px(15))
                .setIndicatorDrawable(com.account.R.drawable.bg_more_upload_indicate)
                .setTabItemWith(DisplayUtil.dip2px(40))
                .setNormalTextColor(Color.parseColor("#757575"))
                .setSelectedTextColor(Color.parseColor("#000000"))
                .setTabTxtSize(DisplayUtil.sp2px(BaseApp.getContext(), 15)).setSelectedBold(true).build();
        //如果showComment是true，显示第二页评论
        if (showComment) {
            // The launch extra can open the comments first. The reply bar is set visible directly,
            // and the tab is also selected so the indicator matches the page.
            viewPager.setCurrentItem(1);
            commentLayout.setVisibility(View.VISIBLE);
            TabLayout.Tab tabAt = tabLayout.getTabAt(1);
            if (tabAt != null) {
                tabAt.select();
            }
        } else {
            commentLayout.setVisibility(View.GONE);
            viewPager.setCurrentItem(0);
            TabLayout.Tab tabAt = tabLayout.getTabAt(0);
            if (tabAt != null) {
                tabAt.select();
            }
        }
        // A limit of 2 keeps both pages alive, so bindAuthor can write to either fragment
        // whichever tab is showing.
        viewPager.setOffscreenPageLimit(2);

    }

    private void bindAuthor(AuthAlbumDetailResponse.UserInfo userInfo, ArrayList<AuthAlbumBaseBean> beans,
                            long albumId) {
        BriefFragment fragment = briefFragment;
        // A destroyed brief fragment is skipped, but the comment fragment below is still refreshed
        // for the album.
        if (!fragment.destroyed) {
            fragment.userInfo = userInfo;
            fragment.recommendList = beans;
            fragment.authorId = albumId;
            if (userInfo != null) {
                // The fragment's views are used directly, so they must already be bound when the
                // detail arrives.
                fragment.authImg.display(userInfo.avatar);
                fragment.authName.setText(userInfo.name);
                fragment.authDes.setText(userInfo.title);
            }
            // The recommendation title and list are shown only for a non-empty list; a null or
            // empty list hides both.
            if (beans != null && beans.size() > 0) {
                fragment.recommendRv.setVisibility(View.VISIBLE);
                fragment.recommendTitle.setVisibility(View.VISIBLE);
                fragment.adapter.setNewData(beans);
            } else {
                fragment.recommendTitle.setVisibility(View.GONE);
                fragment.recommendRv.setVisibility(View.GONE);
            }
        }
        commentFragment.refresh(albumId);

    }

    /**
     * Lets other code set the text shown in the bottom reply bar.
     */
    public final void setReplyText(String text) {
        replyText.setText(text);
    }

    /**
     * Set by an ad click and cleared by the first successful result for request 257.
     */
    boolean refreshPending;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 257 counts: a pending ad click resets the top view,
        // and otherwise the brief fragment unlocks its clicked item.
        if (requestCode == 257 && resultCode == RESULT_OK) {
            if (refreshPending) {
                refreshPending = false;
                topView.resetActions();
            } else if (briefFragment != null) {
                briefFragment.unlockClickedItem();
            }
        }
    }

    @Override
    public final void setFavorState(boolean hasUnread) {
        // The guard stops view changes after the activity is destroyed, because presenter
        // callbacks can come late.
        if (isDestroyed) return;
        dotView.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void showAlbumDetail(AuthAlbumDetailResponse.AuthAlbumDetailData data) {
        // The dialog is dismissed before the guards, so it closes even when the data is null or
        // the screen is gone.
        dismissLoadingDialog();
        if (isDestroyed) return;
        if (data == null) return;
        albumData = data;
        topView.fromId = albumId;
        if (data.album != null) {
            topView.titleView.setText(data.album.description);
            // Shows the send and favour counts, for example "被发送: 12次   被下载: 5次".
            topView.descView.setText(MessageFormat.format("被发送: {0}次   被下载: {1}次",
                    Integer.valueOf(data.album.sendTimes), Integer.valueOf(data.album.favorTimes)));
            AuthAlbumBaseBean album = data.album;
            if (topView.sendClickListener != null) {
                // Updates enabled through the listener before the button is chosen.
                topView.sendClickListener.onFavorChanged(album.favor);
            }
            // There are three button states: favoured shows the send text and hides the ad layout,
            // an ad album shows only the ad layout, and otherwise the download text is shown.
            if (album.favor) {
                topView.useButton.setText("发表情");
                topView.useButton.setVisibility(View.VISIBLE);
                topView.advLayout.setVisibility(View.GONE);
            } else if (album.hasAdv()) {
                topView.advLayout.setVisibility(View.VISIBLE);
                topView.useButton.setVisibility(View.GONE);
            } else {
                topView.useButton.setVisibility(View.VISIBLE);
                topView.useButton.setText("下载");
            }
        }
        if (data.images != null && data.images.size() > 0) {
            topView.imageList.setVisibility(View.VISIBLE);
            int size = data.images.size();
            // Four cells fit per row after 60dp of padding; on a 1080px screen where 60dp is
            // 180px, itemSize is (1080-180)/4 = 225.
            int itemSize = (DisplayUtil.screenWidthPx - DisplayUtil.dip2px(60.0F)) / 4;
            // With that width, 5 or more images give 225*2+30 = 480px (two rows), and 1 to 4
            // images give 225+30 = 255px.
            int height = size > 4 ? itemSize * 2 + DisplayUtil.dip2px(10.0F) : itemSize + DisplayUtil.dip2px(10.0F);
            ((LinearLayout.LayoutParams) topView.imageList.getLayoutParams()).height = height;
            PagerGridLayoutManager manager;
            if (size > 4) {
                manager = new PagerGridLayoutManager(2, 4, 1);
            } else {
                manager = new PagerGridLayoutManager(1, 4, 1);
            }
            topView.imageList.setLayoutManager(manager);
            // attachToRecyclerView throws if an OnFlingListener is already set, so clearing it
            // lets a reload attach a new snap helper.
            topView.imageList.setOnFlingListener(null);
            new PagerGridSnapHelper().attachToRecyclerView(topView.imageList);
            topView.emotionAdapter = new AuthAlbumDetailEmotionAdapter(R.layout.auth_album_detail_emotion_item_view);
            topView.emotionAdapter.itemSize = itemSize;
            topView.imageList.setAdapter(topView.emotionAdapter);
            manager.setPageListener(new EmotionPageListener(topView));
            topView.emotionAdapter.setOnItemChildClickListener(new EmotionItemClickListener(topView));
            topView.emotionAdapter.setNewData(data.images);
            topView.indicatorView.setSameCountWidth();
            topView.indicatorView.setDotSize(DisplayUtil.dip2px(8.0F), DisplayUtil.dip2px(8.0F));
            // 每页 8 个表情，超过一页才显示页码指示器
            if (data.images.size() <= 8) {
                topView.indicatorView.setVisibility(View.GONE);
            } else {
                topView.indicatorView.setVisibility(View.VISIBLE);
                // Rounds up to whole pages of 8: 9 images give 8/8+1 = 2 pages, 16 give 15/8+1 =
                // 2, and 17 give 16/8+1 = 3.
                int pageCount = (data.images.size() - 1) / 8 + 1;
                topView.indicatorView.initIndicator(pageCount);
                topView.indicatorView.setSelectedPage(0);
            }
        } else {
            topView.imageList.setVisibility(View.GONE);
        }
        if (data.album != null) {
            bindAdvState = data.album.bindAdv > 0 ? 1 : 0;
            setTitleText(data.album.name);
        }
        // Exposure is logged on every load, onNewIntent reloads included, with the advert state
        // found just above.
        AuthAlbumHelper.showAlbumExposure(albumId, from, bindAdvState, where);
        bindAuthor(data.author, data.relations, albumId);
    }

    @Override
    public final void showLoading() {
        dismissLoadingDialog();
        if (isDestroyed) return;
        // Despite its name, this callback treats the album as offline: it shows a toast and closes
        // the screen.
        ToastUtils.showSafeToast(this, "该专辑已下线");
        finish();
    }

    @Override
    public final void setDownloadState(boolean downSuccess) {
        dismissLoadingDialog();
        if (isDestroyed) return;
        if (downSuccess) {
            // On success, other screens are told to refresh; enabled is set so the next use click
            // sends instead of favouriting again.
            EventBus.getDefault().post(new RefreshContentEvent(2, position));
            enabled = true;
            EventBus.getDefault().post(new RefreshWebUrlEvent());
            AuthAlbumHelper.clickAlbumFrom(albumId, bindAdvState, from);
        }
        if (downSuccess) {
            topView.useButton.setText("发表情");
        } else {
            topView.useButton.setText("下载");
        }
        if (downSuccess) {
            // The guide dialog and success toast show only on success; a failure leaves the button
            // on the download text and shows a retry toast.
            AuthAlbumGuideDialog.showGuide(this);
            ToastUtils.showSafeToast(this, "启用成功");
        } else {
            ToastUtils.showSafeToast(this, "启用失败，请稍后重试");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (topView != null) {
            // Marks the top view as destroyed so it can ignore work that finishes after the
            // activity has gone.
            topView.setDestroy(true);
        }
    }
}

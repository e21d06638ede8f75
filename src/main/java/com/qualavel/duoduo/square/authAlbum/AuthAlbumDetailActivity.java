/*
 * Shows one album's detail screen. The presenter loads the album by the id from the launching
 * intent, and showDetail fills the header, author row, image grid, related-album list and product
 * list from the result. The header's use button, its lock, and each related row's buttons lead
 * either to presenter.favoriteAlbum, whose outcome returns through onFavoriteResult, or to opening
 * an external app once the album is favored. Locked items first go through a skin ad, and
 * onAdvDismissed resumes the action chosen by clickedPosition. The loaded detailData is kept for
 * the share button and the author click, and a nested Glide target can build a web-share dialog
 * from it.
 */
package com.qualavel.duoduo.square.authAlbum;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.elinkagescroll.ELinkageScrollLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetec.modle.bean.AuthAlbumBaseBean;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.AuthAlbumDetailResponse;
import com.brinotia.jb.makeexpression.ui.dialog.FunExpressionCollectionDialog;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fennetec.share.ShareDialog;
import com.jk.lgxs.PlatformType;
import com.jk.lgxs.share.ShareWebMedia;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.authAlbum.adapter.AuthAlbumDetailEmotionAdapter;
import com.qualavel.duoduo.square.authAlbum.adapter.AuthAlbumListAdapter;
import com.qualavel.duoduo.square.authAlbum.adapter.AuthAlbumListCpsAdapter;
import com.qualavel.duoduo.square.authAlbum.dialog.AuthAlbumGuideDialog;
import com.qualavel.duoduo.square.authAlbum.presenter.AuthAlbumDetailContract;
import com.qualavel.duoduo.square.authAlbum.presenter.AuthAlbumDetailPresenter;
import com.qualavel.duoduo.square.authAlbum.view.AlbumLevelView;
import com.qualavel.duoduo.square.topic.ExpressionTopicBrowseActivity;
import com.qualavel.duoduo.square.utils.JumpUtil;
import com.qualavel.jm.ad.businiess.callback.IAdvModelCallback;
import com.qualavel.jm.ad.businiess.presenter.AdvModelImpl;
import com.qualavel.jm.ad.businiess.presenter.IAdvModel;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.constant.ConstantValues;
import common.support.event.RefreshContentEvent;
import common.support.event.RefreshWebUrlEvent;
import common.support.route.ARouterManager;
import common.support.share.ShareManager;
import common.support.share.Util;
import common.support.utils.ABTestUtils;
import common.support.utils.ActivityStack;
import common.support.utils.AppModule;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.FileUtils;
import common.support.utils.MD5Util;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;
import common.support.widget.PowerfulImageView;
import common.support.widget.ViewOnClickListener;
import common.support.widget.dialog.LoginGuideDialog;
import common.support.widget.dialog.LoginResultListener;
import common.support.widget.loading.LoadingView;
import common.support.widget.text.DrawableCenterTextView;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The view half of AuthAlbumDetailContract. Presenter results land on showDetail, showDetailError,
 * onDetailLoading or onFavoriteResult. Each of these that ends a request dismisses the loading
 * overlay opened by showLoading.
 */
public class AuthAlbumDetailActivity extends BaseActivity implements AuthAlbumDetailContract.View {
    /**
     * Intent extra keys. ID, FROM and HAS_CPS are read in both initData and onNewIntent, while
     * NAME and WHERE are read only in initViews. NAME, ID and FROM are also put on the route that
     * opens a related album.
     */
    public static final String AUTH_ALBUM_DETAIL_ID = "AUTH_ALBUM_DETAIL_ID";
    public static final String AUTH_ALBUM_DETAIL_NAME = "AUTH_ALBUM_DETAIL_NAME";
    public static final String AUTH_ALBUM_DETAIL_FROM = "AUTH_ALBUM_DETAIL_FROM";
    public static final String AUTH_ALBUM_DETAIL_HAS_CPS = "AUTH_ALBUM_DETAIL_HAS_CPS";
    public static final String AUTH_ALBUM_DETAIL_WHERE = "AUTH_ALBUM_DETAIL_WHERE";
    private AuthAlbumDetailPresenter presenter;
    /**
     * Stays -1 until initData or onNewIntent reads the id extra, which also falls back to -1 when
     * absent. It is the id sent to the presenter and to every exposure call for the header album.
     */
    private long albumId = -1;
    private PowerfulImageView headImgView;
    private TextView useBtn;
    private TextView headTitleView;
    private TextView headSubTitleView;
    private TextView authNameView;
    private TextView authDesView;
    private TextView headCountView;
    private TextView downloadCountView;
    private RecyclerView emotionRecycler;
    private RecyclerView relationRecycler;
    private RecyclerView cpsRecycler;
    private PowerfulImageView authImgView;
    private View authView;
    private String albumName;
    private View cpsView;
    LoadingView loadingView;
    private View recommendTopView;
    /**
     * fromSource comes from the FROM extra and whereSource from the WHERE extra, both defaulting
     * to 0. They are only passed on to the exposure helpers, except that fromSource 11 also
     * changes what the back button does.
     */
    private int fromSource,whereSource;
    private AuthAlbumListAdapter relationAdapter;
    /**
     * True once the header album is favored, either from the loaded data or after a successful
     * detail favorite. It decides whether the use button favors the album or opens the external
     * app.
     */
    boolean isFavored = false;
    /**
     * Last loaded detail, used by the share button, the author click and ShareIconTarget. It is
     * null until showDetail runs.
     */
    AuthAlbumDetailResponse.AuthAlbumDetailData detailData;
    private ELinkageScrollLayout scrollLayout;
    private DrawableCenterTextView lockTv;
    private IAdvModel advModel;
    /**
     * 1 when the album's bindAdv is above zero, else 0. It is reported in the show exposure and
     * again with the favorite click.
     */
    private int hasAdv;
    private AlbumLevelView levelView;
    /**
     * -1 means the header lock started the ad, and any other value is the index of the related row
     * whose lock did. onAdvDismissed reads it after the ad closes.
     */
    private int clickedPosition;
    /**
     * Taken from the HAS_CPS extra. When the album has products, true scrolls the linked layout to
     * index 4 and false scrolls it to the top.
     */
    private boolean hasCps;
    private TextView hasMoreTv;
    private AuthAlbumListCpsAdapter cpsAdapter;
    /**
     * The launching intent's position extra, defaulting to -1. It is echoed in the
     * RefreshContentEvent posted after a detail favorite and is not a relation-row position.
     */
    private int position;
    /**
     * The launching intent's from extra, defaulting to 2. It is passed to the product adapter, the
     * product show event and the favorite click report.
     */
    private int sourceFrom;

    public AuthAlbumDetailActivity() {
    }

    @Override
    public int getContentView() {
        return R.layout.activity_auth_album_detail;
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
    public void titleBarLeftClick() {
        // With the feeds test on and fromSource 11, the main feeds screen is opened before this
        // screen closes. In every other case the button only finishes.
        if (ABTestUtils.showAppFeeds()){
            //分发
            if (fromSource == 11) {
                ARouterManager.gotoMainSelectFeeds();
            }
        }
        finish();
    }

    @Override
    public void titleBarRightClick() {
    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    @Override
    public void initViews() {
        // Only the WHERE, NAME, position and from extras are read here. A reused instance
        // therefore keeps these values from the first launch, because onNewIntent rereads only id,
        // FROM and HAS_CPS.
        whereSource = getIntent().getIntExtra(AUTH_ALBUM_DETAIL_WHERE,0);
        advModel = new AdvModelImpl(this, 4);
        // The presenter is created here and is dereferenced by initData and onNewIntent, so it has
        // to exist before either runs.
        presenter = new AuthAlbumDetailPresenter(this);
        albumName = getIntent().getStringExtra(AUTH_ALBUM_DETAIL_NAME);
        position = getIntent().getIntExtra("position",-1);
        sourceFrom = getIntent().getIntExtra("from",2);
        setTitleText(albumName);
        scrollLayout = findViewById(R.id.auth_album_detail_scroll_view);
        hasMoreTv = findViewById(R.id.id_has_more_tv);
        levelView = findViewById(R.id.id_album_level_view);
        // The share icon starts visible. showDetail hides it again when the loaded data has no
        // shareInfo.
        rightTv.setVisibility(View.VISIBLE);
        setRightIcon(R.drawable.ic_black_share);
        rightTv.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                shareAlbum();
            }
        });
        titleTv.setTypeface(Typeface.DEFAULT_BOLD);
        recommendTopView = findViewById(R.id.auth_album_detail_recommend_top);
        cpsView = findViewById(R.id.id_cps_view);
        // The product section, lock label and use button all stay hidden until showDetail decides
        // which of them apply.
        cpsView.setVisibility(View.GONE);
        headImgView = findViewById(R.id.auth_album_detail_head_img_view);
        headCountView = findViewById(R.id.auth_album_detail_head_count);
        downloadCountView = findViewById(R.id.auth_album_detail_download_count);
        headTitleView = findViewById(R.id.auth_album_detail_head_title);
        headSubTitleView = findViewById(R.id.auth_album_detail_head_sub_title);
        useBtn = findViewById(R.id.auth_album_detail_head_use_btn);
        lockTv = findViewById(R.id.id_lock_tv);
        lockTv.setVisibility(View.GONE);
        useBtn.setVisibility(View.GONE);
        useBtn.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                // The click first passes through the login dialog, and only onLoginSuccess acts.
                // If the album is not yet favored, it sends a favorite request and reports
                // exposure type 0; if it is, it opens the external app.
                LoginGuideDialog.showLoginDialog(AuthAlbumDetailActivity.this, new LoginResultListener() {
                    @Override
                    public void onLoginSuccess() {
                        if (!isFavored) {
                            showLoading();
                            presenter.favoriteAlbum(albumId, true, 0);
                            AuthAlbumHelper.clickAlbumExposure(albumId,0,fromSource,whereSource);
                        } else {
                            openWeChat(albumId);
                        }
                    }

                    @Override
                    public void onLoginFail() {
                    }
                });
            }
        });
        lockTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result from the login check ends the click here, so no ad starts.
                if (LoginGuideDialog.showLoginDialog(AuthAlbumDetailActivity.this)) {
                    return;
                }
                // -1 tells onAdvDismissed that the header album, not a related row, is being
                // unlocked. Exposure type 1 marks this lock path, as opposed to 0 from the use
                // button.
                clickedPosition = -1;
                AuthAlbumHelper.clickAlbumExposure(albumId,1,fromSource,whereSource);
                if (advModel != null) {
                    // Once the ad dialog closes, onAdvDismissed continues the unlock. Request code
                    // 257 in onActivityResult leads to the same continuation.
                    advModel.loadSkinAdv(AuthAlbumDetailActivity.this, 2, new IAdvModelCallback() {
                        @Override
                        public void onAdvDialogDismiss() {
                            onAdvDismissed();
                        }
                    });
                }
            }
        });
        emotionRecycler = findViewById(R.id.auth_album_detail_emotion_recycle_view);
        GridLayoutManager emotionLayoutManager = new GridLayoutManager(this, 4);
        int margin = DisplayUtil.dip2px(5);
        // Every grid cell gets 5dp on all four sides, so neighbouring cells end up 10dp apart.
        emotionRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = margin;
                outRect.right = margin;
                outRect.top = margin;
                outRect.bottom = margin;
            }
        });
        emotionRecycler.setLayoutManager(emotionLayoutManager);
        authView = findViewById(R.id.auth_album_detail_auth);
        authView.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                // The author click needs loaded data with an author, so before showDetail runs, or
                // without an author, it does nothing. The numeric user id is turned into a string
                // for the route.
                if (detailData == null || detailData.author == null) {
                    return;
                }
                ARouter.getInstance().build("/account/author/info")
                        .withString("userId", detailData.author.userId + "")
                        .navigation();
                AuthAlbumHelper.clickAuthAlbumHeader(albumId);
            }
        });
        authImgView = findViewById(R.id.auth_album_detail_auth_img);
        authNameView = findViewById(R.id.auth_album_detail_auth_name);
        authDesView = findViewById(R.id.auth_album_detail_head_auth_des);
        relationRecycler = findViewById(R.id.auth_album_detail_recommend_view);
        LinearLayoutManager relationLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        int padding = DisplayUtil.dip2px(15);
        // Related rows get 15dp left and right. The product list below uses the same value and
        // adds 15dp on top as well.
        relationRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = padding;
                outRect.right = padding;
            }
        });
        relationRecycler.setLayoutManager(relationLayoutManager);
        cpsRecycler = findViewById(R.id.id_cps_lrv);
        cpsRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = padding;
                outRect.right = padding;
                outRect.top =  padding;
            }
        });
        LinearLayoutManager cpsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        cpsRecycler.setLayoutManager(cpsLayoutManager);
        cpsAdapter = new AuthAlbumListCpsAdapter();
        cpsRecycler.setAdapter(cpsAdapter);

        findViewById(R.id.id_show_guide_iv).setOnClickListener(this::showGuideDialog);
    }

    private void showGuideDialog(View v) {
        FunExpressionCollectionDialog dialog = FunExpressionCollectionDialog.Companion.newInstance(this);
        dialog.show();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads for the new id. The loading overlay opens after the request starts and is closed
        // by showDetail or showDetailError.
        albumId = intent.getLongExtra(AUTH_ALBUM_DETAIL_ID, -1);
        fromSource = intent.getIntExtra(AUTH_ALBUM_DETAIL_FROM, 0);
        hasCps = intent.getBooleanExtra(AUTH_ALBUM_DETAIL_HAS_CPS, false);
        presenter.loadDetail(albumId);
        showLoading();
    }

    private void onAdvDismissed() {
        // The ad callback can arrive after the activity is torn down, so in that case nothing is
        // touched.
        if (isDestroyed) {
            return;
        }
        if (clickedPosition == -1) {
            // Header path: the lock label is swapped for the use button. Then the album is
            // favored, or, if already favored, the external app opens, matching what the use
            // button does after login.
            useBtn.setVisibility(View.VISIBLE);
            lockTv.setVisibility(View.GONE);
            if (!isFavored) {
                showLoading();
                presenter.favoriteAlbum(albumId, true, 0);
            } else {
                openWeChat(albumId);
            }
        } else {//相关图集
            // Row path: clickedPosition indexes the related adapter, which exists because only its
            // lock click sets a non-negative value. Clearing bindAdv and notifying the item
            // redraws the row from the cleared value. A favored album opens directly; otherwise a
            // favorite request carries the row index back to onFavoriteResult.
            AuthAlbumBaseBean data = relationAdapter.getData().get(clickedPosition);
            if (data != null) {
                data.bindAdv = 0;
                relationAdapter.notifyItemChanged(clickedPosition);
                if (data.favor) {
                    JumpUtil.openWeChatWithAlbum(this, (int) data.id);
                } else {
                    showLoading();
                    presenter.favoriteAlbum(data.id, false, clickedPosition);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 257 with RESULT_OK resumes the same unlock as the ad dialog closing. Other
        // codes and results are ignored.
        if (requestCode == 257) {
            if (resultCode == Activity.RESULT_OK) {
                onAdvDismissed();
            }
        }
    }

    @Override
    public void initData() {
        // Reads the album id, source and product flag, then starts the detail request and shows
        // loading until the presenter answers.
        albumId = getIntent().getLongExtra(AUTH_ALBUM_DETAIL_ID, -1);
        fromSource = getIntent().getIntExtra(AUTH_ALBUM_DETAIL_FROM, 0);
        hasCps = getIntent().getBooleanExtra(AUTH_ALBUM_DETAIL_HAS_CPS, false);
        presenter.loadDetail(albumId);
        showLoading();
    }

    private void shareAlbum() {
        // Without detail data or shareInfo the click does nothing. Glide fetches the icon as a
        // downloaded file bound to headImgView. Only on success is the file copied into the share
        // directory and the channel dialog shown; a failed load shows nothing.
        if (detailData != null && detailData.shareInfo != null) {
            Glide.with(this).asFile().load(detailData.shareInfo.iconUrl).into(new CustomViewTarget<View, File>(headImgView) {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {

                }

                @Override
                protected void onResourceCleared(@Nullable Drawable placeholder) {

                }

                @Override
                public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                    String imagePath = saveShareImage(detailData.shareInfo.iconUrl, resource);
                    ShareChannelDialog dialog = ShareChannelDialog.newInstance(
                            detailData.shareInfo.title, detailData.shareInfo.desc,
                            detailData.shareInfo.target, imagePath, albumId);
                    dialog.show(getSupportFragmentManager(), "share_album");
                }
            });
        }
    }

    /**
     * The name is the MD5 of the whole URL plus the extension, which runs from the last '.' before
     * the last '?' up to that '?'. For example, ".../cover.png?w=1" becomes md5(url) + ".png", and
     * ".../cover.gif" becomes md5(url) + ".gif". The same URL always maps to the same file in the
     * share directory.
     */
    private static String saveShareImage(String iconUrl, File resource) {
        int last1 = iconUrl.lastIndexOf("?");
        // lastIndexOf(".", last1) searches backward from the '?', so dots in the query are
        // skipped. For "a/b.c/img.jpg?x=1.2" the extension is ".jpg", and the dot in "b.c" is
        // never reached.
        int last = last1 == -1 ? iconUrl.lastIndexOf(".") : iconUrl.lastIndexOf(".", last1);
        String fullName;
        if (last1 == -1) {
            fullName = MD5Util.encode(iconUrl) + iconUrl.substring(last);
        } else {
            fullName = MD5Util.encode(iconUrl) + iconUrl.substring(last, last1);
        }
        // The name is appended to the share directory string, and the downloaded file is copied to
        // that path, which is returned to the caller.
        String fileName = AppModule.getShareSendDirectory(BaseApp.getContext())
                + fullName;
        FileUtils.copyFile(resource.getAbsolutePath(), fileName);
        return fileName;
    }

    /** ShareIconTarget saves the icon through this. */
    static String saveShareIcon(String iconUrl, File resource) {
        // Package-level wrapper that lets the static nested target reach the private helper.
        return saveShareImage(iconUrl, resource);
    }

    /**
     * 显示图集详情
     */
    @Override
    public final void showDetail(AuthAlbumDetailResponse.AuthAlbumDetailData data) {
        // Loading closes first. The linked scroll layout is given the screen height minus the
        // title bar height, so its sections are measured against the space below the bar.
        dismissLoading();
        int height = findViewById(R.id.titleBar).getHeight();
        scrollLayout.setScreenHeight(DisplayUtil.screenhightPx - height);
        detailData = data;
        if (data.album != null) {
            // bindAdv 3 gives hasAdv 1 and bindAdv 0 gives 0. The value goes into the show
            // exposure here and later into the favorite click report.
            hasAdv = data.album.bindAdv > 0 ? 1 : 0;
            AuthAlbumHelper.showAlbumExposure(albumId,fromSource,hasAdv,whereSource);
            headImgView.display(data.album.coverUrl);
            setTitleText(data.album.name);
            // MessageFormat fills {0} with the count. A numeric count is formatted with grouping,
            // so 12345 shows as 12,345 under an English locale.
            String tempStr1 = MessageFormat.format("被发送: {0}次", data.album.sendTimes);
            headCountView.setText(tempStr1);
            String tempStr2 = MessageFormat.format("被下载: {0}次", data.album.favorTimes);
            downloadCountView.setText(tempStr2);
            headTitleView.setText(data.album.name);
            headSubTitleView.setText(data.album.description);
            useBtn.setBackgroundResource(R.drawable.auth_album_detail_use_bg);
            // There are three header states. Favored shows the send label on the use button.
            // Unfavored with an ad lock shows only the lock label. Unfavored without a lock shows
            // the use button with the download label.
            if (data.album.favor) {
                isFavored = true;
                useBtn.setText("发表情");
                useBtn.setVisibility(View.VISIBLE);
                lockTv.setVisibility(View.GONE);
            } else {
                isFavored = false;
                if (data.album.hasAdv()) {//需要广告锁定
                    lockTv.setVisibility(View.VISIBLE);
                    useBtn.setVisibility(View.GONE);
                } else {
                    useBtn.setVisibility(View.VISIBLE);
                    useBtn.setText("下载");
                }
            }
            levelView.setLevel(data.album);
        }
        if (data.author != null) {
            authImgView.display(data.author.avatar);
            authNameView.setText(data.author.name);
            authDesView.setText(data.author.title);
            // The author row and its exposure report only happen when author data is present.
            AuthAlbumHelper.showAlbumContent(albumId);
        }
        if (data.images != null && data.images.size() > 0) {
            // Four columns share the screen width minus six 10dp gaps. On a 1080px screen where
            // dip2px(10) is 30, that is (1080 - 180) / 4 = 225px per cell.
            int itemWidth = (DisplayUtil.screenWidthPx - DisplayUtil.dip2px(10) * 6) / 4;
            AuthAlbumDetailEmotionAdapter emotionAdapter = new AuthAlbumDetailEmotionAdapter(R.layout.auth_album_detail_emotion_item_view);
            emotionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Tapping an image opens the browse screen in a new task, passing this album
                    // as the source with FROM_TYPE 1 and the tapped EmotionBean. It then reports
                    // the image id.
                    EmotionBean bean = (EmotionBean) adapter.getData().get(position);
                    Intent intent = new Intent(AuthAlbumDetailActivity.this, ExpressionTopicBrowseActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("FROM_ID", albumId);
                    intent.putExtra("FROM_TYPE", 1);
                    intent.putExtra(ConstantValues.EMOTION, bean);
                    AuthAlbumDetailActivity.this.startActivity(intent);
                    AuthAlbumHelper.showAuthAlbumItem(bean.getImgId());
                }
            });
            emotionAdapter.itemSize = itemWidth;
            emotionRecycler.setAdapter(emotionAdapter);
            emotionAdapter.setNewData(data.images);
            // The whole list arrives in one response, so load-more is turned off and marked
            // complete.
            emotionAdapter.setEnableLoadMore(false);
            emotionAdapter.loadMoreComplete();
        }
        if (data.relations != null && data.relations.size() > 0) {
            /*
            * 少于8个时 recyclerview 高度自适应
            * */
            if (data.relations.size() < 8){
                // The replacement params keep MATCH_PARENT width. With eight or more rows, the
                // params from the layout file stay in force.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                relationRecycler.setLayoutParams(layoutParams);
            }
            // A fresh adapter is built on every showDetail call, so onAdvDismissed and
            // onFavoriteResult index into the list from the latest load.
            relationAdapter = new AuthAlbumListAdapter(R.layout.auth_album_list_item_view);
            relationAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    AuthAlbumBaseBean child = (AuthAlbumBaseBean) adapter.getData().get(position);
                    // Tapping the row root opens this same screen for the related album via the
                    // route, with FROM value 4. The use button favors the album, or opens the
                    // external app with its id once favored. The lock label needs login, records
                    // the row in clickedPosition and starts the ad, which onAdvDismissed finishes.
                    if (view.getId() == R.id.auth_album_list_item_root) {
                        ARouter
                            .getInstance()
                            .build("/authAlbum/detail")
                            .withString(AUTH_ALBUM_DETAIL_NAME, child.name)
                            .withLong(AUTH_ALBUM_DETAIL_ID, child.id)
                            .withInt(AUTH_ALBUM_DETAIL_FROM,4)
                            .navigation();
                        AuthAlbumHelper.clickAlbumCard(child.id);
                    } else if (view.getId() == R.id.auth_album_list_item_use_btn) {
                        if (child.favor) {
                            JumpUtil.openWeChatWithAlbum(AuthAlbumDetailActivity.this, (int) child.id);
                        } else {
                            showLoading();
                            // The row position is passed through so onFavoriteResult can flag and
                            // redraw that row.
                            presenter.favoriteAlbum(child.id, false, position);
                            AuthAlbumHelper.clickAlbumTypeContent(child.id,0);
                        }
                    }else if (view.getId() == R.id.id_lock_tv) {
                        if (LoginGuideDialog.showLoginDialog(AuthAlbumDetailActivity.this)) {
                            return;
                        }
                        clickedPosition = position;
                        AuthAlbumHelper.clickAlbumTypeContent(child.id,1);
                        if (advModel != null) {
                            advModel.loadSkinAdv(AuthAlbumDetailActivity.this, 2, new IAdvModelCallback() {
                                @Override
                                public void onAdvDialogDismiss() {
                                    onAdvDismissed();
                                }
                            });
                        }
                    }
                }
            });
            relationRecycler.setAdapter(relationAdapter);
            relationAdapter.setNewData(data.relations);
            relationAdapter.setEnableLoadMore(false);
            relationAdapter.loadMoreComplete();
            // Every related album in the loaded list is reported once per load.
            AuthAlbumHelper.showAlbumBeanList(data.relations);
        } else {
            // With no related albums, the list collapses to wrap content, and both it and its
            // heading are hidden.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            relationRecycler.setLayoutParams(layoutParams);
            recommendTopView.setVisibility(View.GONE);
            relationRecycler.setVisibility(View.GONE);
        }
        if (data.shareInfo != null) {
            rightTv.setVisibility(View.VISIBLE);
        } else {
            rightTv.setVisibility(View.GONE);
        }

        // Products live on the album, so without album data the product section keeps its current
        // visibility. On the first load that is hidden, as set in initViews.
        if (null == data.album){
            return;
        }
        List<AuthAlbumDetailResponse.Product> products = data.album.products;
        if (products != null && products.size() > 0) {
            cpsView.setVisibility(View.VISIBLE);
            // The linked layout scrolls to index 4 when the launch asked for products; otherwise
            // the view starts at the top.
            if (!hasCps){
                scrollLayout.gotoTop();
            }else{
                scrollLayout.scrollToIndex(4);
            }
            // Only the has-more case sets sourceId and wires the more label to jumpToCps.
            // Otherwise the label is hidden and the adapter just receives the list.
            if (data.album.hasMoreProducts){
                hasMoreTv.setVisibility(View.VISIBLE);
                cpsAdapter.sourceId = sourceFrom;
                cpsAdapter.setNewData(products);
                hasMoreTv.setOnClickListener(this::jumpToCps);
            }else {
                hasMoreTv.setVisibility(View.GONE);
                cpsAdapter.setNewData(products);
            }
            // Ids are joined with a trailing comma, so products 7 and 9 give "7,9,". That string
            // and sourceFrom are sent with the show event.
            StringBuilder ids = new StringBuilder();
            for (AuthAlbumDetailResponse.Product product : products) {
                ids.append(product.id).append(",");
            }
            HashMap<String,String> story = new HashMap<>();
            story.put("content",ids.toString());
            story.put("from",sourceFrom + "");
            CountUtil.doShow(1,3338,story);
        } else {
            scrollLayout.gotoTop();
            cpsView.setVisibility(View.GONE);
        }
    }

    private void jumpToCps(View v) {
        // Routes to the product screen with argument 3, then closes this screen.
        ARouterManager.routerToCps(this, 3);
        finish();
    }


    @Override
    public final void onDetailLoading() {

    }

    private void showLoading(){
         // The overlay is created lazily on the root view and reused for every later request.
         if (loadingView == null){
             loadingView = new LoadingView(this, (ViewGroup) findViewById(R.id.auth_album_detail_root_view));
         }
        loadingView.displayLoadView("正在加载");
    }

    private void dismissLoading(){
        // Does nothing when no overlay was ever created.
        if (loadingView != null){
            loadingView.dismissLayoutView();
        }
    }

    /**
     * 直接打开微信，做了图集表情的标记
     */
    private void openWeChat(long albumId) {
        // The preference flags are written before the app check, so they persist even when the
        // package has no launch intent and the method returns early.
        SPUtils.putInt(BaseApp.getContext(), "key_alubum_id", (int) albumId);
        SPUtils.putBoolean(BaseApp.getContext(), "key_show_album_kind", true);
        SPUtils.put(BaseApp.getContext(), "emotion_scroll_to_local", true);
        SPUtils.put(BaseApp.getContext(), "SHOW_EMPTY_EXPRESSION", true);
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (launchIntent == null) {
            return;
        }
        // A new MAIN/LAUNCHER intent aimed at the launch component starts the app in a new task.
        // After that, every activity in ActivityStack is finished.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ComponentName cn = launchIntent.getComponent();
        intent.setComponent(cn);
        startActivity(intent);
        ActivityStack.getInstance().finishAll();
    }

    @Override
    public final void onFavoriteResult(boolean success, boolean detailAction, int position) {
        dismissLoading();
        // detailAction true means the header album. On success it posts a content refresh carrying
        // this screen's launch position and a web-url refresh, flips isFavored and the button
        // label, and reports the click. On failure it restores the download label. Otherwise the
        // given related row is marked favored and redrawn.
        if (detailAction) {
            if (success) {
                EventBus.getDefault().post(new RefreshContentEvent(2,
                        this.position));
                useBtn.setText("发表情");
                isFavored = true;
                EventBus.getDefault().post(new RefreshWebUrlEvent());
                AuthAlbumHelper.clickAlbumFrom(albumId,hasAdv,sourceFrom);
            } else {
                useBtn.setText("下载");
            }
        } else {
            if (success && relationAdapter != null) {
                relationAdapter.getData().get(position).favor = true;
                relationAdapter.notifyItemChanged(position);
            }
        }
        // Both paths share the result feedback: the guide dialog and success toast, or the failure
        // toast.
        if (success) {
            AuthAlbumGuideDialog.showGuide(this);
            ToastUtils.showSafeToast(this, "启用成功");
        } else {
            ToastUtils.showSafeToast(this, "启用失败，请稍后重试");
        }
    }

    @Override
    public final void showDetailError() {
        // A failed detail load closes the screen right after the toast.
        dismissLoading();
        ToastUtils.showSafeToast(this, "请求出错，请稍后再试");
        finish();
    }

    @Override
    public void onDestroy() {
        // The presenter's destroyed flag is raised before the base teardown runs.
        presenter.destroyed = true;
        super.onDestroy();
    }

    /**
     * Glide target that holds the activity. When the icon file arrives, it builds a web-share
     * dialog from the activity's detailData.
     */
    static class ShareIconTarget extends SimpleTarget<File> {
        final AuthAlbumDetailActivity activity;

        ShareIconTarget(final AuthAlbumDetailActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onResourceReady(final File file, final Transition transition) {
            // Nothing is shown if the activity is finishing. Any exception while building the
            // dialog, including one from missing detailData or shareInfo, is printed, and no
            // dialog appears.
            if (!this.activity.isFinishing()) {
                try {
                    final ShareDialog shareDialog = new ShareDialog.Builder(this.activity).create();
                    shareDialog.setTitle("分享至");
                    final ShareWebMedia shareUmWeb = new ShareWebMedia();
                    shareUmWeb.setWebPageUrl(this.activity.detailData.shareInfo.shareLink);
                    String title;
                    // A null or empty title, and likewise an empty content, become "" before being
                    // set on the media.
                    if (TextUtils.isEmpty(this.activity.detailData.shareInfo.title)) {
                        title = "";
                    }
                    else {
                        title = this.activity.detailData.shareInfo.title;
                    }
                    shareUmWeb.setTitle(title);
                    String description;
                    if (TextUtils.isEmpty(this.activity.detailData.shareInfo.content)) {
                        description = "";
                    }
                    else {
                        description = this.activity.detailData.shareInfo.content;
                    }
                    shareUmWeb.setDescription(description);
                    shareUmWeb.setThumbUrl(this.activity.detailData.shareInfo.iconUrl);
                    try {
                        // The icon is copied through saveShareIcon, decoded, scaled to 150x150
                        // with filtering, and turned into bytes. A failure here leaves thumbData
                        // unset, but the dialog still opens.
                        shareUmWeb.thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(AuthAlbumDetailActivity.saveShareIcon(this.activity.detailData.shareInfo.iconUrl, file)), 150, 150, true), true);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    shareDialog.setShareItemClickListener(new ShareManager.ShareItemClickListener() {
                        @Override
                        public void onShareClick(final PlatformType platformType) {
                            // The four listed platform types map to type "0" through "3". Any
                            // other platform sends the click with no type key, and the dialog is
                            // dismissed in every case.
                            final Map<String, String> extra = new HashMap<String, String>();
                            if (platformType == PlatformType.QQ) {
                                extra.put("type", "0");
                            }
                            else if (platformType == PlatformType.WEIXIN) {
                                extra.put("type", "1");
                            }
                            else if (platformType == PlatformType.WEIXIN_CIRCLE) {
                                extra.put("type", "2");
                            }
                            else if (platformType == PlatformType.QZONE) {
                                extra.put("type", "3");
                            }
                            shareDialog.dismiss();
                            CountUtil.doClick(83, 3089, extra);
                        }
                    });
                    shareDialog.setShareUmWeb(shareUmWeb);
                    shareDialog.setEnabled(true);
                    shareDialog.setActivity(this.activity);
                    shareDialog.show();
                    // Each display of the dialog is followed by two share-shown records.
                    AuthAlbumHelper.recordShareShown();
                    AuthAlbumHelper.recordShareDialogShown();
                }
                catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
        }

        @Override
        public void onLoadFailed(final Drawable drawable) {
            super.onLoadFailed(drawable);
        }

        private void showShareDialog(final File file) {
            // Builds the same dialog as onResourceReady from a given file, returning early when
            // the activity is finishing.
            if (this.activity.isFinishing()) {
                return;
            }
            try {
                final ShareDialog shareDialog = new ShareDialog.Builder(this.activity).create();
                shareDialog.setTitle("分享至");
                final ShareWebMedia shareUmWeb = new ShareWebMedia();
                shareUmWeb.setWebPageUrl(this.activity.detailData.shareInfo.shareLink);
                String title;
                if (TextUtils.isEmpty(this.activity.detailData.shareInfo.title)) {
                    title = "";
                }
                else {
                    title = this.activity.detailData.shareInfo.title;
                }
                shareUmWeb.setTitle(title);
                String description;
                if (TextUtils.isEmpty(this.activity.detailData.shareInfo.content)) {
                    description = "";
                }
                else {
                    description = this.activity.detailData.shareInfo.content;
                }
                shareUmWeb.setDescription(description);
                shareUmWeb.setThumbUrl(this.activity.detailData.shareInfo.iconUrl);
                try {
                    shareUmWeb.thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(AuthAlbumDetailActivity.saveShareIcon(this.activity.detailData.shareInfo.iconUrl, file)), 150, 150, true), true);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                shareDialog.setShareItemClickListener(new ShareManager.ShareItemClickListener() {
                    @Override
                    public void onShareClick(final PlatformType platformType) {
                        final Map<String, String> extra = new HashMap<String, String>();
                        if (platformType == PlatformType.QQ) {
                            extra.put("type", "0");
                        }
                        else if (platformType == PlatformType.WEIXIN) {
                            extra.put("type", "1");
                        }
                        else if (platformType == PlatformType.WEIXIN_CIRCLE) {
                            extra.put("type", "2");
                        }
                        else if (platformType == PlatformType.QZONE) {
                            extra.put("type", "3");
                        }
                        shareDialog.dismiss();
                        CountUtil.doClick(83, 3089, extra);
                    }
                });
                shareDialog.setShareUmWeb(shareUmWeb);
                shareDialog.setEnabled(true);
                shareDialog.setActivity(this.activity);
                shareDialog.show();
                AuthAlbumHelper.recordShareShown();
                AuthAlbumHelper.recordShareDialogShown();
            }
            catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
    }
}

/*
 * Android screen for picking photos from the device's albums and turning them into expressions. It
 * shows a collapsible header that pages through the locally saved expressions, and a 4-column
 * photo grid below it. AlbumPresenter loads the albums and expressions and runs uploads and
 * deletes, and reports back through the AlbumContract.View callbacks here, which switch to the UI
 * thread and stop once isOndestroy is set. One selected photo opens the expression maker, while 2
 * to 10 are uploaded in one batch. The fromSearch mode read from the intent picks the upload call,
 * what happens after the upload and what back does. Each onResume reloads the local expressions
 * into the header pager through initModel.
 */
package com.qualavel.duoduo.square.album;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fennetec.GuideWindowManager;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.bean.FolderBean;
import com.fennetec.modle.bean.MediaBean;
import com.gyf.immersionbar.ImmersionBar;
import com.brinotia.jb.makeexpression.event.CheckFinishEvent;
import com.brinotia.jb.makeexpression.event.FinishMainEvent;
import com.brinotia.jb.makeexpression.event.ReloadMyUploadEvent;
import com.brinotia.jb.makeexpression.event.SearchSuccessEvent;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.ui.MyUploadSecretActivity;
import com.brinotia.jb.makeexpression.ui.dialog.ExpressionSecretDialog;
import com.brinotia.jb.makeexpression.ui.dialog.MakeExpressionEntranceDialog;
import com.brinotia.jb.makeexpression.util.SaveUtil;
import com.brinotia.jb.makeexpression.util.UploadUtil;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.album.adapter.AlbumAdapter;
import com.qualavel.duoduo.square.album.adapter.ExpressionTopAdapter;
import com.qualavel.duoduo.square.album.presenter.AlbumPresenter;
import com.qualavel.duoduo.square.album.widget.DragRecyclerViewPager;
import com.qualavel.duoduo.square.album.widget.PageIndicatorView;
import com.qualavel.duoduo.square.album.widget.Topbar;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.location.LocationHelper;
import common.support.location.LocationListener;
import common.support.location.bean.Location;
import common.support.route.ARouterManager;
import common.support.utils.ActivityStack;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;
import common.support.widget.ViewOnClickListener;
import common.support.widget.dialog.PermissionTipHelper;
import common.support.widget.dialog.PublicDialogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the album view contract with FolderBean as the album type and EmotionBean as the
 * expression type, so presenter results arrive through the overridden callbacks below.
 */
public class ExpressionAlbumActivity extends BaseActivity implements AlbumContract.View<FolderBean, EmotionBean> {
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 301;
    private Logger logger = Logger.getLogger("EAndAActivity");
    private AlbumPresenter presenter;
    private ExpressionMakeModelImpl expressionMakeModel;
    private AlbumPopupWindow albumPopupWindow;
    private SwipeRecyclerView recyclerview;
    private DragRecyclerViewPager mPageRecyclerView;
    private View root;
    private AlbumAdapter adapter;

    private ExpressionTopAdapter mExpressionTopAdapter;

    /**
     * Set to true by the bottom button and to false by the top bar's right button just before
     * handleOneKeyUpload. It picks the branch there and which click event uploadNormal records.
     */
    private boolean collapsed;
    private Topbar topbar;
    private View mUploadLoading;
    private TextView mLoadingTxt;
    private TextView mLoadTotalTxt;
    private AppBarLayout appBarLayout;
    /**
     * Intent extra make_expression_from, -1 when absent. Mode 1 also reads topicId, and modes 2
     * and 3 read search_key. Modes 1 to 3 use the multipart upload and do not reopen the main
     * screen on back. Modes 2 and 3 finish this screen after an upload.
     */
    private int fromSearch;
    private String searchWord;
    private TextView bottomBtn;
    private TextView manage;
    private TextView delete;
    /**
     * Toggled by the manage button, passed to each new ExpressionTopAdapter, and read by the
     * pager's click and long-click listeners.
     */
    private boolean isDeleteMode = false;
    private PageIndicatorView mPageIndicatorView;
    private View empty;
    private View root_header;
    private int header_height = 0;
    private int visiable_diatance=0;
    private ExpressionSecretDialog mExpressionSecretDialog;

    private View label;
    private int distance = 500;
    private int outFrom;
    /**
     * Passed to both upload calls. It is only assigned from the location callback, so it stays
     * null until a location arrives.
     */
    private Location lastLocation;
    private long topicId;

    private static final int EXPRESSION_COL_COUNT = 3;
    private static final int EXPRESSION_ROW_COUNT = 4;

    private final Lock lock = new ReentrantLock();

    private LocationHelper locationHelper;
    private boolean fromAppTask;

    private final Lock lockUpload = new ReentrantLock();
    private int consume = 0;
    /**
     * Intent extra "expanded", true by default. It decides whether the header starts expanded,
     * whether the guide may open, and whether onResume records the show events.
     */
    private boolean firstEnterShowModel;

    private boolean isFirst = true;
    /**
     * Holds screen rectangles by step name. The page-view layout listener writes "step1" and
     * openGuide reads it.
     */
    private GuideWindowManager.OutRectContainer container = new GuideWindowManager.OutRectContainer();

    /**
     * The same list instance is given to ExpressionTopAdapter. The rearrange listener reorders it
     * in place, and leaving delete mode saves that order.
     */
    private List<EmotionBean> emotionBeanList;
    /**
     * Index of the header pager's current page, kept up to date by the page-change listener and
     * used to reposition after deletes.
     */
    private int mLastPosition;

    /**
     * Set at the start of onDestroy. Presenter callbacks check it before posting UI work, so late
     * results from background work are dropped.
     */
    private boolean isOndestroy = false;
    /*后端上传用户编号*/
    private int mUserUploadFrom;

    /**
     * These base-activity hooks turn off the shared title bar, because the screen draws its own
     * Topbar, and leave the title-bar click hooks empty.
     */
    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return false;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public void titleBarLeftClick() {

    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public int getContentView() {
        return R.layout.activity_expression_album;
    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate makes the FinishMainEvent and CheckFinishEvent
        // subscribers live before the base class sets up the screen. onDestroy unregisters.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        ImmersionBar.with(this).fitsSystemWindows(true).
                statusBarDarkFont(true).statusBarColor(R.color.white).init();
        // When an extra is missing the default is used, so fromAppTask and the expanded flag are
        // true, fromSearch and outFrom are -1, and mUserUploadFrom is 0.
        firstEnterShowModel = getIntent().getBooleanExtra("expanded", true);
        fromAppTask = getIntent().getBooleanExtra("fromAppTask", true);
        fromSearch = getIntent().getIntExtra("make_expression_from", -1);
        mUserUploadFrom = getIntent().getIntExtra("USER_UPLOAD_FROM",0);
        // topicId is read only in mode 1 and searchWord only in modes 2 and 3. Otherwise they keep
        // 0 and null and are passed that way to the upload and maker calls.
        if (fromSearch == 1) {
            topicId = getIntent().getLongExtra("topicId", -1);
        }
        if (fromSearch == 2 || fromSearch == 3) {
            searchWord = getIntent().getStringExtra("search_key");
        }
        outFrom = getIntent().getIntExtra("out_from_template", -1);
        logger.info("LEOOO---> " + outFrom);
        presenter = new AlbumPresenter(this);
        expressionMakeModel = new ExpressionMakeModelImpl();
        root = findViewById(R.id.root);
        mUploadLoading = findViewById(R.id.upload_loading);
        mLoadingTxt = findViewById(R.id.upload_txt);
        mLoadTotalTxt = findViewById(R.id.upload_txt_total);
        bottomBtn = findViewById(R.id.bottomBtn);
        bottomBtn.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                // The upload limit is checked first. When it is reached, only the limit dialog
                // shows and the collapsed flag is left unchanged.
                if (UploadUtil.isLimit()) {
                    UploadUtil.showLimitDialog(ExpressionAlbumActivity.this);
                } else {
                    collapsed = true;
                    handleOneKeyUpload();
                }
            }
        });
        topbar = findViewById(R.id.topbar);
        topbar.setOnRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UploadUtil.isLimit()) {
                    UploadUtil.showLimitDialog(ExpressionAlbumActivity.this);
                } else {
                    // Same path as the bottom button, but with collapsed false, so a single
                    // selection opens the entrance dialog instead of the maker.
                    collapsed = false;
                    handleOneKeyUpload();
                }
            }
        });
        topbar.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // internalPressBack already finishes the screen. The close event records "0" here
                // and "1" for the system back key.
                internalPressBack();
                clickFinish("0");
            }
        });
        recyclerview = findViewById(R.id.recyclerview);
        root_header = findViewById(R.id.header);
        appBarLayout = findViewById(R.id.appBarLayout);
        mPageIndicatorView = findViewById(R.id.indicator);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset runs from 0 down to -totalScrollRange. For example, a range of
                // 600 and an offset of -600 sum to 0, meaning the header is fully collapsed, so
                // the local button and the bottom upload button appear. Any positive sum means
                // part of the header is still visible.
                if (appBarLayout.getTotalScrollRange() + verticalOffset > 0) {
                    topbar.hideOrShowLocal(false);
                    bottomBtn.setVisibility(View.GONE);
                } else {
                    topbar.hideOrShowLocal(true);
                    bottomBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        if (firstEnterShowModel) {
            appBarLayout.setExpanded(true);
        } else {
            appBarLayout.setExpanded(false);
        }
        empty = root_header.findViewById(R.id.empty);
        // The fromAppTask extra is read again with the same default rather than taken from the
        // field, so both hold the same value.
        adapter = new AlbumAdapter(getIntent().getBooleanExtra("fromAppTask", true));
        adapter.setOnItemsSelectedStateChangeListener(new AlbumAdapter.ItemsSelectedStateChangeListener() {
            @Override
            public void onSelectedStateChanged() {
                checkSelected();
            }
        });
        recyclerview.setAdapter(adapter);
        // Four columns. Span lookup gives view type 0 one cell and view type 2 a full row of 4.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                switch (type) {
                    case 0:
                        return 1;
                    case 2:
                        return 4;
                }
                return -1;
            }
        });
        recyclerview.setLayoutManager(layoutManager);
        mPageRecyclerView = root_header.findViewById(R.id.model);
        final View pageParent = root_header.findViewById(R.id.page_view_parent);
        pageParent.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Acts only when the bounds really change, so the guide is not re-evaluated on
                // every identical relayout.
                if (l != oldLeft || r != oldRight || t != oldTop || b != oldBottom) {
                    Rect rect = new Rect();
                    // The rectangle stored as "step1" is the area openGuide later highlights.
                    calculateViewRect(pageParent, rect);
                    container.putRect("step1", rect);
                    // Because && binds tighter than ||, this reads firstEnterShowModel && ((not
                    // condition 4 && condition 6) || (condition 4 && isModelChange)).
                    if (firstEnterShowModel && (!GuideWindowManager.get().matchCondition(ExpressionAlbumActivity.this, 4)
                            && GuideWindowManager.get().matchCondition(ExpressionAlbumActivity.this, 6)
                            || GuideWindowManager.get().matchCondition(ExpressionAlbumActivity.this, 4)
                            && GuideWindowManager.get().isModelChange())) {
                        openGuide();
                    }
                }
            }
        });
        topbar.setOnModelBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the album popup is open, so the header is not expanded
                // underneath it.
                if (albumPopupWindow != null && albumPopupWindow.isShowing()) {
                    return;
                }
                appBarLayout.setExpanded(true);
                CountUtil.doClick(2, 2020);
            }
        });
        topbar.setOnAlbumBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter answers through updateAlbumList, which opens or closes the album
                // popup.
                presenter.loadAlbumList();
            }
        });
        manage = root_header.findViewById(R.id.manage);
        // This listener uses delete and label, which are assigned further down. That works because
        // it only runs on a later click, after initViews has finished.
        manage.setOnClickListener(view -> {
            if (mExpressionTopAdapter != null) {
                isDeleteMode = !isDeleteMode;
                mExpressionTopAdapter.setDeleteMode(isDeleteMode);
                mExpressionTopAdapter.notifyDataSetChanged();
                if (mExpressionTopAdapter.getDeleteMode()) {
                    manage.setText("完成");
                    delete.setVisibility(View.VISIBLE);
                    findViewById(R.id.span_line).setVisibility(View.VISIBLE);
                    label.setVisibility(View.VISIBLE);
                    CountUtil.doClick(2, 2111);
                } else {
                    // Leaving delete mode saves the current order of emotionBeanList, which may
                    // have been changed by drag rearranging. An empty or null list is skipped.
                    if (emotionBeanList != null && emotionBeanList.size() > 0) {
                        expressionMakeModel.updateExpressionPositionDesc(this, emotionBeanList);
                    }
                    manage.setText("管理");
                    delete.setVisibility(View.GONE);
                    findViewById(R.id.span_line).setVisibility(View.GONE);
                    label.setVisibility(View.GONE);
                    CountUtil.doClick(2, 2014);
                }
            }
        });
        delete = root_header.findViewById(R.id.delete);
        delete.setOnClickListener(view -> {
            if (mExpressionTopAdapter != null) {
                mExpressionTopAdapter.showSureDialog(this);
            }
        });
        // The delete button starts disabled. updateDeleteClickState enables it once at least one
        // expression is selected.
        delete.setClickable(false);

        label = root_header.findViewById(R.id.edit_label);

        root_header.findViewById(R.id.expand_local_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses the header and then asks for the album list, so the popup opens over
                // the photo grid.
                appBarLayout.setExpanded(false);
                presenter.loadAlbumList();
            }
        });
    }

    private void gotoWX() {
        // Both preference flags are written before the launch check, so they stay set even when
        // the target package is not installed.
        SPUtils.put(ExpressionAlbumActivity.this, "emotion_scroll_to_local", true);
        SPUtils.put(ExpressionAlbumActivity.this, "SHOW_EMPTY_EXPRESSION", true);
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        // When the fixed package has no launch intent, the guides are dismissed and nothing is
        // started.
        if (launchIntent == null) {
            GuideWindowManager.get().dismissAllGuide();
            return;
        }
        // 设置Action为主入口
        Intent intent = new Intent("android.intent.action.MAIN");

        // 设置Category
        intent.addCategory("android.intent.category.LAUNCHER");
        // The app is started as a new task through its launcher component. Then every activity in
        // ActivityStack is finished, so this app's screens are closed behind it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(launchIntent.getComponent());
        startActivity(intent);
        ActivityStack.getInstance().finishAll();
        CountUtil.doClick(3,2225);
    }


    /**
     * 计算View在屏幕的坐标及宽和高
     *
     * @param parent 父容器
     */
    private void calculateViewRect(View parent, Rect rect) {
        // Looks up the system status_bar_height dimension and subtracts it, so the rect is
        // measured from below the status bar. For example, a window y of 300 with a 72px status
        // bar gives a top of 228.
        int status_bar_id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int result = getResources().getDimensionPixelSize(status_bar_id);
        rect.set(0, 0, parent.getWidth(), parent.getHeight());
        int[] location = new int[2];
        parent.getLocationInWindow(location);
        rect.offset(location[0], location[1] - result);
    }

    /**
     * 引导
     */
    private void openGuide() {
        // Returns early only when no "step1" rect has been recorded yet and the mode is 2 or 3.
        if (!container.contains("step1") && (fromSearch == 2 || fromSearch == 3)) {
            return;
        }
        //表情引导页
        GuideWindowManager.get().postDelay(new Runnable() {
            @Override
            public void run() {
                // The guide is posted 300 ms later, so the runnable checks again that root is
                // still attached before showing anything.
                if (root == null || !root.isAttachedToWindow()) {
                    return;
                }
                int screenWidth = DisplayUtil.screenWidthPx;
                int screenhight = DisplayUtil.screenhightPx;
                Rect step1 = container.getRect("step1");
                // The second highlight area runs from the bottom of step1 to the bottom of the
                // screen, across the full width. Tapping the guide calls gotoWX.
                Rect rect = new Rect(0, step1.bottom, screenWidth, screenhight);
                GuideWindowManager.get().showExpressionAlbum(root, step1, rect, screenWidth, screenhight, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gotoWX();
                    }
                });
            }
        }, 300);
    }

    public void checkSelected() {
        // Fewer than 2 selected shows the make-expression labels, and 2 or more shows the save and
        // one-key-add labels. This mirrors handleOneKeyUpload, where 1 photo opens the maker and 2
        // or more are uploaded.
        if (adapter.getSelectedCount() < 2) {
            topbar.setRightBtnText("表情制作");
            bottomBtn.setText("制作表情");
        } else {
            topbar.setRightBtnText("保存");
            bottomBtn.setText("一键添加");
        }
    }

    private void checkPositionPermission() {

        final List<String> permission = new ArrayList<>();
        boolean granted = ContextCompat.checkSelfPermission(ExpressionAlbumActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            permission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        granted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            permission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permission.size() > 0) {
            PermissionTipHelper.showLocationTip(ExpressionAlbumActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PublicDialogUtils.getInstance().dismissDialog();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PublicDialogUtils.getInstance().dismissDialog();
                            String[] permissionArray = new String[permission.size()];
                            permission.toArray(permissionArray);
                            ActivityCompat.requestPermissions(ExpressionAlbumActivity.this, permissionArray, REQUEST_LOCATION);
                        }
                    });
        } else {
            registLocationListener();
        }
    }

    private void registLocationListener() {
        if (lastLocation != null) {
            locationHelper = new LocationHelper(this);
            locationHelper.setLocationListener(new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    logger.info(String.format("location = %s", location));
                    if (location != null) {
                        lastLocation = location;
                        locationHelper.stopLocation();
                    }
                    // handleOneKeyUpload runs on every location callback, including callbacks
                    // whose location is null. Only a non-null location is stored and stops further
                    // updates.
                    handleOneKeyUpload();
                }
            });
            // Stopping before starting makes sure the new helper begins a fresh request.
            locationHelper.stopLocation();
            locationHelper.startLocation();
        } else {
            handleOneKeyUpload();
        }
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The flag is set first, so presenter callbacks arriving during teardown return before
        // posting UI work.
        isOndestroy = true;
        if (albumPopupWindow != null && albumPopupWindow.isShowing()) {
            albumPopupWindow.dismiss();
            albumPopupWindow = null;
        }
        if (mExpressionSecretDialog != null && mExpressionSecretDialog.isShowing()) {
            mExpressionSecretDialog.dismiss();
        }
        GuideWindowManager.get().dismissAllGuide();
        // Open windows, guides and the presenter are released before super.onDestroy.
        presenter.onDestroy();
        super.onDestroy();
    }

    public void initEmotionData(List<EmotionBean> emotionBeans) {
        // The adapter, its listeners and the indicator are rebuilt on every call, which happens
        // each time updateModel delivers a non-empty list.
        emotionBeanList = emotionBeans;
        if (emotionBeanList.size() > 0) {
            adjustHeight();
        }
        mExpressionTopAdapter = new ExpressionTopAdapter(this, emotionBeans);
        mExpressionTopAdapter.setDeleteMode(isDeleteMode);
        mExpressionTopAdapter.setOnDeleteListener(list -> {
            int isDelete = 0;
            int page = 0;
            int deleteCount = 0;
            if (list == null || list.size() == 0) {
                ToastUtils.showSafeToast(this, "删除失败，请重试");
            } else {
                // The last page index is taken before removing items, so it can be compared with
                // the count that remains.
                int oldPage = mPageRecyclerView.getPageCount();
                page = oldPage - 1;
                deleteCount = list.size();
                // The presenter is told whether the selection covered every item. The removal from
                // the adapter happens right after, without waiting for the presenter.
                presenter.deleteExpression(expressionMakeModel, this, list, deleteCount == mExpressionTopAdapter.getCount());
                mExpressionTopAdapter.remove(list);
                if (deleteCount != mExpressionTopAdapter.getCount()) {
                    ToastUtils.showSafeToast(this, "删除成功");
                    updateDeleteClickState(false);
                }
                isDelete = 1;
            }
            if (mExpressionTopAdapter.getCount() != 0) {
                // A page holds 12 items, which is 3 rows of 4 as set by adjustHeight. For example,
                // with 3 pages page is 2. If 24 or fewer items remain, the last page has emptied,
                // so a user who was on it is moved to the new last page and the indicator is
                // rebuilt.
                if (mExpressionTopAdapter.getCount() <= (page * 12)) {
                    if (mLastPosition == page) {
                        mLastPosition = mPageRecyclerView.getPageCount() - 1;
                        mPageRecyclerView.setCurrentItem(mLastPosition, true);
                    }
                    if (mPageRecyclerView.getPageCount() <= 1) {
                        mPageIndicatorView.setVisibility(View.GONE);
                        findViewById(R.id.indicator_non).setVisibility(View.VISIBLE);
                    } else {
                        mPageIndicatorView.initIndicator(mPageRecyclerView.getPageCount());
                        mPageIndicatorView.setSelectedPage(mLastPosition);
                        mPageIndicatorView.setVisibility(View.VISIBLE);
                        findViewById(R.id.indicator_non).setVisibility(View.GONE);
                    }
                }
                // Once only one page remains, the pager height is recomputed so it shrinks to the
                // rows it still needs.
                if (mPageRecyclerView.getPageCount() <= 1) {
                    adjustHeight();
                }
            }
            // The amount event is recorded on every delete callback, even a failed one with 0. The
            // second event is recorded only when a delete was made.
            Map<String, String> map = new HashMap<>();
            map.put("amount", Integer.toString(deleteCount));
            CountUtil.doClick(2, 2109, map);
            if (isDelete == 1) {
                Map<String, String> map1 = new HashMap<>();
                map1.put("type", "0");
                CountUtil.doClick(2, 2110, map1);
            }
        });
        mPageRecyclerView.setAdapter(mExpressionTopAdapter);
        // With one page or fewer, the indicator is replaced by its placeholder view.
        if (mPageRecyclerView.getPageCount() <= 1) {
            mPageIndicatorView.setVisibility(View.GONE);
            findViewById(R.id.indicator_non).setVisibility(View.VISIBLE);
        } else {
            mPageIndicatorView.initIndicator(mPageRecyclerView.getPageCount());
            mPageIndicatorView.setVisibility(View.VISIBLE);
            findViewById(R.id.indicator_non).setVisibility(View.GONE);
        }
        mPageRecyclerView.setOnItemClickListener((parent, itemView, position, id) -> {
            if (isDeleteMode) {
                // 编辑模式 选中和取消选中
                boolean isSelected = itemView.isSelected();
                itemView.setSelected(!isSelected);
                mExpressionTopAdapter.updateSelectedBeans(position, isSelected);
                // The delete button stays enabled while the adapter still holds at least one
                // selected item.
                if (mExpressionTopAdapter.getSelectSize() != 0) {
                    updateDeleteClickState(true);
                } else {
                    updateDeleteClickState(false);
                }
                CountUtil.doClick(2, 2017);
            } else {
                // Outside delete mode, a tap opens the expression show route with the tapped index
                // and bean. The bean must be Parcelable for the cast to succeed.
                ARouter.getInstance()
                        .build("/expression/emotion/show")
                        .withInt("INDEX", position)
                        .withInt("expression_from", 0)
                        .withBoolean("fromAppTask", fromAppTask)
                        .withParcelable("EMOTION_BEAN", (Parcelable) mExpressionTopAdapter.getEmotionBeans().get(position))
                        .navigation();
                CountUtil.doClick(2, 2016);
            }
        });
        mPageIndicatorView.setSelectedPage(0);
        mPageRecyclerView.setOnPageChangeListener(new DragRecyclerViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                super.onPageSelected(page);
                mPageIndicatorView.setSelectedPage(page);
                mLastPosition = page;
            }
        });
        mPageRecyclerView.setOnRearrangeListener((oldIndex, newIndex) -> {
            StringBuilder builder = new StringBuilder()
                    .append("oldIndex = ").append(oldIndex)
                    .append("  newIndex = ").append(newIndex);
            // Adjacent swaps move the dragged item and shift the items in between. For example,
            // moving from 1 to 4 swaps (1,2), (2,3) and (3,4), so the item ends at 4 and items 2
            // to 4 move up one place.
            if (oldIndex < newIndex) {
                for (int i = oldIndex; i < newIndex; i++) {
                    Collections.swap(emotionBeanList, i, i + 1);
                }
            } else if (oldIndex > newIndex) {
                for (int i = oldIndex; i > newIndex; i--) {
                    Collections.swap(emotionBeanList, i, i - 1);
                }
            }

        });
        // The long click counts as handled only in delete mode.
        mPageRecyclerView.setOnItemLongClickListener((parent, itemView, position, id) -> isDeleteMode);
    }

    private void adjustHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPageRecyclerView.getLayoutParams();
        // Width is the screen width minus 14dp on each side.
        int width = DisplayUtil.screenWidthPx - DisplayUtil.dip2px(BaseApp.getContext(), 14) * 2;
        int row = 3;
        // Row is the smallest i from 1 to 3 with size <= 4*i, and otherwise stays 3. For example,
        // 5 items give 2 rows and 13 or more give 3 rows.
        for (int i = 1; i <= 3; i++) {
            if (emotionBeanList.size() <= i * 4) {
                row = i;
                break;
            }
        }
        // Each cell is width/4 square, using integer division. For example, a width of 1000 with 2
        // rows gives a height of 500.
        int height = width / 4 * row;
        params.width = width;
        params.height = height;
        mPageRecyclerView.setLayoutParams(params);
        // Columns are min(size, 4), so 2 items give 2 columns.
        mPageRecyclerView.setColCount(emotionBeanList.size() < 4 ? emotionBeanList.size() : 4);
        mPageRecyclerView.setRowCount(Math.min(row, 3));
    }

    private void updateDeleteClickState(boolean isClick) {
        delete.setClickable(isClick);
        if (isClick) {
            delete.setTextColor(Color.parseColor("#333333"));
        } else {
            delete.setTextColor(Color.parseColor("#DDDDDD"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The show events are recorded only when the screen was opened with the header expanded,
        // but the expressions are reloaded on every resume.
        if (firstEnterShowModel) {
            CountUtil.doShow(2, 2010);

            Map<String, String> map = new HashMap<>();
            map.put("type", "0");
            CountUtil.doShow(2, 2015, map);
        }
        initModel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        logger.info(String.format("onRequestPermissionsResult = %s,%s,%s", requestCode, Arrays.toString(permissions), Arrays.toString(grantResults)));
        // Empty result arrays, for example from an interrupted request, only show the settings
        // hint. Otherwise only the first grant result is checked.
        if (permissions.length == 0 || grantResults.length == 0) {
            ToastUtils.showCustomToast(this, "请去【设置】中开启位置权限");
            return;
        }
        switch (requestCode) {
            case REQUEST_LOCATION:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    registLocationListener();
                }
                break;
        }
    }

    private void openDialog() {
        //检查存储权限
        if (PermissionTipHelper.handleStoragePermission(this, appBarLayout)) {
            return;
        }
        final MakeExpressionEntranceDialog dialog = MakeExpressionEntranceDialog.newInstance(this, 7);
        dialog.setOnDialogItemClickListener(new MakeExpressionEntranceDialog.OnDialogItemClickListener() {
            @Override
            public boolean onDialogClick(Dialog dialog, int viewId) {
                // 只选择了一张的时候才进行表情制作
                if (viewId == R.id.id_make_expression_pic_tv && adapter.getSelectedCount() == 1) {
                    appBarLayout.setExpanded(false);
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        dialog.show();
        CountUtil.doClick(2, 2012);
    }

    private void uploadImage() {
        if (fromSearch == 1 || fromSearch == 2) {
            ExpressionSecretDialog.setMakeExpressionCount();
        }
        List<MediaBean> beans = adapter.getSelectedBeans();
        // The progress text starts at "1" over the selected total, for example "1/5张".
        // uploadNormalCount advances the first number.
        consume = adapter.getSelectedCount();
        int selectedCount = consume;
        mLoadingTxt.setText("1");
        mLoadTotalTxt.setText("/" + selectedCount + "张");
        // Modes 1 to 3 go through uploadNormalMultipart, and any other mode through
        // uploadSelectedPhoto. Both receive the same location, mode, topic, search word, beans and
        // upload source.
        if (fromSearch == 1 || fromSearch == 2 || fromSearch == 3) {
            mUploadLoading.setVisibility(View.VISIBLE);
            presenter.uploadNormalMultipart(lastLocation, fromSearch, topicId, searchWord, beans,mUserUploadFrom);
        } else {
            mUploadLoading.setVisibility(View.VISIBLE);
            presenter.uploadSelectedPhoto(lastLocation, fromSearch, topicId, searchWord, beans,mUserUploadFrom);
        }
    }

    @Override
    public void uploadNormal(boolean success, int idea, int notSupport, int secret, int self) {
        if (success) {
            // The click event id depends on which button started the upload. Modes 2 and 3 instead
            // record a count event further down.
            if (fromSearch != 2 && fromSearch != 3) {
                Map<String, String> maps = new HashMap<>();
                maps.put("content", String.valueOf(adapter.getSelectedCount()));
                maps.put("result", "0");
                maps.put("from", outFrom + "");
                if (collapsed) {
                    CountUtil.doClick(2, 2018, maps);
                } else {
                    CountUtil.doClick(2, 2019, maps);
                }
            }
            // The total includes self. For example, idea=1 and self=2 reports 3 failed images.
            // When only self is non-zero, the privacy message shows instead.
            if (notSupport > 0 || idea > 0 || secret > 0 || self > 0) {
                int sum = notSupport + idea + secret + self;
                if (idea + secret + notSupport > 0) {
                    ToastUtils.showToast(this, String.format("有%s张图加入模版失败", sum));
                } else if (self > 0) {
                    ToastUtils.showToast(this, "抱歉，部分内容因作者设为隐私不可上传");
                }
            } else {
                ToastUtils.showToast(this, "上传成功");
            }
            // A finishing screen returns here on success, which skips the follow-up dialog or
            // guide and also the list reset below.
            if (isFinishing()) {
                return;
            }
            // After 500 ms, mode 1 shows the secret dialog the first time it applies, and
            // otherwise opens the guide.
            root_header.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ExpressionSecretDialog.isFirstShowExpressionSecret() && fromSearch == 1) {
                        //显示弹窗
                        showExpressionSecretDialog();
                    } else {
                        openGuide();
                    }
                }
            }, 500);
        } else {
            ToastUtils.showToast(this, "保存失败, 请稍后再试");
        }
        // Outside modes 2 and 3 the screen stays open: the grid scrolls to the top, the header
        // expands, the selection and labels reset and the expressions reload.
        if (fromSearch != 2 && fromSearch != 3) {
            recyclerview.scrollTo(0, 0);
            appBarLayout.setExpanded(true);
            mUploadLoading.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.clearSelect();
                topbar.setRightBtnText("表情制作");
                bottomBtn.setText("制作表情");
                initModel();
            }
        } else {
            Map<String, String> maps = new HashMap<>();
            // The uploaded count is the selection minus the idea, notSupport and secret failures.
            // For example, 5 selected with 1 idea failure gives 4.
            maps.put("num", adapter.getSelectedCount() - idea - notSupport - secret + "");
            CountUtil.doCount(BaseApp.getContext(), 22, 2258, maps);

            mUploadLoading.setVisibility(View.GONE);
            // Mode 2 posts SearchSuccessEvent and mode 3 posts ReloadMyUploadEvent, and in both
            // cases this screen closes.
            if (fromSearch == 2) {

                SearchSuccessEvent.send();
            } else if (fromSearch == 3) {
                ReloadMyUploadEvent.send();
            }
            finish();
        }
    }

    @Override
    public void uploadNormalCount(final int count) {
        mLoadingTxt.setText(String.valueOf(count));
    }

    @Override
    public void auditCount(final int count) {
        // After reporting how many images failed review, the header expressions are reloaded.
        ToastUtils.showToast(this, String.format("有%s张图加入模版失败，图片中有敏感信息。", count));
        initModel();
    }

    @Override
    public void showLimitDialog() {
        // Hides the upload progress before the limit dialog, so the progress overlay does not stay
        // over it.
        if (isOndestroy) {
            return;
        }
        if (mUploadLoading != null) {
            mUploadLoading.setVisibility(View.GONE);
        }
        UploadUtil.showLimitDialog(this);
        initModel();
    }

    @Override
    public void deleteExpressionSucess() {
        if (isOndestroy) {
            return;
        }
        // Closes the loading dialog, hides the edit label and reloads the expressions, so the
        // pager shows what is left.
        dismissLoadingDialog();
        label.setVisibility(View.GONE);
        initModel();
    }

    private void openExpressionMake() {
        final List<MediaBean> beans = adapter.getSelectedBeans();
        MediaBean mediaBean = beans.get(0);
        // A .gif whose size is over 1024 is rejected before the maker opens.
        if (mediaBean.size > 1024 && mediaBean.path.endsWith(".gif")) {
            ToastUtils.showSafeToast(this, "选择制作的GIF图太大,请重新选择");
            return;
        }
        try {
            // The maker activity is looked up by class name at run time. A failed lookup or start
            // is caught and skipped, and the click is still counted below.
            Class<?> clz = Class.forName("com.brinotia.jb.makeexpression.make.ExpressionMakeActivity");
            Intent intent = new Intent(ExpressionAlbumActivity.this.getApplicationContext(), clz);
            // The maker receives the first selected path as a Uri, a gallery file id derived from
            // path and id, and the same source, search and topic extras this screen was opened
            // with.
            intent.putExtra("imageFile", Uri.parse(beans.get(0).path));
            intent.putExtra("fromAppTask", getIntent().getBooleanExtra("fromAppTask", true));

            intent.putExtra("LocalFileId", SaveUtil.generateLocalFileIdForGallery(beans.get(0).path, beans.get(0).id));
            intent.putExtra("out_from_template", outFrom);
            intent.putExtra("make_expression_from", fromSearch);
            intent.putExtra("search_key", searchWord);
            intent.putExtra("topicId", topicId);
            startActivity(intent);
        } catch (Exception e) {
        }
        CountUtil.doClick(2, 2013);

    }

    private void handleOneKeyUpload() {
        // When collapsed, more than 10 shows the limit toast, 2 to 10 upload, exactly 1 opens the
        // maker and 0 asks for a picture. When not collapsed, 0 or 1 opens the entrance dialog, 2
        // to 10 upload and more than 10 shows the limit toast.
        if (collapsed) {
            if (adapter.getSelectedCount() > 10) {
                ToastUtils.showSafeToast(this, "一次最多上传10张表情");
                return;
            } else if (adapter.getSelectedCount() > 1) {
                uploadImage();
            } else if (adapter.getSelectedCount() == 1) {
                openExpressionMake();
            } else {
                ToastUtils.showSafeToast(this, "请选择一张图片");
            }
        } else {
            //打开表情制作入口Dialog
            if (adapter.getSelectedCount() <= 1) {
                openDialog();
            } else if (adapter.getSelectedCount() <= 10) {
                uploadImage();
            } else {
                ToastUtils.showSafeToast(this, "一次最多上传10张表情");
            }
        }
    }

    public void notifySaveFinished() {
        // Waits 500 ms on the main looper and returns if the screen has been destroyed by then. It
        // then clears the selection, resets both labels and reloads the expressions.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isOndestroy) {
                    return;
                }
                adapter.clearSelect();
                topbar.setRightBtnText("表情制作");
                bottomBtn.setText("制作表情");
                initModel();
                logger.info("finished");
            }
        }, 500);
    }


    @Override
    public void initData() {
        // The loading dialog shown here is dismissed in updateAlbum once the first album data
        // arrives.
        showLoadingDialog();
        presenter.initAlbumAndModel(getContentResolver());
    }

    private void initModel() {
        // The null checks cover calls made before initViews has created the presenter and model.
        if (expressionMakeModel != null && presenter != null) {
            // Local expressions are read on the calling thread and passed to presenter.initModel.
            List<EmotionBean> emotionBeans = expressionMakeModel.getLocalExpressions(this, 48);
            presenter.initModel(emotionBeans);
        }
    }


    @Override
    public void updateAlbum(final boolean refresh, final FolderBean folderBean) {
        // The flag is checked before posting, and isDestroyed is checked inside the runnable,
        // because the activity can be destroyed between the two.
        if (isOndestroy) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) {
                    return;
                }
                // A null folder leaves the grid unchanged, but the loading dialog is still
                // dismissed.
                if (folderBean != null) {
                    adapter.setData(folderBean.getMediaList(), refresh);
                }
                dismissLoadingDialog();
            }
        });
    }

    private void clickFinish(String value) {
        Map<String, String> maps = new HashMap<>();
        maps.put("type", value);
        CountUtil.doClose(2, 2011, maps);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        internalPressBack();
        clickFinish("1");
    }

    private void internalPressBack() {
        // Modes 1 to 3 simply close this screen. Any other mode first opens the main screen
        // through the router as a new task.
        if (fromSearch == 2 ||
                fromSearch == 1 ||
                fromSearch == 3) {

        } else {
            ARouterManager.gotoMainA().withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
        }
        finish();
    }


    private float getRangeValue(float value, float min, float max) {
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        }
        return value;
    }

    @Override
    public void updateModel(final List<EmotionBean> emotionBeans) {
        // A null list is ignored and the header keeps its content. An empty list shows the empty
        // state instead.
        if (emotionBeans == null) {
            return;
        }
        if (isOndestroy) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) {
                    return;
                }
                updateEmotions(emotionBeans);
            }
        });
    }

    public void updateEmotions(List<EmotionBean> emotionBeans) {
        // A non-empty list rebuilds the pager through initEmotionData. An empty list hides the
        // pager, indicator, delete button and divider, and leaves manage as INVISIBLE so it still
        // takes its space.
        if (emotionBeans != null && emotionBeans.size() > 0) {
            empty.setVisibility(View.GONE);
            mPageRecyclerView.setVisibility(View.VISIBLE);
            manage.setVisibility(View.VISIBLE);
            initEmotionData(emotionBeans);
        } else {
            empty.setVisibility(View.VISIBLE);
            mPageRecyclerView.setVisibility(View.GONE);
            mPageIndicatorView.setVisibility(View.GONE);
            manage.setVisibility(View.INVISIBLE);
            delete.setVisibility(View.GONE);
            findViewById(R.id.span_line).setVisibility(View.GONE);
        }
    }

    @Override
    public void uploadFinished(int idea, int notSupported) {
        // The success toast is posted to the UI thread because this callback can arrive from
        // elsewhere.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showSafeToast(ExpressionAlbumActivity.this,"上传成功");
            }
        });
    }

    @Override
    public void updateAlbumList(final String selectAlbumPath, final List<String> folderPathList, final Map<String, FolderBean> folderBeans) {
        if (isOndestroy) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) {
                    return;
                }
                DisplayMetrics dis = getResources().getDisplayMetrics();

                // The popup is created once, sized to the screen width by the root height minus
                // the top bar. Its data and item listener are replaced on every call.
                if (albumPopupWindow == null) {
                    albumPopupWindow = new AlbumPopupWindow(ExpressionAlbumActivity.this, dis.widthPixels, root.getHeight() - topbar.getHeight());
                }
                albumPopupWindow.setData(selectAlbumPath, folderPathList, folderBeans);
                albumPopupWindow.setOnItemClickListener(new AlbumPopupWindow.OnItemClickListener() {
                    @Override
                    public void onItemClick(PopupWindow popupWindow, FolderBean folderBean) {
                        popupWindow.dismiss();
                        if (adapter != null) {
                            // Choosing another album clears the current selection and resets the
                            // labels before the presenter loads that folder.
                            adapter.removeSelectedBeans();
                        }
                        checkSelected();
                        presenter.selectAlbum(folderBean.getPath());
                    }
                });

                // Each album-button result toggles the popup, closing it when it is open and
                // otherwise showing it below the top bar unless the screen is finishing.
                if (albumPopupWindow.isShowing()) {
                    albumPopupWindow.dismiss();
                } else {
                    if (!isFinishing()) {
                        albumPopupWindow.showAsDropDown(topbar, 0, 0, Gravity.BOTTOM);
                    }
                }
                topbar.runIconAnimator();
                recyclerview.scrollTo(0, header_height);
            }
        });
    }

    /**
     * Both finish events close this screen. They arrive on the main thread through EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishSelf(FinishMainEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishSelf(CheckFinishEvent event) {
        finish();
    }

    private void showExpressionSecretDialog() {
        // The dialog is kept in a field so onDestroy can dismiss it. Confirming opens
        // MyUploadSecretActivity as a new task with its guide flag set.
        mExpressionSecretDialog = new ExpressionSecretDialog(this);
        mExpressionSecretDialog.show();
        mExpressionSecretDialog.setOnConfirmClickListener(() -> {
            Intent intent = new Intent(this, MyUploadSecretActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("intent_my_upload_secret_from", 0);
            intent.putExtra("intent_my_upload_secret_show_guide", true);
            startActivity(intent);
        });
    }

}

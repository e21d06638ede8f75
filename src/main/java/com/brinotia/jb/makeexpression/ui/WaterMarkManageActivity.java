/*
 * Shows the user's saved watermarks in a two-column grid and lets the user pick one as current,
 * open the maker to add one, or switch to edit mode to multi-select and delete. initData builds
 * the model, fetches the current watermark to preselect the id -1 tile when appropriate, then
 * loads the list. Every list load goes through requestWatermarkList, which sets the error view,
 * refresh spinner and title right button from the result. Selecting and deleting are server calls
 * whose success callbacks alone update the adapter. The fields pageIndex and inEditMode are shared
 * by the listeners, back handling and result handling.
 */
package com.brinotia.jb.makeexpression.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fennetec.GuideWindowManager;
import com.fennetec.modle.ExpressionModleImpl;
import com.fennetec.modle.IExpressionModle;
import com.fennetec.modle.response.WatermarkData;
import com.fennetec.modle.response.WatermarkListResponse;
import com.fennetec.modle.response.WatermarkResponse;
import com.fennetec.ui.TagIntroductionDialog;
import com.fennetec.utily.WatermarkManager;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.adapter.WaterMarkManageAdapter;
import com.brinotia.jb.makeexpression.monitor.MonitorHelper;
import com.brinotia.jb.makeexpression.ui.dialog.ExpressionDialog;
import com.brinotia.jb.makeexpression.util.DensityUtil;
import com.brinotia.jb.makeexpression.watermark.WaterMarkMakeActivity;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseActivity;
import common.support.net.IGetResultListener;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;

import java.util.List;
import java.util.logging.Logger;

public class WaterMarkManageActivity extends BaseActivity {

    /**
     * Request code for the maker screen; onActivityResult reloads only when this code comes back
     * with RESULT_OK.
     */
    private final int WATER_MARK_MAKE = 100;
    private Logger logger = Logger.getLogger("WaterMarkManage");

    private SwipeRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView deleteButton;
    private WaterMarkManageAdapter adapter;
    private View error;
    private IExpressionModle expressionModle;
    /**
     * Reset to 1 on pull-to-refresh and after a watermark is made, and decremented when a
     * non-clearing load past page 1 fails; nothing here increments it.
     */
    private int pageIndex = 1;
    private int perPageSize = 10;
    private boolean inEditMode = false;
    /**
     * Set around the toggle in the right-button listener so a click arriving while the mode is
     * being switched is ignored.
     */
    private boolean changing = false;

    @Override
    public int getContentView() {
        return R.layout.activity_water_mark;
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
        return true;
    }

    @Override
    public void titleBarLeftClick() {
        onBackPressed();
    }

    @Override
    public void titleBarRightClick() {
    }

    @Override
    public boolean needFullScreen() {
        return true;
    }

    @Override
    public void initViews() {
        setTitleText("我的表情水印");
        CountUtil.doShow(27, 1204);

        deleteButton = (TextView) findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(v -> showDeleteDialog());

        // Reports "edit" or "complete" according to the mode before flipping it, then lets
        // updateMode apply the new mode.
        rightTv.setOnClickListener(v -> {
            if (changing) return;
            if (!inEditMode) {
                MonitorHelper.clickMyWatermarkEdit();
            } else {
                MonitorHelper.clickMyWatermarkComplete();
            }
            changing = true;
            inEditMode = !inEditMode;
            updateMode();
            changing = false;
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh goes back to page 1 and replaces the adapter data; loadMoreFinish(false,
        // true) tells the list it is not empty and more can load.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            pageIndex = 1;
            requestWatermarkList(true);
            recyclerView.loadMoreFinish(false, true);
        });

        recyclerView = (SwipeRecyclerView) findViewById(R.id.recycler_view);

        error = findViewById(R.id.layout_error);
        // Retry keeps the current pageIndex but clears existing data when the response arrives.
        error.findViewById(R.id.btn_reload).setOnClickListener(v -> requestWatermarkList(true));

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each cell gets a 20dp top gap; even positions (left column) get 20dp on the left
                // and 10dp on the right, odd positions the mirror, so the 10dp + 10dp between
                // columns equals the outer margins. If dip2px(20) gives 60px, a left cell gets
                // left=60, right=30.
                float space = DensityUtil.dip2px(20);
                outRect.set(0, Math.round(DensityUtil.dip2px(20)), 0, 0);
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.left = Math.round(space);
                    outRect.right = Math.round(space * 0.5f);
                } else {
                    outRect.right = Math.round(space);
                    outRect.left = Math.round(space * 0.5f);
                }
            }
        });

        adapter = new WaterMarkManageAdapter();
        // The adapter's view type picks the action: 3 and 1 are fixed tiles that select ids -1 and
        // -2, 2 is the add tile, and any other type is a saved watermark item.
        adapter.setOnItemClickListener((viewType, data) -> {
            logger.info(String.format("viewType = %s, data = %s", viewType, data));
            switch (viewType) {
                case 3:
                    if (adapter.isInEditMode()) {
                        return;
                    }
                    selectWatermark(-1, 0);
                    //埋点
                    CountUtil.doClick(23, 2260);
                    break;
                case 1:
                    if (adapter.isInEditMode()) {
                        return;
                    }
                    selectWatermark(-2, 1);
                    break;
                case 2:
                    // When the adapter holds 12 items, adding is refused with a toast; the early
                    // return also skips the add click report below.
                    if (adapter.getAdapterItemCount() == 12) {
                        ToastUtils.showSafeToast(this, "最多能存储9个水印，请删除后再添加");
                        return;
                    } else {
                        // Only while the stored flag is not yet true does the maker get
                        // showGuide=true; the flag is then written so later launches open the
                        // maker without it.
                        boolean firstWatermark = SPUtils.getBoolean(this, "firstWatermark");
                        if (!firstWatermark) {
                            Intent intent = new Intent(this, WaterMarkMakeActivity.class);
                            intent.putExtra("showGuide", true);
                            startActivityForResult(intent, WATER_MARK_MAKE);
                            SPUtils.putBoolean(this, "firstWatermark", true);
                        } else {
                            startActivityForResult(new Intent(this, WaterMarkMakeActivity.class), WATER_MARK_MAKE);
                        }
                    }
                    MonitorHelper.clickMyWatermarkAdd();
                    break;
                default:
                    // In edit mode a click only refreshes the delete label from the adapter's
                    // selected ids (3 selected shows "删除(3)", none shows "删除"); outside edit mode
                    // it selects the clicked watermark with type 2.
                    if (data == null) return;
                    if (adapter.isInEditMode()) {
                        int size = adapter.getSelectedSetIds().size();
                        if (size == 0) {
                            deleteButton.setText("删除");
                        } else {
                            deleteButton.setText(String.format("删除(%s)", size));
                        }
                    } else {
                        selectWatermark(data.getId(), 2);
                    }
                    break;
            }
        });

        recyclerView.setAdapter(adapter);

        updateMode();

        recyclerView.loadMoreFinish(false, false);
    }

    /***
     * 弹出删除多个水印面板
     */
    private void showDeleteDialog() {
        CountUtil.doClick(27, 1209);
        //此处注意：弹出面板条件发生在Adapter.getSelectedSetIds()
        if (adapter.getSelectedSetIds().size() == 0) {
            ToastUtils.showSafeToast(WaterMarkManageActivity.this, "请选择要删除的水印");
            return;
        }

        final ExpressionDialog dialog = new ExpressionDialog(this);
        dialog.setType(0);
        dialog.setTitle(getResources().getString(R.string.delete_watermark_title));
        dialog.setMessage(getResources().getString(R.string.delete_watermark_message));
        dialog.setDismissOnCancelClick();
        // The dialog is handed to deleteWaterMark so it closes only after a successful delete; on
        // failure it stays open, while cancel closes it directly.
        dialog.setConfirmClickListener(v -> deleteWaterMark(dialog));
        dialog.show();
    }

    private void deleteWaterMark(Dialog dialog) {
        // The ids are read once here and the same list is both sent to the server and reported on
        // success.
        List<Long> ids = adapter.getSelectedSetIds();
        expressionModle.deleteWatermark(new IGetResultListener() {
            @Override
            public void success(Object response) {
                logger.info("deleteWatermark success");
                //重点：点击确认删除多个后触发
                MonitorHelper.clickMyWatermarkDelete(ids);

                // When the adapter reports true from clearing the deleted items, selection falls
                // back to id -2 with type 1, the same request the type-1 tile sends.
                boolean refresh = adapter.clearSelectItem();
                if (refresh) {
                    selectWatermark(-2, 1);
                }
                deleteButton.setText("删除");
                dialog.dismiss();
            }

            @Override
            public void fial(Object response) {
                logger.info("deleteWatermark failure");
            }
        }, ids);
    }

    /**
     * The adapter highlight, the monitor report and the WatermarkManager update all run only in
     * the success callback; a failure just logs, so the previous selection stays on screen.
     */
    private void selectWatermark(long id, int type) {
        expressionModle.selectWatermark(new IGetResultListener() {
            @Override
            public void success(Object response) {
                logger.info("selectWatermark success");
                adapter.setSelectWatermark(id);
                //重点：选择水印时触发
                MonitorHelper.clickMyWatermarkSelect(id);
                WatermarkManager.getInstance().updateWatermarkStatus(true);
                WatermarkManager.getInstance().updateCurrentWatermark(WaterMarkManageActivity.this);
            }

            @Override
            public void fial(Object response) {
                logger.info("selectWatermark failure");
            }
        }, id, type);
    }

    /***
     * 切换编辑模式
     */
    private void updateMode() {
        // Keeps the title button text, adapter mode and delete button in step; entering edit mode
        // resets the label to plain "删除" with no count.
        if (inEditMode) {
            rightTv.setText("完成");
            adapter.setInEditMode(true);
            deleteButton.setText("删除");
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            rightTv.setText("管理");
            adapter.setInEditMode(false);
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode and stays on the screen; only a second back outside edit
        // mode closes it.
        if (inEditMode) {
            MonitorHelper.clickMyWatermarkManagerReturn();
            inEditMode = false;
            updateMode();
        } else {
            MonitorHelper.clickMyWatermarkReturn();
            super.onBackPressed();
        }
    }

    @Override
    public void initData() {
        expressionModle = new ExpressionModleImpl(this);
        // A missing current watermark, or one with defaultState 1, highlights the id -1 tile;
        // otherwise the adapter's selection is left as is. Either way, and also on failure, the
        // first list load follows without clearing data.
        expressionModle.getCurrentWatermark(new IGetResultListener() {
            @Override
            public void success(Object response) {
                if (response instanceof WatermarkResponse) {
                    WatermarkResponse responseData = ((WatermarkResponse) response);
                    if (responseData.getData() == null) {
                        adapter.setSelectWatermark(-1);
                    } else {
                        WatermarkData data = responseData.getData();
                        if (data != null && data.getDefaultState() == 1) {
                            adapter.setSelectWatermark(-1);
                        }
                    }
                }
                requestWatermarkList(false);
            }

            @Override
            public void fial(Object response) {
                requestWatermarkList(false);
            }
        });
    }

    /**
     * 获取水印列表
     *
     * @param needClearData 是否清空已有数据
     */
    public void requestWatermarkList(boolean needClearData) {
        // Plain reload used by initData, the retry button and pull-to-refresh: no auto-selection
        // and no tag guide.
        requestWatermarkList(needClearData, false, false);
    }

    /**
     * 获取水印列表
     *
     * @param needClearData     是否清空已有数据
     * @param selectedFirst     是否选中第一个
     * @param afterAddWatermark 是否刚创建完水印
     */
    public void requestWatermarkList(boolean needClearData, boolean selectedFirst, boolean afterAddWatermark) {
        // error is hidden before the request so a retry does not keep showing the old error while
        // waiting.
        logger.info(String.format("pageIndex = %s", pageIndex));
        error.setVisibility(View.GONE);
        expressionModle.getWatermarkList(new IGetResultListener() {
            @Override
            public void success(Object response) {
                error.setVisibility(View.GONE);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                recyclerView.setVisibility(View.VISIBLE);
                if (response instanceof WatermarkListResponse) {
                    List<WatermarkData> watermarks = ((WatermarkListResponse) response).getData();
                    // An empty page returns before refreshData, so the adapter keeps whatever it
                    // already holds; only the right button is hidden, and for pages past the first
                    // the list is told it is not empty but has no more.
                    if (watermarks == null || watermarks.isEmpty()) {
                        if (pageIndex > 1) {
                            recyclerView.loadMoreFinish(false, false);
                        }
                        rightTv.setVisibility(View.GONE);
                        return;
                    }

                    // needClearData decides whether this page replaces or extends the existing
                    // items.
                    adapter.refreshData(watermarks, needClearData);
                    if (pageIndex > 1) {
                        recyclerView.loadMoreFinish(false, true);
                    }

                    // After a new watermark is made, the first item of the returned page is made
                    // current through the normal select request.
                    if (selectedFirst) {
                        selectWatermark(watermarks.get(0).getId(), 2);
                    }
                    rightTv.setVisibility(View.VISIBLE);
                    // The tag guide appears only right after adding, when the page holds exactly
                    // one watermark and the guide has not been shown before.
                    if (afterAddWatermark && watermarks.size() == 1 && !GuideWindowManager.watermarkTagGuideHasShown(getApplicationContext())) {
                        showTagGuide();
                    }
                } else {
                    // A success callback with an unexpected response type is treated like an error
                    // but leaves the grid visible.
                    error.setVisibility(View.VISIBLE);
                    rightTv.setVisibility(View.GONE);
                    recyclerView.loadMoreFinish(false, false);
                }
            }

            @Override
            public void fial(Object response) {
                // Rolls back pageIndex only for a failed append past page 1, so the next attempt
                // asks for the same page again; clearing loads keep their index.
                if (!needClearData && pageIndex > 1) {
                    pageIndex--;
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                rightTv.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                error.setVisibility(View.VISIBLE);
            }
        }, pageIndex, perPageSize);
    }

    /***
     * 显示自制水印小标签引导浮层
     */
    private void showTagGuide() {
        // The 200ms delay lets the grid lay out its cells before the guide is anchored to the
        // child at index 2.
        final View decorView = findViewById(android.R.id.content);
        if (decorView != null) {
            decorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // With 2 or fewer visible children nothing is shown and the shown flag is not
                    // written, so a later add can try again.
                    if (recyclerView.getLayoutManager().getChildCount() > 2) {
                        GuideWindowManager.get().showWaterMarkTagGuide(decorView, recyclerView.getLayoutManager().getChildAt(2), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TagIntroductionDialog dialog = new TagIntroductionDialog(WaterMarkManageActivity.this);
                                dialog.show();
                            }
                        });
                        GuideWindowManager.setWaterMarkTagGuideShown(getApplicationContext(), true);
                    }
                }
            }, 200);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes or a cancelled maker leave the list untouched; on success the list
        // restarts at page 1 with cleared data, auto-selects the first returned item and may show
        // the tag guide.
        if (requestCode == WATER_MARK_MAKE && resultCode == RESULT_OK) {
            pageIndex = 1;
            adapter.clearData();
            recyclerView.loadMoreFinish(false, true);
            requestWatermarkList(true, true, true);
        }
    }
}

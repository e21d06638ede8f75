/*
 * Shows the list of cell-dictionary groups and hands each choice on to CellDictMgrActivity. The
 * title bar's right button opens the same activity in its local "my dictionaries" mode. initViews
 * binds the views, then initData builds the adapter and starts downloadDictGroupList. The request
 * callbacks post their UI changes through the RecyclerView. Every outcome hides the loading
 * overlay: success, failure and the non-Wi-Fi branch.
 */
package com.qualavel.client.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.pinyin.personal.dict.CellDictGroupListResponse;

import common.support.base.BaseActivity;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.NetworkUtil;
import common.support.utils.ToastUtils;

/**
 * Takes row clicks from CellDictGroupAdapter as its item listener. The adapter gets this activity
 * as its listener when initData creates it.
 */
public class CellDictGroupsActivity extends BaseActivity implements CellDictGroupAdapter.CellDictGroupItemListener {
    private RecyclerView mRecyclerView;
    private CellDictGroupAdapter mAdapter;
    private TextView mNoItemTextView;
    /**
     * Loading overlay. Every branch of downloadDictGroupList sets it to GONE, except a successful
     * callback that delivers null data.
     */
    private FrameLayout mDownloadingLayout;

    @Override
    public int getContentView() {
        return R.layout.activity_celldict_mgr;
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
        finish();
    }

    @Override
    public void titleBarRightClick() {
        // The title extra chosen here is the exact string that CellDictMgrActivity compares
        // against to switch into local mode, so both literals must stay identical.
        Intent intent = new Intent(this, CellDictMgrActivity.class);
        intent.putExtra("title", "我的词库");
        startActivity(intent);
    }

    @Override
    public void initViews() {
        setTitleText("分类词库");
        setTitleTextColor(0xff000000);
        setRightText("我的词库");
        mRecyclerView = findViewById(R.id.celldict_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mNoItemTextView = findViewById(R.id.no_item_tv);
        mNoItemTextView.setText("没有词库分类列表！");
        mDownloadingLayout = findViewById(R.id.downloading_layout);
        mDownloadingLayout.setOnClickListener(v -> {
            // consume clicks on the loading overlay
        });
    }

    @Override
    public void initData() {
        // The adapter must be set before the request starts, because the success callback writes
        // into mAdapter through setNewData.
        mAdapter = new CellDictGroupAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        downloadDictGroupList(this);
    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onCellDictGroupItemClick(CellDictGroupAdapter.CellDictGroupItem item) {
        Intent intent = new Intent(this, CellDictMgrActivity.class);
        // The group title travels as the "title" extra. CellDictMgrActivity sends it as the
        // categoryName field of its request and uses it as the lookup key in the response.
        intent.putExtra("title", item.mTitle);
        startActivity(intent);
    }

    private void downloadDictGroupList(Context context) {
        // The list is requested only on Wi-Fi. On other networks no request is made; the loading
        // overlay is hidden and the empty-state text is shown instead.
        if (NetworkUtil.isWifi(context)) {
            CQRequestTool.getCellDictGroupList(context, CellDictGroupListResponse.class, new NetUtils.OnGetNetDataListener() {
                @Override
                public HttpParams onParams(HttpParams params) {
                    // Params go back unchanged, so the group-list request adds no fields of its
                    // own.
                    return params;
                }

                @Override
                public void onSuccess(Object data) {
                    // A null result posts nothing. The overlay then stays up and no empty-state
                    // text appears.
                    if (data != null) {
                        CellDictGroupListResponse resp = (CellDictGroupListResponse) data;
                        // View.post queues the block on the main thread, which is where view
                        // visibility and adapter data must be changed.
                        mRecyclerView.post(() -> {
                            mDownloadingLayout.setVisibility(View.GONE);
                            mAdapter.setNewData(resp.data);
                            // The empty-state text appears only when the delivered list leaves the
                            // adapter with zero rows. Otherwise it keeps its initial visibility.
                            if (mAdapter.getItemCount() <= 0) {
                                mNoItemTextView.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }

                @Override
                public void onFail(int statusCode, String errorMsg, Object tClass) {
                    // The toast is shown straight away, while the view changes are posted like in
                    // onSuccess.
                    ToastUtils.showToast(CellDictGroupsActivity.this, "获取分类列表失败！");
                    mRecyclerView.post(() -> {
                        mDownloadingLayout.setVisibility(View.GONE);
                        mNoItemTextView.setVisibility(View.VISIBLE);
                    });
                }
            });
        } else {
            ToastUtils.showToast(CellDictGroupsActivity.this, "获取分类列表失败！");
            mDownloadingLayout.setVisibility(View.GONE);
            mNoItemTextView.setVisibility(View.VISIBLE);
        }
    }
}

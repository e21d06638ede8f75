/*
 * Lists cell dictionaries in one of two modes, chosen by the "title" extra. If the title equals
 * "我的词库", the list comes from PinyinCore's cell config and a row click offers deletion. For any
 * other non-empty title, the list for that category is fetched from the server and a row click
 * downloads the dictionary. Both delete and download write the adapter's entries back with
 * CoreSetCell2Config and raise DictHelper's reload flag. initData checks that flag and reloads
 * before it reads the config. initViews must run before initData, because the mode fields it sets
 * decide how the adapter is built and which branch loads data.
 */
package com.qualavel.client.ui.setting;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.lib.pinyincore.JavaCellConfigInfo;
import com.lib.pinyincore.PinyinCore;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.helper.DictHelper;
import com.qualavel.client.pinyin.personal.dict.CellDictInfoListResponse;
import com.qualavel.client.popwindow.ConfirmOperationPopupWindow;

import common.support.base.BaseActivity;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.DownLoadUtils;
import common.support.utils.NetworkUtil;
import common.support.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;

public class CellDictMgrActivity extends BaseActivity implements CellDictAdapter.CellDictItemListener {
    private RecyclerView mRecyclerView;
    private CellDictAdapter mAdapter;
    private TextView mNoItemTextView;
    private FrameLayout mDownloadingLayout;
    /**
     * Title extra, used three ways: as the page title, as the categoryName request field, and as
     * the key into the response's cikuMap.
     */
    private String mTitleStr;
    /**
     * True only when the title is exactly "我的词库". It stays false when no title was passed. It
     * selects the data source in initData and the click behaviour in onCellDictItemClick.
     */
    private boolean mIsMyDicts = false;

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
        return false;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void titleBarRightClick() {
    }

    @Override
    public void initViews() {
        mTitleStr = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(mTitleStr)) {
            mIsMyDicts = mTitleStr.equals("我的词库");
            setTitleText(mTitleStr);
        }
        mRecyclerView = findViewById(R.id.celldict_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mNoItemTextView = findViewById(R.id.no_item_tv);
        mDownloadingLayout = findViewById(R.id.downloading_layout);
        mDownloadingLayout.setOnClickListener(v -> {
            // consume clicks on the loading overlay
        });
    }

    @Override
    public void initData() {
        // The adapter learns the mode at construction, so it must be created after initViews has
        // set mIsMyDicts.
        mAdapter = new CellDictAdapter(this, mIsMyDicts);
        mRecyclerView.setAdapter(mAdapter);
        // Applies any reload flagged earlier by a download or delete before CoreGetCell2Config is
        // read below.
        if (DictHelper.needsCellDictReload()) {
            DictHelper.reloadCell2Dict();
        }
        if (mIsMyDicts) {
            mDownloadingLayout.setVisibility(View.GONE);
            // Local mode reads the configured dictionaries straight from the core, with no network
            // request. It hides the overlay itself.
            JavaCellConfigInfo[] cellconfigArr = PinyinCore.CoreGetCell2Config();
            mAdapter.setNewData(cellconfigArr);
            if (mAdapter.getItemCount() <= 0) {
                mNoItemTextView.setVisibility(View.VISIBLE);
            }
        } else if (!TextUtils.isEmpty(mTitleStr)) {
            downloadDictList(this);
        } else {
            mDownloadingLayout.setVisibility(View.GONE);
            mNoItemTextView.setVisibility(View.VISIBLE);
        }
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
    public void onCellDictItemClick(int position, CellDictAdapter.CellDictItem item) {
        if (mIsMyDicts) {
            Environment env = Environment.getInstance();
            int width = env.getScreenWidth();
            int height = env.getScreenHeight();
            ConfirmOperationPopupWindow deletePopupWindow = new ConfirmOperationPopupWindow(this, width, height);
            // The row position is stored in the popup and returned to the confirm listener as
            // position1. Deletion then acts on that position.
            deletePopupWindow.setData(position,
                    "确定要删除分类词库“" + item.mTitle + "”吗？");
            deletePopupWindow.setConfirmOperationPopupListener(position1 -> {
                deleteMyCellDict(position1);
            });
            deletePopupWindow.showAtLocation(mRecyclerView.getRootView(), Gravity.CENTER, 0, 0);
        } else {
            // The dictionary title is reported as "id". The same map goes with event 3419 when the
            // download starts and event 3420 when it succeeds.
            HashMap<String, String> params = new HashMap<>();
            params.put("id", item.mTitle);
            CountUtil.doClick(1, 3419, params);
            DictHelper.downloadCellDict(this, item.mUrl, new DownLoadUtils.DownloadListener() {
                @Override
                public void onDownloadSuccess(File path) {
                    new StringBuilder("分类词库下载成功 ").append(path.getAbsolutePath());
                    CountUtil.doClick(1, 3420, params);
                    // After a successful download the row is refreshed and isEnable is cleared.
                    // The full adapter config is then pushed to the core and a reload is flagged
                    // for the next initData.
                    item.isDownloading = false;
                    item.isEnable = false;
                    mAdapter.notifyItemChanged(item.mIntValue);
                    PinyinCore.CoreSetCell2Config(mAdapter.getCellInfoArr());
                    DictHelper.setCellDictNeedReload(true);
                }

                @Override
                public void unZipSuccess(String filePath) {

                }

                @Override
                public void onProgress(float progress) {

                }

                @Override
                public void onFail() {
                    // On failure only the downloading state is reset. The config and the reload
                    // flag are left untouched.
                    ToastUtils.showToast(CellDictMgrActivity.this, "下载词库失败！");
                    item.isDownloading = false;
                    mAdapter.notifyItemChanged(item.mIntValue);
                }

                @Override
                public void onStart() {

                }
            });
        }
    }

    /**
     * Does nothing when the adapter has no item at the position. The file is removed only if it
     * exists. The row is always dropped from the adapter when an item was found.
     */
    private void deleteMyCellDict(int position) {
        CellDictAdapter.CellDictItem item = mAdapter.getItem(position);
        if (item == null) {
            return;
        }
        String dictsDir = DictHelper.getDictDir();
        // The path is a plain concatenation of getDictDir, the title and ".dat", so the dictionary
        // directory string has to end with a separator.
        File cellFile = new File(dictsDir + item.mTitle + ".dat");
        if (cellFile.exists()) {
            cellFile.delete();
        }
        // The row is removed before getCellInfoArr is called below, so the config written back no
        // longer contains the deleted dictionary.
        mAdapter.deleteItem(position);
        if (mAdapter.getItemCount() <= 0) {
            mNoItemTextView.setVisibility(View.VISIBLE);
        }
        PinyinCore.CoreSetCell2Config(mAdapter.getCellInfoArr());
        DictHelper.setCellDictNeedReload(true);
    }

    private void downloadDictList(Context context) {
        if (NetworkUtil.isWifi(context)) {
            CQRequestTool.getCellDictInfoList(context, CellDictInfoListResponse.class, new NetUtils.OnPostNetDataListener() {
                @Override
                public HashMap<String, Object> onParams(HashMap params) {
                    // The category to fetch is the title passed in by CellDictGroupsActivity.
                    params.put("categoryName", mTitleStr);
                    return params;
                }

                @Override
                public void onSuccess(Object data) {
                    if (data != null) {
                        CellDictInfoListResponse resp = (CellDictInfoListResponse) data;
                        // The show event is counted only when a non-null list response arrives.
                        CountUtil.doShow(1, 3418);
                        mRecyclerView.post(() -> {
                            mDownloadingLayout.setVisibility(View.GONE);
                            // The response holds lists keyed by category. The one for this title
                            // is taken, using the same string that was sent as categoryName.
                            mAdapter.setNewData(resp.data.cikuMap.get(mTitleStr));
                            if (mAdapter.getItemCount() <= 0) {
                                mNoItemTextView.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }

                @Override
                public void onFail(int statusCode, String errorMsg, Object tClass) {
                    ToastUtils.showToast(CellDictMgrActivity.this, "获取词库列表失败！");
                    mRecyclerView.post(() -> {
                        mDownloadingLayout.setVisibility(View.GONE);
                        mNoItemTextView.setVisibility(View.VISIBLE);
                    });
                }
            });
        } else {
            ToastUtils.showToast(CellDictMgrActivity.this, "获取词库列表失败！");
            mDownloadingLayout.setVisibility(View.GONE);
            mNoItemTextView.setVisibility(View.VISIBLE);
        }
    }
}

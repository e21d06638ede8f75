/*
 * Shows the images that were just uploaded, read from the AlbumUploadBeanList extra, as a grid of
 * up to four columns with a count of how many were added. A single uploaded item with a non-zero
 * subjectId also brings up a one-button dialog offering to send it to the topic post. Buttons lead
 * to the user's expression page through ARouter, to AlbumSingleListActivity from the title bar, or
 * out to an external app found by its package name. Each path finishes this screen, except the
 * external-app path when that app is not installed; the external-app path also calls
 * ActivityStack's finishAll.
 */
package com.brinotia.jb.makeexpression.upload;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.upload.adapter.UploadSuccessAdapter;
import com.brinotia.jb.makeexpression.upload.bean.AlbumUploadBean;
import com.brinotia.jb.makeexpression.upload.dialog.IMDialog;

import common.support.base.BaseActivity;
import common.support.utils.ActivityStack;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;
import common.support.widget.dialog.PublicDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UploadSuccessActivity extends BaseActivity {

    private TextView mCountTv;
    private RecyclerView mRecyclerView;
    private UploadSuccessAdapter mAdapter;

    private List<AlbumUploadBean> mSuccessList = new ArrayList<>();
    /**
     * Holds each uploaded item's localId as a string, filled in initViews.
     */
    private List<String> uploadIdList = new ArrayList<>();
    private int mSuccessCount;

    private IMDialog mIMDialog;
    private int uploadFrom;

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
    public boolean needFullScreen() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_upload_success;
    }

    @Override
    public void titleBarLeftClick() {
        // Logs the close event before finishing.
        CountUtil.doClose(1, 2911, new HashMap());
        finish();
    }

    @Override
    public void titleBarRightClick() {
        CountUtil.doClick(1, 2905);
        Intent intent = new Intent(this, AlbumSingleListActivity.class);
        // Starts the list screen with a new-task flag, and this screen finishes right after.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void initViews() {
        List<AlbumUploadBean> singleAlbumUploadBean = this.getIntent().getParcelableArrayListExtra("AlbumUploadBeanList");
        // Without the list extra the screen closes at once, and the rest of this setup is skipped.
        if (singleAlbumUploadBean == null) {
            finish();
            return;
        }
        uploadFrom = this.getIntent().getIntExtra("make_expression_from", 0);
        mSuccessList.addAll(singleAlbumUploadBean);

        mSuccessCount = singleAlbumUploadBean.size();
        HashMap<String, String> walletMap = new HashMap<>();
        walletMap.put("from", "1");
        // Logs the screen view with from set to "1".
        CountUtil.doShow(111, 3205, walletMap);
        List<Long> localList = new ArrayList<>();
        // Each item's localId is collected twice, as a string in uploadIdList and as a Long in
        // localList.
        for (AlbumUploadBean item :
                mSuccessList) {
            uploadIdList.add(item.localId + "");
            localList.add(item.localId);
        }

        mRecyclerView = findViewById(R.id.id_success_expression_rv);
        mCountTv = findViewById(R.id.id_success_count_tv);
        // Three uploads, for example, show 成功新增3个表情包.
        mCountTv.setText("成功新增" + mSuccessCount + "个表情包");

        // The topic-post offer appears only for exactly one upload whose subjectId is non-zero.
        // Confirming passes its imgId, imgType and subjectId to submitComment and then dismisses
        // the dialog.
        if (singleAlbumUploadBean.size() == 1) {
            AlbumUploadBean uploadBean = singleAlbumUploadBean.get(0);
            if (uploadBean.subjectId != 0) {
                PublicDialogUtils.getInstance()
                        .showOneButtonAlertDialogWithClose("是否直接发送到话题帖子？", "", this, "确定", v -> {
                            submitComment(uploadBean.imgId, uploadBean.imgType, uploadBean.subjectId);
                            PublicDialogUtils.getInstance().dismissDialog();
                        });
            }
        }
    }

    public void submitComment(String originId, int type, int subjectId) {
    }

    @Override
    public void initData() {

        int count = mSuccessList.size();
        // The column count follows the item count up to four: 2 items give 2 columns, and 7 give
        // 4.
        int span = count >= 4 ? 4 : count;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, span);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        // A 2dp right padding on the list plus 2dp left and top offsets per item give 2dp gaps
        // between tiles and along the right edge.
        int padding = DisplayUtil.dip2px(2);
        mRecyclerView.setPadding(0, 0, padding, 0);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = outRect.top = padding;
            }
        });
        mAdapter = new UploadSuccessAdapter(mSuccessList);
        mRecyclerView.setAdapter(mAdapter);

        findViewById(R.id.id_show_im_ll).setOnClickListener(v -> {
            CountUtil.doClick(1, 2910);
            gotoWX();
        });

        findViewById(R.id.id_goto_expression_tv).setOnClickListener(v -> {
            // Opens the my-expression route in a new task and closes this screen.
            ARouter.getInstance().build("/account/my/expression").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
            finish();
        });

    }

    private void gotoWX() {
        // Both preference flags are written before the install check, so they stay set even when
        // the app is missing and nothing is launched.
        SPUtils.put(this, "emotion_scroll_to_local", true);
        SPUtils.put(this, "SHOW_EMPTY_EXPRESSION", true);
        Intent intentForPackage = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intentForPackage == null) {
            //没有安装要跳转的app应用
            return;
        }
        // Builds a launcher-style MAIN intent aimed at the component from the package's launch
        // intent, with a new-task flag because it starts another app's activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ComponentName componentName = intentForPackage.getComponent();
        intent.setComponent(componentName);
        startActivity(intent);
        // After the launch, ActivityStack's finishAll is called.
        ActivityStack.getInstance().finishAll();
    }


}

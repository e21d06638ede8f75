/*
 * Shows the device album as a single-selection image grid with a folder overlay under the toolbar
 * and a confirm bar, then hands the chosen image on. Tapping the title toggles the
 * AlbumKindTopView overlay, tracked by isShowing, and picking a folder there reloads the grid.
 * Selection callbacks store the count in mAlbumNum and swap the hint bar for the confirm button.
 * The confirm button either sends the first image to the crop route (FROM == 1, result passed back
 * through onActivityResult) or to the expression-making screen, or hands the selection to
 * AlbumSinglePresenter. The presenter reports back through uploadNormal, uploadNormalCount,
 * auditCount and showLimitDialog, which drive the progress view and the success page, and a
 * CommentSendSuccessEvent on EventBus closes the screen.
 */
package com.brinotia.jb.makeexpression.upload;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fennetec.modle.bean.FolderBean;
import com.fennetec.modle.bean.MediaBean;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.ui.CaptureActivity;
import com.brinotia.jb.makeexpression.upload.bean.AlbumUploadBean;
import com.brinotia.jb.makeexpression.upload.bean.FileSaveBean;
import com.brinotia.jb.makeexpression.upload.presenter.AlbumContract;
import com.brinotia.jb.makeexpression.upload.presenter.AlbumSinglePresenter;
import com.brinotia.jb.makeexpression.upload.widget.AlbumKindTopView;
import com.brinotia.jb.makeexpression.upload.widget.AlbumListView;
import com.brinotia.jb.makeexpression.upload.widget.AlbumToolbar;
import com.brinotia.jb.makeexpression.upload.widget.UploadProgressLoadingView;
import com.brinotia.jb.makeexpression.util.SaveUtil;
import com.brinotia.jb.makeexpression.util.UploadUtil;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.event.CommentSendSuccessEvent;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.model.CropOptions;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <pre>
 *  @Description 单一选取相册
 * </pre>
 */
public class AlbumSingleListActivity extends BaseActivity implements AlbumContract.View {

    private AlbumToolbar mAlbumToolbar;
    private AlbumListView mAlbumListView;
    private LinearLayout mChooseToastLl;
    private AlbumKindTopView albumPopupWindow;
    /**
     * Mirrors whether the folder overlay is open; titleClick reads it to choose open or close, and
     * every path that hides the overlay resets it.
     */
    private boolean isShowing = false;
    /**
     * Path of the folder last picked in the overlay, null until the first pick; passed to setData
     * each time the overlay opens.
     */
    private String curAlbum;
    private View mCountContainerView;
    private TextView mChooseCountTv;
    /**
     * Last selection count stored by the list listeners, which drop counts above 1; the confirm
     * click branches on it.
     */
    private int mAlbumNum;
    /**
     * Launch source from the "FROM" extra; 1 selects the crop route and lets onActivityResult
     * forward the crop result, any other value opens the expression maker.
     */
    private int mFrom;
    private AlbumSinglePresenter presenter;
    private UploadProgressLoadingView mUploadProgressLoadingView;


    @Override
    public int getContentView() {
        return R.layout.activity_album_single_list;
    }

    @Override
    public void initData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDarkFont(true);
    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    @Override
    public void initViews() {
        mFrom = getIntent().getIntExtra("FROM", 2);
        presenter = new AlbumSinglePresenter(this);
        mAlbumToolbar = findViewById(R.id.id_album_toolbar);
        mAlbumListView = findViewById(R.id.id_alum_list_av);
        mAlbumListView.setVisibility(View.VISIBLE);
        mAlbumListView.setSingleSelected(true);
        albumPopupWindow = findViewById(R.id.id_select_top_view);
        mChooseToastLl = findViewById(R.id.id_choose_toast_ll);
        mCountContainerView = findViewById(R.id.id_choose_count_ll);
        mChooseCountTv = findViewById(R.id.id_choose_count_tv);
        mUploadProgressLoadingView = findViewById(R.id.id_loading_view);
        mUploadProgressLoadingView.setVisibility(View.GONE);
        mChooseToastLl.setVisibility(View.VISIBLE);
        mCountContainerView.setVisibility(View.GONE);
        mAlbumToolbar.setTitleShow(0);
        mAlbumToolbar.hideRightBtn();

        // The camera tile appears only when the caller passes needTakePhoto true; its click
        // forwards subject, template and upload-source extras to CaptureActivity and adds
        // fromAppTask, leaving this screen open.
        boolean needTakePhoto = getIntent().getBooleanExtra("needTakePhoto", false);
        mAlbumListView.setHasTakePhoto(needTakePhoto);
        mAlbumListView.setOnTakePhotoClickListener(() -> {
            Intent intent = new Intent(AlbumSingleListActivity.this, CaptureActivity.class);
            intent.putExtra("subject_id", getIntent().getIntExtra("subject_id", 0));
            intent.putExtra("fromAppTask", true);
            intent.putExtra("out_from_template", getIntent().getIntExtra("out_from_template", -1));
            intent.putExtra("make_expression_from", getIntent().getIntExtra("make_expression_from", -1));
            intent.putExtra("USER_UPLOAD_FROM", getIntent().getIntExtra("USER_UPLOAD_FROM", 0));
            startActivity(intent);
        });
        // Fetched once here; every titleClick passes these same references to the overlay.
        List<String> folderPath = mAlbumListView.getAlbumManager().getFolderPath();
        Map<String, FolderBean> folderMap = mAlbumListView.getAlbumManager().getFolderMap();
        mAlbumToolbar.setAlumListClickListener(new AlbumToolbar.IAlumListClickListener() {
            @Override
            public void close() {
                // Closing from the toolbar logs close type "0"; the back key logs "1".
                finish();
                clickFinish("0");
            }

            @Override
            public void titleClick() {
                // The title arrow flips before the guards, so it toggles even when the album
                // manager is missing or still loading and the overlay does not open.
                mAlbumToolbar.setTitleStatus(!isShowing);
                if (mAlbumListView.getAlbumManager() == null) {
                    return;
                }
                if (!mAlbumListView.getAlbumManager().isInitFinished()) {
                    return;
                }

                if (isShowing) {
                    dismissDialog();
                    return;
                }
                // The overlay is refilled with the current folder and folder lists on every open.
                albumPopupWindow.setData(curAlbum, folderPath, folderMap);
                showFolderDialog();
            }

            @Override
            public void selected() {
            }
        });

        albumPopupWindow.setOnItemClickListener(new AlbumKindTopView.OnItemClickListener() {
            @Override
            public void onItemClick(FolderBean fold) {
                // Picking a folder records its path, retitles the toolbar, reloads the grid and
                // hides the overlay; clearing isShowing lets the next title tap open it again.
                AlbumSingleListActivity.this.curAlbum = fold.getPath();
                AlbumSingleListActivity.this.mAlbumToolbar.getTitleTv().setText(fold.getTitle());
                mAlbumListView.loadCustomAlbum(fold);
                AlbumSingleListActivity.this.albumPopupWindow.setVisibility(View.GONE);
                isShowing = false;
                if (mAlbumToolbar.getTitleTv() != null)
                    mAlbumToolbar.setTitleStatus(false);
            }

            @Override
            public void onCloseClick() {
                // Only resets the flag and the title arrow so the next title tap reopens the
                // overlay.
                isShowing = false;
                if (mAlbumToolbar.getTitleTv() != null)
                    mAlbumToolbar.setTitleStatus(false);
            }
        });
        mAlbumListView.setOnItemsClickListener(albumNum -> {
            // Counts above 1 are ignored, so mAlbumNum and the confirm bar keep the last value of
            // at most 1.
            if (albumNum > 1) return;
            mAlbumNum = albumNum;
            changeSelected(mAlbumNum);
        });
        mAlbumListView.setOnItemsSelectedStateChangeListener(albumNum -> {
            if (albumNum > 1) return;
            mAlbumNum = albumNum;
            changeSelected(mAlbumNum);
        });
        mChooseCountTv.setOnClickListener(v -> {
            // A count above 1 goes to upload; otherwise the first selected item opens in the maker
            // or crop screen.
            if (mAlbumNum > 1) {
                uploadImage();
                return;
            }
            openExpressionMake();
        });
    }

    /***
     * 切换图片选中状态显示
     */
    private void changeSelected(int albumNum) {
        if (mAlbumToolbar == null) {
            return;
        }

        // For example, albumNum 1 hides the hint and shows "我确定选择这 1 个"; 0 brings the hint back
        // and hides the button.
        if (albumNum > 0) {
            mChooseToastLl.setVisibility(View.GONE);
            mCountContainerView.setVisibility(View.VISIBLE);
            mChooseCountTv.setText("我确定选择这 " + albumNum + " 个");
        } else {
            mChooseToastLl.setVisibility(View.VISIBLE);
            mCountContainerView.setVisibility(View.GONE);
        }
    }

    private void showFolderDialog() {
        albumPopupWindow.setVisibility(View.VISIBLE);
        isShowing = true;
    }

    private void dismissDialog() {
        // Hides the overlay only when it is visible, but always clears the flag.
        if (albumPopupWindow != null) {
            if (albumPopupWindow.getVisibility() == View.VISIBLE) {
                albumPopupWindow.setVisibility(View.GONE);
            }
        }
        isShowing = false;
    }

    /**
     * 上传图片
     */
    private void uploadImage() {
        if (presenter == null) {
            return;
        }

        // Selected MediaBeans are converted to upload beans, and only 1 to 20 of them are sent; 0
        // or 21 shows a toast and uploads nothing.
        List<AlbumUploadBean> albumUploadList = AlbumUploadBean.getAlbumUploadListByMedia(mAlbumListView.getSelectedItems());
        int count = albumUploadList.size();

        if (count <= 0) {
            ToastUtils.showToast(AlbumSingleListActivity.this, "请先选择图片再发布");
        } else if (count > 20) {
            ToastUtils.showToast(AlbumSingleListActivity.this, "单次最多上传20张图片");
        } else {
            // The progress view is shown and given the total before the presenter call, so the
            // per-item updates in uploadNormalCount have something to advance.
            mUploadProgressLoadingView.setVisibility(View.VISIBLE);
            mUploadProgressLoadingView.setLoadingViewInit(count);
            presenter.uploadNormalMultipart(null, 0, -1, "", albumUploadList, 0);
        }
    }

    private void gotoSuccessPage(List<FileSaveBean> fileSaveBeanList) {
        // Rebuilds light beans holding only the upload id and saved path of each file for the
        // success page.
        List<AlbumUploadBean> albumUploadList = new ArrayList<>();
        for (FileSaveBean fileSaveBean : fileSaveBeanList) {
            AlbumUploadBean albumUploadBean = new AlbumUploadBean();
            albumUploadBean.localId = fileSaveBean.uploadId;
            albumUploadBean.templateUrl = fileSaveBean.targetPath;

            albumUploadList.add(albumUploadBean);
        }
        // Marks in SharedPreferences that a local emotion was just saved before leaving for
        // UploadSuccessActivity; this screen then finishes.
        SPUtils.putBoolean(BaseApp.getContext(), "local_emotion_just_saved", true);
        Intent intent = new Intent(AlbumSingleListActivity.this, UploadSuccessActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The cast holds because the list was built as an ArrayList above.
        intent.putExtra("AlbumUploadBeanList", (ArrayList<AlbumUploadBean>) albumUploadList);
        startActivity(intent);
        AlbumSingleListActivity.this.finish();
    }


    private void openExpressionMake() {
        if (mAlbumListView == null) return;
        List<MediaBean> mediaBeans = mAlbumListView.getSelectedItems();
        if (mediaBeans == null || mediaBeans.size() <= 0) {
            return;
        }
        // Only the first selected item is used, whatever the selection size.
        MediaBean mb = mediaBeans.get(0);
        // 过大的GIF文件，暂不支持制作表情
        if (mb.size > (1024) && mb.path.endsWith(".gif")) {
            ToastUtils.showSafeToast(AlbumSingleListActivity.this,
                    "选择制作的GIF图太大,请重新选择");
            return;
        }
        // Crop mode opens the routed crop page with a square output of screen width by screen
        // width, aspect 1, both flags off; request code 1 matches the check in onActivityResult.
        if (mFrom == 1) {
            //nui
            ARouter.getInstance().build("/skin/cus/crop")
                    .withString("com.brinotia.jp.expression_skin.nui.activity.IMG_PATH", mediaBeans.get(0).path)
                    .withSerializable("crop_option",
                            getCropOptions(
                                    DisplayUtil.screenWidthPx,
                                    DisplayUtil.screenWidthPx,
                                    1, false, false
                            ))
                    .navigation(this, 1);
        } else {
            try {
                //表情制作页
                Class mActivityClass = Class.forName("com.brinotia.jb.makeexpression.make.ExpressionMakeActivity");
                Intent intent = new Intent(getApplicationContext(), mActivityClass);
                intent.putExtra("imageFile", Uri.parse(mediaBeans.get(0).path));

                intent.putExtra("subject_id", getIntent().getIntExtra("subject_id", 0));
                // The local file id is derived from the image path and its media id.
                intent.putExtra("LocalFileId", SaveUtil.generateLocalFileIdForGallery(mediaBeans.get(0).path, mediaBeans.get(0).id));
                intent.putExtra("out_from_template", 1);
                startActivity(intent);
                finish();
            } catch (Exception ignored) {
            }

            CountUtil.doClick(2, 2013);
        }

    }

    /**
     * Custom width and target aspect ratio are only switched on when requested; otherwise the
     * builder keeps its defaults.
     */
    private CropOptions getCropOptions(int outputX, int outputY, float targetAspectRatio, boolean useCustomWidth, boolean useTargetAspectRatio) {
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setOutputX(outputX).setOutputY(outputY);
        builder.setTargetAspectRatio(targetAspectRatio);
        if (useCustomWidth) {
            builder.setUseCustomWidth(true);
        }
        if (useTargetAspectRatio) {
            builder.setUseTargetAspectRatio(true);
        }
        return builder.create();
    }


    @Override
    public void uploadNormal(boolean success, int invalidCount, int failCount, int sensitiveCount, int privateCount, List<FileSaveBean> fileSaveBeanList) {
        // A null or empty result counts as failure before the success flag is even checked.
        if (fileSaveBeanList == null || fileSaveBeanList.size() == 0) {
            dismissLoading();
            ToastUtils.showToast(AlbumSingleListActivity.this, "图片上传失败");
            return;
        }

        dismissLoading();

        if (success) {

            Map<String, String> params = new HashMap<>();
            params.put("content", String.valueOf(mAlbumListView.getSelectedItems().size()));
            params.put("result", "0");
            params.put("from", "0");
            CountUtil.doClick(2, 2019, params);

            // For example, invalid 0, fail 1, sensitive 0, private 2 gives count 3 and the toast
            // "有3张图加入模版失败", which counts the private ones too; only when private images alone
            // failed does the privacy toast show.
            if (invalidCount > 0 || failCount > 0 || sensitiveCount > 0 || privateCount > 0) {
                int count = invalidCount + failCount + sensitiveCount + privateCount;

                if (failCount + sensitiveCount + invalidCount > 0) {
                    ToastUtils.showToast(AlbumSingleListActivity.this, String.format("有%s张图加入模版失败", count));
                } else {
                    if (privateCount > 0) {
                        ToastUtils.showToast(AlbumSingleListActivity.this, "抱歉，部分内容因作者设为隐私不可上传");
                    }
                }
            } else {
                ToastUtils.showToast(AlbumSingleListActivity.this, "成功添加表情，快去微信/QQ打字试试吧！");
            }

            // If the activity is already finishing, the success page is skipped.
            if (isFinishing()) {
                return;
            }

            if (fileSaveBeanList != null && fileSaveBeanList.size() > 0) {
                gotoSuccessPage(fileSaveBeanList);
            }

        } else {
            ToastUtils.showToast(AlbumSingleListActivity.this, "保存失败, 请稍后再试");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the crop result to the caller only in crop mode, for request code 1 and
        // RESULT_OK, then closes.
        if (mFrom == 1 && requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void uploadNormalCount(int count) {
        if (mUploadProgressLoadingView != null) {
            // Advances the progress view as the presenter reports each uploaded image.
            mUploadProgressLoadingView.setLoadingViewStatus(count);
        }
    }

    @Override
    public void auditCount(int count) {
        // Hides the progress view and reports how many images failed the sensitive-content check.
        dismissLoading();
        ToastUtils.showToast(this, String.format("有%s张图加入模版失败，图片中有敏感信息。", count));
    }

    @Override
    public void showLimitDialog() {
        // Hides the progress view before the limit dialog appears over this screen.
        dismissLoading();
        UploadUtil.showLimitDialog(this);
    }

    private void dismissLoading() {
        if (mUploadProgressLoadingView != null) {
            mUploadProgressLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void titleBarLeftClick() {
    }

    @Override
    public void onBackPressed() {
        // Logs close type "1" after the default back handling.
        super.onBackPressed();
        clickFinish("1");
    }

    private void clickFinish(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        // Sends the close statistic with the given type.
        CountUtil.doClose(2, 2011, params);
    }

    @Override
    public void titleBarRightClick() {
    }

    @Override
    public boolean shouldRegisterEventBus() {
        // Registers this activity with EventBus so finishSelf receives events.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishSelf(CommentSendSuccessEvent finishEvent) {
        finish();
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
    public boolean hasTitleBar() {
        // The base activity's title bar is turned off; AlbumToolbar from the layout takes its
        // place, so the title bar click hooks stay empty.
        return false;
    }
}

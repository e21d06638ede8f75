/*
 * Shows the images picked for upload one per page in a horizontal RecyclerView and keeps a
 * "current/total" title in step with the page in view. The user can open the editor for the
 * current image, and an edited copy that comes back replaces that entry in place. "Sure" uploads
 * every image to the album through AlbumSinglePresenter, which reports back through the
 * AlbumContract.View callbacks; on success the screen opens the upload-success activity, posts
 * refresh events and finishes. uploadList and currentIndex are shared state: PageSnapHelper writes
 * the index, and the editor launch and its result read it. initData must run first, because it
 * creates the presenter and reads both intent extras that the click handlers use.
 */
package com.account.usercenter.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.account.R;
import com.account.usercenter.adapter.LocalAlbumBrowserAdapter;
import com.account.usercenter.event.FinishAddEvent;
import com.account.usercenter.helper.UserCenterMonitorHelper;
import com.blankj.utilcode.util.ScreenUtils;
import com.fennetec.modle.bean.CreateUserAlbumBean;
import com.brinotia.jb.makeexpression.make.ExpressionMakeActivity;
import com.brinotia.jb.makeexpression.upload.bean.AlbumUploadBean;
import com.brinotia.jb.makeexpression.upload.bean.FileSaveBean;
import com.brinotia.jb.makeexpression.upload.presenter.AlbumContract;
import com.brinotia.jb.makeexpression.upload.presenter.AlbumSinglePresenter;
import com.brinotia.jb.makeexpression.upload.widget.UploadProgressLoadingView;
import com.brinotia.jb.makeexpression.util.UploadUtil;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.event.RefreshUserCenterListEvent;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;
import common.support.widget.easypopup.EasyPopup;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LocalAlbumBrowserActivity extends BaseActivity implements
        AlbumContract.View {

    private ImageView closeButton;
    private TextView titleView;
    private TextView sureView;
    private SwipeRecyclerView browserList;
    private TextView editView;
    private UploadProgressLoadingView loadingView;
    private AlbumSinglePresenter presenter;
    private CreateUserAlbumBean albumBean;

    /**
     * Comes from the "intent_user_album_select_list" extra and must be non-null. Its size drives
     * the title and the progress total, and an edited entry is written back at currentIndex.
     */
    List<AlbumUploadBean> uploadList;
    private LocalAlbumBrowserAdapter adapter;
    /**
     * Index of the page in view. PageSnapHelper keeps it within 0..size-1, and openMakeEditor and
     * onActivityResult use it to pick the entry to edit and then replace.
     */
    int currentIndex;
    /**
     * Used both as the request code for the editor and as the result code the editor must return
     * before its output is applied.
     */
    public static final int REQUEST_EDIT = 1;
    /**
     * A missing value reads as true, so the guide shows on first launch. showEditGuidePopup then
     * stores false, so the guide appears at most once.
     */
    public static final String KEY_EDIT_GUIDE = "key_user_center_edit_guide";

    // Lets PageSnapHelper update the page title
    static void refreshTitle(LocalAlbumBrowserActivity activity, int index) {
        activity.updateTitle(index);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_local_album_browser;
    }

    @Override
    public void initViews() {
        closeButton = findViewById(R.id.id_close_iv);
        titleView = findViewById(R.id.id_title_tv);
        sureView = findViewById(R.id.id_sure_tv);
        browserList = findViewById(R.id.id_album_browser_rv);
        editView = findViewById(R.id.id_edit_tv);
        loadingView = findViewById(R.id.id_loading_view);
    }

    @Override
    public void initData() {
        // On first launch the edit button stays hidden while the guide is up. The popup is posted
        // to closeButton, so it runs after initData returns and uses that view as its anchor.
        if (SPUtils.getBoolean(BaseApp.getContext(), KEY_EDIT_GUIDE, true)) {
            editView.setVisibility(View.GONE);
            closeButton.post(this::showEditGuidePopup);
        } else {
            editView.setVisibility(View.VISIBLE);
        }

        presenter = new AlbumSinglePresenter(this);
        // The target album. uploadAll reads its id, so this extra must be present before "Sure" is
        // tapped.
        albumBean = getIntent().getParcelableExtra("intent_user_album_upload_bean");
        currentIndex = 0;
        uploadList = getIntent().getParcelableArrayListExtra(
                "intent_user_album_select_list");
        loadingView.setVisibility(View.GONE);
        // Starts at the first page. For 3 images the title reads "1/3".
        updateTitle(0);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        browserList.setLayoutManager(layoutManager);
        adapter = new LocalAlbumBrowserAdapter();
        browserList.setAdapter(adapter);
        adapter.setNewData(uploadList);

        // Makes each swipe settle on a single item and keeps currentIndex and the title current.
        new PageSnapHelper(this).attachToRecyclerView(browserList);
        closeButton.setOnClickListener(new CloseClickListener(this));

        sureView.setOnClickListener(this::uploadAll);
        editView.setOnClickListener(this::openEditor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDarkFont(true);
    }

    /**
     * Runs the same first-launch check as the top of initData.
     */
    private void showEditGuide() {
        if (SPUtils.getBoolean(BaseApp.getContext(), KEY_EDIT_GUIDE, true)) {
            editView.setVisibility(View.GONE);
            closeButton.post(this::showEditGuidePopup);
        } else {
            editView.setVisibility(View.VISIBLE);
        }
    }

    private void showEditGuidePopup() {
        // The flag is cleared before the popup opens, so the guide counts as shown however it is
        // closed.
        SPUtils.putBoolean(BaseApp.getContext(), KEY_EDIT_GUIDE, false);

        EasyPopup
                .create(this)
                .setContentView(R.layout.layout_user_center_edit_guide)
                .setWidth(ScreenUtils.getScreenWidth())
                .setHeight(ScreenUtils.getScreenHeight())
                .setOnViewListener(this::bindEditGuidePopup)
                .showAtAnchorView(closeButton, 2, 0);
    }


    /**
     * "Go edit" dismisses the popup and opens the editor, and a tap anywhere else on the
     * full-screen overlay dismisses it. Every dismissal, either way, makes the edit button
     * visible.
     */
    private void bindEditGuidePopup(View view, EasyPopup popup) {
        view.findViewById(R.id.id_go_edit_tv)
                .setOnClickListener(v -> goToEdit(popup, v));
        view.setOnClickListener(v -> dismissPopup(popup, v));
        popup.setOnDismissListener(this::showEditView);
    }

    private void goToEdit(EasyPopup popup, View view) {
        popup.dismiss();

        openMakeEditor();
    }

    private static void dismissPopup(EasyPopup popup, View v) {
        popup.dismiss();
    }

    private void showEditView() {
        // Returns quietly if the edit view has not been bound yet.
        if (editView == null) {
            return;
        }
        editView.setVisibility(View.VISIBLE);
    }

    @Override
    public void titleBarLeftClick() {

    }

    @Override
    public void titleBarRightClick() {

    }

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
    public boolean needFullScreen() {
        return false;
    }

    private void updateTitle(int index) {
        // Converts the 0-based index to 1-based. Index 2 of a 5-item list shows "3/5".
        titleView.setText(MessageFormat.format("{0}/{1}", index + 1, uploadList.size()));
    }

    /**
     * Sizes the progress view to the list length and tells the presenter which album to use, then
     * starts the multipart upload of the whole list. Progress arrives through uploadNormalCount,
     * and the outcome through uploadNormal, auditCount or showLimitDialog.
     */
    private void uploadAll(View view) {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadingViewInit(uploadList.size());
        presenter.setUserAlbumId(albumBean.id);
        presenter.uploadNormalMultipart(null, 0, -1L, "", uploadList, 0);

        UserCenterMonitorHelper.clickCollectRemove();
    }

    private void openEditor(View v) {
        openMakeEditor();
        UserCenterMonitorHelper.clickCollectItem();
    }

    /**
     * Passes the bean for the page in view to ExpressionMakeActivity. The edited copy comes back
     * through onActivityResult.
     */
    private void openMakeEditor() {
        AlbumUploadBean uploadBean = uploadList.get(currentIndex);
        Intent intent = new Intent(this, ExpressionMakeActivity.class);
        intent.putExtra("intent_user_album_upload_bean", uploadBean);
        intent.putExtra("intent_edit_view_from", 7);
        startActivityForResult(intent, REQUEST_EDIT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                         Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No intent means the editor returned nothing, for example when the user backed out, so
        // the current entry stays unchanged.
        if (null == data) {
            return;
        }

        AlbumUploadBean uploadBean = data.getParcelableExtra("intent_user_album_upload_bean");
        if (uploadBean == null) {
            return;
        }
        // With inJustDecodeBounds set, decodeFile reads only the image header to fill outWidth and
        // outHeight, without allocating pixels. If the file cannot be decoded, both are set to -1.
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uploadBean.templateUrl, op); //获取尺寸信息
        op.inSampleSize = 1;
        op.inJustDecodeBounds = false;

        int width = op.outWidth;
        int height = op.outHeight;

        uploadBean.width = width;
        uploadBean.height = height;

        // The bean replaces the current entry only when the request and result codes both equal
        // REQUEST_EDIT. Only that page is redrawn.
        if (requestCode == REQUEST_EDIT) {
            if (resultCode == REQUEST_EDIT) {
                uploadList.set(currentIndex, uploadBean);
                adapter.notifyItemChanged(currentIndex);
            }
        }
    }


    @Override
    public void uploadNormal(boolean success, int failedCount, int nudesCount,
                             int haveSensitiveCount, int havePrivateCount, List<FileSaveBean> data) {
        // Has three outcomes. A null or empty result list shows the upload-failed toast, success
        // == false shows the save-failed toast, and otherwise any rejected images are reported
        // before the success screen opens.
        if (data != null && data.size() != 0) {
            hideLoading();
            if (success) {
                // The count covers all four reasons for rejection. With failed 1, sensitive 1,
                // nudes 0 and private 2 it is 4, and because 1+1+0 > 0 the toast reports 4
                // failures. If only private images were rejected, the privacy toast is shown
                // instead.
                int errorCount = haveSensitiveCount + failedCount + nudesCount + havePrivateCount;
                if (nudesCount > 0 || failedCount > 0 || haveSensitiveCount > 0 || havePrivateCount > 0) {
                    if (failedCount + haveSensitiveCount + nudesCount > 0) {
                        ToastUtils.showToast(this, String.format("有%s张图加入模版失败", errorCount));
                    } else if (havePrivateCount > 0) {

                        ToastUtils.showToast(this, "抱歉，部分内容因作者设为隐私不可上传");
                    }
                }

                // A screen that is already closing does not start the success screen.
                if (isFinishing()) {
                    return;
                }
                if (data != null && data.size() > 0) {
                    // Each saved file becomes a bean: uploadId goes to both localId and uploadId,
                    // and targetPath goes to templateUrl.
                    ArrayList<AlbumUploadBean> uploadSuccessList = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        FileSaveBean saveBean = data.get(i);
                        AlbumUploadBean uploadBean = new AlbumUploadBean();
                        uploadBean.localId = saveBean.uploadId;
                        uploadBean.templateUrl = saveBean.targetPath;
                        uploadBean.uploadId = saveBean.uploadId;
                        uploadSuccessList.add(uploadBean);
                    }
                    //上传成功本地收藏才刷新
                    SPUtils.putBoolean(BaseApp.getContext(), "local_emotion_just_saved", true);
                    Intent intent = new Intent(LocalAlbumBrowserActivity.this, LocalAlbumUploadSuccessActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("intent_user_album_upload_success_list", uploadSuccessList);
                    intent.putExtra("intent_user_album_upload_bean", albumBean);
                    LocalAlbumBrowserActivity.this.startActivity(intent);

                    // Both events go to the default EventBus before finish(), so their subscribers
                    // learn that the add completed and can reload the user-centre list.
                    EventBus.getDefault().post(new FinishAddEvent());
                    EventBus.getDefault().post(new RefreshUserCenterListEvent(true));
                    LocalAlbumBrowserActivity.this.finish();
                }
            } else {
                ToastUtils.showToast(this, "保存失败, 请稍后再试");
            }
        } else {
            hideLoading();
            ToastUtils.showToast(this, "图片上传失败");
        }
    }

    @Override
    public void uploadNormalCount(int count) {
        // Advances the progress view to the count the presenter reports. It does nothing if the
        // view is not bound.
        if (loadingView != null) {
            loadingView.setLoadingViewStatus(count);
        }
    }

    @Override
    public void auditCount(int makeError) {
        // Called when images are refused for sensitive content. It hides the progress view and
        // reports how many were refused.
        hideLoading();
        ToastUtils.showToast(this, String.format("有%s张图加入模版失败，图片中有敏感信息。", makeError));
    }

    @Override
    public void showLimitDialog() {
        // Hides the progress view before UploadUtil shows its limit dialog, so the two are not on
        // screen together.
        hideLoading();
        UploadUtil.showLimitDialog(this);
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Carries out the same mapping, flag write, success-screen launch, event posts and finish as
     * the success branch of uploadNormal.
     */
    private void showUploadSuccess(List<FileSaveBean> data) {
        ArrayList<AlbumUploadBean> uploadSuccessList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            FileSaveBean saveBean = data.get(i);
            AlbumUploadBean uploadBean = new AlbumUploadBean();
            uploadBean.localId = saveBean.uploadId;
            uploadBean.templateUrl = saveBean.targetPath;
            uploadBean.uploadId = saveBean.uploadId;
            uploadSuccessList.add(uploadBean);
        }
        //上传成功本地收藏才刷新
        SPUtils.putBoolean(BaseApp.getContext(), "local_emotion_just_saved", true);
        Intent intent = new Intent(this, LocalAlbumUploadSuccessActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("intent_user_album_upload_success_list", uploadSuccessList);
        intent.putExtra("intent_user_album_upload_bean", albumBean);
        this.startActivity(intent);

        EventBus.getDefault().post(new FinishAddEvent());
        EventBus.getDefault().post(new RefreshUserCenterListEvent(true));
        finish();
    }

    /**
     * Updates currentIndex and the title at two points: when a fling picks its target in
     * findTargetSnapPosition, and when scrolling settles in findSnapView.
     */
    static class PageSnapHelper extends PagerSnapHelper {
        final LocalAlbumBrowserActivity activity;

        PageSnapHelper(LocalAlbumBrowserActivity activity) {
            this.activity = activity;
        }

        @Override
        public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
            // The superclass can return -1 or a position past the end, so the result is clamped.
            // With 3 items, 3 becomes 2 and -1 becomes 0. An empty list gives size-1 = -1, which
            // is then raised to 0.
            this.activity.currentIndex = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
            if (this.activity.currentIndex >= this.activity.uploadList.size()) {
                this.activity.currentIndex = this.activity.uploadList.size() - 1;
            }
            if (this.activity.currentIndex < 0) {
                this.activity.currentIndex = 0;
            }
            LocalAlbumBrowserActivity.refreshTitle(this.activity, this.activity.currentIndex);
            return this.activity.currentIndex;
        }

        @Override
        public View findSnapView(RecyclerView.LayoutManager layoutManager) {
            // This is null when the layout has no children, and the index is then left as it was.
            View snapView = super.findSnapView(layoutManager);
            if (snapView != null) {
                this.activity.currentIndex = layoutManager.getPosition(snapView);
                LocalAlbumBrowserActivity.refreshTitle(this.activity, this.activity.currentIndex);
            }
            return snapView;
        }
    }

    /**
     * Closes the browser without uploading anything.
     */
    static class CloseClickListener implements View.OnClickListener {
        final LocalAlbumBrowserActivity activity;

        CloseClickListener(LocalAlbumBrowserActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v)
        {
            this.activity.finish();
        }
    }
}

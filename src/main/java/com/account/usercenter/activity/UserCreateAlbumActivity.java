/*
 * Screen for creating a new sticker collection or editing an existing one, picked by whether the
 * launching intent carries a CreateUserAlbumBean. The user picks a background image through
 * TakePhoto and then crops it in the routed crop screen (request 1). An optional small list cover
 * is cropped from that same background (request 2). Each cropped file is uploaded through the
 * presenter, whose view callbacks write the returned media ids into coverImgId or listCoverId. The
 * confirm button builds a fresh bean from those ids and the form fields and sends it as an update
 * or a create; results come back through the view callbacks, which stop doing anything once the
 * activity is destroyed.
 */
package com.account.usercenter.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.account.R;
import com.account.usercenter.helper.UserCenterMonitorHelper;
import com.account.usercenter.presenter.IUserCreateAlbumView;
import com.account.usercenter.presenter.impl.UserCreateAlbumPresenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.fennetec.modle.bean.CreateUserAlbumBean;
import com.fennetec.ui.SureDialog;
import com.brinotia.jp.expression_skin.nui.activity.CropActivity;

import common.support.base.BaseApp;
import common.support.base.BaseMvpActivity;
import common.support.event.RefreshUserCenterListEvent;
import common.support.thrid.img.BitmapUtils;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.AppModule;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.widget.AppToggleButton;
import common.support.widget.PowerfulImageView;
import common.support.widget.dialog.PermissionTipHelper;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;
import org.greenrobot.eventbus.EventBus;

/**
 * 新建或编辑表情合集
 */
public class UserCreateAlbumActivity extends
        BaseMvpActivity<IUserCreateAlbumView, UserCreateAlbumPresenter>
        implements IUserCreateAlbumView, TakePhoto.TakeResultListener, InvokeListener {
    /**
     * Collection being edited, taken from the intent; null means create mode. createAlbum replaces
     * it with the bean it sends, so showNameError can put the returned id on it and pass it on.
     */
    CreateUserAlbumBean album;
    private View coverFrame, smallCoverLayout, deleteLayout;
    private LinearLayout chooseBgLayout;
    private PowerfulImageView albumBgImage;
    private NetImageView smallCoverImage;
    private TextView changeBgText, deleteText, titleCountText, contentCountText;
    private EditText titleEdit, descEdit;
    private AppToggleButton privacyToggle;
    /**
     * defaultAlbum is true when defaultFlag is 1; such a collection keeps its cover, so the cover,
     * small-cover and delete views are hidden. destroyed is set in onDestroy and makes the async
     * callbacks return early.
     */
    private boolean editMode, defaultAlbum, destroyed;
    /**
     * Media ids of the uploaded background (type 0) and list cover (type 1); they stay 0 until an
     * upload is reported, and createAlbum refuses to run while coverImgId is 0.
     */
    private int coverImgId, listCoverId;
    private TakePhoto takePhoto;
    /**
     * TakePhoto call held back while a permission request is pending, replayed in
     * onRequestPermissionsResult.
     */
    private InvokeParam invokeParam;
    /**
     * bgImagePath is set only by a successful background crop in this session, so in edit mode the
     * small cover cannot be recropped until a new background is chosen.
     */
    private String bgImagePath, smallCoverPath;

    @Override
    public UserCreateAlbumPresenter createPresenter() {
        return new UserCreateAlbumPresenter();
    }

    @Override
    public boolean needFullScreen() {
        return true;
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
    public int getContentView() {
        return R.layout.activity_user_create_album;
    }

    @Override
    public void initViews() {
        coverFrame = findViewById(R.id.id_cover_fl);
        chooseBgLayout = (LinearLayout) findViewById(R.id.id_choose_bg_ll);
        albumBgImage = (PowerfulImageView) findViewById(R.id.id_album_bg_piv);
        changeBgText = (TextView) findViewById(R.id.id_change_bg_tv);
        smallCoverLayout = findViewById(R.id.id_small_cover_cl);
        titleEdit = (EditText) findViewById(R.id.id_title_tv);
        descEdit = (EditText) findViewById(R.id.id_desc_tv);
        privacyToggle = (AppToggleButton) findViewById(R.id.id_app_tb);
        deleteLayout = findViewById(R.id.id_del_ll);
        deleteText = (TextView) findViewById(R.id.id_del_tv);
        titleCountText = (TextView) findViewById(R.id.id_title_count_tv);
        contentCountText = (TextView) findViewById(R.id.id_content_count_tv);
        smallCoverImage = (NetImageView) findViewById(R.id.id_small_cover_niv);
    }

    @Override
    public void initData() {
        // Picking the mode here drives every later branch: the confirm button, the delete action
        // and which views are shown.
        album = getIntent().getParcelableExtra("intent_user_album");
        editMode = album != null;
        if (editMode) {
            UserCenterMonitorHelper.showCreateAlbumPage(1);
            defaultAlbum = album.defaultFlag == 1;
            setTitleText("编辑表情合集");
            titleEdit.setText(album.title);
            descEdit.setText(album.description);
            if (defaultAlbum) {
                coverFrame.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);
                smallCoverLayout.setVisibility(View.GONE);
            } else {
                deleteLayout.setVisibility(View.VISIBLE);
                coverFrame.setVisibility(View.VISIBLE);
                albumBgImage.display(album.coverUrl);
                smallCoverImage.display(album.listCoverUrl);
                smallCoverLayout.setVisibility(View.VISIBLE);
            }
            coverImgId = album.coverImgId;
            listCoverId = album.listCoverId;
            // The toggle is checked for a collection that is not public; updateAlbum and
            // createAlbum turn checked back into privacyFlag 0 and unchecked into 1.
            privacyToggle.setChecked(!album.isPublic());
        } else {
            UserCenterMonitorHelper.showCreateAlbumPage(0);
            changeBgText.setVisibility(View.GONE);
            albumBgImage.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
            smallCoverImage.setImageResource(R.drawable.shape_default_small_cover);
            setTitleText("新建表情合集");
        }
        setRightText("确认", getResources().getColor(R.color.black));
        //选择封面
        chooseBgLayout.setOnClickListener(v -> {
            pickBackground();
        });
        //更换封面
        changeBgText.setOnClickListener(v -> {
            pickBackground();
        });
        // Consumes every touch so the preview image cannot be scrolled or zoomed; the change
        // button is the way to replace it.
        albumBgImage.setOnTouchListener((v, event) -> {
            return true;
        });
        // Title is limited to 10 characters and description to 30, each with its own
        // remaining-count label.
        titleEdit.addTextChangedListener(new LimitTextTextWatcher(titleEdit, 10, titleCountText));
        descEdit.addTextChangedListener(new LimitTextTextWatcher(descEdit, 30, contentCountText));
        //删除合集
        deleteText.setOnClickListener(v -> {
            showDeleteConfirm();
        });
        smallCoverLayout.setOnClickListener(v -> {
            if (PermissionTipHelper.handleStoragePermission(this, smallCoverLayout))
                return;
            // The small cover is cropped from a background chosen on this screen.
            if (TextUtils.isEmpty(bgImagePath)) {
                ToastUtils.showSafeToast(BaseApp.getContext(), "请选择封面图片");
                return;
            }
            // Request code 2 sends the crop result to the small-cover branch of onActivityResult;
            // the 100 by 100 output with ratio 1 gives a square.
            ARouter.getInstance().build(
                    "/skin/cus/crop")
                    .withString(CropActivity.IMG_PATH, bgImagePath)
                    .withSerializable(CropActivity.CROP_OPTION,
                            buildCropOptions(100, 100, 1f,
                                    true, true))
                    .navigation(UserCreateAlbumActivity.this, 2);
        });
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    /**
     * Edit mode updates the existing collection; otherwise a new one is created.
     */
    @Override
    public void titleBarRightClick() {
        if (editMode) {
            updateAlbum();
        } else {
            createAlbum();
        }
    }

    /**
     * An empty title is rejected before any request. A default collection sends no cover id, so
     * the server keeps its cover, while the list cover id is always sent, even when it is still
     * the value loaded from the collection.
     */
    private void updateAlbum() {
        String albumTitle = titleEdit.getText().toString();
        String albumDesc = descEdit.getText().toString();
        if (TextUtils.isEmpty(albumTitle)) {
            ToastUtils.showSafeToast(BaseApp.getContext(), "请输入标题");
            return;
        }
        CreateUserAlbumBean albumBean = new CreateUserAlbumBean();
        albumBean.title = albumTitle;
        albumBean.description = albumDesc;
        if (!defaultAlbum) {
            albumBean.coverImgId = coverImgId;
        }
        albumBean.listCoverId = listCoverId;
        albumBean.id = album.id;
        albumBean.privacyFlag = privacyToggle.isChecked() ? 0 : 1;
        mPresenter.updateAlbum(BaseApp.getContext(), albumBean);
    }

    /**
     * Checks run in order: cover first, then title, so with both missing only the cover message is
     * shown.
     */
    private void createAlbum() {
        String albumTitle = titleEdit.getText().toString();
        String albumDesc = descEdit.getText().toString();
        if (coverImgId == 0) {
            ToastUtils.showSafeToast(BaseApp.getContext(), "请选择封面图片");
            return;
        }
        if (TextUtils.isEmpty(albumTitle)) {
            ToastUtils.showSafeToast(BaseApp.getContext(), "请输入标题");
            return;
        }
        CreateUserAlbumBean albumBean = new CreateUserAlbumBean();
        albumBean.coverImgId = coverImgId;
        albumBean.listCoverId = listCoverId;
        albumBean.title = albumTitle;
        albumBean.description = albumDesc;
        albumBean.privacyFlag = privacyToggle.isChecked() ? 0 : 1;
        // Keeps the sent bean so showNameError can use it with the id from the server.
        album = albumBean;
        //create
        mPresenter.createAlbum(BaseApp.getContext(), albumBean, this);
        UserCenterMonitorHelper.clickReportContent(albumBean.privacyFlag, albumTitle);
    }

    /**
     * Upload result: bgType 0 stores the id as the background cover, any other value as the list
     * cover. Example: after a background upload answers with (57, 0), coverImgId becomes 57 and
     * createAlbum can go ahead.
     */
    @Override
    public final void showCreateProgress(int mediaId, int bgType) {
        if (destroyed)
            return;
        if (bgType == 0) {
            coverImgId = mediaId;
        } else {
            listCoverId = mediaId;
        }
    }

    @Override
    public final void showCreateSuccess() {
        if (destroyed)
            return;
        EventBus.getDefault().post(new RefreshUserCenterListEvent(true));
        finish();
    }

    /**
     * Gets a file path, shows it round-cropped as the small cover and uploads it as type 1, so
     * listCoverId is filled in without a manual crop. Both memory and disk caching are skipped
     * because the same path may be overwritten with new content.
     */
    @Override
    public final void showCreateFailed(String filePath) {
        if (destroyed)
            return;
        smallCoverPath = filePath;
        Glide.with(this).load(smallCoverPath).skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).transform(new CenterCrop(),
                new CircleCrop()).into(
                smallCoverImage);
        mPresenter.uploadPhraseBg(filePath, 1);
    }

    /**
     * Asks the user center list to refresh, then closes the screen.
     */
    @Override
    public final void showCreateLoading() {
        if (destroyed)
            return;
        EventBus.getDefault().post(new RefreshUserCenterListEvent(true));
        finish();
    }

    /**
     * Gives the sent collection its id, refreshes the list and opens the manage screen with that
     * collection and an empty item list, closing this one so Back does not return to the form.
     */
    @Override
    public final void showNameError(int albumId) {
        if (destroyed)
            return;
        album.id = albumId;
        EventBus.getDefault().post(new RefreshUserCenterListEvent(true));
        Intent intent = new Intent(UserCreateAlbumActivity.this, UserManagerAlbumActivity.class);
        intent.putExtra("intent_user_album", album);
        intent.putExtra("intent_user_album_list", new ArrayList<>());
        startActivity(intent);
        finish();
    }

    private void showDeleteConfirm() {
        SureDialog deleteDialog = new SureDialog(this);
        // The dismiss happens before the presenter call, so the dialog is gone whatever the delete
        // request does.
        deleteDialog.setOnSureDialogListener(new SureDialog.SureDialogListener() {
            @Override
            public void onSure() {
                deleteDialog.dismiss();
                mPresenter.deleteUserAlbum(BaseApp.getContext(), album.id);
            }

            @Override
            public void onCancel() {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
        // The title is set after show(), once the dialog is on screen.
        deleteDialog.setSureTitle("确认删除该合集？");
        UserCenterMonitorHelper.clickReportCancel();
    }

    /**
     * Shared by the choose and change buttons; if handleStoragePermission returns true, the pick
     * is not started.
     */
    private void pickBackground() {
        if (PermissionTipHelper.handleStoragePermission(this, chooseBgLayout))
            return;
        getTakePhoto().onPickFromDocuments();
        UserCenterMonitorHelper.clickChooseCover();
    }

    /**
     * Created lazily and wrapped by TakePhotoInvocationHandler with this activity as the
     * InvokeListener, so each TakePhoto call passes through invoke() for a permission check first.
     * onCreate calls this before super so the instance exists before anything else in the activity
     * uses it.
     */
    private TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(
                    new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        // Only images of FromType OTHER supply a path; for other types an empty path is passed on
        // to the crop screen.
        String filePath = "";
        if (result.getImage().getFromType() == TImage.FromType.OTHER) {
            filePath = result.getImage().getOriginalPath();
        }
        String photoRootPath = AppModule.getStorageDirectory_local_temp(BaseApp.getContext());
        File photoDir = new File(photoRootPath + File.separator + "photo" + File.separator +
                "create_user_album_bg.jpg");
        // Removes an earlier copy of the background file under the local temp photo folder.
        if (photoDir.exists()) {
            photoDir.delete();
        }
        ARouter.getInstance().build(
                "/skin/cus/crop")
                .withString(CropActivity.IMG_PATH, filePath)
                .withSerializable(CropActivity.CROP_OPTION,
                        buildCropOptions(1080, DisplayUtil.dip2px(200), 1.9f,
                                false, false))
                .navigation(this, 1);
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    /**
     * setWidth turns on setUseCustomWidth and setTargetAspectRatio turns on
     * setUseTargetAspectRatio; when a flag is false its setter is not called at all. The ratio is
     * always stored, whichever flags are set.
     */
    private static CropOptions buildCropOptions(int outputX, int outputY, float ratio, boolean
            setWidth,
            boolean setTargetAspectRatio) {
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setOutputX(outputX).setOutputY(outputY);
        builder.setTargetAspectRatio(ratio);
        if (setWidth) {
            builder.setUseCustomWidth(true);
        }
        if (setTargetAspectRatio) {
            builder.setUseTargetAspectRatio(true);
        }
        return builder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // TakePhoto restores its own state from the bundle before the base class runs its
        // onCreate.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets TakePhoto save its pending state, such as the output path of an action still
        // running, so it survives recreation.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[]
            permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the system result into a TakePhoto permission type; handlePermissionsResult then
        // uses it with the stored invokeParam to go on with the held call.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult
                (requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Called by the invocation handler before each TakePhoto method. A WAIT result means
        // permission was requested, so the call is kept for when the answer arrives.
        PermissionManager.TPermissionType permissionType =
                PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(permissionType)) {
            this.invokeParam = invokeParam;
        }
        return permissionType;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (destroyed)
            return;
        // TakePhoto sees the result first, so a document pick reaches takeSuccess; the switch
        // below only handles the two crop request codes.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The crop screen returns its output as a Uri under this extra; a missing Uri
                    // or path leaves the screen unchanged.
                    Uri uri = data.getParcelableExtra("android.arch.core.OutputUri");
                    if (uri == null || TextUtils.isEmpty(uri.getPath())) {
                        return;
                    }
                    bgImagePath = uri.getPath();
                    Glide.with(this).load(bgImagePath).skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE).into(
                            albumBgImage);
                    albumBgImage.setVisibility(View.VISIBLE);
                    changeBgText.setVisibility(View.VISIBLE);
                    // The background is uploaded as type 0, and showCreateProgress will store the
                    // returned id as coverImgId.
                    mPresenter.uploadPhraseBg(bgImagePath, 0);
                    // A centered square thumbnail, 100 pixels per side, is made from the cropped
                    // background and saved through the presenter, which gives a small cover
                    // without opening the second crop.
                    Bitmap bitmap = BitmapUtils.centerSquareScaleBitmap(BitmapFactory
                            .decodeFile(bgImagePath), 100);
                    mPresenter.saveToFile(this, bitmap);
                    break;
                case 2:
                    uri = data.getParcelableExtra("android.arch.core.OutputUri");
                    if (uri == null || TextUtils.isEmpty(uri.getPath())) {
                        return;
                    }
                    smallCoverPath = uri.getPath();
                    Glide.with(this).load(smallCoverPath).skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE).into(
                            smallCoverImage);
                    // Uploaded as type 1, so the returned id ends up in listCoverId.
                    mPresenter.uploadPhraseBg(smallCoverPath, 1);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy so callbacks that arrive during or after teardown see it and
        // return early.
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Caps an EditText at maxLength characters and shows how many are left in countText.
     */
    class LimitTextTextWatcher implements TextWatcher {
        private int maxLength;
        private EditText editText;
        private TextView countText;

        public LimitTextTextWatcher(EditText editText, int maxLength, TextView countText) {
            this.editText = editText;
            this.maxLength = maxLength;
            this.countText = countText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String str = editable.toString();
            // An empty field returns early, so the counter is not updated for it.
            if (TextUtils.isEmpty(str))
                return;
            int length = str.length();
            // Example with maxLength 10: pasting 12 characters sets the text to the first 10 and
            // shows a toast. That setText fires this watcher again with 10 characters, and that
            // second pass writes 0 to the counter.
            if (length > maxLength) {
                setTextSafely(editText, str.substring(0, maxLength));
                ToastUtils.showToast(BaseApp.getContext(), "最多只能输入" + maxLength + "个字哦");
                return;
            }
            countText.setText(MessageFormat.format("{0}", maxLength - str.length()));
        }

        /**
         * Skips empty text and moves the cursor to the end, since setText would otherwise put it
         * back at the start.
         */
        private void setTextSafely(EditText editText, String text) {
            if (!TextUtils.isEmpty(text)) {
                editText.setText(text);
                editText.setSelection(text.length());
            }
        }
    }
}

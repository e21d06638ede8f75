/*
 * Shows the custom-skin walkthrough page and starts the flow that turns a picked image into a
 * custom skin. initViews and initData size the step images and fade the title bar in as the page
 * scrolls, then ask the presenter for example skins, which come back through loadExamplesSkin or
 * loadFailed. Tapping upload goes through a login dialog and a storage permission check before the
 * TakePhoto instance opens the document picker. Its result listener sends the image to the crop
 * screen with request code 1, and onActivityResult forwards the cropped file to the skin editor.
 * The TakePhoto instance, its pending permission call and the mFrom value are shared across these
 * steps.
 */
package com.brinotia.jp.expression_skin.nui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.adapter.CusSkinPreAdapter;
import com.brinotia.jp.expression_skin.modle.CusSkinPreModule;
import com.brinotia.jp.expression_skin.presenter.CusSkinPreContract;
import com.brinotia.jp.expression_skin.presenter.CusSkinPrePresenter;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.net.Urls;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.UserUtils;
import common.support.widget.dialog.LoginGuideDialog;
import common.support.widget.dialog.LoginResultListener;
import common.support.widget.dialog.PermissionTipHelper;

import java.io.File;
import java.util.List;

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

import skin.support.utils.SkinFileUtils;

/**
 *    DESC：自定义皮肤 流程说明页
 */
public class CusSkinPreActivity extends BaseActivity implements CusSkinPreContract.View {

    private NestedScrollView mNestedScrollView;
    private View mCusSkinTitleView;
    private ImageView mStep01Iv;
    private ImageView mStep02Iv;
    RecyclerView mRecyclerView;
    private CusSkinPreAdapter mCusSkinPreAdapter;
    /** 从哪里过来制作自定义皮肤 **/
    private int mFrom;

    private CusSkinPrePresenter mPresenter;
    private View mToastView;
    private View mContextView;
    /**
     * Set in onDestroy; both presenter callbacks check it so that late results do not touch the
     * views of a finished activity.
     */
    private boolean isDestory;

    @Override
    public int getContentView() {
        return R.layout.activtiy_cus_skin_pre;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The "skin_from" extra (0 when absent) is kept only to be passed on to the editor in
        // onActivityResult. TakePhoto is created and given the saved bundle here, before
        // super.onCreate, so it can restore what onSaveInstanceState stored.
        mFrom = getIntent().getIntExtra("skin_from",0);
        getTakePhoto().onCreate(savedInstanceState);

        // The presenter is bound to this view before super.onCreate, so it is ready before the
        // base class's creation work runs.
        mPresenter = new CusSkinPrePresenter();
        mPresenter.setView(this);
        Urls.refresh();
        UserUtils.refresh();

        super.onCreate(savedInstanceState);

    }

    @Override
    public void initViews() {
        CountUtil.doShow(21,2876);
        setTitleText("自定义皮肤流程");
        mCusSkinTitleView = findViewById(R.id.id_cus_skin_title_view);
        mNestedScrollView = findViewById(R.id.id_cus_pre_nsv);
        mStep01Iv = findViewById(R.id.id_step_01_iv);
        mStep02Iv = findViewById(R.id.id_step_02_iv);
        mRecyclerView = findViewById(R.id.id_cus_data_rv);
        mToastView = findViewById(R.id.id_cus_toast_fl);
        mContextView = findViewById(R.id.id_cus_content_fl);
    }

    @Override
    public void initData() {
        ViewGroup.LayoutParams layoutParams = mStep01Iv.getLayoutParams();
        // Heights follow the usable width, which is the screen width minus 30dp. For example, on a
        // 1080px screen where dip2px(30) is 90, step one is 990 * 0.54 = 534px tall and step two
        // is 990 * 1.05 = 1039px tall.
        layoutParams.height = (int) ((DisplayUtil.screenWidthPx-DisplayUtil.dip2px(30)) * 0.54);
        mStep01Iv.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams1 = mStep02Iv.getLayoutParams();
        layoutParams1.height = (int) ((DisplayUtil.screenWidthPx-DisplayUtil.dip2px(30)) * 1.05);
        mStep02Iv.setLayoutParams(layoutParams1);

        // A negative top padding pulls the example grid up by 5dp.
        mRecyclerView.setPadding(0,DisplayUtil.dip2px(-5),0,0);

        // The scroll distance over which the title bar goes from invisible to fully opaque.
        int maxScrollY = DisplayUtil.dip2px(45);
        mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // At the top the bar is transparent at full alpha. Between 0 and maxScrollY it
                // turns white with alpha scrollY / maxScrollY; for example, scrollY 45 with
                // maxScrollY 135 gives about 0.33. Past that it stays white and opaque.
                if (scrollY <= 0) {
                    // 顶部处理
                    mCusSkinTitleView.setBackgroundColor(Color.TRANSPARENT);
                    mCusSkinTitleView.setAlpha(1.0f);
                } else if (scrollY < maxScrollY) {
                    // 滑动中
                    mCusSkinTitleView.setBackgroundColor(Color.WHITE);
                    float percent = (float) scrollY / maxScrollY;
                    mCusSkinTitleView.setAlpha(percent * 1.0f);
                } else {
                    // 滑动到了距离顶部头部控件最大距离
                    mCusSkinTitleView.setBackgroundColor(Color.WHITE);
                    mCusSkinTitleView.setAlpha(1.0f);
                }
            }
        });
        // Upload needs a login first and then storage permission, and only then is the document
        // picker opened; its result arrives in mTaskListener. A failed login does nothing.
        findViewById(R.id.id_upload_tv).setOnClickListener(view -> {
            LoginGuideDialog.showLoginDialog(this,new LoginResultListener() {
                @Override
                public void onLoginSuccess() {
                    PermissionTipHelper.handleStoragePermission(CusSkinPreActivity.this,  mRecyclerView, new PermissionTipHelper.PermissionTipListener() {
                        @Override
                        public void onPermissionGranted() {
                            CountUtil.doClick(21,2877);
                            // 授予了权限 开始
                            getTakePhoto().onPickFromDocuments();
                        }
                    }) ;
                }

                @Override
                public void onLoginFail() {

                }
            });
        });

        // The answer comes back through loadExamplesSkin or loadFailed.
        mPresenter.getExamplesSkin();
    }

    /**
     * 获取TakePhoto实例
     */
    public TakePhoto getTakePhoto() {
        // Created once, on first use. The proxy checks the permission for each TakePhoto call.
        // When the answer is WAIT, the call is kept in mInvokeParam so that
        // onRequestPermissionsResult can resume it.
        if (mTakePhoto == null) {
            mTakePhoto = (TakePhoto) TakePhotoInvocationHandler.of(new InvokeListener() {
                @Override
                public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
                    PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(CusSkinPreActivity.this), invokeParam.getMethod());
                    if (PermissionManager.TPermissionType.WAIT.equals(type)) {
                        CusSkinPreActivity.this.mInvokeParam = invokeParam;
                    }
                    return type;
                }
            }).bind(new TakePhotoImpl(this, this.mTaskListener));
        }

        return mTakePhoto;
    }

    private TakePhoto mTakePhoto;

    /**
     * The call held while a permission request is pending; it is consumed in
     * onRequestPermissionsResult.
     */
    private InvokeParam mInvokeParam;

    private TakePhoto.TakeResultListener mTaskListener = new TakePhoto.TakeResultListener() {
        @Override
        public void takeSuccess(TResult result) {
            // The original path is used only for images whose source type is OTHER; any other
            // source sends an empty path to the crop screen.
            String originalPath = result.getImage().getFromType() == TImage.FromType.OTHER ?
                    result.getImage().getOriginalPath() : "";

            String skinPath = SkinFileUtils.getTempSkinDir(BaseApp.getContext());
            String path = skinPath + File.separator + "photo";
            // Any earlier cus_skin.jpg in the temp skin photo folder is deleted before cropping
            // starts.
            File cusSkinFile = new File(path+ File.separator +"cus_skin.jpg");
            if (cusSkinFile.exists()) {
                cusSkinFile.delete();
            }
            CropOptions.Builder cropOutputOptions = new CropOptions.Builder();
            int titleBarHeight = DisplayUtil.dip2px(44);
            int previewHeight = DisplayUtil.dip2px(235);
            // The output is 1080px wide and as tall as the title bar plus the preview (44dp +
            // 235dp, e.g. 132 + 705 = 837px at a 3x scale), with a target ratio of 1.8.
            cropOutputOptions.setOutputX(1080).setOutputY(titleBarHeight+previewHeight);
            cropOutputOptions.setTargetAspectRatio(1.8f);
            // Request code 1 ties the crop result to the check in onActivityResult.
            ARouter.getInstance().build("/skin/cus/crop")
                    .withString(CropActivity.IMG_PATH, originalPath)
                    .withSerializable(CropActivity.CROP_OPTION, cropOutputOptions.create())
                    .navigation(CusSkinPreActivity.this,1);
        }

        // Failed or cancelled picks are ignored and leave the page as it is.
        @Override
        public void takeFail(TResult result, String msg) {

        }

        @Override
        public void takeCancel() {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto gets the result first. Anything it throws is swallowed, so the crop result
        // below is still handled.
        try {
            getTakePhoto().onActivityResult(requestCode, resultCode, data);
        } catch (Throwable e) {
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1&&resultCode == RESULT_OK) {
            // The cropped file's Uri is read from this extra. A missing Uri or an empty path ends
            // the flow without opening the editor.
            Uri cropImageSaveUri = data.getParcelableExtra("android.arch.core.OutputUri");
            if ( cropImageSaveUri == null || TextUtils.isEmpty(cropImageSaveUri.getPath())){
                return;
            }
            // Opens the editor with the cropped file path, with local_make_from fixed at 2 and the
            // caller's skin_from passed through.
            ARouter.getInstance().build("/skin/cus")
                    .withFlags( Intent.FLAG_ACTIVITY_NEW_TASK)
                    .withString("skin_path",cropImageSaveUri.getPath())
                    .withInt("local_make_from",2)
                    .withInt("skin_from", mFrom)
                    .navigation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The permission outcome and the call saved in mInvokeParam are handed to TakePhoto, which
        // can then run or drop that pending call.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, mInvokeParam, this.mTaskListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // TakePhoto writes its own state into the bundle, which onCreate passes back to it.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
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
    public void loadExamplesSkin(List<CusSkinPreModule> list) {
        // Results that arrive after onDestroy are dropped.
        if (isDestory){
            return;
        }
        // Both areas are shown even for a null or empty list; the grid is set up only when there
        // is at least one item.
        mToastView.setVisibility(View.VISIBLE);
        mContextView.setVisibility(View.VISIBLE);
        if (list != null && list.size() > 0){
            int spanCount = 2; // 列数
            GridLayoutManager layoutManager = new GridLayoutManager(this,spanCount);
            mRecyclerView.setLayoutManager(layoutManager);
            layoutManager.setSmoothScrollbarEnabled(true);
            layoutManager.setAutoMeasureEnabled(true);
            mRecyclerView.setHasFixedSize(true);
            // 禁止RecyclerView滑动
            mRecyclerView.setNestedScrollingEnabled(false);
            // Every item gets 20dp above it. Positions 0 and 2 get no left gap, and every other
            // position gets 5dp.
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int position = layoutParams.getViewLayoutPosition();
                    outRect.top = DisplayUtil.dip2px(20);
                    if (position == 0 || position == 2){
                        outRect.left = 0;
                    }else {
                        outRect.left = DisplayUtil.dip2px(5);
                    }
                }
            });
            mCusSkinPreAdapter = new CusSkinPreAdapter(list);
            mRecyclerView.setAdapter(mCusSkinPreAdapter);
        }
    }

    @Override
    public void loadFailed() {
        if (isDestory){
            return;
        }
        // On failure, both the hint area and the content area are hidden.
        mToastView.setVisibility(View.GONE);
        mContextView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }
}

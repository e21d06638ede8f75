/*
 * Shows the finished portrait and turns it into a shareable card. initViews reads the image path,
 * the material list and the position from the intent, previews the image, fills
 * MakePortraitSuccessView, and then applies skin images if they are set up. On the first share tap
 * the image file is uploaded through the presenter. uploadSuccess then puts the returned QR code
 * into the card view and calls saveAndShare, which renders that view to a JPEG and passes it to
 * the presenter's share dialog. hasPass lets later taps skip the upload.
 */
package com.brinotia.jb.makeexpression.portrait.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.portrait.bean.MakePortraitBean;
import com.brinotia.jb.makeexpression.portrait.helper.MakePortraitResHelper;
import com.brinotia.jb.makeexpression.portrait.view.IMakePortraitSuccessView;
import com.brinotia.jb.makeexpression.portrait.view.impl.MakePortraitSuccessPresenter;

import common.support.base.BaseApp;
import common.support.base.BaseMvpActivity;
import common.support.model.config.AppMakeExpressionConfig;
import common.support.tools.giftools.BitmapUtils;
import common.support.utils.AppModule;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.FileUtils;
import common.support.utils.RxTools;
import common.support.utils.ToastUtils;
import common.support.widget.PowerfulImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * @Description 圣诞头像合成结果展示
 */
public class MakePortraitSuccessActivity extends BaseMvpActivity<IMakePortraitSuccessView, MakePortraitSuccessPresenter>
        implements IMakePortraitSuccessView {


    private PowerfulImageView mMakeClosePiv;
    private PowerfulImageView mMakeSuccessPiv;
    private PowerfulImageView mMakePortraitSharePiv;
    private PowerfulImageView mMakePortraitAgainPiv;
    /**
     * Folder holding the downloaded skin images; when it is null or empty, initConfig returns
     * early and the layout's own images stay.
     */
    private String resLocalPath;
    private ImageView mShowIv;
    private String mPath;
    /**
     * Set true only by uploadSuccess and false only by uploadFiled; while it is true, the share
     * button goes straight to saveAndShare without another upload.
     */
    private boolean hasPass;
    private ArrayList<MakePortraitBean> dataList;
    /**
     * Index into dataList of the chosen material; an index outside the list makes the card's
     * setData do nothing.
     */
    private int mCurrentPosition;
    private MakePortraitSuccessView mMakePortraitSuccessView;

    @Override
    public int getContentView() {
        return R.layout.activity_make_portrait_success;
    }

    @Override
    protected MakePortraitSuccessPresenter createPresenter() {
        return new MakePortraitSuccessPresenter();
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public boolean needFullScreen() {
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
    public void initViews() {
        CountUtil.doShow(1, 3542);
        setStatusBarDarkFont(false);

        mMakeClosePiv = ((PowerfulImageView) findViewById(R.id.id_close_iv));
        mMakeSuccessPiv = ((PowerfulImageView) findViewById(R.id.id_make_portrait_success_bg_iv));
        mMakePortraitSharePiv = ((PowerfulImageView) findViewById(R.id.id_make_portrait_share_iv));
        mMakePortraitAgainPiv = ((PowerfulImageView) findViewById(R.id.id_make_portrait_again_iv));
        // These extra keys must match what the starting screen puts into the intent; a missing
        // POSITION falls back to 0, and missing strings or a missing list come back null.
        resLocalPath = getIntent().getStringExtra("RES_LOCAL_PATH");
        mPath = getIntent().getStringExtra("PATH");
        dataList = getIntent().getParcelableArrayListExtra("METRA_LIST");
        mCurrentPosition = getIntent().getIntExtra("POSITION", 0);
        mShowIv = findViewById(R.id.id_local_success_iv);
        mMakePortraitSuccessView = (MakePortraitSuccessView) findViewById(R.id.id_make_success_view);
        // Memory and disk caching are both off, so Glide reads the file at mPath fresh instead of
        // showing an older image cached under the same path.
        Glide.with(MakePortraitSuccessActivity.this).load(mPath)
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(mShowIv);
        mMakePortraitSuccessView.setData(dataList, mCurrentPosition, mPath);
        initConfig();
    }

    @Override
    public void initData() {
        findViewById(R.id.id_make_portrait_share_iv).setOnClickListener(v -> {
            CountUtil.doShow(1, 3544);
            // The upload, and with it the server check and QR code, is done at most once per
            // successful pass; a failed upload leaves hasPass false, so the next tap tries again.
            if (hasPass) {
                saveAndShare();
            } else {
                // The loading dialog opened here is closed by uploadSuccess or uploadFiled.
                showLoadingDialog();
                mPresenter.uploadOss(MakePortraitSuccessActivity.this, new File(mPath));
            }
        });
        findViewById(R.id.id_make_portrait_again_iv).setOnClickListener(v -> {
            CountUtil.doClick(1, 3543);
            // Making another portrait just closes this screen and returns to the one below it.
            finish();
        });
        findViewById(R.id.id_close_iv).setOnClickListener(v -> finish());
    }

    @Override
    public void titleBarLeftClick() {

    }

    @Override
    public void titleBarRightClick() {

    }

    private void initConfig() {
        if (TextUtils.isEmpty(resLocalPath)) {
            return;
        }

        AppMakeExpressionConfig mMakePortraitConfig = ConfigUtils.getAppMakeExpressionConfig();
        // resUrl is only tested for presence here; with no config or an empty resUrl, the default
        // images are kept even when resLocalPath is set.
        if (mMakePortraitConfig == null || TextUtils.isEmpty(mMakePortraitConfig.resUrl)) {
            return;
        }
        // Each view gets a fixed file name under resLocalPath, so the skin folder must contain
        // exactly these names.
        MakePortraitResHelper.loadImageLocalData(mMakeClosePiv, resLocalPath + "/ic_make_portrait_close_logo.png");
        MakePortraitResHelper.loadImageLocalData(mMakeSuccessPiv, resLocalPath + "/ic_make_portrait_success_bg.png");
        MakePortraitResHelper.loadImageLocalData(mMakePortraitSharePiv, resLocalPath + "/ic_make_portrait_share.png");
        MakePortraitResHelper.loadImageLocalData(mMakePortraitAgainPiv, resLocalPath + "/ic_make_portrait_again.png");
        mMakePortraitSuccessView.setConfigData(resLocalPath);
    }

    @Override
    public void uploadSuccess(String qrcode) {
        // The upload answers asynchronously, so the screen may already be destroyed; in that case
        // its dialog and views are left untouched.
        if (isDestroyed){
            return;
        }
        hasPass = true;
        dismissLoadingDialog();
        // The QR code has to be in the card before saveAndShare captures it, or the shared image
        // would not contain it.
        mMakePortraitSuccessView.setQrcode(qrcode);
        saveAndShare();
    }

    private void saveAndShare(){
        // The file work runs in onExecute, and its result, the saved image or null, is passed to
        // onDone.
        RxTools.newThread(new RxTools.IRxNewThread<File>() {
            @Override
            public File onExecute(Object str) {
                File file = new File(AppModule.getStoragePortraitShare(BaseApp.getContext()));
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The share folder is emptied on every run, so it only ever holds the latest
                // capture under the fixed name below.
                FileUtils.deleteAllInDir(file);
                try {
                    if (mMakePortraitSuccessView != null) {
                        // The image is drawn from the card view itself, so it shows the portrait,
                        // the author details and the QR code exactly as laid out.
                        Bitmap resultBitmap = BitmapUtils.getBitmapByView(mMakePortraitSuccessView);
                        if (resultBitmap != null) {
                            // file is switched from the folder to the image only when a bitmap was
                            // produced.
                            file = new File(file, "portrait_share_image.jpg");
                            BitmapUtils.saveFile(resultBitmap, file);
                            if (resultBitmap != null && !resultBitmap.isRecycled()) {
                                // The bitmap is not needed once it is written, so its pixel memory
                                // is released right away.
                                resultBitmap.recycle();
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any failure during capture or writing yields null, which makes share return
                    // without showing a dialog.
                    file = null;
                }
                return file;
            }

            @Override
            public void onDone(File file) {
                mPresenter.share(MakePortraitSuccessActivity.this, file);
            }
        });
    }

    @Override
    public void uploadFiled(int code, String msg) {
        if (isDestroyed){
            return;
        }
        hasPass = false;
        dismissLoadingDialog();
        ToastUtils.showSafeToast(this, msg);
    }
}

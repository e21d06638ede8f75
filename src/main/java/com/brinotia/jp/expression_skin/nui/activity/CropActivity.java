/*
 * Lets the user crop a photo for a custom skin with uCrop's views and returns the cropped file's
 * URI and geometry as the activity result. initData reads optional CropOptions and picks a source
 * image path, then passes the path to CropSkinPresenter. showCropImg, the contract's View
 * callback, loads that image into the crop view with the overlay size and aspect ratio. The title
 * bar's right button and the next button both run cropAndSaveImage. That method caps the output
 * size, saves a JPEG and, on success, deletes the intermediate photo files before closing. Both
 * loading and cropping fall back to built-in sizes when no CropOptions extra was passed.
 */
package com.brinotia.jp.expression_skin.nui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.animation.AccelerateInterpolator;

import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.presenter.CropSkinContract;
import com.brinotia.jp.expression_skin.presenter.CropSkinPresenter;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.widget.ViewOnClickListener;

import java.io.File;

import org.devio.takephoto.model.CropOptions;

import skin.support.utils.SkinFileUtils;

public class CropActivity extends BaseActivity implements CropSkinContract.View {
    /**
     * Intent extra key for a serializable CropOptions. When the extra is absent, both loading and
     * cropping use their defaults.
     */
    public static String CROP_OPTION = "crop_option";

    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    /**
     * Intent extra key for the absolute path of the image to crop.
     */
    public static String IMG_PATH = "com.brinotia.jp.expression_skin.nui.activity.IMG_PATH";

    private UCropView mUCropView;
    private GestureCropImageView mGestureCropImageView;
    private OverlayView mOverlayView;

    private CropSkinPresenter mPresenter;

    /**
     * Fades the crop view to full opacity over 300 ms once the image loads, and closes the screen
     * if loading fails. Rotation and scale changes are ignored.
     */
    private TransformImageView.TransformImageListener mImageListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onLoadComplete() {
            mUCropView.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator());
        }

        @Override
        public void onLoadFailure(Exception e) {
            finish();
        }

        @Override
        public void onRotate(float currentAngle) {

        }

        @Override
        public void onScale(float currentScale) {
        }
    };

    @Override
    public int getContentView() {
        return R.layout.activity_cus_skin_photo_crop;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void titleBarRightClick() {
        cropAndSaveImage();
    }

    @Override
    public void initViews() {
        // initData passes the source path to this presenter.
        mPresenter = new CropSkinPresenter(this);
        mUCropView = (UCropView) findViewById(R.id.cus_skin_photo_crop_view);
        mGestureCropImageView = mUCropView.getCropImageView();
        mOverlayView = mUCropView.getOverlayView();

        findViewById(R.id.skin_crop_cancel).setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        findViewById(R.id.skin_crop_next).setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                cropAndSaveImage();
            }
        });
    }

    @Override
    public void initData() {
        // cropOptions may be null here. showCropImg and cropAndSaveImage both check for null
        // before reading it.
        cropOptions = (CropOptions) getIntent().getSerializableExtra(CROP_OPTION);
        String imgPath = getIntent().getStringExtra(IMG_PATH);
        String tempDir = SkinFileUtils.getTempSkinDir(BaseApp.getContext());
        // With no path in the intent, the fallback is cus_skin_photo.jpg in the temp skin
        // directory's photo folder, if that file exists.
        if (TextUtils.isEmpty(imgPath)) {
            File file = new File(tempDir + File.separator + "photo" + File.separator + "cus_skin_photo.jpg");
            if (file.exists()) {
                imgPath = file.getAbsolutePath();
            }
        }
        if (TextUtils.isEmpty(imgPath)) {
            finish();
            return;
        }
        mPresenter.targetPath(imgPath);
    }

    @Override
    public void showCropImg(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            finish();
            return;
        }
        // The crop output always goes to the same cus_skin_photo_crop.jpg, so each crop overwrites
        // the previous result.
        Uri inputUri = Uri.fromFile(new File(filePath));
        String tempDir = SkinFileUtils.getTempSkinDir(BaseApp.getContext());
        File file = new File(tempDir + File.separator + "photo" + File.separator + "cus_skin_photo_crop.jpg");
        // Creates the photo folder so uCrop can write the output file there.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri outputUri = Uri.fromFile(file);
        try {
            mGestureCropImageView.setImageUri(inputUri, outputUri);

            int oy;
            float tar;
            // Default overlay height is 235 dp plus 44 dp (279 dp in all) converted to pixels,
            // with a target aspect ratio of 1.8.
            if (cropOptions == null) {
                oy = DisplayUtil.dip2pxRough(235) + DisplayUtil.dip2pxRough(44);
                tar = 1.8f;
            } else {
                oy = cropOptions.getOutputY();
                tar = cropOptions.getTargetAspectRatio();
            }
            // The target width is applied only when the options ask for a custom width. The
            // aspect-ratio flag comes from the options too.
            if (cropOptions != null) {
                mOverlayView.setUseTargetAspectRatio(cropOptions.isUseTargetAspectRatio());
                if (cropOptions.isUseCustomWidth()) {
                    mOverlayView.setTargetWidth(cropOptions.getOutputX());
                }
            }
            mOverlayView.setTargetHeight(oy);
            mOverlayView.setTargetAspectRatio(tar);

            mGestureCropImageView.setTargetAspectRatio(tar);
            mGestureCropImageView.setTransformImageListener(mImageListener);
        } catch (Exception e) {
            finish();
        }
    }

    private Bitmap.CompressFormat mCompressFormat = DEFAULT_COMPRESS_FORMAT;
    CropOptions cropOptions;

    /**
     * Limits the result to ox by oy pixels and compresses it as JPEG at quality 70. Without
     * options the limits are 1080 px wide and 279 dp high (in pixels). The callback runs once the
     * crop finishes, and both success and failure close the screen.
     */
    protected void cropAndSaveImage() {
        int oy;
        int ox;
        if (cropOptions == null) {
            oy = DisplayUtil.dip2pxRough(235) + DisplayUtil.dip2pxRough(44);
            ox = 1080;
        } else {
            oy = cropOptions.getOutputY();
            ox = cropOptions.getOutputX();
        }
        mGestureCropImageView.setMaxResultImageSizeX(ox);
        mGestureCropImageView.setMaxResultImageSizeY(oy);
        mGestureCropImageView.cropAndSaveImage(mCompressFormat, 70, new BitmapCropCallback() {
            @Override
            public void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                // The caller reads the output URI, size and offsets back from these extra keys.
                setResult(RESULT_OK, new Intent()
                        .putExtra("android.arch.core.OutputUri", resultUri)
                        .putExtra("android.arch.core.ImageWidth", imageWidth)
                        .putExtra("android.arch.core.ImageHeight", imageHeight)
                        .putExtra("android.arch.core.OffsetX", offsetX)
                        .putExtra("android.arch.core.OffsetY", offsetY));
                // Deletes the source photo and the temp file so that a later initData does not
                // fall back to a stale cus_skin_photo.jpg. The crop output itself is kept, because
                // resultUri points to it.
                String tempDir = SkinFileUtils.getTempSkinDir(BaseApp.getContext());
                File fileTmp = new File(tempDir + File.separator + "photo" + File.separator + "cus_skin_photo.jpg");
                if (fileTmp.exists()) fileTmp.delete();
                File file = new File(tempDir + File.separator + "photo" + File.separator + "cus_skin_temp.jpg");
                if (file.exists()) file.delete();
                finish();
            }

            @Override
            public void onCropFailure(Throwable t) {
                ToastUtils.showSafeToast(CropActivity.this, "保存失败,请重试");
                finish();
            }
        });
    }

    /**
     * A title bar with both buttons is shown. Its left button closes the screen and its right
     * button crops, matching the cancel and next buttons.
     */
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
}

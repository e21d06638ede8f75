/*
 * Shows a rear-camera preview and produces an image for recognition, either from a captured photo
 * or from a picture picked in the gallery. Both paths pass the bitmap through ProcessImage, which
 * scales it to at most 1280 pixels on its longer side and saves it as OCR_temp.jpg in mImageDir.
 * jumpToNextView then starts OcrRecognizeActivity with that path. The preview starts in onResume
 * and after a camera grant, and stops in onPause, in jumpToNextView and when a storage grant opens
 * the gallery. Storage permission is requested from the album button, and picking continues in
 * onRequestPermissionsResult once it is granted.
 */
package com.qualavel.client.pinyin.ocr;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;

import com.android.innoshortvideo.core.InnoAVInterface.IInnoBufferOut;
import com.android.innoshortvideo.core.InnoAVInterface.IInnoCommonSession;
import com.android.innoshortvideo.core.InnoAVKitCore;
import com.android.innoshortvideo.core.InnoAVSource.InnoAVCamera;
import com.android.innoshortvideo.core.InnoAVUtils.InnoAVCameraConfig;
import com.android.innoshortvideo.core.InnoMediaTypeDef;
import com.android.innoshortvideo.core.InnoMediaView.InnoMediaVideoView;
import com.brinotia.inputmethod.R;
import com.brinotia.jb.makeexpression.util.MediaUtil;

import common.support.base.BaseActivity;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;

import java.io.File;

public class OcrScanActivity extends BaseActivity {
    /**
     * The file name is fixed, so each new image is saved under the same path that jumpToNextView
     * passes on.
     */
    private static final String OCR_TEMP_IMAGE_FILE_NAME = "OCR_temp.jpg";
    /**
     * REQUEST_PICK_IMAGE is matched in onActivityResult, and the two permission codes are matched
     * in onRequestPermissionsResult.
     */
    private static final int REQUEST_PICK_IMAGE = 11101;
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_EXTERNAL_STORAGE = 2;
    private IInnoCommonSession mSession;
    private InnoAVCameraConfig mCameraConfig;
    private InnoAVCamera mCamera;
    private InnoMediaVideoView mInnoMediaVideoView;
    private ImageButton mBtnClose;
    private ImageButton mBtnFlash;
    /**
     * Flipped by the flash button and reset to false when a photo is taken and when leaving for
     * recognition.
     */
    private boolean mIsFlashOn = false;
    private ImageButton mBtnAlbum;
    private ImageButton mBtnCapture;
    /**
     * Directory for the temporary image; initData makes it end in "/".
     */
    private String mImageDir;

    @Override
    public int getContentView() {
        return R.layout.ocr_scan_view;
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
        mBtnClose = (ImageButton) findViewById(R.id.closeBtn);
        mBtnFlash = (ImageButton) findViewById(R.id.flashBtn);
        mBtnAlbum = (ImageButton) findViewById(R.id.albumBtn);
        mBtnCapture = (ImageButton) findViewById(R.id.captureBtn);
        mInnoMediaVideoView = (InnoMediaVideoView) findViewById(R.id.camera_view);

        initCamera();

        mBtnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CountUtil.doClick(9, 3268);
                finish();
            }
        });

        // Each tap flips mIsFlashOn, sends the matching Flash value to the camera and swaps the
        // icon.
        mBtnFlash.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mIsFlashOn = !mIsFlashOn;
                mCamera.flash(mIsFlashOn ? InnoMediaTypeDef.Flash.ON : InnoMediaTypeDef.Flash.OFF);
                mBtnFlash.setBackgroundResource(mIsFlashOn ? R.drawable.ocr_flash_open : R.drawable.ocr_flash_close);
            }
        });

        mBtnAlbum.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without read permission, a tap only requests it; on grant the picker opens from
                // onRequestPermissionsResult, and a denial does nothing.
                if (ContextCompat.checkSelfPermission(OcrScanActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    OcrScanActivity.this.requestOcrPermission(false);
                    return;
                }
                //读相册，打开默认图库
                selectPicture();
            }
        });

        mBtnCapture.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ProcessImage runs before jumpToNextView, so the path passed on refers to the
                // image just saved.
                mSession.takePhoto(new IInnoBufferOut.ITakePhotoListener() {
                    public void takePhoto(Bitmap bitmap) {
                        ProcessImage(bitmap);
                        jumpToNextView(); //曝光：OCR识别界面
                    }
                });

                mIsFlashOn = false;
                mBtnFlash.setBackgroundResource(R.drawable.ocr_flash_open);
            }
        });
    }

    @Override
    public void initData() {
        // make temp catalogue
        mImageDir = MediaUtil.getExpressionDirectory(getApplicationContext());
        // The trailing "/" lets plain concatenation build the file path, e.g. "/data/ocr" becomes
        // "/data/ocr/" and the image path "/data/ocr/OCR_temp.jpg".
        if (!mImageDir.endsWith("/")) {
            mImageDir += "/";
        }
        File fDir = new File(mImageDir);
        // mkdirs also creates any missing parent directories; its result is not checked.
        if (!fDir.exists()) {
            fDir.mkdirs();
        }
    }

    /*初始化相机*/
    private void initCamera() {
        //初始化session
        mSession = InnoAVKitCore.createAVSession(this, InnoMediaTypeDef.SessionType.CAMERA_RECORD);
        // 初始化camera摄像头
        mCameraConfig = new InnoAVCameraConfig();
        // The camera is the rear one with autofocus at 1280x720, and it feeds a CAMERA_RECORD
        // session whose source and preview are bound once the camera and view are configured.
        mCameraConfig.setAutoFocus(true);
        mCameraConfig.setFrontCamera(false);
        mCameraConfig.setVideoSize(InnoMediaTypeDef.VideoReslution.R_1280_720);
        mCameraConfig.setCameraType(InnoMediaTypeDef.CameraType.COMMON);
        mCamera = new InnoAVCamera(this, mCameraConfig, null);
        // 初始化预览
        mInnoMediaVideoView.setViewType(1);
        mInnoMediaVideoView.setRenderMode(InnoMediaTypeDef.RenderMode.PRESERVE_AR_FILL);
        mSession.setDataSource(mCamera.getCamera());
        mSession.setDataPreview(mInnoMediaVideoView);
    }

    /**
     * Stops the preview and opens the recognize screen without finishing. Returning here runs
     * onResume, which restarts the preview when camera permission is held.
     */
    private void jumpToNextView() {
        CountUtil.doClick(9, 3267);
        mIsFlashOn = false;
        mBtnFlash.setBackgroundResource(R.drawable.ocr_flash_open);
        mCamera.stopPreview();
        Intent intent = new Intent(getApplicationContext(), OcrRecognizeActivity.class);
        intent.putExtra("ocr_img_path", mImageDir + OCR_TEMP_IMAGE_FILE_NAME);
        startActivity(intent);
    }

    /**
     * For the camera, a permission already held starts the preview at once; for storage, a
     * permission already held leads to nothing here.
     */
    private void requestOcrPermission(boolean is_camera) {
        if (is_camera) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            } else {
                //ocr拍照
                mCamera.startPreview();
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * The chooser's result comes back to onActivityResult under REQUEST_PICK_IMAGE.
     */
    private void selectPicture() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Complete action using"), REQUEST_PICK_IMAGE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Make it portrait screen
        int orientation = getRequestedOrientation();
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Below API 23 a missing camera permission is not requested, and the preview stays off.
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            mCamera.startPreview();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestOcrPermission(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume so the preview runs only while this screen is in the foreground.
        mCamera.stopPreview();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CAMERA: //opencamera
                // An empty grantResults, as when the request is interrupted, counts as a denial: a
                // toast asks the user to enable the permission and the screen closes.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mCamera.startPreview();
                } else {
                    ToastUtils.showToast(OcrScanActivity.this, "请在系统设置中打开拍照录像相应权限");
                    finish();
                }
                break;
            case REQUEST_EXTERNAL_STORAGE:
                // On grant, the preview is stopped before the gallery opens; a denial leaves the
                // preview running.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mCamera.stopPreview();
                    selectPicture();
                }
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);

        // Only a successful pick that carries data continues; cancellations and other request
        // codes stop here.
        if (resCode != RESULT_OK || reqCode != REQUEST_PICK_IMAGE || data == null) {
            return;
        }

        if (resCode == RESULT_OK && data != null) {
            Uri selectedImageUri = data.getData();
            // decodeUri returns null when the provider gives no row or no "_data" column, and a
            // bitmap that fails to decode is null.
            String imgPath = decodeUri(selectedImageUri);
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);

            // async process
            new ProcImageTask().execute(bitmap);
        } else {
            //reopen camera
            mCamera.startPreview();
        }
    }

    // process bitmap
    void ProcessImage(Bitmap bitmap) {
        int iw = bitmap.getWidth();
        int ih = bitmap.getHeight();
        // Only images with a side over 1280 are scaled, keeping the aspect ratio with integer
        // division. For example, 4000x3000 becomes 1280x960, 1000x2000 becomes 640x1280, and a
        // square 2000x2000 takes the else branch to 1280x1280. Smaller images are saved unchanged.
        if ((iw > 1280) || (ih > 1280)) {
            int new_w, new_h;
            if (iw > ih) {
                new_w = 1280;
                new_h = ih * 1280 / iw;
            } else {
                new_h = 1280;
                new_w = iw * 1280 / ih;
            }
            // The factors come from the truncated target sizes, e.g. 1280/4000 = 0.32 and 960/3000
            // = 0.32, and createBitmap applies them with filtering on.
            float wScale = ((float) new_w) / iw;
            float hScale = ((float) new_h) / ih;
            Matrix matrix = new Matrix();
            matrix.postScale(wScale, hScale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, iw, ih, matrix, true);
        }

        MediaUtil.saveImageToDirectory(bitmap, mImageDir, OCR_TEMP_IMAGE_FILE_NAME);
    }

    // resolve a content uri to the file path stored in its "_data" column
    public String decodeUri(Uri selectedImage) {
        // Only the column name is taken from this array; passing a null projection makes the query
        // ask for every column.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        String picturePath = null;
        // Null is returned when the query gives no cursor, the cursor is empty or the column is
        // absent; any cursor obtained is closed before returning.
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (columnIndex >= 0) {
                picturePath = cursor.getString(columnIndex);
            }
        }
        cursor.close();
        return picturePath;
    }

    // async task : for recognition
    class ProcImageTask extends AsyncTask<Bitmap, Void, Void> {
        @Override
        protected Void doInBackground(Bitmap... bitmaps) {
            // Anything but exactly one non-null bitmap is ignored, so a failed decode never opens
            // the recognize screen.
            if (bitmaps.length == 1 && bitmaps[0] != null) {
                ProcessImage(bitmaps[0]);
                runOnUiThread(new Runnable() {
                    public void run() {
                        jumpToNextView();
                    }
                });
            }
            return null;
        }
    }

    /**
     * Title bar with a back button and no right button, shown full screen.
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
        return false;
    }

    @Override
    public boolean needFullScreen() {
        return true;
    }

}

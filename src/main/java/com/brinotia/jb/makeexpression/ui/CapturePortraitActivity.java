/*
 * Shows a square front-camera preview with a smoothing filter and turns either a captured frame or
 * a document picked and cropped through TakePhoto into an upload tagged with materialId. On
 * success it opens the portrait browse screen. initViews builds the views, then the camera
 * session, then the timeout handler. onResume checks the camera and audio permissions and starts
 * the preview. Both the capture button and the album pick end in uploadFile. Each upload arms a 6
 * s TimerHandler fallback that the network callbacks cancel. The loading dialog, handler, camera
 * and materialId are shared between the capture, pick and upload paths.
 */
package com.brinotia.jb.makeexpression.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.innoshortvideo.core.InnoAVFilter.InnoEngineFilter;
import com.android.innoshortvideo.core.InnoAVInterface.IInnoAVSessionListener;
import com.android.innoshortvideo.core.InnoAVInterface.IInnoBufferOut;
import com.android.innoshortvideo.core.InnoAVInterface.IInnoCommonSession;
import com.android.innoshortvideo.core.InnoAVKitCore;
import com.android.innoshortvideo.core.InnoAVSource.InnoAVCamera;
import com.android.innoshortvideo.core.InnoAVUtils.InnoAVCameraConfig;
import com.android.innoshortvideo.core.InnoAVVender.VenderInterface.IVenderController;
import com.android.innoshortvideo.core.InnoAVVender.VenderInterface.IVenderListener;
import com.android.innoshortvideo.core.InnoAVVender.faceUnity.entity.Effect;
import com.android.innoshortvideo.core.InnoAVVender.faceUnity.entity.FaceUBeautyParams;
import com.android.innoshortvideo.core.InnoMediaTypeDef;
import com.android.innoshortvideo.core.InnoMediaView.InnoMediaVideoView;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.model.bean.GeneratorResponse;
import com.brinotia.jb.makeexpression.ui.dialog.PortraitUploadDialog;
import com.brinotia.jb.makeexpression.util.MediaUtil;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.model.PortraitType;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.route.ARouterManager;
import common.support.utils.AppModule;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;
import common.support.widget.dialog.PermissionTipHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

import sdk.android.innshortvideo.innimageprocess.filter.engine.EngineFilter;
import sdk.android.innshortvideo.innimageprocess.input.FaceDetectorType;

public class CapturePortraitActivity extends BaseActivity implements IInnoAVSessionListener, IVenderListener {
    private ImageView captureButton;

    private IInnoCommonSession session;
    private InnoAVCamera camera;
    private InnoAVCameraConfig cameraConfig;
    private InnoMediaVideoView innoMediaVideoView;
    private InnoEngineFilter beautyFilter;

    /**
     * Set to true only in onResume when both CAMERA and RECORD_AUDIO are granted; it gates
     * capturing and the preview stop in onPause.
     */
    private boolean cameraPermissionGranted = false;

    @Override
    public int getContentView() {
        return R.layout.activity_capture_portrait;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void titleBarRightClick() {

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
    public void initViews() {
        setTitleText("");
        setLeftIcon(R.drawable.ic_back_white);
        // -1 when the extra is absent; the value is sent both to analytics and as the upload's
        // materialId parameter.
        materialId = getIntent().getIntExtra("materialId", -1);
        // initView must run before initCamera, because initCamera passes innoMediaVideoView to the
        // session as its preview.
        initView();
        initCamera();
        expressionDir = MediaUtil.getExpressionDirectory(getApplicationContext());
        // Created after the views, which is safe because the handler is only used once a capture
        // or pick happens.
        handler = new TimerHandler(this);
        Map<String, String> map1 = new HashMap<>();
        map1.put("content",materialId+"");
        CountUtil.doShow(44,116006,map1);
    }

    private void initView() {
        innoMediaVideoView = findViewById(R.id.camera_view);
        captureButton = findViewById(R.id.capture_button);
        // Width and height are both set to the screen width, so the preview is square like the
        // 400x400 video size chosen in initCamera.
        ViewGroup.LayoutParams layoutParams = innoMediaVideoView.getLayoutParams();
        layoutParams.width = DisplayUtil.screenWidthPx;
        layoutParams.height = DisplayUtil.screenWidthPx;
        innoMediaVideoView.setLayoutParams(layoutParams);
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> map1 = new HashMap<>();
                map1.put("content",materialId+"");
                CountUtil.doClick(44,116007,map1);
                if (cameraPermissionGranted) {
                    // Message 1 fires after 6000 ms unless onSuccess or onFail removes it first;
                    // TimerHandler then opens the expression center and finishes this screen.
                    handler.sendEmptyMessageDelayed(1,6000);
                    showLoadingDialog();
                    session.takePhoto(new IInnoBufferOut.ITakePhotoListener() {
                        @Override
                        public void takePhoto(Bitmap bitmap) {
                            // If the bitmap cannot be saved, the path is empty and no upload
                            // starts, so the dialog stays up until the 6 s timer ends the screen.
                            String path = MediaUtil.saveImageToPath(bitmap, expressionDir);
                            if (TextUtils.isEmpty(path)) {
                                return;
                            }
                            uploadFile(path);
                        }
                    });
                } else {
                    // Without permission a tip is shown: declining finishes the activity, and
                    // accepting requests CAMERA and RECORD_AUDIO under REQUEST_CAMERA, which
                    // onRequestPermissionsResult handles.
                    PermissionTipHelper.showCaptureAndAudioTip(CapturePortraitActivity.this, captureButton,
                            v -> finish(),
                            v -> ActivityCompat.requestPermissions(CapturePortraitActivity.this, new String[]{
                                    Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, REQUEST_CAMERA));
                }
            }
        });
        findViewById(R.id.id_portrait_switcher).setOnClickListener(v -> {
            if (camera != null) {
                camera.switchCamera();
            }
        });
        findViewById(R.id.id_portrait_album).setOnClickListener(this::selectPicture);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 拍照需要获取两个权限
        int checkCameraResult = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int checkAudioResult = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        // Preview starts only when both permissions are held; otherwise the tip is deferred until
        // captureButton, the view the tip is given, is attached to a window.
        if (checkCameraResult == PackageManager.PERMISSION_GRANTED && checkAudioResult == PackageManager.PERMISSION_GRANTED) {
            cameraPermissionGranted = true;
            camera.startPreview();
        } else {
            captureButton.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    PermissionTipHelper.showCaptureAndAudioTip(CapturePortraitActivity.this, captureButton,
                            toBgView -> finish(),
                            v1 -> ActivityCompat.requestPermissions(CapturePortraitActivity.this, new String[]{
                                    Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, REQUEST_CAMERA));
                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Preview and saving were only started under permission, so without it there is nothing to
        // stop.
        if (cameraPermissionGranted) {
            if (session.isSaving()) {
                session.stopSave();
            }
            camera.stopPreview();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The filter is released and the session destroyed; clearing the handler drops both the
        // pending timeout and any delayed upload runnable, so neither runs after destruction.
        if (beautyFilter != null) {
            beautyFilter.release();
        }
        if (session != null) {
            session.destroy();
        }
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto gets the result first, and anything it throws is swallowed so that
        // super.onActivityResult always runs.
        try {
            getTakePhoto().onActivityResult(requestCode, resultCode, data);
        } catch (Throwable throwable) {
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private PortraitUploadDialog loadingDialog;
    private String expressionDir;
    private int materialId;
    private TimerHandler handler;

    @Override
    public void showLoadingDialog() {
        // Created once and reused by every capture and pick.
        if (loadingDialog == null) {
            loadingDialog = new PortraitUploadDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showSuccessDialog() {
        // Switches to the success view only while the dialog is still showing, so a dialog that is
        // already dismissed is not reopened.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.showSuccessView();
        }
    }

    private TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Built lazily as a proxy that checks permissions before each TakePhoto call; a WAIT
            // result stores the call in mInvokeParam so onRequestPermissionsResult can resume it
            // through handlePermissionsResult.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(new InvokeListener() {
                @Override
                public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
                    PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(CapturePortraitActivity.this), invokeParam.getMethod());
                    if (PermissionManager.TPermissionType.WAIT.equals(type)) {
                        CapturePortraitActivity.this.mInvokeParam = invokeParam;
                    }
                    return type;
                }
            }).bind(new TakePhotoImpl(this, mTakeResultListener));
        }
        return takePhoto;
    }

    private TakePhoto.TakeResultListener mTakeResultListener = new TakePhoto.TakeResultListener() {
        @Override
        public void takeSuccess(TResult result) {
            String path = "";
            // A null result or an empty original path ends here without showing the dialog or
            // uploading.
            if (result != null) {
                path = result.getImage().getOriginalPath();
            }
            if (TextUtils.isEmpty(path)) {
                return;
            }
            showLoadingDialog();
            String finalPath = path;
            // The upload is posted 700 ms later, and the 6000 ms timeout is armed inside that
            // runnable, so the fallback fires about 6.7 s after the pick if no reply arrives.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessageDelayed(1, 6000);
                    uploadFile(finalPath);
                }
            },700);
        }

        @Override
        public void takeFail(TResult result, String msg) {
        }

        @Override
        public void takeCancel() {

        }
    };
    private CropOptions getCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        // The crop output is 40 dp by 40 dp, converted roughly to pixels.
        builder.setOutputX(DisplayUtil.dip2pxRough(40)).setOutputY(DisplayUtil.dip2pxRough(40));
        builder.setWithOwnCrop(false);
        return builder.create();
    }
    private void uploadFile(String path) {
        // Preview is paused during the upload; onFail restarts it so the user can try again.
        if (camera != null) {
            camera.stopPreview();
        }
        List<File> files = new ArrayList<>();
        files.add(new File(path));
        // Sends the single file under the field name "file"; onParams adds materialId to the
        // request parameters.
        CQRequestTool.generateAppSwap(this, "file", files, "", GeneratorResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap map) {
                map.put("materialId", materialId);
                return map;
            }

            @Override
            public void onSuccess(Object object) {
                // A reply arriving while the activity is already finishing is ignored.
                if (isFinishing()) {
                    return;
                }
                // Removing every message cancels the 6 s timeout so it cannot override this
                // result.
                handler.removeCallbacksAndMessages(null);
                showSuccessDialog();
                // The success view stays visible for 1000 ms before the dialog closes and
                // navigation happens.
                captureButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        GeneratorResponse response = (GeneratorResponse) object;
                        if (response != null) {
                            PortraitType portraitType = new PortraitType();
                            // The response's data becomes the portrait id, with type fixed at 1,
                            // and the object is passed to the browse screen as "portraitType".
                            portraitType.id = response.data;
                            portraitType.type = 1;
                            portraitType.materialId = materialId;
                            Intent intent = new Intent(CapturePortraitActivity.this, PortraitExpressionBrowseActivity.class);
                            intent.putExtra("portraitType", portraitType);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            Map<String, String> map1 = new HashMap<>();
                            map1.put("content",materialId+"");
                            CountUtil.doShow(44,116008,map1);
                            finish();
                            // Only on the first portrait ever made are the toolbar red-point flag
                            // and the made-flag set, so a later success leaves the red point
                            // alone.
                            if (!SPUtils.getBoolean(CapturePortraitActivity.this, "portrait_expression_has_made", false)) {
                                SPUtils.putBoolean(CapturePortraitActivity.this, "expression_toolbar_red_point_show", true);
                                SPUtils.putBoolean(CapturePortraitActivity.this, "portrait_expression_has_made", true);
                            }
                        }
                    }
                }, 1000);
            }

            @Override
            public void onFail(int code, String msg, Object object) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                handler.removeCallbacksAndMessages(null);
                // Code 3010 is handled like a completed portrait: it goes to the expression
                // center, finishes and sets the same first-time flags; any other code just shows
                // the server message.
                if (code==3010){
                    ARouterManager.gotoExpressionCenterActivity();
                    finish();
                    if (!SPUtils.getBoolean(CapturePortraitActivity.this, "portrait_expression_has_made", false)) {
                        SPUtils.putBoolean(CapturePortraitActivity.this, "expression_toolbar_red_point_show", true);
                        SPUtils.putBoolean(CapturePortraitActivity.this, "portrait_expression_has_made", true);
                    }
                }else{
                    ToastUtils.showToast(BaseApp.getContext(), msg);
                }
                // Every failure is reported together with its code and the materialId.
                Map<String, String> map1 = new HashMap<>();
                map1.put("code",code+"");
                map1.put("content",materialId+"");
                CountUtil.doShow(44,116009,map1);
                if (camera!=null){
                    camera.startPreview();
                }
            }
        });
    }

    /**
     * Request code for the combined camera and audio permission request.
     */
    private static final int REQUEST_CAMERA = 1;
    private TakePhoto takePhoto;
    /**
     * Pending TakePhoto call saved while a permission request is outstanding.
     */
    private InvokeParam mInvokeParam;

    private void selectPicture(View view) {
        // Returns early when the storage-permission helper returns true, so no pick starts in that
        // case.
        if (PermissionTipHelper.handleStoragePermission(this, view))
            return;
        // 以当前时间命名裁剪输出文件
        File file = new File(AppModule.getStorageDirectory_local_temp(this) + File.separator + System.currentTimeMillis() + ".jpg");
        // The temp directory is created before TakePhoto writes the cropped output there, under a
        // name built from the current millisecond time.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);
        // Picks an image from documents and crops it into imageUri; the result arrives in
        // mTakeResultListener.takeSuccess.
        getTakePhoto().onPickFromDocumentsWithCrop(imageUri, getCropOptions());
    }
    private void initCamera() {
        // Configures an autofocusing front camera at 400x400 with the MNN camera type;
        // cameraConfig is built from that config.
        session = InnoAVKitCore.createAVSession(this, InnoMediaTypeDef.SessionType.CAMERA_RECORD);
        InnoAVCameraConfig config = new InnoAVCameraConfig();
        config.setAutoFocus(true);
        config.setFrontCamera(true);
        config.setVideoSize(InnoMediaTypeDef.VideoReslution.R_400_400);
        config.setCameraType(InnoMediaTypeDef.CameraType.MNN);
        cameraConfig = new InnoAVCameraConfig(config);

        // Face detection uses MNN, and this activity becomes the FaceUnity listener only when the
        // camera returns a controller.
        camera = new InnoAVCamera(this, cameraConfig, new FaceUBeautyParams());
        camera.setFaceDetect(FaceDetectorType.MNN);
        IVenderController venderController = camera.getFUController();
        if (venderController != null) {
            venderController.setFUListener(this);
        }
        innoMediaVideoView.setViewType(1);
        innoMediaVideoView.setRenderMode(InnoMediaTypeDef.RenderMode.PRESERVE_AR_FILL);
        // The camera feeds the session, and the session renders into innoMediaVideoView, filled
        // while keeping the aspect ratio.
        session.setDataSource(camera.getCamera());
        session.setDataPreview(innoMediaVideoView);

        // Sharpening is added at degree 0.0 and smoothing at 0.5, active from time 0 to
        // Long.MAX_VALUE so it covers the whole session.
        beautyFilter = new InnoEngineFilter();
        beautyFilter.addEffectType(EngineFilter.InnoEngineEffectType.InnoEngineEffect_SHARPEN);
        beautyFilter.addEffectType(EngineFilter.InnoEngineEffectType.InnoEngineEffect_SMOOTH);
        beautyFilter.setSharenDegree(0.0f);
        beautyFilter.setSmoothDegree(0.5f);
        beautyFilter.setStartTime(0);
        beautyFilter.setEndTime(Long.MAX_VALUE);
        session.addFilter(beautyFilter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only handles the two-result camera request: both granted starts the preview, anything
        // else shows a toast and closes the screen.
        if (requestCode == REQUEST_CAMERA && grantResults.length == 2) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                camera.startPreview();
            } else {
                ToastUtils.showToast(this, "请在系统设置中打开拍照录像相应权限");
                finish();
            }
        }
        // Always forwarded to TakePhoto's PermissionManager as well, so a document pick waiting on
        // storage permission can resume.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, mInvokeParam, mTakeResultListener);
    }

    /**
     * Session and FaceUnity callbacks are required by the interfaces but unused here.
     */
    @Override
    public void onSystemError(String error) {

    }

    @Override
    public void onTrackingStatusChanged(int status) {

    }

    @Override
    public void onSessionStatus(int status, long arg0, long arg1) {

    }

    @Override
    public void fuBeautyParamsUpdate(FaceUBeautyParams params) {

    }

    @Override
    public void effectSelect(Effect effect) {

    }


    /**
     * Holds the activity only weakly, so a delayed timeout message does not keep a destroyed
     * activity alive; any message it receives, not just 1, opens the expression center and
     * finishes a live, non-finishing activity.
     */
    static class TimerHandler extends Handler {
        WeakReference<Activity> reference;

        public TimerHandler(Activity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (reference != null) {
                CapturePortraitActivity activity = (CapturePortraitActivity) reference.get();
                if (activity != null && !activity.isFinishing()) {
                    ARouterManager.gotoExpressionCenterActivity();
                    activity.finish();
                }
            }
        }
    }

    @Override
    public void initData() {
    }
}

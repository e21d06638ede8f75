package com.brinotia.jb.makeexpression.make;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.make.widget.menu.BottomFunctionView;
import com.brinotia.jb.makeexpression.ui.CompleteExpressionActivity;
import com.brinotia.jb.makeexpression.upload.UploadBrowserActivity;
import com.brinotia.jb.makeexpression.upload.bean.AlbumUploadBean;
import com.brinotia.jb.makeexpression.util.MediaUtil;

import common.support.base.BaseActivity;
import common.support.utils.DownLoadUtils;
import common.support.utils.FileUtils;
import common.support.utils.MD5Util;
import common.support.utils.ToastUtils;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

/**
 * 制作表情：底部功能栏（裁剪、贴纸涂鸦、文字）每确认一次就生成一张新图并换上，点“完成”保存。
 * <p>
 * 图片来源依次为：extra "intent_user_album_upload_bean" 的 AlbumUploadBean（编辑后以结果码 1 带回），
 * "imageFile"（本地 Uri），"imageUrl"（网络图先下载到表情目录，或本地路径）。
 * 其余情况保存后打开 CompleteExpressionActivity，并传递来源参数。
 */
public class ExpressionMakeActivity extends BaseActivity {

    public static final int RESULT_EDIT = UploadBrowserActivity.REQUEST_CODE;

    private GifImageView mShowImageView;
    private BottomFunctionView mBottomFunctionView;
    private AlbumUploadBean mUploadBean;
    /** 原图 */
    private String mOriginalPath;
    /** 当前制作结果 */
    private Uri mCurrentUri;

    @Override
    protected int getContentView() {
        return R.layout.activity_expression_make;
    }

    @Override
    protected void initViews() {
        mShowImageView = findViewById(R.id.id_make_show_iv);
        mBottomFunctionView = findViewById(R.id.id_make_bottom_function_view);
        findViewById(R.id.id_make_back_iv).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.id_make_complete_tv).setOnClickListener(v -> saveExpression());
        mBottomFunctionView.setOnSuccessClick(this::showImage);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mUploadBean = intent.getParcelableExtra(UploadBrowserActivity.INTENT_UPLOAD_BEAN);
        Uri imageFile = intent.getParcelableExtra("imageFile");
        String imageUrl = intent.getStringExtra("imageUrl");
        if (mUploadBean != null) {
            imageUrl = TextUtils.isEmpty(mUploadBean.expressionUrl) ? mUploadBean.templateUrl : mUploadBean.expressionUrl;
        }
        if (imageFile != null && !TextUtils.isEmpty(imageFile.getPath())) {
            mOriginalPath = imageFile.getPath();
            showImage(Uri.fromFile(new File(mOriginalPath)));
        } else if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("http")) {
            downloadImage(imageUrl);
        } else if (!TextUtils.isEmpty(imageUrl) && new File(Uri.parse(imageUrl).getPath()).exists()) {
            mOriginalPath = Uri.parse(imageUrl).getPath();
            showImage(Uri.fromFile(new File(mOriginalPath)));
        } else {
            ToastUtils.showSafeToast(this, "图片加载失败");
            finish();
        }
    }

    /**
     * 网络图片先存到表情目录，裁剪和合成都要本地文件
     */
    private void downloadImage(String imageUrl) {
        String path = imageUrl.split("\\?")[0];
        String suffix = path.toLowerCase().endsWith(".gif") ? ".gif" : ".jpg";
        final File target = new File(MediaUtil.getExpressionDirectory(this), MD5Util.md5Encode(imageUrl) + suffix);
        showLoadingDialog();
        DownLoadUtils.downloadFile(this, imageUrl, target.getAbsolutePath(), false, new DownLoadUtils.DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onFail() {
                dismissLoadingDialog();
                ToastUtils.showSafeToast(ExpressionMakeActivity.this, "图片加载失败");
            }

            @Override
            public void onDownloadSuccess(File file) {
                runOnUiThread(() -> {
                    dismissLoadingDialog();
                    if (isDestroyed) {
                        return;
                    }
                    mOriginalPath = file.getAbsolutePath();
                    showImage(Uri.fromFile(file));
                });
            }

            @Override
            public void unZipSuccess(String saveFilePath) {
            }
        });
    }

    /**
     * 换上新图，三个编辑面板都从这张图继续
     */
    private void showImage(Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.getPath())) {
            return;
        }
        mCurrentUri = uri;
        if (isGif(uri)) {
            mShowImageView.setImageURI(uri);
        } else {
            // 静态图不经 GifDrawable
            mShowImageView.setImageDrawable(Drawable.createFromPath(uri.getPath()));
        }
        mBottomFunctionView.setGif(isGif(uri));
        mBottomFunctionView.setCropView(uri);
        mBottomFunctionView.setStickerBitmap(uri);
        mBottomFunctionView.setTexViewBitmap(uri);
    }

    private boolean isGif(Uri uri) {
        return uri.getPath().toLowerCase().endsWith(".gif");
    }

    /**
     * 把当前结果存进表情目录
     */
    private void saveExpression() {
        if (mCurrentUri == null) {
            return;
        }
        File source = new File(mCurrentUri.getPath());
        String suffix = isGif(mCurrentUri) ? ".gif" : ".jpg";
        File saved = new File(MediaUtil.getExpressionDirectory(this),
                MD5Util.md5Encode(source.getName() + System.currentTimeMillis()) + suffix);
        if (!source.exists() || !FileUtils.copyFile(source.getAbsolutePath(), saved.getAbsolutePath())) {
            ToastUtils.showSafeToast(this, "保存失败");
            return;
        }
        if (mUploadBean != null) {
            mUploadBean.expressionUrl = saved.getAbsolutePath();
            mUploadBean.emotionType = 1;
            Intent data = new Intent();
            data.putExtra(UploadBrowserActivity.INTENT_UPLOAD_BEAN, mUploadBean);
            setResult(RESULT_EDIT, data);
            finish();
            return;
        }
        EmotionBean emotionBean = new EmotionBean();
        emotionBean.setUrl(saved.getAbsolutePath());
        emotionBean.setSavedImagePath(saved.getAbsolutePath());
        emotionBean.setOriginalImagePath(mOriginalPath);
        emotionBean.setIsGif(isGif(mCurrentUri));
        emotionBean.setIsLocal(true);
        emotionBean.localFileId = getIntent().getStringExtra("LocalFileId");
        emotionBean.setTemplateImgId(getIntent().getStringExtra("templateImgId"));

        Intent complete = new Intent(this, CompleteExpressionActivity.class);
        complete.putExtra("emotion", emotionBean);
        complete.putExtra(CompleteExpressionActivity.INTENT_COMPLETE_FROM, getIntent().getBooleanExtra("fromAppTask", true));
        complete.putExtra("make_expression_from", getIntent().getIntExtra("make_expression_from", -1));
        complete.putExtra("out_from_template", getIntent().getIntExtra("out_from_template", -1));
        complete.putExtra("source", getIntent().getStringExtra("from"));
        startActivity(complete);
        finish();
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return false;
    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    protected void titleBarLeftClick() {
    }

    @Override
    protected void titleBarRightClick() {
    }

    @Override
    protected boolean needFullScreen() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBottomFunctionView != null) {
            mBottomFunctionView.onDestroy();
        }
    }
}

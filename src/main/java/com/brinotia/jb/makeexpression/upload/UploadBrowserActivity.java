/*
 * Shows one image from the upload list at full screen width and offers an edit button. An edited
 * item, one with a non-empty expressionUrl, is shown as a square from that path; otherwise the
 * template image is sized to keep its aspect ratio. GIFs go to displayGif, and other files are
 * decoded to the target size. Edit opens ExpressionMakeActivity for a result, and a result
 * carrying REQUEST_CODE is forwarded unchanged to whoever opened this screen, such as
 * AlbumUploadActivity.
 */
package com.brinotia.jb.makeexpression.upload;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.make.ExpressionMakeActivity;
import com.brinotia.jb.makeexpression.upload.bean.AlbumUploadBean;
import com.brinotia.jb.makeexpression.upload.helper.AlbumUploadMonitor;
import com.brinotia.jb.makeexpression.upload.helper.BitmapUtils;

import common.support.base.BaseActivity;
import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

/**
 * 浏览大图
 */
public class UploadBrowserActivity extends BaseActivity {
    /**
     * Key for the bean both when receiving it and when passing it to the editor;
     * AlbumUploadActivity reads the same key from the forwarded result.
     */
    public static final String INTENT_UPLOAD_BEAN = "intent_user_album_upload_bean";
    /**
     * Used both as the request code sent to the editor and as the result code expected back from
     * it.
     */
    public static final int REQUEST_CODE = 1;
    private AlbumUploadBean mAlbumUploadBean;
    private PowerfulImageView mPowerfulImageView;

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

    @Override
    public void titleBarLeftClick() {

    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public int getContentView() {
        return R.layout.activity_upload_browser;
    }

    @Override
    public void initViews() {
        mPowerfulImageView = findViewById(R.id.id_edit_piv);
        findViewById(R.id.id_close_iv).setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    public void initData() {
        mAlbumUploadBean = getIntent().getParcelableExtra(INTENT_UPLOAD_BEAN);
        if (mAlbumUploadBean != null) {
            // The same layout params object is changed here and again below: the width is fixed to
            // the screen width first, and the height is filled in for each case.
            ViewGroup.LayoutParams layoutParams = mPowerfulImageView.getLayoutParams();
            layoutParams.width = DisplayUtil.screenWidthPx;
            mPowerfulImageView.setLayoutParams(layoutParams);

            if (!TextUtils.isEmpty(mAlbumUploadBean.expressionUrl)) {
                layoutParams.height = DisplayUtil.screenWidthPx;
                //如果已经编辑，展示本地图
                if (mAlbumUploadBean.expressionUrl.endsWith(".gif")
                        || mAlbumUploadBean.expressionUrl.endsWith(".GIF")) {
                    mPowerfulImageView.displayGif(mAlbumUploadBean.expressionUrl);
                } else {
                    // Decodes at about the view's size, here screen width by screen width.
                    Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromResource(mAlbumUploadBean.expressionUrl, layoutParams.width, layoutParams.height);
                    mPowerfulImageView.setImageBitmap(bitmap);
                }
            } else {
                //未编辑，展示模板图
                if (mAlbumUploadBean.width != 0 && mAlbumUploadBean.height != 0) {
                    // The height keeps the template's aspect ratio in integer math: a 1080px
                    // screen and a 400x300 template give 1080 * 300 / 400 = 810px, and multiplying
                    // first keeps the fraction from being dropped early.
                    layoutParams.height = layoutParams.width * mAlbumUploadBean.height / mAlbumUploadBean.width;
                } else {
                    // A zero width or height gives no usable ratio, so the view falls back to a
                    // square.
                    layoutParams.height = DisplayUtil.screenWidthPx;
                }
                if (mAlbumUploadBean.templateUrl.endsWith(".gif") || mAlbumUploadBean.templateUrl.endsWith(".GIF")) {
                    mPowerfulImageView.displayGif(mAlbumUploadBean.templateUrl);
                } else {
                    Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromResource(mAlbumUploadBean.templateUrl, layoutParams.width, layoutParams.height);
                    mPowerfulImageView.setImageBitmap(bitmap);
                }

            }
            //先设置图片，再设置尺寸
            mPowerfulImageView.setLayoutParams(layoutParams);

        }
        // The edit button is wired even when no bean was passed.
        initListener();
    }

    private void initListener() {
        // Origin code from the opener: 2 gives the editor a view origin of 1, 1 gives 0, and any
        // other value sends no view origin at all.
        int albumFrom = getIntent().getIntExtra("make_expression_from", -1);
        findViewById(R.id.id_edit_tv).setOnClickListener(v -> {
            Intent intent = new Intent(this, ExpressionMakeActivity.class);
            intent.putExtra(INTENT_UPLOAD_BEAN, mAlbumUploadBean);
            intent.putExtra("make_expression_from", albumFrom);
            if (albumFrom == 2) {
                intent.putExtra("intent_edit_view_from", 1);
            }
            if (albumFrom == 1) {
                intent.putExtra("intent_edit_view_from", 0);
            }
            startActivityForResult(intent, REQUEST_CODE);
            AlbumUploadMonitor.clickEditBrowser();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the editor's REQUEST_CODE result closes this screen. Its data is forwarded with
        // that same code, which is the code AlbumUploadActivity checks for; other results leave
        // the browser open.
        if (requestCode == REQUEST_CODE && resultCode == REQUEST_CODE) {
            setResult(resultCode, data);
            finish();
        }
    }
}

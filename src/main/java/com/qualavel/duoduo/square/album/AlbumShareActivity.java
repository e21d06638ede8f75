/*
 * Renders a subject share card from the launching intent's "SUBJECT_SHARE" parcelable. On a share
 * or save button press it captures the scroll view as a JPEG on a background thread. The image
 * then goes either to ShareManager for the chosen platform, or into the image directory, after
 * which the media scanner is asked to index it. The shareInProgress flag blocks repeated taps:
 * onClick sets it, and several completion and failure paths plus onResume clear it. Clicks and
 * closing are reported through TopicMonitorHelper, keyed by the module id, only when a module was
 * supplied.
 */
package com.qualavel.duoduo.square.album;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.widget.NestedScrollView;
import android.view.Gravity;
import android.view.View;

import com.jk.lgxs.PlatformType;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.album.widget.AlbumShareView;
import com.qualavel.duoduo.square.topic.ShareGuidePopupWindow;
import com.qualavel.duoduo.square.topic.help.TopicMonitorHelper;
import com.qualavel.duoduo.square.topic.module.SubjectShareModule;

import common.support.ProxyTransit;
import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.share.ShareManager;
import common.support.tools.giftools.BitmapUtils;
import common.support.utils.AppModule;
import common.support.utils.DisplayUtil;
import common.support.utils.FileUtils;
import common.support.utils.MD5Util;
import common.support.utils.RxTools;
import common.support.utils.ToastUtils;

import java.io.File;
import java.util.UUID;

public class AlbumShareActivity extends BaseActivity {
    private static final String TAG = "AlbumShareActivity";
    private AlbumShareView shareView;
    private SubjectShareModule shareModule;
    NestedScrollView scrollView;
    private View iconLayout;
    /**
     * Guards against overlapping captures; set in onClick, cleared in onResume, after a save, when
     * a share cannot start or throws, and at once for QQ and QZone presses.
     */
    boolean shareInProgress = false;

    @Override
    public int getContentView() {
        return R.layout.activity_album_share;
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
        this.shareView = findViewById(R.id.album_share_view);
        this.scrollView = findViewById(R.id.album_share_scrollview);
        // Close uses its own handler, while the four share buttons and the save button route
        // through onClick.
        findViewById(R.id.album_share_close).setOnClickListener(this::onCloseClick);
        findViewById(R.id.wechat_button).setOnClickListener(this);
        findViewById(R.id.qq_button).setOnClickListener(this);
        findViewById(R.id.wefriend_button).setOnClickListener(this);
        findViewById(R.id.qzone_button).setOnClickListener(this);
        findViewById(R.id.save_button).setOnClickListener(this);
        findViewById(R.id.title_view).setVisibility(View.GONE);
        findViewById(R.id.save_button).setVisibility(View.VISIBLE);
        findViewById(R.id.save_text).setVisibility(View.VISIBLE);
        findViewById(R.id.cancel_button).setVisibility(View.GONE);
        iconLayout = findViewById(R.id.share_icon_layout);
        iconLayout.setPadding(0, DisplayUtil.dip2px(14), 0, 0);
    }

    private void onCloseClick(View view) {
        finish();
    }

    @Override
    public void finish() {
        // Reporting lives in finish so both the title-bar back button and the close button report;
        // it is skipped when the intent carried no module.
        if (shareModule != null) {
            TopicMonitorHelper.reportShareClose(shareModule.id);
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click on this activity, the save button included, is ignored while a capture or
        // share is pending.
        if (shareInProgress) {
            return;
        }
        shareInProgress = true;
        // The save button matches no branch, so index stays 0 and shareType stays null, which
        // shareOnPlatform treats as a save to the gallery.
        int index = 0;
        PlatformType shareType = null;
        if (v.getId() == R.id.wechat_button) {
            ProxyTransit.setIsFromWXShare(true);
            index = 1;
            shareType = PlatformType.WEIXIN;
        } else if (v.getId() == R.id.qq_button) {
            ProxyTransit.setIsFromWXShare(false);
            index = 3;
            shareType = PlatformType.QQ;
            // The flag is released immediately for QQ, so another tap can start a second capture
            // before this share finishes.
            shareInProgress = false;
        } else if (v.getId() == R.id.wefriend_button) {
            ProxyTransit.setIsFromWXShare(true);
            index = 2;
            shareType = PlatformType.WEIXIN_CIRCLE;
        } else if (v.getId() == R.id.qzone_button) {
            ProxyTransit.setIsFromWXShare(false);
            index = 4;
            shareType = PlatformType.QZONE;
            shareInProgress = false;
        }

        if (shareModule != null) {
            TopicMonitorHelper.reportShareClick(shareModule.id, index);
        }
        shareOnPlatform(shareType);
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
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // shareModule stays null if the extra is absent, and then the card is not filled and
            // reporting is skipped.
            shareModule = intent.getParcelableExtra("SUBJECT_SHARE");
            if (shareModule != null && shareView != null) {
                shareView.setData(shareModule);
            }
        }
        ShareGuidePopupWindow.markShareClicked();
    }

    @Override
    public boolean needFullScreen() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to this screen, for example from the share target app, re-enables the buttons.
        shareInProgress = false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void shareOnPlatform(PlatformType shareType) {
        // onExecute runs captureImage off the main thread and onDone receives its File; the
        // shareType parameter captured here selects share or save in both steps.
        RxTools.newThread(new RxTools.IRxNewThread() {


            @Override
            public void onDone(Object o) {
                onSaved((File) o);
            }

            @Override
            public Object onExecute(Object o) {
                File file = captureImage();
                return file;
            }

            private File captureImage() {
                Bitmap bitmap = null;
                File saveFile = new File(AppModule.getShareSendDirectory(BaseApp.getContext()));
                if (!saveFile.exists()) {
                    saveFile.mkdirs();
                }
                // The send directory is emptied on every capture, so only the latest image is kept
                // there.
                FileUtils.deleteAllInDir(saveFile);
                try {
                    if (scrollView != null) {
                        // Draws the whole scroll view, including content scrolled out of sight,
                        // into one bitmap.
                        bitmap = BitmapUtils.getBitmapByView(scrollView);
                        if (bitmap != null) {
                            // A fixed name is used because the directory was just cleared.
                            saveFile = new File(saveFile, "album_share_image.jpg");
                            BitmapUtils.saveFile(bitmap, saveFile);
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                                bitmap = null;
                            }
                            // A save copies the file into the gallery here on the worker thread;
                            // sharing happens later in onDone.
                            if (shareType == null) {
                                saveImageToGallery(saveFile);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure while drawing or writing yields null; if the view or bitmap is
                    // missing, the directory itself is returned instead.
                    saveFile = null;
                }
                return saveFile;
            }

            private void onSaved(File file) {
                if (shareType != null) {
                    shareFile(shareType, file);
                } else {
                    shareInProgress = false;
                    // isFile filters out both null and the directory case, so no success toast
                    // appears when nothing was written.
                    if (file != null && file.isFile()) {
                        ToastUtils.showToast(BaseApp.getContext(), "保存成功", Gravity.CENTER);
                    }
                }
            }
        });
    }

    private void saveImageToGallery(File originFile) {
        // The flag is released before the copy, so it is cleared even if the copy fails.
        shareInProgress = false;
        if (originFile == null) {
            return;
        }
        Context context = BaseApp.getContext();
        try {
            String dir = AppModule.getImageDirectory(context);
            // Hashing the source name plus a random UUID gives each saved copy a fresh name, so
            // repeated saves never overwrite earlier gallery images.
            String filename = MD5Util.encode(originFile.getName() + UUID.randomUUID().toString());
            filename += ".jpeg";
            File appDir = new File(dir);
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            // The path is dir and filename joined directly, with no separator added here.
            File targetFile = new File(dir + filename);
            if (!targetFile.getParentFile().exists()) {
                targetFile.getParentFile().mkdirs();
            }
            FileUtils.copyFile(originFile.getAbsolutePath(), targetFile.getAbsolutePath());
            // Asks the media scanner to index the new file so gallery apps list it.
            Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(targetFile));
            context.sendBroadcast(localIntent);
        } catch (Throwable e) {
        }
    }

    private void shareFile(PlatformType shareType, File file) {
        try {
            if (file != null && file.exists()) {
                // After a successful hand-off the flag stays set until onResume clears it.
                ShareManager.getInstance().share(this, shareType, file, false);
            } else {
                // Resets the WeChat marker set in onClick, since no share to that platform will
                // run.
                ProxyTransit.setIsFromWXShare(false);
                shareInProgress = false;
            }
        } catch (Exception e) {
            ProxyTransit.setIsFromWXShare(false);
            ToastUtils.showToast(AlbumShareActivity.this, "分享出错了,请再重试一次", Gravity.CENTER);
            shareInProgress = false;
        }
    }
}

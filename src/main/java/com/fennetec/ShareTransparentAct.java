/*
 * Receives a sticky share event, copies the shared image into the share directory on a background
 * thread, and hands the copy to ShareManager for the chosen platform. doShare validates the event
 * and calls buildShareResource. That uses handleShare to produce a file and a GIF flag, and passes
 * them to doOneShare. doOneShare checks the platform and the files, then either shares and
 * schedules the finish through doFinish, or shows a failure toast and finishes at once. EventBus
 * registration runs from onCreate to onDestroy. Failure paths after the copy step reset
 * ProxyTransit.setIsFromWXShare to false.
 */
package com.fennetec;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;

import com.bumptech.glide.Glide;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.bean.EmotionBeanShareEvent;
import com.jk.lgxs.PlatformType;
import com.jk.lgxs.share.ShareEmojiMedia;
import com.jk.lgxs.share.ShareImageMedia;

import common.support.ProxyTransit;
import common.support.share.ShareManager;
import common.support.thrid.img.ImageLoaderManager;
import common.support.thrid.img.ImageLoaderOptions;
import common.support.utils.AppModule;
import common.support.utils.FileUtils;
import common.support.utils.MD5Util;
import common.support.utils.RxTools;
import common.support.utils.ToastUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description : 分享等透明activity
 */
public class ShareTransparentAct extends AppCompatActivity {
    private EmotionBeanShareEvent _shareEvent;
    /**
     * Static and so shared across instances: created in onCreate only when absent, and cleared
     * together with its callbacks in onDestroy.
     */
    private static Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 透明界面
        setContentView(R.layout.activity_share_transparent);
        // Because the subscriber is sticky, an EmotionBeanShareEvent posted before this activity
        // started is delivered on the main thread right after registration.
        EventBus.getDefault().register(this);
        if (null == handler) {
            handler = new Handler();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
        ShareManager.getInstance().onDestory(this);
        EventBus.getDefault().unregister(this);
    }

    public interface ImageCopyState {
        void copyDone(File file, boolean isGif);
    }

    /**
     * priority = 1 lets this subscriber receive the event before default-priority subscribers with
     * the same thread mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1)
    public void doShare(EmotionBeanShareEvent emotionBeanShareEvent) {
        try {
            if (emotionBeanShareEvent == null) { // 如果传递过来的数据为空,则直接关闭
                finish();
                return;
            }
            // A missing shareObject also closes the activity, without any toast.
            if (emotionBeanShareEvent.shareObject == null) {
                finish();
                return;
            }
            this._shareEvent = emotionBeanShareEvent;
            buildShareResource(emotionBeanShareEvent);
        } catch (Exception ex) {
            ToastUtils.showCustomToast(ShareTransparentAct.this, "分享失败");
            finish();
        }
    }

    private void buildShareResource(final EmotionBeanShareEvent emotionBeanShareEvent) {
        if (emotionBeanShareEvent.shareObject instanceof EmotionBean) {
            final EmotionBean shareBean = emotionBeanShareEvent.shareObject;
            handleShare(shareBean, (srcFile, isGif) -> {
                // A null result or a file that no longer exists counts as a failed copy.
                if (null != srcFile && srcFile.exists()) {
                    doOneShare(emotionBeanShareEvent.shareMedia, srcFile, isGif);
                } else {
                    ProxyTransit.setIsFromWXShare(false);
                    ToastUtils.showCustomToast(ShareTransparentAct.this, "分享失败");
                    finish();
                }
            });
        }
    }

    /**
     * 在后台线程把待分享的图片拷贝到分享目录
     */
    private void handleShare(final EmotionBean shareEmotionBean, final ImageCopyState imageCopyState) {

        // A one-element array lets onExecute set the GIF flag and onDone read it afterwards, since
        // a captured local cannot be reassigned inside the anonymous class.
        final boolean[] isGif = {false};

        RxTools.newThread(new RxTools.IRxNewThread<File>() {
            @Override
            public File onExecute(Object o) {
                // The share directory is created if needed before any file is written into it.
                File front = new File(AppModule.getShareSendDirectory(ShareTransparentAct.this));
                if (!front.exists()) {
                    front.mkdirs();
                }
                File srcFile = null;
                String url = shareEmotionBean.getUrl();
                // An empty URL returns null, which the callback treats as a failure.
                if (TextUtils.isEmpty(url)) return null;
                try {
                    srcFile = ImageLoaderManager.getInstance().getFile(new ImageLoaderOptions
                            .Builder(ShareTransparentAct.this, url)
                            .build());
                    if (srcFile != null) {

                        // Only the string "1" marks a GIF; any other value, including null, is
                        // treated as a still image.
                        isGif[0] = ("1".equals(shareEmotionBean.getIsGif()));
                        // 原文件路径
                        String srcFilePath = srcFile.getPath();
                        // 拷贝文件路径
                        String shareImgFile = MD5Util.encode(srcFile.getName()) + (isGif[0] ? ".gif" : ".jpeg");
                        // 分享文件
                        File shareFile = new File(front, shareImgFile);

                        // gif动图的时候, 使用 分享前置路径拷贝一个文件
                        File jpgFile = null;
                        // For a GIF, a companion file with the same MD5-based name but a .jpeg
                        // extension is placed beside the .gif. If the source name hashes to H, the
                        // files are H.gif and H.jpeg; doOneShare later requires H.jpeg to exist.
                        if (isGif[0]) {
                            jpgFile = new File(AppModule.getShareSendDirectory(ShareTransparentAct.this), MD5Util.encode(srcFile.getName()) + ".jpeg"); //jpeg文件
                        }

                        if (isGif[0]) {
                            // Blocks this background thread until Glide has the image at the
                            // bean's width and height, then copies it to the .jpeg path. This copy
                            // runs on every GIF share, unlike the .gif copy, which is skipped when
                            // the file exists.
                            File gifSrc = Glide.with(ShareTransparentAct.this).load(url).downloadOnly(shareEmotionBean.getWidth(), shareEmotionBean.getHeight()).get();
                            FileUtils.copyFile(gifSrc.getPath(), jpgFile.getPath());
                            // 分享gif之前先拷贝一份, 以md5值命名
                            if (!shareFile.exists()) {
                                shareFile.createNewFile();
                                FileUtils.copyFile(srcFilePath, shareFile.getPath());
                            }
                        } else {
                            // The copy is skipped when a file with the hashed name already exists,
                            // so a source with the same name reuses the earlier copy.
                            if (!shareFile.exists()) {
                                shareFile.createNewFile();
                                FileUtils.copyFile(srcFilePath, shareFile.getPath());
                            }
                        }
                        return shareFile;
                    }
                } catch (Exception ignored) {
                }

                // Any exception during the download or copy ends here as null, so the caller
                // reports a failed share rather than crashing.
                return null;
            }

            @Override
            public void onDone(File file) {
                if (imageCopyState != null) {
                    imageCopyState.copyDone(file, isGif[0]);
                }
            }
        });
    }

    /**
     * Clears shareObject and removes the sticky event so it is not delivered again on a later
     * registration, then finishes after 3000 ms instead of immediately.
     */
    private void doFinish() {

        if (_shareEvent != null) {
            _shareEvent.shareObject = null;
            EventBus.getDefault().removeStickyEvent(_shareEvent);
        }

        new Handler().postDelayed(() -> finish(), 3000);
    }

    private void doOneShare(PlatformType shareMedia, File file, boolean isGif) {
        try {
            if (isGif) {
                // GIFs are refused for QZONE, WEIXIN_CIRCLE and QQ; every other platform goes on
                // to the emoji share.
                if (shareMedia == PlatformType.QZONE || shareMedia == PlatformType.WEIXIN_CIRCLE || shareMedia == PlatformType.QQ) {
                    ProxyTransit.setIsFromWXShare(false);
                    ToastUtils.showToast(ShareTransparentAct.this, "gif动图目前仅支持微信好友分享", Gravity.CENTER);
                    finish();
                    return;
                }

                ShareEmojiMedia emojiMedia = new ShareEmojiMedia();
                emojiMedia.setEmojiImgPath(file.getPath());
                // The same GIF path is used for both the emoji image and its thumbnail.
                emojiMedia.setThumbImgUrl(file.getPath());

                if (!file.exists()) {
                    ProxyTransit.setIsFromWXShare(false);
                    ToastUtils.showCustomToast(ShareTransparentAct.this, "表情分享失败");
                    finish();
                    return;
                }

                // The companion path is made by swapping .gif for .jpeg in the GIF path, so H.gif
                // becomes H.jpeg.
                String rawFilePath = file.getPath();
                rawFilePath = rawFilePath.replace(".gif", ".jpeg");
                File jpgFile = new File(rawFilePath);
                if (!jpgFile.exists()) {
                    ProxyTransit.setIsFromWXShare(false);
                    ToastUtils.showCustomToast(ShareTransparentAct.this, "表情分享失败");
                    finish();
                    return;
                }
                ShareManager.getInstance().doShare(ShareTransparentAct.this, emojiMedia, shareMedia);
                // After a successful hand-off, the activity stays open for the delay in doFinish.
                doFinish();
            } else {
                ShareImageMedia imageMedia = new ShareImageMedia();
                imageMedia.setImagePath(file.getPath());

                if (!file.exists()) {
                    ProxyTransit.setIsFromWXShare(false);
                    ToastUtils.showCustomToast(ShareTransparentAct.this, "表情分享失败");
                    finish();
                    return;
                }

                String rawFilePath = file.getPath();
                File rawFile = new File(rawFilePath);
                if (!rawFile.exists()) {
                    ProxyTransit.setIsFromWXShare(false);
                    ToastUtils.showCustomToast(ShareTransparentAct.this, "表情分享失败");
                    finish();
                    return;
                }

                ShareManager.getInstance().doShare(ShareTransparentAct.this, imageMedia, shareMedia);
                doFinish();
            }
        } catch (Exception ex) {
            ProxyTransit.setIsFromWXShare(false);
            ToastUtils.showToast(ShareTransparentAct.this, "分享出错了,请再重试一次", Gravity.CENTER);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}

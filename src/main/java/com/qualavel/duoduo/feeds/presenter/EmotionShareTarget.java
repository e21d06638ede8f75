/*
 * Receives an image file that Glide has loaded and opens the share dialog on it. onResourceReady
 * builds the dialog for the given activity and attaches an EmotionShareListener bound to this
 * target. It points the dialog at the file's absolute path and passes it a new local EmotionBean,
 * flagged as GIF when the original bean's suffix says so. Any exception while building or showing
 * the dialog is printed and swallowed, so a failure leaves no dialog on screen.
 */
package com.qualavel.duoduo.feeds.presenter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.share.ShareDialog;

import java.io.File;

/**
 * Glide target that opens the share dialog for the downloaded image file.
 */
public class EmotionShareTarget extends SimpleTarget {
    final FeedsDetailPresenter presenter;
    final EmotionBean emotionBean;
    final Activity activity;

    public EmotionShareTarget(FeedsDetailPresenter presenter, Activity activity, EmotionBean emotionBean) {
        super();
        this.presenter = presenter;
        this.activity = activity;
        this.emotionBean = emotionBean;
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        // The cast sits outside the try, so a resource that is not a File throws here rather than
        // being caught below.
        File file = (File) resource;

        try {
            String path = file.getAbsolutePath();
            ShareDialog dialog = (new ShareDialog.Builder(this.activity)).create();
            dialog.setActivity(this.activity);
            dialog.setShareListener(new EmotionShareListener(this));
            dialog.setEnabled(true);
            dialog.setShareLocalFilePath(path);
            // GIF detection ignores case, so a suffix of "GIF" or "gif" gives true. A null or
            // empty suffix gives false, and toLowerCase is never reached for it.
            boolean isGif = !TextUtils.isEmpty(this.emotionBean.getImgSuffix()) && TextUtils.equals("gif", this.emotionBean.getImgSuffix().toLowerCase());
            // A fresh bean marked local carries the downloaded file path as its URL, leaving
            // emotionBean untouched.
            EmotionBean localBean = new EmotionBean();
            localBean.setIsLocal(true);
            localBean.setIsGif(isGif);
            localBean.setUrl(path);
            dialog.setEmotionBean(localBean);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // A failed load only defers to SimpleTarget; no dialog or message is shown.
        super.onLoadFailed(errorDrawable);
    }

    private void shareLocalFile(File file) {
        try {
            String path = file.getAbsolutePath();
            ShareDialog dialog = (new ShareDialog.Builder(this.activity)).create();
            dialog.setActivity(this.activity);
            dialog.setShareListener(new EmotionShareListener(this));
            dialog.setEnabled(true);
            dialog.setShareLocalFilePath(path);
            boolean isGif = !TextUtils.isEmpty(this.emotionBean.getImgSuffix()) && TextUtils.equals("gif", this.emotionBean.getImgSuffix().toLowerCase());
            EmotionBean localBean = new EmotionBean();
            localBean.setIsLocal(true);
            localBean.setIsGif(isGif);
            localBean.setUrl(path);
            dialog.setEmotionBean(localBean);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

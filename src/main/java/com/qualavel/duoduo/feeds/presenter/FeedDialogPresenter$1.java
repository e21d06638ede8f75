package com.qualavel.duoduo.feeds.presenter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fennetec.feed.bean.SearchFeedBean;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.share.ShareDialog;

import java.io.File;

/**
 * Glide target that receives the cached file and opens the share dialog for it. The target is raw,
 * so the resource arrives as Object and relies on asFile() in shareExpression.
 */
public class FeedDialogPresenter$1 extends SimpleTarget {
    final FeedDialogPresenter presenter;
    final Activity activity;
    final SearchFeedBean bean;
    final EmotionBean emotionBean;

    public FeedDialogPresenter$1(FeedDialogPresenter presenter, Activity activity, SearchFeedBean bean, EmotionBean emotionBean) {
        this.presenter = presenter;
        this.activity = activity;
        this.bean = bean;
        this.emotionBean = emotionBean;
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        File resource1 = (File) resource;
        {
            try {
                String localPicPath = resource1.getAbsolutePath();
                ShareDialog shareDialog = new ShareDialog.Builder(activity).create();
                shareDialog.setActivity(activity);
                shareDialog.setShareListener(new FeedDialogPresenter$1$1(this));
                shareDialog.setEnabled(true);
                shareDialog.setShareLocalFilePath(localPicPath);
                // The suffix check ignores case, so "GIF" counts. A null or empty suffix means not
                // a gif.
                boolean isGif = !TextUtils.isEmpty(emotionBean.getImgSuffix()) &&
                        TextUtils.equals("gif", emotionBean.getImgSuffix().toLowerCase());
                // A new local bean points the dialog at the cached file rather than the remote
                // URL. The caller's emotionBean is left unchanged.
                EmotionBean bean = new EmotionBean();
                bean.setIsLocal(true);
                bean.setIsGif(isGif);
                bean.setUrl(localPicPath);
                shareDialog.setEmotionBean(bean);
                shareDialog.show();
                // The view hears onDownloadStart only after the dialog has been shown.
                if (presenter.getView() != null) {
                    presenter.getView().onDownloadStart();
                }
            } catch (Exception e) {
                // Any failure while building or showing the dialog is printed and swallowed, and
                // no view callback fires.
                e.printStackTrace();
            }
        }
    }

    /**
     * On load failure no dialog opens and the view is not told.
     */
    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        {
            super.onLoadFailed(errorDrawable);
        }
    }

    /**
     * Same steps as onResourceReady, for a file passed in directly.
     */
    private void shareFile(File file) {
        try {
            String localPicPath = file.getAbsolutePath();
            ShareDialog shareDialog = new ShareDialog.Builder(activity).create();
            shareDialog.setActivity(activity);
            shareDialog.setShareListener(new FeedDialogPresenter$1$1(this));
            shareDialog.setEnabled(true);
            shareDialog.setShareLocalFilePath(localPicPath);
            boolean isGif = !TextUtils.isEmpty(emotionBean.getImgSuffix()) &&
                    TextUtils.equals("gif", emotionBean.getImgSuffix().toLowerCase());
            EmotionBean bean = new EmotionBean();
            bean.setIsLocal(true);
            bean.setIsGif(isGif);
            bean.setUrl(localPicPath);
            shareDialog.setEmotionBean(bean);
            shareDialog.show();
            if (presenter.getView() != null) {
                presenter.getView().onDownloadStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

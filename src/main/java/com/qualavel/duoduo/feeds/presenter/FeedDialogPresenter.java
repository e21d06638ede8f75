package com.qualavel.duoduo.feeds.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.fennetec.feed.bean.SearchFeedBean;
import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.IExpressionMakeModel;
import com.qualavel.duoduo.feeds.presenter.view.FeedDownloadView;

import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.AppModule;
import common.support.utils.CountUtil;
import common.support.utils.DownLoadUtils;
import common.support.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;

/**
 * Presenter behind the feed dialog. It shares, downloads and favors the feed's current emotion.
 * Results go to a FeedDownloadView that may be detached, so getView() can return null in every
 * callback.
 */
public class FeedDialogPresenter extends BasePresenter<FeedDownloadView> {

    /**
     * This field is public and not final, so it can be replaced or set to null. toggleFavor
     * returns early when it is null.
     */
    public IExpressionMakeModel expressionMakeModel = new ExpressionMakeModelImpl();

    /**
     * Does nothing when the bean or its current emotion is null. Glide caches the URL as a local
     * file, and FeedDialogPresenter$1 opens the share dialog once that file is ready.
     */
    private void shareExpression(Activity activity,SearchFeedBean bean) {
        if (null == bean) {
            return;
        }
        EmotionBean emotionBean = bean.getCurrentEmotionBean();
        if (emotionBean == null) {
            return;
        }
        Glide.with(activity)
                .asFile()
                .load(emotionBean.getUrl())
                .into(new FeedDialogPresenter$1(this, activity, bean, emotionBean));
    }

    public final void downloadExpression(Context context, SearchFeedBean bean, boolean isVideoFeed) {
        if (bean == null) {
            return;
        }
        EmotionBean emotionBean = bean.getCurrentEmotionBean();
        if (emotionBean == null) return;
        // Stats params are filled only for community posts. The same map is reused by the start
        // and success callbacks, so both report the same keys.
        HashMap<String, String> c = new HashMap<>();
        if (bean.isCommunityPost()) {
            c.put("topicid", String.valueOf(bean.socialSubjectId));
            c.put("postid", String.valueOf(bean.bizId));
            c.put("type", "4");
            if (isVideoFeed) {
                c.put("where", "2");
            } else {
                c.put("where", "1");
            }
        }
        // A millisecond timestamp in the name makes a repeated download of the same emotion write
        // a new file, e.g. jm<millis>.gif when the suffix is gif. The content comes from
        // getGifUrl, not getUrl.
        String localPath = AppModule.getStorageDirectoryCommunityPic(context) + File.separator + "jm" + System.currentTimeMillis() + "." + emotionBean.getImgSuffix();
        DownLoadUtils.downloadFile(context, emotionBean.getGifUrl(), localPath, false, new DownLoadUtils.DownloadListener() {
            @Override
            public void onStart() {
                ToastUtils.showSafeToast(context, "开始下载...");
                // Community posts and expressions report different events. Other feed types report
                // nothing.
                if (bean.isCommunityPost()) {
                    CountUtil.doClick(200, 3407, c);
                } else if (bean.isExpression()) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", (bean.bizId + ""));
                    CountUtil.doClick(1, 3576, map);
                }
            }

            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void unZipSuccess(String path) {

            }

            @Override
            public void onDownloadSuccess(File file) {
                // The finish callback, success stats and toast all need an attached view. The
                // media scan below runs either way.
                if (getView() != null) {
                    getView().onDownloadFinish();
                    if (bean.isCommunityPost()) {
                        CountUtil.doClick(200, 3408, c);
                    } else if (bean.isExpression()) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("id", (bean.bizId + ""));
                        CountUtil.doClick(1, 3577, map);
                    }
                    ToastUtils.showSafeToast(context, "下载成功");
                }
                // Asks the media scanner to index the new file so it appears in the gallery. It
                // uses the application context, so it still runs after the view is gone.
                BaseApp.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }


            @Override
            public void onFail() {

            }
        });
    }

    /**
     * The emotion's current isFavor decides whether disfavor or favor is sent. bean may be null
     * here, but emotionBean must not be.
     */
    private void toggleFavor(Context context, EmotionBean emotionBean, SearchFeedBean bean) {
        if (expressionMakeModel == null) {
            return;
        }
        if (emotionBean.isFavor()) {
            if (bean != null && bean.isExpression()) {
                HashMap<String, String> map = new HashMap<>();
                map.put("id", (bean.bizId + ""));
                CountUtil.doClick(1, 3580, map);
            }
            expressionMakeModel.disfavor(context, new FeedDialogPresenter$3(this, emotionBean, bean, context));
        } else {
            if (bean != null && bean.isExpression()) {
                HashMap<String, String> map = new HashMap<>();
                map.put("id", (bean.bizId + ""));
                CountUtil.doClick(1, 3579, map);
            }
            expressionMakeModel.favor(context, new FeedDialogPresenter$4(this, emotionBean, bean, context));
        }
    }

    /**
     * Success and failure are both ignored, and the view is never told the result.
     */
    public final void unlockComment(Context context, String commentId) {
        CQRequestTool.unlockCommentAdv(context, BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap map) {
                map.put("commentId", commentId);
                return map;
            }

            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFail(int i, String s, Object o) {

            }
        });
    }

    /**
     * Favor toggle for a comment's emotion. feedBean must not be null. The current isFavor chooses
     * disfavor or favor.
     */
    private void toggleCommentFavor(Context context, SearchFeedBean feedBean, int commentId, int index) {
        EmotionBean emotionBean = feedBean.getCurrentEmotionBean();
        if (emotionBean == null) return;
        if (emotionBean.isFavor()) {
            CQRequestTool.commentDisfavor(context, BaseResponse.class,
                    new FeedDialogPresenter$6(this, commentId, emotionBean, feedBean, index, context));
        } else {
            CQRequestTool.commentFavor(context, BaseResponse.class,
                    new FeedDialogPresenter$7(this, commentId, emotionBean, feedBean, index, context));
        }
    }
}

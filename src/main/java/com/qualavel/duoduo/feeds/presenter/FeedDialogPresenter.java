/*
 * Drives the actions offered in a feed item's dialog: sharing the current image, downloading it,
 * favoriting it or a comment's image, and unlocking a comment. Each entry method first checks the
 * feed bean's current emotion, then starts a Glide load, a download or a network request. It hands
 * the presenter and the beans to a static listener or target class. When the async result arrives,
 * that class changes the beans' favor flags and asks the attached view to redraw. Every callback
 * that touches the view first checks getView() for null, so results arriving after the view is
 * gone change nothing on screen.
 */
package com.qualavel.duoduo.feeds.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fennetec.feed.bean.SearchFeedBean;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.share.ShareDialog;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.IExpressionMakeModel;
import com.brinotia.jb.makeexpression.model.bean.FavorBean;
import com.brinotia.jb.makeexpression.ui.dialog.FunExpressionCollectionDialog;
import com.jk.lgxs.PlatformType;
import com.qualavel.duoduo.feeds.presenter.view.FeedDownloadView;

import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.share.ShareManager;
import common.support.utils.AppModule;
import common.support.utils.CountUtil;
import common.support.utils.DownLoadUtils;
import common.support.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedDialogPresenter extends BasePresenter<FeedDownloadView> {

    /**
     * Used by toggleFavor for favor and disfavor requests. It is public and not final, so another
     * model can be assigned; if it is set to null, toggleFavor returns without sending anything.
     */
    public IExpressionMakeModel expressionMakeModel = new ExpressionMakeModelImpl();

    /**
     * Does nothing when the bean or its current emotion is null. Glide caches the URL as a local
     * file, and ShareFileTarget opens the share dialog once that file is ready.
     */
    private void shareExpression(Activity activity,SearchFeedBean bean) {
        if (null == bean) {
            return;
        }
        EmotionBean emotionBean = bean.getCurrentEmotionBean();
        if (emotionBean == null) {
            return;
        }
        // asFile() makes Glide deliver a File rather than a decoded image. The target keeps the
        // presenter, activity and both beans until Glide calls back.
        Glide.with(activity)
                .asFile()
                .load(emotionBean.getUrl())
                .into(new ShareFileTarget(this, activity, bean, emotionBean));
    }

    /**
     * Downloads the current emotion's GIF URL into the community picture directory and sends click
     * events at start and on success. It returns silently when the bean or its current emotion is
     * null. isVideoFeed only changes the "where" tracking value for community posts: 2 for a video
     * feed, 1 otherwise.
     */
    public final void downloadExpression(Context context, SearchFeedBean bean, boolean isVideoFeed) {
        if (bean == null) {
            return;
        }
        EmotionBean emotionBean = bean.getCurrentEmotionBean();
        if (emotionBean == null) return;
        // Tracking parameters, filled only for community posts. The same map is reused by onStart
        // and onDownloadSuccess, so both events carry identical topic and post ids; for other
        // beans it stays empty and is never sent.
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
        // The name is "jm" plus the current millisecond time plus the emotion's suffix. For
        // example, at 12345 ms with suffix "gif" it becomes jm12345.gif, so repeated downloads of
        // the same image get distinct files.
        String localPath = AppModule.getStorageDirectoryCommunityPic(context) + File.separator + "jm" + System.currentTimeMillis() + "." + emotionBean.getImgSuffix();
        // Downloads getGifUrl(), while sharing loads getUrl().
        DownLoadUtils.downloadFile(context, emotionBean.getGifUrl(), localPath, false, new DownLoadUtils.DownloadListener() {
            @Override
            public void onStart() {
                ToastUtils.showSafeToast(context, "开始下载...");
                // Community posts report with the shared map c, and plain expressions report only
                // their bizId. A bean that is neither sends no event.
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
                // Tracking and the success toast are skipped when the view is gone, but the
                // media-scan broadcast below still runs.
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
                // Asks the media scanner to index the new file so other apps can see it. The
                // application context is used here, not the context passed in.
                BaseApp.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }


            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Sends disfavor when the emotion is already favored and favor otherwise; the listener flips
     * isFavor only after the server reports success. emotionBean must be non-null because
     * isFavor() is called without a check. bean may be null, and then no click event is sent.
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
            expressionMakeModel.disfavor(context, new DisfavorListener(this, emotionBean, bean, context));
        } else {
            if (bean != null && bean.isExpression()) {
                HashMap<String, String> map = new HashMap<>();
                map.put("id", (bean.bizId + ""));
                CountUtil.doClick(1, 3579, map);
            }
            expressionMakeModel.favor(context, new FavorListener(this, emotionBean, bean, context));
        }
    }

    /**
     * Posts the comment id to the unlock endpoint. Both outcomes are ignored, so the view is not
     * told the result.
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
     * Chooses commentDisfavor or commentFavor from the current emotion's favor flag. feedBean must
     * be non-null, and a null current emotion makes this a no-op. The chosen listener supplies
     * commentId and the image id and type as request parameters.
     */
    private void toggleCommentFavor(Context context, SearchFeedBean feedBean, int commentId, int index) {
        EmotionBean emotionBean = feedBean.getCurrentEmotionBean();
        if (emotionBean == null) return;
        if (emotionBean.isFavor()) {
            CQRequestTool.commentDisfavor(context, BaseResponse.class,
                    new CommentDisfavorListener(this, commentId, emotionBean, feedBean, index, context));
        } else {
            CQRequestTool.commentFavor(context, BaseResponse.class,
                    new CommentFavorListener(this, commentId, emotionBean, feedBean, index, context));
        }
    }

    /**
     * Glide target that opens a share dialog for the downloaded file. Because SimpleTarget is used
     * raw, the resource arrives as Object and is cast to File, which matches the asFile() load in
     * shareExpression.
     */
    public static class ShareFileTarget extends SimpleTarget {
        final FeedDialogPresenter presenter;
        final Activity activity;
        final SearchFeedBean bean;
        final EmotionBean emotionBean;

        public ShareFileTarget(FeedDialogPresenter presenter, Activity activity, SearchFeedBean bean, EmotionBean emotionBean) {
            this.presenter = presenter;
            this.activity = activity;
            this.bean = bean;
            this.emotionBean = emotionBean;
        }

        @Override
        public void onResourceReady(Object resource, Transition transition) {
            File file = (File) resource;
            {
                try {
                    String localPicPath = file.getAbsolutePath();
                    ShareDialog shareDialog = new ShareDialog.Builder(activity).create();
                    shareDialog.setActivity(activity);
                    shareDialog.setShareListener(new ShareStartListener(this));
                    shareDialog.setEnabled(true);
                    shareDialog.setShareLocalFilePath(localPicPath);
                    // The suffix is compared case-insensitively with "gif": "GIF" gives true,
                    // while "png" or an empty or null suffix gives false.
                    boolean isGif = !TextUtils.isEmpty(emotionBean.getImgSuffix()) &&
                            TextUtils.equals("gif", emotionBean.getImgSuffix().toLowerCase());
                    // A new local EmotionBean points the dialog at the downloaded path instead of
                    // the remote URL. This local variable shadows the bean field.
                    EmotionBean bean = new EmotionBean();
                    bean.setIsLocal(true);
                    bean.setIsGif(isGif);
                    bean.setUrl(localPicPath);
                    shareDialog.setEmotionBean(bean);
                    shareDialog.show();
                    // onDownloadStart is reported only after the dialog is shown, and only while a
                    // view is attached.
                    if (presenter.getView() != null) {
                        presenter.getView().onDownloadStart();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            {
                super.onLoadFailed(errorDrawable);
            }
        }

        /**
         * Builds and shows the same share dialog as onResourceReady, starting from a File already
         * at hand.
         */
        private void shareFile(File file) {
            try {
                String localPicPath = file.getAbsolutePath();
                ShareDialog shareDialog = new ShareDialog.Builder(activity).create();
                shareDialog.setActivity(activity);
                shareDialog.setShareListener(new ShareStartListener(this));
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

    /**
     * Sends a share event when the user picks a platform, but only for community posts. It reads
     * the enclosing target's bean, so the ids are those of the item being shared.
     */
    static class ShareStartListener implements ShareManager.ShareListener {
        final ShareFileTarget outer;

        ShareStartListener(ShareFileTarget outer) {
            this.outer = outer;
        }

        @Override
        public void onStart(PlatformType platformType) {
            {
                if (outer.bean.isCommunityPost()) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("topicid", String.valueOf(outer.bean.socialSubjectId));
                    params.put("postid", String.valueOf(outer.bean.bizId));
                    params.put("type", "4");
                    // Maps the platform to the "to" value: WEIXIN 1, WEIXIN_CIRCLE 2, QQ 3, QZONE
                    // 4. Any other platform sends the event without a "to" key.
                    if (platformType == PlatformType.WEIXIN) {
                        params.put("to", "1");
                    } else if (platformType == PlatformType.QQ) {
                        params.put("to", "3");
                    } else if (platformType == PlatformType.WEIXIN_CIRCLE) {
                        params.put("to", "2");
                    } else if (platformType == PlatformType.QZONE) {
                        params.put("to", "4");
                    }
                    CountUtil.doClick(200, 3406, params);
                }
            }
        }

        @Override
        public void onShareSuccess(PlatformType platformType) {

        }

        @Override
        public void onCancel(PlatformType platformType) {

        }

        @Override
        public void onError(PlatformType platformType, Throwable throwable) {

        }
    }

    /**
     * Handles the request to remove a favorite. onParams sends the emotion's id and type inside a
     * one-item imgList, and onSuccess clears the local flags before redrawing.
     */
    public static class DisfavorListener implements NetUtils.OnPostNetDataListener {
        final FeedDialogPresenter presenter;
        final EmotionBean emotionBean;
        final SearchFeedBean bean;
        final Context context;

        public DisfavorListener(FeedDialogPresenter presenter, EmotionBean emotionBean, SearchFeedBean bean, Context context) {
            this.presenter = presenter;
            this.emotionBean = emotionBean;
            this.bean = bean;
            this.context = context;
        }

        @Override
        public HashMap<String, Object> onParams(HashMap map) {
            FavorBean favorBean = new FavorBean();
            favorBean.imgId = Integer.valueOf(emotionBean.getImgId());
            favorBean.imgType = emotionBean.getImgType();
            List<FavorBean> list = new ArrayList<>();
            list.add(favorBean);
            map.put("imgList", list);
            return map;
        }

        @Override
        public void onSuccess(Object o) {
            {
                // When the view is gone, nothing below runs, so the beans keep their favored state
                // even though the request succeeded.
                if (presenter.getView() == null) {
                    return;
                }
                // used mirrors the favor state only for expression beans. bean may be null here,
                // and showSearchResult is still called with it.
                if (bean != null && bean.isExpression()) {
                    bean.used = false;
                }
                emotionBean.setIsFavor(false);
                presenter.getView().showSearchResult(bean);
                ToastUtils.showToast(context, "取消收藏成功");
            }
        }

        @Override
        public void onFail(int i, String s, Object o) {
            {
                // Failure leaves isFavor unchanged and shows a fixed message; the server's reason
                // s is not shown, unlike in FavorListener.
                ToastUtils.showToast(context, "取消收藏失败");
            }
        }
    }

    /**
     * Counterpart of DisfavorListener that marks the image as favored. On success with an album
     * bean it also shows the collection guide.
     */
    public static class FavorListener implements NetUtils.OnPostNetDataListener {
        final FeedDialogPresenter presenter;
        final EmotionBean emotionBean;
        final SearchFeedBean bean;
        final Context context;

        public FavorListener(FeedDialogPresenter presenter, EmotionBean emotionBean, SearchFeedBean bean, Context context) {
            this.presenter = presenter;
            this.emotionBean = emotionBean;
            this.bean = bean;
            this.context = context;
        }

        @Override
        public HashMap<String, Object> onParams(HashMap map) {
            FavorBean favorBean = new FavorBean();
            favorBean.imgId = Integer.valueOf(emotionBean.getImgId());
            favorBean.imgType = emotionBean.getImgType();
            List<FavorBean> list = new ArrayList<>();
            list.add(favorBean);
            map.put("imgList", list);
            return map;
        }

        @Override
        public void onSuccess(Object o) {
            {
                if (presenter.getView() == null) {
                    return;
                }
                if (bean != null && bean.isExpression()) {
                    bean.used = true;
                }
                emotionBean.setIsFavor(true);
                presenter.getView().showSearchResult(bean);
                // The guide is shown only for album beans, and only after the view has been
                // refreshed.
                if (bean != null && bean.isExpressionAlbum()) {
                    FunExpressionCollectionDialog.Companion.showGuide(context);
                }
                ToastUtils.showToast(context, "收藏成功");
            }
        }

        @Override
        public void onFail(int i, String s, Object o) {
            {
                // Shows the message the server returned, rather than fixed text.
                ToastUtils.showToast(context, s);
            }
        }
    }

    /**
     * Handles un-favoriting an image attached to a comment. Unlike the image listeners, its params
     * send commentId, imgId and imgType as separate keys rather than an imgList.
     */
    public static class CommentDisfavorListener implements NetUtils.OnPostNetDataListener {
        final FeedDialogPresenter presenter;
        final int commentId;
        final EmotionBean emotionBean;
        final SearchFeedBean feedBean;
        final int index;
        final Context context;

        public CommentDisfavorListener(FeedDialogPresenter presenter, int commentId, EmotionBean emotionBean, SearchFeedBean feedBean, int index, Context context) {
            this.presenter = presenter;
            this.commentId = commentId;
            this.emotionBean = emotionBean;
            this.feedBean = feedBean;
            this.index = index;
            this.context = context;
        }

        @Override
        public HashMap<String, Object> onParams(HashMap map) {
            {
                // commentId is sent as the int passed to toggleCommentFavor; the image id and type
                // come from the current emotion.
                map.put("commentId", commentId);
                map.put("imgId", emotionBean.getImgId());
                map.put("imgType", emotionBean.getImgType());
                return map;
            }
        }

        @Override
        public void onSuccess(Object o) {
            {
                if (presenter.getView() == null) {
                    return;
                }
                // For community posts, the post-level extPostInfo.isFavor is set to 0 as well,
                // when that info exists, so the post and its emotion agree.
                if (feedBean.isCommunityPost()) {
                    if (feedBean.extPostInfo != null) {
                        feedBean.extPostInfo.isFavor = 0;
                    }
                }
                emotionBean.setIsFavor(false);
                // Redraws through showDownloadResult, while the image favor listeners use
                // showSearchResult.
                presenter.getView().showDownloadResult(feedBean);
            }
        }

        @Override
        public void onFail(int i, String s, Object o) {
            {
                // Errors are dropped when the view is gone; otherwise the server's message is
                // shown as a toast.
                if (presenter.getView() == null) {
                    return;
                }
                ToastUtils.showToast(context, s);
            }
        }
    }

    /**
     * Counterpart of CommentDisfavorListener that marks the comment image as favored:
     * extPostInfo.isFavor becomes 1 and the emotion's flag becomes true.
     */
    public static class CommentFavorListener implements NetUtils.OnPostNetDataListener {
        final FeedDialogPresenter presenter;
        final int commentId;
        final EmotionBean emotionBean;
        final SearchFeedBean feedBean;
        final int index;
        final Context context;

        public CommentFavorListener(FeedDialogPresenter presenter, int commentId, EmotionBean emotionBean, SearchFeedBean feedBean, int index, Context context) {
            this.presenter = presenter;
            this.commentId = commentId;
            this.emotionBean = emotionBean;
            this.feedBean = feedBean;
            this.index = index;
            this.context = context;
        }

        @Override
        public HashMap<String, Object> onParams(HashMap map) {
            {
                map.put("commentId", commentId);
                map.put("imgId", emotionBean.getImgId());
                map.put("imgType", emotionBean.getImgType());
                return map;
            }
        }

        @Override
        public void onSuccess(Object o) {
            {
                if (presenter.getView() == null) {
                    return;
                }
                // extPostInfo is updated only for community posts, and only when it is non-null;
                // the emotion's flag is set in every successful case.
                if (feedBean.isCommunityPost()) {
                    if (feedBean.extPostInfo != null) {
                        feedBean.extPostInfo.isFavor = 1;
                    }
                }
                emotionBean.setIsFavor(true);
                presenter.getView().showDownloadResult(feedBean);
            }
        }

        @Override
        public void onFail(int i, String s, Object o) {
            {
                if (presenter.getView() == null) {
                    return;
                }
                ToastUtils.showToast(context, s);
            }
        }
    }
}

/*
 * Drives the topic-post detail screen: it fetches a post and its replies, sends and deletes
 * replies, toggles likes and image favourites, reports a post, and downloads or shares its image.
 * Network calls go through CQRequestTool with anonymous listeners. Their onParams fill the request
 * fields and their callbacks forward results to the attached ICommunityCommentView. Most callbacks
 * return early when getView() is null, since the screen may be gone before the response arrives.
 * Sharing first fetches the image to a local file with Glide, then opens ShareDialog on it.
 * Downloading saves into the community picture directory and sends click statistics through
 * CountUtil.
 */
package com.qualavel.jm.community.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.share.ShareDialog;
import com.jk.lgxs.PlatformType;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.jm.community.bean.resp.CommunityCommentResp;
import com.qualavel.jm.community.bean.resp.CommunityTopiPostsDetailsResp;
import com.qualavel.jm.community.bean.resp.SendCommentResp;
import com.qualavel.jm.community.presenter.view.ICommunityCommentView;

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
import java.util.HashMap;

public class CommunityCommentPresenter extends BasePresenter<ICommunityCommentView> {

    /**
     * Number of replies requested per page in loadCommentList.
     */
    private static final int PAGE_SIZE = 80;

    /**
     * 查询帖子详情
     *
     * @param context
     * @param commentId
     */
    public void loadCommentDetails(Context context, String commentId) {
        CQRequestTool.detailComment(context, CommunityTopiPostsDetailsResp.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("commentId", commentId);
                return params;
            }

            @Override
            public void onSuccess(Object o) {
                if (null == getView()) {
                    return;
                }
                // A response of any other type is dropped without calling the view, so neither
                // success nor failure is reported.
                if (o instanceof CommunityTopiPostsDetailsResp) {
                    getView().loadCommentDetailsSuccess(((CommunityTopiPostsDetailsResp) o).data);
                }
            }

            @Override
            public void onFail(int code, String msg, Object o) {
                if (null == getView()) {
                    return;
                }
                // A failure passes the server's code and message to the view instead of showing a
                // toast here.
                getView().loadCommentDetailsFail(code, msg);
            }
        });
    }

    /**
     * 查询回复列表
     *
     * @param context
     * @param commentId
     * @param page
     */
    public void loadCommentList(Context context, String commentId, int page) {
        // An empty id or the literal "0" means there is no post to list, so no request is made and
        // the view gets no callback. For example, commentId "0" with page 1 returns at once.
        if (TextUtils.isEmpty(commentId) || TextUtils.equals("0", commentId)) {
            return;
        }
        CQRequestTool.listCommentReply(context, CommunityCommentResp.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("commentId", commentId);
                params.put("page", page);
                // Each request asks for PAGE_SIZE (80) replies of the given page.
                params.put("size", PAGE_SIZE);
                return params;
            }

            @Override
            public void onSuccess(Object o) {
                if (null == getView()) {
                    return;
                }
                if (!(o instanceof CommunityCommentResp)) {
                    return;
                }
                // Only data.replyList is passed on; a null data ends the callback with no view
                // call.
                CommunityCommentResp response = (CommunityCommentResp) o;
                if (response.data == null) {
                    return;
                }
                getView().loadCommentListSuccess(response.data.replyList);
            }

            @Override
            public void onFail(int code, String msg, Object o) {
                if (null == getView()) {
                    return;
                }
                getView().loadCommentListFail(code, msg);
            }
        });
    }


    /**
     * 发送回复
     *
     * @param context
     * @param commentId
     * @param content
     * @param replyId
     * @param replyUserId
     */
    public void sendComment(Context context, String commentId, String content, String replyId, String replyUserId, int mode) {
        // mode is not sent to the server. It is only handed back to the view with the result, so
        // the caller can tell which send finished.
        NetUtils.OnPostNetDataListener listener = new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap hashMap) {
                hashMap.put("commentId", commentId);
                hashMap.put("content", content);
                hashMap.put("replyId", replyId);
                hashMap.put("replyUserId", replyUserId);
                return hashMap;
            }

            @Override
            public void onSuccess(Object o) {
                if (null == getView()) {
                    return;
                }
                if (!(o instanceof SendCommentResp)) {
                    return;
                }
                SendCommentResp sendCommentResp = (SendCommentResp) o;
                if (sendCommentResp.data == null) {
                    return;
                }
                // Along with the success, the view learns from the response data whether the
                // user's nickname should be updated.
                getView().sendCommentSuccess(sendCommentResp.data.shouldUpdateNickname(), mode);
            }

            @Override
            public void onFail(int code, String msg, Object o) {
                if (null == getView()) {
                    return;
                }
                getView().sendCommentFail(code, msg);
            }
        };
        CQRequestTool.sendCommentReply(context, SendCommentResp.class, listener);
    }

    /**
     * 删除回复
     *
     * @param context
     * @param commentId
     * @param replyId
     */
    public void deleteComment(Context context, String commentId, String replyId) {
        CQRequestTool.deleteCommentReply(context, BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap hashMap) {
                hashMap.put("commentId", commentId);
                hashMap.put("replyId", replyId);
                return hashMap;
            }

            @Override
            public void onSuccess(Object o) {
                if (null == getView()) {
                    return;
                }
                // A response of any other type produces no success call.
                if (!(o instanceof BaseResponse)) {
                    return;
                }
                getView().deleteCommentSuccess();
            }

            @Override
            public void onFail(int code, String msg, Object o) {
                if (null == getView()) {
                    return;
                }
                if (!(o instanceof BaseResponse)) {
                    return;
                }
                getView().deleteCommentFail(code, msg);
            }
        });
    }

    /**
     * 点赞或取消点赞
     *
     * @param context
     */
    public void doLikes(Context context, boolean isLikes, int commentId, int subjectId) {
        // isLikes is passed to likesSubject below and is also inverted for the view. A call with
        // isLikes true reports false on success.
        NetUtils.OnPostNetDataListener listener = new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap hashMap) {
                hashMap.put("commentId", commentId);
                hashMap.put("subjectId", subjectId);
                return hashMap;
            }

            @Override
            public void onSuccess(Object data) {
                if (null == getView()) {
                    return;
                }
                getView().doLikesSuccess(!isLikes);
            }

            @Override
            public void onFail(int code, String msg, Object commentResponse) {
                if (null == getView()) {
                    return;
                }
                // Failures show the server message as a toast, but only while a view is attached;
                // the view gets no failure callback.
                ToastUtils.showToast(context, msg);
            }
        };
        CQRequestTool.likesSubject(context, BaseResponse.class, listener, isLikes);
    }

    /**
     * 收藏动图
     *
     * @param context
     * @param emotionBean
     * @param commentId
     */
    public void doFavor(Context context, EmotionBean emotionBean, int commentId) {
        // A null bean does nothing and produces no callback.
        if (emotionBean == null) {
            return;
        }
        // The request is chosen from the bean's current state. An image already favoured is
        // unfavoured and the view gets favorSuccess(false); otherwise it is favoured and the view
        // gets true. Both branches send the same commentId, imgId and imgType fields.
        if (emotionBean.isFavor()) {
            CQRequestTool.commentDisfavor(context, BaseResponse.class, new NetUtils.OnPostNetDataListener() {
                @Override
                public HashMap<String, Object> onParams(HashMap hashMap) {
                    hashMap.put("commentId", commentId);
                    hashMap.put("imgId", emotionBean.getImgId());
                    hashMap.put("imgType", emotionBean.getImgType());
                    return hashMap;
                }

                @Override
                public void onSuccess(Object baseResponse) {
                    if (null == getView()) {
                        return;
                    }
                    getView().favorSuccess(false);
                }

                @Override
                public void onFail(int code, String msg, Object baseResponse) {
                    if (null == getView()) {
                        return;
                    }
                    ToastUtils.showToast(context, msg);
                }
            });
        } else {
            CQRequestTool.commentFavor(context, BaseResponse.class, new NetUtils.OnPostNetDataListener() {
                @Override
                public HashMap<String, Object> onParams(HashMap hashMap) {
                    hashMap.put("commentId", commentId);
                    hashMap.put("imgId", emotionBean.getImgId());
                    hashMap.put("imgType", emotionBean.getImgType());
                    return hashMap;
                }

                @Override
                public void onSuccess(Object baseResponse) {
                    if (null == getView()) {
                        return;
                    }
                    getView().favorSuccess(true);
                }

                @Override
                public void onFail(int code, String msg, Object baseResponse) {
                    if (null == getView()) {
                        return;
                    }
                    ToastUtils.showToast(context, msg);
                }
            });
        }
    }

    /**
     * 分享
     *
     * @param context
     */
    public void share(Activity context, String url, int subjectId, int id, String imgSuffix, String type) {
        // Glide fetches the url into a local File first. The dialog is only built in
        // onResourceReady, so a failed load shows nothing to the user.
        Glide.with(context)
                .asFile()
                .load(url).into(new SimpleTarget<File>() {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
            }

            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                try {
                    String filePath = resource.getAbsolutePath();
                    // Any exception while building or showing the dialog is caught and printed, so
                    // sharing fails without telling the user.
                    ShareDialog shareDialog = new ShareDialog.Builder(context).create();
                    shareDialog.setActivity(context);
                    shareDialog.setShareListener(new ShareManager.ShareListener() {
                        @Override
                        public void onShareSuccess(PlatformType platformType) {

                        }

                        @Override public void onError(PlatformType platformType, Throwable error) {}

                        @Override
                        public void onStart(PlatformType platformType) {
                            // Each share start logs a click event with the topic id, post id and
                            // type. The chosen platform adds a "to" value (WEIXIN 1, WEIXIN_CIRCLE
                            // 2, QQ 3, QZONE 4), and any other platform sends no "to" key.
                            HashMap<String, String> map = new HashMap<>();
                            map.put("topicid", String.valueOf(subjectId));
                            map.put("postid", String.valueOf(id));
                            map.put("type", type);
                            if (platformType == PlatformType.WEIXIN) {
                                map.put("to", "1");
                            } else if (platformType == PlatformType.QQ) {
                                map.put("to", "3");
                            } else if (platformType == PlatformType.WEIXIN_CIRCLE) {
                                map.put("to", "2");
                            } else if (platformType == PlatformType.QZONE) {
                                map.put("to", "4");

                            }
                            CountUtil.doClick(200, 3406, map);
                            // The view hears about the share only when the user starts sharing to
                            // a platform, not when the dialog opens.
                            if (getView() != null) {
                                getView().onShareStart();
                            }

                        }

                        @Override
                        public void onCancel(PlatformType platformType) {

                        }
                    });
                    shareDialog.setEnabled(true);
                    shareDialog.setShareLocalFilePath(filePath);
                    // The suffix sets the GIF flag without regard to case. "GIF" or "gif" gives
                    // true, while null, empty or "png" give false.
                    boolean isGif = !TextUtils.isEmpty(imgSuffix) && TextUtils.equals("gif", imgSuffix.toLowerCase());
                    // A local EmotionBean points the dialog at the downloaded file path rather
                    // than the remote url.
                    EmotionBean emotionBean = new EmotionBean();
                    emotionBean.setIsLocal(true);
                    emotionBean.setIsGif(isGif);
                    emotionBean.setUrl(filePath);
                    shareDialog.setEmotionBean(emotionBean);
                    shareDialog.show();
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        });
    }

    /**
     * 举报
     *
     * @param commentId
     * @param context
     */
    public void tipOff(Context context, int commentId, int subjectId) {
        // commentId and subjectId identify the post being reported. Success calls tipOffSuccess
        // and failure shows the server message as a toast, both only while a view is attached.
        CQRequestTool.tipOffSubject(context, BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap hashMap) {
                hashMap.put("commentId", commentId);
                hashMap.put("subjectId", subjectId);
                return hashMap;
            }

            @Override
            public void onSuccess(Object baseResponse) {
                if (null == getView()) {
                    return;
                }
                getView().tipOffSuccess();
            }

            @Override
            public void onFail(int code, String msg, Object baseResponse) {
                if (null == getView()) {
                    return;
                }
                ToastUtils.showToast(context, msg);

            }
        });
    }

    /**
     * 下載帖子图片
     *
     * @param context
     * @param url
     * @param suffix
     * @param topicId
     * @param postId
     */
    public void download(Context context, String url, String suffix, int topicId, int postId, int type, boolean isWhere, int from) {
        // The file name is "jm", then the current time in milliseconds, then the given suffix,
        // placed in the community picture directory. For example, suffix "gif" gives a path ending
        // in jm<millis>.gif.
        String saveFileName = AppModule.getStorageDirectoryCommunityPic(context) + File.separator + "jm" + System.currentTimeMillis() + "." + suffix;
        HashMap<String, String> map = new HashMap<>();
        map.put("topicid", String.valueOf(topicId));
        map.put("postid", String.valueOf(postId));
        map.put("type", String.valueOf(type));
        // isWhere true sends where "2" and false sends "1". type and from are sent as decimal
        // strings.
        if (isWhere) {
            map.put("where", "2");
        } else {
            map.put("where", "1");
        }
        map.put("from", String.valueOf(from));
        // The same statistics map is sent once when the download starts and once on success, each
        // under its own event id. Progress, failure and unzip callbacks do nothing.
        DownLoadUtils.downloadFile(context, url, saveFileName, false, new DownLoadUtils.DownloadListener() {
            @Override
            public void onStart() {
                ToastUtils.showSafeToast(context, "开始下载...");
                CountUtil.doClick(200, 3407, map);
            }

            @Override
            public void onDownloadSuccess(File file) {
                ToastUtils.showSafeToast(context, "下载成功");
                // The media-scanner broadcast registers the saved file so it can appear in the
                // device gallery.
                BaseApp.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                CountUtil.doClick(200, 3408, map);
            }

            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onFail() {

            }

            @Override
            public void unZipSuccess(String path) {

            }

        });
    }
}

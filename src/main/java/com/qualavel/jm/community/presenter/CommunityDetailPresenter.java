/*
 * Presenter for one community topic: it loads the topic and its paged comments, sends like, favor
 * and report requests for a comment, shares or downloads a comment's picture, reports the daily
 * browse task and opens the picture picker for a reply. Each network call goes through
 * CQRequestTool with an anonymous listener: its onParams fills the request parameters, and its
 * onSuccess and onFail report back to the ICommunityDetailView. The class keeps no state between
 * calls beyond a constant. The comment position pos is carried through each listener so the view
 * can update that row. For sharing, Glide first fetches the picture as a local file.
 */
package com.qualavel.jm.community.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.share.ShareDialog;
import com.jk.lgxs.PlatformType;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.jm.community.bean.resp.CommunityTopicDetailResponse;
import com.qualavel.jm.community.bean.resp.CommunityTopicPostsResponse;
import com.qualavel.jm.community.presenter.view.ICommunityDetailView;

import common.support.ProxyTransit;
import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.event.RefreshMdCenterEvent;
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

import org.greenrobot.eventbus.EventBus;

public class CommunityDetailPresenter extends BasePresenter<ICommunityDetailView> {

    /**
     * Comments requested per page, sent as size by loadSubjectComment.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * The topic id goes to subjectDetail directly, so onParams adds nothing. Success hands
     * response.data to loadSuccess; failure passes code and message to loadFailed without a toast.
     */
    public void loadDetail(Context context, int subId) {
        CQRequestTool.subjectDetail(context, subId, CommunityTopicDetailResponse.class,
                new NetUtils.OnGetNetDataListener() {
                    @Override
                    public HttpParams onParams(HttpParams params) {
                        return params;
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // getView() can be null once the response arrives, so every callback in
                        // this class checks it before touching the view.
                        if (getView() == null) {
                            return;
                        }
                        if (result instanceof CommunityTopicDetailResponse) {
                            CommunityTopicDetailResponse response = (CommunityTopicDetailResponse) result;
                            getView().loadSuccess(response.data);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object result) {
                        if (getView() == null) {
                            return;
                        }
                        getView().loadFailed(code, msg);
                    }
                });
    }

    /**
     * Requests one page of comments for topic subId in the given sort order. A nonzero
     * topCommentId is sent as topCommentId, while 0 leaves the key out. For page 2 with no top
     * comment the request carries page=2, size=10, sortType and subjectId.
     */
    public void loadSubjectComment(Context context, int page,
                                   int sortType, int subId,
                                   int topCommentId) {
        NetUtils.OnGetNetDataListener commentListener = new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("page", page);
                params.put("size", PAGE_SIZE);
                params.put("sortType", sortType);
                params.put("subjectId", subId);
                if (topCommentId != 0) {
                    params.put("topCommentId", topCommentId);
                }
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                if (getView() == null) {
                    return;
                }
                if (result instanceof CommunityTopicPostsResponse) {
                    CommunityTopicPostsResponse response = (CommunityTopicPostsResponse) result;
                    CommunityTopicPostsResponse.Data data = response.data;
                    // A response without data leaves the view untouched, so no list callback
                    // fires.
                    if (data != null) {
                        getView().loadDetailsListSuccess(data.list);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, Object result) {
                if (getView() == null) {
                    return;
                }
                // Failure calls onFail on the view and then toasts the server message; the like,
                // favor, report and picture-favor requests below fail the same way.
                getView().onFail();
                ToastUtils.showToast(context, msg);
            }
        };
        CQRequestTool.subjectComment(context, CommunityTopicPostsResponse.class, commentListener);
    }

    /**
     * isLikes is the state before the tap and also tells likesSubject which request to send. On
     * success the view gets the flipped state, so isLikes true yields doLikesSuccess(pos, false).
     */
    public void doLikes(Context context, boolean isLikes, int commentId, int subId, int pos) {
        NetUtils.OnPostNetDataListener onGetNetDataListener = new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("commentId", commentId);
                params.put("subjectId", subId);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                if (getView() == null) {
                    return;
                }
                getView().doLikesSuccess(pos, !isLikes);
            }

            @Override
            public void onFail(int code, String msg, Object result) {
                if (getView() == null) {
                    return;
                }
                getView().onFail();
                ToastUtils.showToast(context, msg);
            }
        };
        CQRequestTool.likesSubject(context, BaseResponse.class, onGetNetDataListener, isLikes);
    }

    /**
     * Called with the state after the tap; doLikes above takes the state before it.
     */
    public void doLikes(Context context, int commentId, int subId, int pos, boolean like) {
        // Flipping like turns the after-tap state into the before-tap state: like true calls
        // doLikes with isLikes false, and on success the view receives true.
        doLikes(context, !like, commentId, subId, pos);
    }

    /**
     * Favors (favor true) or un-favors a comment of topic subId; the view gets the new state.
     */
    public void favor(Context context, int commentId, int subId, int pos, boolean favor) {
        // One listener serves both requests, because the parameters are the same; only the
        // endpoint differs, chosen by favor below.
        NetUtils.OnPostNetDataListener onPostNetDataListener = new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("commentId", commentId);
                params.put("subjectId", subId);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                if (getView() == null) {
                    return;
                }
                getView().favorSuccess(pos, favor);
            }

            @Override
            public void onFail(int code, String msg, Object result) {
                if (getView() == null) {
                    return;
                }
                getView().onFail();
                ToastUtils.showToast(context, msg);
            }
        };
        if (favor) {
            CQRequestTool.commentFavor(context, BaseResponse.class, onPostNetDataListener);
        } else {
            CQRequestTool.commentDisfavor(context, BaseResponse.class, onPostNetDataListener);
        }
    }

    /**
     * Reports a comment of topic subId; on success the view is told which row, pos, was reported.
     */
    public void tipOff(Context context, int commentId, int subId, int pos) {
        NetUtils.OnPostNetDataListener onPostNetDataListener = new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("commentId", commentId);
                params.put("subjectId", subId);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                if (getView() == null) {
                    return;
                }
                getView().tipOffSuccess(pos);
            }

            @Override
            public void onFail(int code, String msg, Object result) {
                if (getView() == null) {
                    return;
                }
                getView().onFail();
                ToastUtils.showToast(context, msg);
            }
        };
        CQRequestTool.tipOffSubject(context, BaseResponse.class, onPostNetDataListener);
    }

    /**
     * Toggles the favor state of the picture in bean for comment commentId. A favored bean sends a
     * disfavor and reports false; an unfavored one sends a favor and reports true. The image is
     * identified by imgId and imgType instead of subjectId. A null bean makes no request and no
     * callback.
     */
    public void doFavor(Context context, EmotionBean bean, int commentId, int pos) {
        if (bean == null) {
            return;
        }
        if (bean.isFavor()) {
            NetUtils.OnPostNetDataListener onPostNetDataListener = new NetUtils.OnPostNetDataListener() {
                @Override
                public HashMap<String, Object> onParams(HashMap params) {
                    params.put("commentId", commentId);
                    params.put("imgId", bean.getImgId());
                    params.put("imgType", bean.getImgType());
                    return params;
                }

                @Override
                public void onSuccess(Object result) {
                    if (getView() == null) {
                        return;
                    }
                    getView().favorSuccess(pos, false);
                }

                @Override
                public void onFail(int code, String msg, Object result) {
                    if (getView() == null) {
                        return;
                    }
                    getView().onFail();
                    ToastUtils.showToast(context, msg);
                }
            };
            CQRequestTool.commentDisfavor(context, BaseResponse.class, onPostNetDataListener);
        } else {
            NetUtils.OnPostNetDataListener onPostNetDataListener = new NetUtils.OnPostNetDataListener() {
                @Override
                public HashMap<String, Object> onParams(HashMap params) {
                    params.put("commentId", commentId);
                    params.put("imgId", bean.getImgId());
                    params.put("imgType", bean.getImgType());
                    return params;
                }

                @Override
                public void onSuccess(Object result) {
                    if (getView() == null) {
                        return;
                    }
                    getView().favorSuccess(pos, true);
                }

                @Override
                public void onFail(int code, String msg, Object result) {
                    if (getView() == null) {
                        return;
                    }
                    getView().onFail();
                    ToastUtils.showToast(context, msg);
                }
            };
            CQRequestTool.commentFavor(context, BaseResponse.class, onPostNetDataListener);
        }
    }

    /**
     * Downloads the picture at url through Glide as a local file, then opens a ShareDialog on it.
     * When a platform is picked, the listener logs the topic (subjectId), post (id) and target,
     * and tells the view the share started for position. A failed load shows nothing.
     */
    public void share(Activity context, String url, int subjectId, int id, String suffix, int position) {
        Glide.with(context)
                .asFile()
                .load(url)
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        try {
                            String path = resource.getAbsolutePath();
                            ShareDialog shareDialog = new ShareDialog.Builder(context).create();
                            shareDialog.setActivity(context);
                            shareDialog.setShareListener(new ShareManager.ShareListener() {
                                @Override
                                public void onStart(PlatformType type) {
                                    // The to value codes the platform: WEIXIN 1, WEIXIN_CIRCLE 2,
                                    // QQ 3, QZONE 4. Any other platform sends no to key.
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("topicid", String.valueOf(subjectId));
                                    params.put("postid", String.valueOf(id));
                                    params.put("type", "1");
                                    if (type == PlatformType.WEIXIN) {
                                        params.put("to", "1");
                                    } else if (type == PlatformType.QQ) {
                                        params.put("to", "3");
                                    } else if (type == PlatformType.WEIXIN_CIRCLE) {
                                        params.put("to", "2");
                                    } else if (type == PlatformType.QZONE) {
                                        params.put("to", "4");
                                    }
                                    CountUtil.doClick(200, 3406, params);
                                    if (getView() != null) {
                                        getView().onShareStart(position);
                                    }
                                }

                                @Override
                                public void onCancel(PlatformType type) {

                                }

                                @Override
                                public void onError(PlatformType type, Throwable throwable) {

                                }

                                @Override
                                public void onShareSuccess(PlatformType type) {

                                }
                            });
                            // The dialog gets the downloaded file path twice: once as the local
                            // share path, and once inside an EmotionBean marked local.
                            shareDialog.setEnabled(true);
                            shareDialog.setShareLocalFilePath(path);
                            // Case-insensitive suffix check: GIF or gif gives true. Null or empty
                            // gives false without reaching toLowerCase.
                            boolean isGif = !TextUtils.isEmpty(suffix) && TextUtils.equals("gif", suffix.toLowerCase());
                            EmotionBean bean = new EmotionBean();
                            bean.setIsLocal(true);
                            bean.setIsGif(isGif);
                            bean.setUrl(path);
                            shareDialog.setEmotionBean(bean);
                            shareDialog.show();
                        } catch (Exception e) {
                            // An exception while building or showing the dialog is only printed,
                            // so the user sees no dialog.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Saves url into the community picture folder under a time-based name, and logs start and
     * success with topic, post, type and where values. For suffix gif at millis 123456 the file is
     * <dir>/jm123456.gif.
     */
    public void download(Context context, String url, String suffix,
                         int subId, int topId, int type, boolean isTop) {
        String lastPath = AppModule.getStorageDirectoryCommunityPic(context)
                + File.separator + "jm" + System.currentTimeMillis() + "." + suffix;
        HashMap<String, String> params = new HashMap<>();
        params.put("topicid", String.valueOf(subId));
        params.put("postid", String.valueOf(topId));
        params.put("type", String.valueOf(type));
        // where is 2 for a top item and 1 otherwise.
        if (isTop) {
            params.put("where", "2");
        } else {
            params.put("where", "1");
        }
        DownLoadUtils.downloadFile(context, url, lastPath, false, new DownLoadUtils.DownloadListener() {
            @Override
            public void onStart() {
                // The start toast and the 3407 event fire when the download begins; success fires
                // the 3408 event with the same params.
                ToastUtils.showSafeToast(context, "开始下载...");
                CountUtil.doClick(200, 3407, params);
            }

            @Override
            public void onProgress(float percent) {

            }

            @Override
            public void onDownloadSuccess(File file) {
                ToastUtils.showSafeToast(context, "下载成功");
                // Asks the Android media scanner to index the new file so it appears in the device
                // gallery.
                BaseApp.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                CountUtil.doClick(200, 3408, params);
            }

            @Override
            public void unZipSuccess(String filePaths) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Shares the picture at url straight to platformType, without a dialog. A GIF bound for
     * WEIXIN_CIRCLE or QZONE is refused with a toast before any download. Otherwise the local file
     * and the gif flag go to ShareManager.
     */
    public void share(Activity activity, String url, PlatformType platformType, String suffix) {
       boolean isGif = !TextUtils.isEmpty(suffix) && TextUtils.equals("gif", suffix.toLowerCase());
        if (isGif && (platformType == PlatformType.WEIXIN_CIRCLE
                || platformType == PlatformType.QZONE)) {
            ToastUtils.showSafeToast(activity, "gif动图目前仅支持微信和QQ好友分享");
            return;
        }
        Glide.with(activity)
                .asFile()
                .load(url)
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        try {
                            // A missing file or any exception ends the share and sets the
                            // ProxyTransit WX share flag to false; only the exception path also
                            // shows the retry toast.
                            if (!resource.exists()) {
                                ProxyTransit.setIsFromWXShare(false);
                                return;
                            }
                            ShareManager.getInstance()
                                    .share(activity, platformType, resource, isGif);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ProxyTransit.setIsFromWXShare(false);
                            ToastUtils.showToast(BaseApp.getContext(),"分享出错了,请再重试一次", Gravity.CENTER);
                        }
                    }
                });
    }

    /**
     * Reports the SUBJECT_BROWSE daily task using the application context and no view. On success
     * it posts RefreshMdCenterEvent on the default EventBus so subscribers can refresh; failures
     * are ignored.
     */
    public void completeBrowseDailyTask(){
        CQRequestTool.completeDailyTask(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("taskCode", "SUBJECT_BROWSE");
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                EventBus.getDefault().post(new RefreshMdCenterEvent());
            }

            @Override
            public void onFail(int code, String msg, Object result) {

            }
        });
    }

    /**
     * Answers the topic with a picture: opens the single-image album picker, with photo capture,
     * tagged with the topic as the login path of the reply button does.
     */
    public void pickExpression(Activity activity, int subjectId) {
        // The picker activity is started by class name with extras it reads; subject_id ties the
        // chosen picture to this topic.
        Intent intent = new Intent();
        intent.setClassName(activity, "com.brinotia.jb.makeexpression.upload.AlbumSingleListActivity");
        intent.putExtra("expanded", false);
        intent.putExtra("needTakePhoto", true);
        intent.putExtra("fromAppTask", true);
        intent.putExtra("subject_id", subjectId);
        intent.putExtra("out_from_template", 26);
        intent.putExtra("make_expression_from", 5);
        intent.putExtra("USER_UPLOAD_FROM", 6);
        activity.startActivity(intent);
    }
}

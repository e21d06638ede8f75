/*
 * Sends the album comment requests for a CommentView: loading a page of comments, posting a
 * comment, liking or unliking one, and deleting one. Each method passes CQRequestTool a listener
 * whose onParams fills in the request fields and whose onSuccess or onFail reports back through
 * getView(). Every callback checks getView() for null first, so a result that arrives with no view
 * attached is dropped. The presenter keeps no state of its own between calls beyond the attached
 * view.
 */
package com.qualavel.duoduo.square.authAlbum.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.duoduo.square.authAlbum.mode.AlbumCommentResp;
import com.qualavel.duoduo.square.authAlbum.presenter.view.CommentView;

import common.support.base.BasePresenter;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;

import java.util.HashMap;

public class CommentPresenter extends BasePresenter<CommentView> {
    /**
     * Sent as the size parameter with each comment-list request, next to the caller's page number.
     */
    private static final int PAGE_SIZE = 80;
    // 加载评论
    public final void loadComments(Context context, long albumId, int page) {
        // Only a reply that is an AlbumCommentResp with non-null data reaches the view, and its
        // list is passed on as is, even when it is null. Failures are dropped, so the view gets no
        // callback and keeps what it already shows.
        CQRequestTool.albumCommentList(context, AlbumCommentResp.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams tParams) {
                tParams.put("albumId", albumId);
                tParams.put("page", page);
                tParams.put("size", PAGE_SIZE);
                return tParams;
            }

            @Override
            public void onSuccess(Object o) {
                if (getView() == null) return;
                if (o instanceof AlbumCommentResp) {
                    AlbumCommentResp response = (AlbumCommentResp) o;
                    if (response.data != null) {
                        getView().showComments(response.data.list);
                    }
                }
            }

            @Override
            public void onFail(int code, String message, Object o) {

            }
        });
    }

    /**
     * Posts a comment on the album; the view learns the outcome only through onSendResult, with
     * true from onSuccess and false from onFail.
     */
    public void sendComment(Context context, String albumId, String content, String replyCommentId) {
        CQRequestTool.sendAlbumComment(context, BaseResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> tPramas) {
                tPramas.put("albumId", albumId);
                tPramas.put("content", content);
                // TextUtils.isEmpty treats both null and "" as empty, so either one leaves the
                // replyCommentId field out of the request entirely.
                if (!TextUtils.isEmpty(replyCommentId)) {
                    tPramas.put("replyCommentId", replyCommentId);
                }
                return tPramas;
            }

            @Override
            public void onSuccess(Object o) {
                if (getView() == null) return;
                getView().onSendResult(true);
            }

            @Override
            public void onFail(int code, String message, Object o) {
                if (getView() == null) return;
                getView().onSendResult(false);
            }
        });
    }

    /**
     * 设置点赞
     * @param liked true点赞 false取消点赞
     * @param albumId 表情包id
     * @param commentId 评论id
     */
    public void setCommentLiked(Context context, boolean liked, int albumId, int commentId, int position) {
        // The flag picks the endpoint: true calls likesAlbumComment and false calls
        // cancelAlbumComment, and both send the same albumId and commentId fields.
        if (liked) {
            CQRequestTool.likesAlbumComment(context, BaseResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
                @Override
                public HashMap<String, Object> onParams(HashMap<String, Object> tPramas) {
                    tPramas.put("albumId", albumId);
                    tPramas.put("commentId", commentId);
                    return tPramas;
                }

                @Override
                public void onSuccess(Object o) {
                    if (getView() == null) return;
                    // onLikeResult echoes the requested state and the caller's list position, and
                    // sets failed only from onFail. For example, an unlike at position 3 that
                    // fails reports (false, 3, true), so the view can find that row.
                    getView().onLikeResult(true, position, false);
                }

                @Override
                public void onFail(int code, String message, Object o) {
                    if (getView() == null) return;
                    getView().onLikeResult(true, position, true);
                }
            });
        } else {
            CQRequestTool.cancelAlbumComment(context, BaseResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
                @Override
                public HashMap<String, Object> onParams(HashMap<String, Object> tPramas) {
                    tPramas.put("albumId", albumId);
                    tPramas.put("commentId", commentId);
                    return tPramas;
                }

                @Override
                public void onSuccess(Object o) {
                    if (getView() == null) return;
                    getView().onLikeResult(false, position, false);
                }

                @Override
                public void onFail(int code, String message, Object o) {
                    if (getView() == null) return;
                    getView().onLikeResult(false, position, true);
                }
            });
        }
    }

    /**
     * Sends the delete request and nothing more; neither outcome calls the view, so any change to
     * the list is left to the caller.
     */
    public void deleteComment(Context context, String albumId, String commentId) {
        CQRequestTool.deleteAlbumComment(context, BaseResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> tPramas) {
                tPramas.put("albumId", albumId);
                tPramas.put("commentId", commentId);
                return tPramas;
            }

            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFail(int code, String message, Object o) {

            }
        });
    }
}

/*
 * Sends album comment requests through CQRequestTool and turns each reply into a call on the
 * attached FeedAlbumCommentView. Loading uses an anonymous listener; posting, liking, unliking and
 * deleting each use a static nested listener that holds the presenter, the request fields and, for
 * delete, a Context. Every listener fills its request parameters in onParams and checks getView()
 * before touching the view, so a reply that arrives after the view is gone is dropped. Like and
 * unlike report the row position back so the view can update that single row.
 */
package com.qualavel.duoduo.feeds.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.duoduo.feeds.presenter.view.FeedAlbumCommentView;
import com.qualavel.duoduo.square.authAlbum.mode.AlbumCommentResp;

import common.support.base.BasePresenter;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import java.util.HashMap;


public class FeedAlbumCommentPresenter extends BasePresenter<FeedAlbumCommentView> {

    /**
     * Every list request asks for 80 comments per page; the page number is sent exactly as the
     * caller gives it.
     */
    private static final int  PAGE_SIZE = 80;

    /**
     * albumId and page are captured by the anonymous listener and written into the request only
     * when the network layer calls onParams.
     */
    public final void loadAlbumComments(Context ctx, long albumId, int page) {
        CQRequestTool.albumCommentList(ctx, AlbumCommentResp.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("albumId",albumId);
                params.put("page",page);
                params.put("size",PAGE_SIZE);
                return params;
            }

            @Override
            public void onSuccess(Object obj) {
                if (getView() == null) return;
                // Only a reply of type AlbumCommentResp with non-null data reaches the view, and
                // its list is passed as is, even if null or empty; failures change nothing on
                // screen.
                if (obj instanceof AlbumCommentResp){
                    AlbumCommentResp dataResp = (AlbumCommentResp) obj;
                    if(dataResp.data != null){
                        getView().showComments(dataResp.data.list);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, Object obj) {

            }
        });
    }

    /**
     * Each call builds a fresh listener that carries its own arguments, so overlapping requests do
     * not share state.
     */
    private void sendAlbumComment(Context context, String albumId, String content, String replyCommentId){
        CQRequestTool.sendAlbumComment(context, BaseResponse.class, new SendCommentListener(this, albumId, content, replyCommentId));
    }

    private void likeAlbumComment(Context context, boolean like, int albumId , int commentId , int position){
        // The like flag chooses the endpoint: true likes, false cancels; both listeners get the
        // same ids and row position.
        if(like){
            CQRequestTool.likesAlbumComment(context, BaseResponse.class, new LikeCommentListener(this, albumId, commentId, position));
        }else {
            CQRequestTool.cancelAlbumComment(context, BaseResponse.class, new CancelLikeCommentListener(this, albumId, commentId, position));
        }
    }

    private void deleteAlbumComment(Context context, String albumId, String commentId){
        CQRequestTool.deleteAlbumComment(context, BaseResponse.class, new DeleteCommentListener(this, albumId, commentId, context));
    }

    /**
     * Posts one album comment; the view stops or keeps refreshing by the outcome.
     */
    public static class SendCommentListener implements NetUtils.OnPostNetDataListener {
        /**
         * The view is always reached through this presenter and never held here, so a detached
         * view is seen as null.
         */
        final FeedAlbumCommentPresenter presenter;
        final String albumId;
        final String content;
        final String replyCommentId;

        public SendCommentListener(FeedAlbumCommentPresenter presenter, String albumId, String content, String replyCommentId) {
            this.presenter = presenter;
            this.albumId = albumId;
            this.content = content;
            this.replyCommentId = replyCommentId;
        }


        @Override
        public HashMap<String, Object> onParams(HashMap params) {
            params.put("albumId",albumId);
            params.put("content",content);
            // replyCommentId is left out of the request when it is null or empty, so a plain
            // comment sends only albumId and content.
            if (!TextUtils.isEmpty(replyCommentId)) {
                params.put("replyCommentId",replyCommentId);
            }
            return params;
        }

        @Override
        public void onSuccess(Object obj) {
            if (presenter.getView() == null) return;
            presenter.getView().setRefreshing(true);
        }

        @Override
        public void onFail(int code, String msg, Object obj) {
            if (presenter.getView() == null) return;
            presenter.getView().setRefreshing(false);
        }
    }

    /**
     * Likes one album comment and updates its row.
     */
    public static class LikeCommentListener implements NetUtils.OnPostNetDataListener {
        final FeedAlbumCommentPresenter presenter;
        /**
         * Ids are sent as ints here, while the send and delete listeners send them as Strings.
         */
        final int albumId;
        final int commentId;
        final int position;

        public LikeCommentListener(FeedAlbumCommentPresenter presenter, int albumId, int commentId, int position) {
            this.presenter = presenter;
            this.albumId = albumId;
            this.commentId = commentId;
            this.position = position;
        }

        @Override
        public HashMap<String, Object> onParams(HashMap params) {
            params.put("albumId", albumId);
            params.put("commentId", commentId);
            return params;
        }

        @Override
        public void onSuccess(Object obj) {
            if (presenter.getView() == null) return;
            // The first argument true marks a like; the third is false on success and true on
            // failure, so the view learns the outcome for the row at position.
            presenter.getView().updateCommentState(true, position,false);
        }

        @Override
        public void onFail(int code, String msg, Object obj) {
            if (presenter.getView() == null) return;
            presenter.getView().updateCommentState(true, position,true);
        }
    }

    /**
     * Cancels the like of one album comment and updates its row.
     */
    public static class CancelLikeCommentListener implements NetUtils.OnPostNetDataListener {
        final FeedAlbumCommentPresenter presenter;
        final int albumId;
        final int commentId;
        final int position;

        public CancelLikeCommentListener(FeedAlbumCommentPresenter presenter, int albumId, int commentId, int position) {
            this.presenter = presenter;
            this.albumId = albumId;
            this.commentId = commentId;
            this.position = position;
        }

        @Override
        public HashMap<String, Object> onParams(HashMap params) {
            params.put("albumId",albumId);
            params.put("commentId",commentId);
            return params;
        }

        @Override
        public void onSuccess(Object obj) {
            if (presenter.getView() == null) return;
            // Same call as the like listener but with the first argument false, marking an unlike;
            // the third argument again is true only on failure.
            presenter.getView().updateCommentState(false,position, false);
        }

        @Override
        public void onFail(int code, String msg, Object obj) {
            if (presenter.getView() == null) return;
            presenter.getView().updateCommentState(false,position, true);
        }
    }

    /**
     * Deletes one album comment; a failure shows the server message.
     */
    public static class DeleteCommentListener implements NetUtils.OnPostNetDataListener {
        final FeedAlbumCommentPresenter presenter;
        final String albumId;
        final String commentId;
        /**
         * Kept only to show the failure toast; the success path does not use it.
         */
        final Context context;

        public DeleteCommentListener(FeedAlbumCommentPresenter presenter, String albumId, String commentId, Context context) {
            this.presenter = presenter;
            this.albumId = albumId;
            this.commentId = commentId;
            this.context = context;
        }

        @Override
        public HashMap<String, Object> onParams(HashMap params) {
            params.put("albumId",albumId);
            params.put("commentId",commentId);
            return params;
        }

        @Override
        public void onSuccess(Object obj) {
            if (presenter.getView() == null) return;

            // onDownloadEnd is called only when the reply is a BaseResponse; any other object
            // leaves the view unchanged.
            if(obj instanceof BaseResponse){
                presenter.getView().onDownloadEnd();
            }
        }

        @Override
        public void onFail(int code, String msg, Object obj) {
            if (presenter.getView() == null) return;
            // The server message is shown as is; the view itself is not told of the failure.
            ToastUtils.showSafeToast(context,msg);
        }
    }
}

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


/**
 * Album comment requests. Each callback checks for a null view first, because responses arrive
 * after the view may have detached.
 */
public class FeedAlbumCommentPresenter extends BasePresenter<FeedAlbumCommentView> {

    /**
     * Page size sent with every list request.
     */
    private static final int  PAGE_SIZE = 80;

    public final void loadAlbumComments(Context ctx, long albumId, int page) {
        CQRequestTool.albumCommentList(ctx, AlbumCommentResp.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("albumId",albumId);
                // The page number is passed through as given; no bounds are applied here.
                params.put("page",page);
                params.put("size",PAGE_SIZE);
                return params;
            }

            @Override
            public void onSuccess(Object obj) {
                if (getView() == null) return;
                if (obj instanceof AlbumCommentResp){
                    AlbumCommentResp dataResp = (AlbumCommentResp) obj;
                    // The list is passed on only when data is present. A null list inside data is
                    // forwarded unchanged.
                    if(dataResp.data != null){
                        getView().showComments(dataResp.data.list);
                    }
                }
            }

            // Failures are ignored, so the view gets no callback.
            @Override
            public void onFail(int code, String msg, Object obj) {

            }
        });
    }

    private void sendAlbumComment(Context context, String albumId, String content, String replyCommentId){
        CQRequestTool.sendAlbumComment(context, BaseResponse.class, new FeedAlbumCommentPresenter$2(this, albumId, content, replyCommentId));
    }

    private void likeAlbumComment(Context context, boolean like, int albumId , int commentId , int position){
        // The flag picks the like or cancel endpoint. The first argument to updateCommentState
        // mirrors that choice, and the third is true only on failure.
        if(like){
            CQRequestTool.likesAlbumComment(context, BaseResponse.class, new FeedAlbumCommentPresenter$3(this, albumId, commentId, position));
        }else {
            CQRequestTool.cancelAlbumComment(context, BaseResponse.class, new FeedAlbumCommentPresenter$4(this, albumId, commentId, position));
        }
    }

    private void deleteAlbumComment(Context context, String albumId, String commentId){
        CQRequestTool.deleteAlbumComment(context, BaseResponse.class, new FeedAlbumCommentPresenter$5(this, albumId, commentId, context));
    }
}

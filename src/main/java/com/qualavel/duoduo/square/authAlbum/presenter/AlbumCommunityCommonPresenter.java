/*
 * Fetches the number of unread album-comment messages and broadcasts it on the default EventBus as
 * a RefreshAlbumMessageEvent, so subscribers get the count without holding a reference to this
 * presenter.
 */
package com.qualavel.duoduo.square.authAlbum.presenter;

import android.content.Context;

import com.lzy.okgo.model.HttpParams;

import common.support.event.RefreshAlbumMessageEvent;
import common.support.model.UnreadNumResp;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.UserUtils;

import org.greenrobot.eventbus.EventBus;

public class AlbumCommunityCommonPresenter {

    public final void fetchUnreadCount(Context context) {
        // Users not logged in by phone code send no request and post no event, so subscribers keep
        // whatever value they had.
        if (!UserUtils.isPhoneCodeLogin()) {
            return;
        }
        CQRequestTool.unreadNumAlbumCommentMsg(context, UnreadNumResp.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                // Any other response type is ignored; the event carries the response's data field
                // unchanged.
                if (response instanceof UnreadNumResp) {
                    EventBus.getDefault().post(new RefreshAlbumMessageEvent(((UnreadNumResp) response).data));
                }
            }

            @Override
            public void onFail(int code, String error, Object errorData) {
            }
        });
    }
}

/*
 * Groups community requests that need no view: fetching the unread count for a callback listener,
 * and reporting that a reply was downloaded, shared or unlocked by watching an ad. Unlike the
 * other presenters it does not extend BasePresenter. Results reach the caller only through the
 * IGetResultListener given to loadUnreadNum, and the three report methods ignore both success and
 * failure.
 */
package com.qualavel.jm.community.presenter;

import android.content.Context;

import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.model.UnreadNumResp;
import common.support.net.CQRequestTool;
import common.support.net.IGetResultListener;
import common.support.net.NetUtils;
import common.support.utils.UserUtils;

import java.util.HashMap;

public class CommunityCommonPresenter {

    /**
     * 获得未读数量
     */
    public void loadUnreadNum(Context context, IGetResultListener listener) {
        // Users not logged in by phone code get no request and no listener callback, so the caller
        // must not wait for one.
        if (!UserUtils.isPhoneCodeLogin()) {
            return;
        }
        CQRequestTool.unreadNum(context, UnreadNumResp.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // No extra parameters are added; the request is sent with the params it was given.
                return params;
            }

            @Override
            public void onSuccess(Object unreadNumResp) {
                // A response of another type calls neither success nor fial, so the listener hears
                // nothing.
                if (unreadNumResp instanceof UnreadNumResp) {
                    if (listener != null) {
                        listener.success(((UnreadNumResp) unreadNumResp).data);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, Object unreadNumResp) {
                // A null listener is allowed, and in that case failures go unnoticed.
                if (listener != null) {
                    listener.fial(msg);
                }
            }
        });
    }


    /**
     * 上报下载回复
     */
    public void reportDownloadComment(String commentId) {
        // This uses the application context, so it can be called without a screen; the result is
        // not used.
        CQRequestTool.downloadComment(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap hashMap) {
                hashMap.put("commentId", commentId);
                return hashMap;
            }

            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onFail(int code, String msg, Object object) {

            }
        });
    }

    /**
     * 上报分享回复
     */
    public void reportShareComment(String commentId) {
        CQRequestTool.shareComment(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap hashMap) {
                hashMap.put("commentId", commentId);
                return hashMap;
            }

            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onFail(int code, String msg, Object object) {

            }
        });
    }

    /**
     * 上报看广告解锁回复
     */
    public void unlockCommentAdv(Context context, String commentId) {
        // Unlike the two report methods above, this takes the caller's context; its outcome is
        // likewise ignored.
        CQRequestTool.unlockCommentAdv(context, BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap hashMap) {
                hashMap.put("commentId", commentId);
                return hashMap;
            }

            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onFail(int code, String msg, Object object) {

            }
        });
    }
}

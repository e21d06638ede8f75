/*
 * Fetches the user's favourited and downloaded emotion images page by page, and posts a chosen
 * image as a comment on a topic, handing results to the attached ICommunityCollectionView. Both
 * requests go through CQRequestTool with anonymous listeners. onParams fills the request fields,
 * onSuccess forwards parsed data to the view, and onFail shows the server message as a toast.
 * Success handlers check getView() because the view may be detached before the response arrives.
 */
package com.qualavel.jm.community.presenter;

import android.content.Context;

import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.EmotionListResponse;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.jm.community.presenter.view.ICommunityCollectionView;

import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.event.CommentSendSuccessEvent;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class CommunityCollectionPresenter extends BasePresenter<ICommunityCollectionView> {

    /**
     * 获取收藏、下載数据
     *
     * @param page
     */
    public void loadFavorOtherEmotions(int page) {
        CQRequestTool.getFavorOtherEmotions(BaseApp.getContext(), EmotionListResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // The size is fixed at 40 per page, so the caller only chooses the page number.
                params.put("page", page);
                params.put("size", 40);
                return params;
            }

            @Override
            public void onSuccess(Object o) {
                if (null == getView()) {
                    return;
                }
                // A null response or a null data field ends the callback without a word, so the
                // view gets neither a list nor an error.
                EmotionListResponse emotionListResponse = (EmotionListResponse) o;
                if (emotionListResponse == null) {
                    return;
                }
                if (emotionListResponse.data == null) {
                    return;
                }
                getView().loadSuccess(emotionListResponse.data.list);
            }

            @Override
            public void onFail(int code, String msg, Object o) {
                // Failures appear as a toast even when no view is attached, and the view itself is
                // never told.
                ToastUtils.showSafeToast(BaseApp.getContext(), msg);
            }
        });
    }

    /**
     * 把选中的图片发送到话题帖子
     *
     * @param context
     * @param bean
     * @param position 话题 id
     */
    public void submitComment(Context context, EmotionBean bean, int position) {
        CQRequestTool.commentSubject(context, BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap hashMap) {
                // position is sent as the subjectId, and the image's id and type identify which
                // emotion is attached.
                hashMap.put("subjectId", position);
                hashMap.put("originId", bean.getImgId());
                hashMap.put("type", bean.getImgType());
                return hashMap;
            }

            @Override
            public void onSuccess(Object o) {
                // 话题详情页收到后从第一页重新加载
                EventBus.getDefault().post(new CommentSendSuccessEvent(0));
                if (getView() != null) {
                    getView().submitSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg, Object o) {
                ToastUtils.showSafeToast(BaseApp.getContext(), msg);
            }
        });
    }
}

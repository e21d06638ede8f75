/*
 * Fetches one page of community topics and hands the subscription list and the topic details to
 * the attached topic view. It also requests an unread message count and broadcasts it through
 * EventBus. loadList builds the request parameters: page, a fixed size, an optional search keyword
 * and an empty subscriptId. A success is forwarded only while a view is attached and the response
 * carries data. A failure tells the view and shows the server message as a toast. Unread counting
 * is delegated to a CommunityCommonPresenter created with this presenter.
 */
package com.qualavel.jm.community.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.jm.community.bean.resp.CommunityTopicResponse;
import com.qualavel.jm.community.presenter.view.ICommunityTopicView;

import common.support.base.BasePresenter;
import common.support.event.RefreshCommunityMessageEvent;
import common.support.net.CQRequestTool;
import common.support.net.IGetResultListener;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class CommunityTopicPresenter extends BasePresenter<ICommunityTopicView> {

    private CommunityCommonPresenter mCommunityCommonPresenter = new CommunityCommonPresenter();
    /**
     * Sent as the "size" parameter on every list request.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Passes an empty keyword, so no searchKeyword parameter is added to the request.
     */
    public void loadList(Context context, int page) {
        loadList(context, page,"");
    }

    public void loadUnReadNum(Context context) {
        if (mCommunityCommonPresenter == null){
            return ;
        }
        mCommunityCommonPresenter.loadUnreadNum(context, new IGetResultListener() {
            @Override
            public void success(Object object) {
                // The listener result is cast to Integer and wrapped in the event for any
                // subscriber.
                EventBus.getDefault().post(new RefreshCommunityMessageEvent((Integer) object));
            }

            // A failed count request is ignored, so no event is posted.
            @Override
            public void fial(Object o) {

            }
        });
    }

    public void loadList(Context context, int page,String searchKeyword) {
        CQRequestTool.subjectList(context, CommunityTopicResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("page", page, new boolean[0]);
                params.put("size", PAGE_SIZE, new boolean[0]);
                // A null or empty keyword leaves the parameter out entirely.
                if (!TextUtils.isEmpty(searchKeyword)){
                    params.put("searchKeyword",searchKeyword,new boolean[0]);
                }
                params.put("subscriptId", "", new boolean[0]);
                return params;
            }

            @Override
            public void onSuccess(Object object) {
                // The view may have been detached before the response arrived, so the callback
                // stops here.
                if (getView() == null) {
                    return;
                }
                if (object instanceof CommunityTopicResponse) {
                    CommunityTopicResponse.Data data = ((CommunityTopicResponse) object).data;
                    // A response whose data block is null produces neither a success nor a failure
                    // callback.
                    if (data != null) {
                        getView().loadListSuccess(data.subscriptList, data.detailList);
                    }
                }
            }

            @Override
            public void onFail(int eCode, String errMsg, Object object) {
                if (getView() == null) {
                    return;
                }
                getView().loadListFail();
                // The server-provided message is shown as-is after the view is told.
                ToastUtils.showToast(context, errMsg);
            }
        });
    }
}

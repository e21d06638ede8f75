package com.fennetec.presenter.keyboard;

import android.content.Context;

import com.fennetec.modle.response.EmotionListResponse;
import com.lzy.okgo.model.HttpParams;

import common.support.net.CQRequestTool;
import common.support.net.IGetResultListener;
import common.support.net.NetUtils;

/**
 * 键盘收藏面板：向服务端请求收藏的表情（只带页码）。
 */
public class CollectEmotionPresenterImp implements ICollectEmotionPresenter {

    private final Context mContext;

    public CollectEmotionPresenterImp(Context context) {
        mContext = context;
    }

    @Override
    public void getFavorOtherEmotions(final IGetResultListener listener, final int pageNum) {
        CQRequestTool.getFavorOtherEmotions(mContext, EmotionListResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("page", pageNum);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                if (listener != null) {
                    listener.success(result);
                }
            }

            @Override
            public void onFail(int code, String msg, Object result) {
                if (listener != null) {
                    listener.fial(null);
                }
            }
        });
    }
}

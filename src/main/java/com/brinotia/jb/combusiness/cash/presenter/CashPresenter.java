/*
 * Drives a cash-withdrawal screen. Each public method starts one asynchronous network request or
 * one ad load, and forwards the result to the attached ICashView when it returns. Every callback
 * checks getView() for null first, so results that arrive after the view is detached are dropped.
 * The ad model is built once in the constructor, and loadAd reuses it on every call.
 */
package com.brinotia.jb.combusiness.cash.presenter;

import android.app.Activity;
import android.content.Context;

import com.brinotia.jb.combusiness.cash.bean.CashHomeResponse;
import com.brinotia.jb.combusiness.cash.presenter.view.ICashView;
import com.qualavel.jm.ad.businiess.callback.IAdvModelCallback;
import com.qualavel.jm.ad.businiess.presenter.AdvModelImpl;
import com.qualavel.jm.ad.businiess.presenter.IAdvModel;

import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;

import java.util.HashMap;

public class CashPresenter extends BasePresenter<ICashView> {
    /**
     * Created in the constructor from the passed context and a fixed numeric argument; loadAd is
     * its only user here.
     */
    private IAdvModel adModel;

    public CashPresenter(Context context) {
        adModel = new AdvModelImpl(context, 5);
    }

    /**
     * 提现首页
     */
    public void loadHomeData() {
        // On success the response's data field goes to the view. On failure the view still gets
        // onHomeData(null), so onHomeData must treat null as "no data".
        CQRequestTool.withdrawPage(BaseApp.getContext(), CashHomeResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap map) {
                // This request adds no parameters, so the tool's map is returned unchanged.
                return map;
            }

            @Override
            public void onSuccess(Object data) {
                CashHomeResponse response = (CashHomeResponse) data;
                // A null response triggers no callback at all, unlike onFail, which reports null.
                if (response != null && getView() != null) {
                    getView().onHomeData(response.data);
                }
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                if (getView() != null) {
                    getView().onHomeData(null);
                }
            }
        });
    }

    /**
     * Reports a finished video withdrawal task. Only success reaches the view; onFail is left
     * empty, so a failed report produces no callback.
     */
    public void taskComplete() {
        CQRequestTool.videoWithdrawTaskComplete(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap map) {
                return map;
            }

            @Override
            public void onSuccess(Object data) {
                if (getView() != null) {
                    getView().taskComplete();
                }
            }

            @Override
            public void onFail(int code, String msg, Object data) {
            }
        });
    }

    /**
     * 提现申请
     *
     * @param levelId 提现id
     * @param channel 1:支付宝;2:微信
     */
    public void cashApply(int levelId, int channel) {
        CQRequestTool.withdrawApply(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap map) {
                // The map comes from the request tool, and the two values are added to it. channel
                // is 1 or 2 as documented above, and levelId picks the withdrawal tier.
                map.put("channel", channel);
                map.put("levelId", levelId);
                return map;
            }

            @Override
            public void onSuccess(Object data) {
                if (getView() != null) {
                    getView().cashSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                if (getView() != null) {
                    // The server's error code and message pass through unchanged, for the view to
                    // show or branch on.
                    getView().cashFail(code, msg);
                }
            }
        });
    }

    public void loadAd(Activity activity) {
        // adPlaySuccess is sent when the ad dialog is dismissed, not when the ad starts playing.
        adModel.loadSkinAdv(activity, 2, new IAdvModelCallback() {
            @Override
            public void onAdvDialogDismiss() {
                if (getView() != null) {
                    getView().adPlaySuccess();
                }
            }
        });
    }

}

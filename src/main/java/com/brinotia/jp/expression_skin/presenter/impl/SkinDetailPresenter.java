/*
 * Backs the skin detail screen with four server calls and one local check, each reporting to the
 * attached view through BasePresenter's getView. judgeIsLoversKeyboard answers at once and always
 * reports a non-lover skin. loadSkinDetails, checkMySkin, useLoversKeyboard and updateMdAcct each
 * send one request and, once it returns, call the view only if it is still attached. The presenter
 * keeps no state of its own; each listener captures its request's parameters.
 */
package com.brinotia.jp.expression_skin.presenter.impl;

import com.brinotia.jp.expression_skin.modle.LoverKeyboardBean;
import com.brinotia.jp.expression_skin.modle.LoverKeyboardResponse;
import com.brinotia.jp.expression_skin.presenter.ISkinDetailView;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.pinyin.lovers.resp.UseLoversStatusResponse;
import com.qualavel.client.pinyin.lovers.resp.bean.UseLoversStatusBean;

import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.model.BaseResponse;
import common.support.model.CheckSkinResp;
import common.support.model.skin.CusSkinModule;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import java.util.HashMap;

public class SkinDetailPresenter extends BasePresenter<ISkinDetailView> {

    /**
     * 判断是否为情侣键盘皮肤，当前总按非情侣皮肤处理
     * @param cusSkinModule
     */
    public void judgeIsLoversKeyboard(CusSkinModule cusSkinModule) {
        if(getView() == null) {
            return;
        }

        // A null module is still answered, with null, so an attached view always gets a callback.
        if (cusSkinModule == null) {
            getView().loadKeyboardTypeSuccess(false, null);
            return;
        }
        getView().loadKeyboardTypeSuccess(false, cusSkinModule);
    }

    // 加载情侣键盘的皮肤列表
    public void loadSkinDetails(int id) {
        // The view receives the skins list of the response's keyboard. A wrong type, missing data,
        // a missing keyboard or a failure produces no callback.
        CQRequestTool.getLoversKeyboardDetail(BaseApp.getContext(), LoverKeyboardResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("id", id);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                if (getView() == null) {
                    return;
                }

                if (!(response instanceof LoverKeyboardResponse)) {
                    return;
                }

                LoverKeyboardBean bean = ((LoverKeyboardResponse) response).data;
                if (bean == null) {
                    return;
                }

                if (bean.keyboard == null) {
                    return;
                }

                getView().loadLoversKeyBoardSuccess(bean.keyboard.skins);
            }

            @Override
            public void onFail(int code, String msg, Object response) {

            }
        });
    }

    // 检查当前皮肤状态
    public void checkMySkin(String uniqueId) {
        CQRequestTool.checkMySkin(BaseApp.getContext(), CheckSkinResp.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("uniqKey", uniqueId);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                if (getView() == null) {
                    return;
                }

                // Any response that is not a CheckSkinResp, and any failure, reports status 0, so
                // an attached view always receives a status.
                if (response instanceof CheckSkinResp) {
                    getView().checkSKinSuccess(((CheckSkinResp) response).data);
                } else {
                    getView().checkSKinSuccess(0);
                }
            }

            @Override
            public void onFail(int code, String msg, Object response) {
                if (getView() == null) {
                    return;
                }

                getView().checkSKinSuccess(0);
            }
        });
    }

    // 使用情侣键盘皮肤
    public void useLoversKeyboard(String skinUniqkey) {
        CQRequestTool.useLoversKeyboard(BaseApp.getContext(), UseLoversStatusResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                // The POST listener fills a HashMap rather than HttpParams.
                params.put("skinUniqKey", skinUniqkey);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                if (getView() == null) {
                    return;
                }

                if (!(response instanceof UseLoversStatusResponse)) {
                    return;
                }

                // The data may be null and is passed on as it is.
                UseLoversStatusBean bean = ((UseLoversStatusResponse) response).data;
                getView().userLoversKeyboardSuccess(bean);
            }

            @Override
            public void onFail(int code, String msg, Object response) {
                // Failures go straight to a toast with the server message rather than to the view,
                // and this runs even with no view attached.
                ToastUtils.showSafeToast(BaseApp.getContext(), msg);
            }
        });
    }

    /**
     * @param amount      解锁情侣所需伊米值
     * @param isRollBack  是否情侣皮肤解锁失败，回滚之前的交易
     * @param name        皮肤名称显示（方便回溯）
     */
    public void updateMdAcct(int amount, String name, boolean isRollBack) {
        CQRequestTool.updateMdAcct(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                // A rollback credits the amount back as a positive amt, while a normal unlock
                // debits it. For example, amount 50 is sent as amt -50, with a remark built from
                // the skin name.
                if (isRollBack) {
                    params.put("amt", amount);
                    params.put("remark", "解锁" + name + "皮肤失败");
                } else {
                    params.put("amt", -amount);
                    params.put("remark", "解锁" + name + "皮肤");
                }

                // The same event id goes with both the debit and the rollback.
                params.put("taskEventId", 18);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                if (getView() == null) {
                    return;
                }

                // Echoing isRollBack tells the view which of the two operations finished.
                getView().mdUnlockSuccess(isRollBack);
            }

            @Override
            public void onFail(int code, String msg, Object response) {
                if (getView() == null) {
                    return;
                }

                // Failures carry the server code and message along with the same flag.
                getView().mdUnlockFailed(isRollBack, code, msg);
            }
        });
    }
}

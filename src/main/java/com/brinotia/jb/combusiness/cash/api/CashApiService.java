/*
 * Wraps two network calls for the cash feature, binding a withdrawal account and fetching a pay
 * token, and passes each result on to a caller-supplied listener. Each method hands CQRequestTool
 * the BaseApp context, the response class to parse into, and an anonymous listener. That listener
 * fills in the request parameters and forwards the outcome. Both methods return at once, and
 * results arrive later through the listener; a null listener means the outcome is dropped.
 */
package com.brinotia.jb.combusiness.cash.api;

import com.brinotia.jb.combusiness.cash.bean.AliResponse;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.model.response.BindAccountResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;

import java.util.HashMap;

/**
 * description：请求接口
 */
public final class CashApiService {

    //绑定
    public static void requestBind(final String authCode, final String type,
                                   final IBindListener bindListener) {

        CQRequestTool.bindCashAccount(BaseApp.getContext(),
                BindAccountResponse.class,
                new NetUtils.OnPostNetDataListener() {
                    @Override
                    public HashMap<String, String> onParams(HashMap params) {
                        // The type string is sent as given and later parsed with Integer.parseInt
                        // for the callbacks, so it must hold a decimal number; "2" reaches the
                        // listener as 2.
                        params.put("type", type);
                        params.put("code", authCode);
                        return params;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        BindAccountResponse data = (BindAccountResponse) o;
                        // Only a non-null body whose code is 200 reaches onBindSuccess; any other
                        // body arriving here leads to no listener call at all.
                        if (data != null && data.getCode() == 200) {
                            if (bindListener != null)
                                bindListener.onBindSuccess(data, Integer.parseInt(type));
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object o) {
                        // Code, message and payload pass through unchanged, tagged with the
                        // numeric bind type.
                        if (bindListener != null)
                            bindListener.onBindFail(code, msg, o, Integer.parseInt(type));
                    }
                });

    }


    //获取AliPay授权码
    public static void getAliPayToken(final IAliPayTokenListener aliPayTokenListener) {

        CQRequestTool.getAlipayToken(BaseApp.getContext(), AliResponse.class,
                new NetUtils.OnGetNetDataListener() {

                    @Override
                    public HttpParams onParams(HttpParams params) {
                        // thirdType is always 1, the same value as CashChannelType.ALIPAY_CASH.
                        params.put("thirdType", 1);
                        return params;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        AliResponse data = (AliResponse) o;
                        // No null or status check here, unlike requestBind, so the listener
                        // receives whatever was parsed, null included.
                        if (aliPayTokenListener != null) {
                            aliPayTokenListener.onGetPayTokenSuccess(data);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object o) {
                        if (aliPayTokenListener != null) {
                            aliPayTokenListener.onGetPayTokenFail(code, msg, o);
                        }
                    }
                });
    }

}

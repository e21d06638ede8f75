/*
 * Callbacks through which CashApiService.getAliPayToken reports its parsed response or its
 * failure.
 */
package com.brinotia.jb.combusiness.cash.api;

import com.brinotia.jb.combusiness.cash.bean.AliResponse;

/**
 * description：获取支付token监听
 */
public interface IAliPayTokenListener {
    void onGetPayTokenSuccess(AliResponse authTokenResponse);
    void onGetPayTokenFail(int code, String msg, Object o);
}

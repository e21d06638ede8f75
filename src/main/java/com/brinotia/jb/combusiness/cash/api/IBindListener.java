/*
 * Callbacks for CashApiService.requestBind; both also receive the bind type parsed to an int.
 */
package com.brinotia.jb.combusiness.cash.api;

import common.support.model.response.BindAccountResponse;

/**
 * description：绑定相关监听
 */
public interface IBindListener {

    void onBindSuccess(BindAccountResponse data, int type);

    void onBindFail(int code, String msg, Object o, int type);
}

/*
 * Builds the standard success or failure BaseResponse for bridge handlers and sends it to the
 * page, keeping the body code equal to the code passed to send.
 */
package com.brinotia.jb.combusiness.web.handle;

import com.belvitec.jsnative.widget.IWebViewProxy;

import common.support.model.BaseResponse;

public final class HandleUtil {

    public static void sendSuccess(IWebViewProxy webViewProxy, String clientId, String cmd) {
        BaseResponse baseResponse = new BaseResponse();
        baseResponse.setCode(200);
        baseResponse.setMessage("成功");
        webViewProxy.send(200, clientId, cmd, baseResponse);
    }

    public static void sendFail(IWebViewProxy webViewProxy, String clientId, String cmd) {
        BaseResponse baseResponse = new BaseResponse();
        baseResponse.setCode(400);
        baseResponse.setMessage("失败");
        // Failure uses code 400 both in the send call and in the body.
        webViewProxy.send(400, clientId, cmd, baseResponse);
    }
}

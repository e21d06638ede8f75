/*
 * Replies to the page with the current user's nickname from UserUtils, always with code 200, and
 * ignores the request payload.
 */
package com.brinotia.jb.combusiness.web.handle;

import com.belvitec.jsnative.JsBridgeHandle;
import com.belvitec.jsnative.widget.IWebViewProxy;

import common.support.utils.UserUtils;

/**
 * 获取用户信息
 */
public class GetAuthInfoHandle<T> extends JsBridgeHandle<T> {


    @Override
    public void onInvoke(String clientId, String cmd, T data, IWebViewProxy webViewProxy) {
        String nickname = UserUtils.getNickname();
        webViewProxy.send(200, clientId, cmd, nickname);
    }

}

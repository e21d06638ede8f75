/*
 * Bridge handler that checks whether the user is logged in by phone code. It answers 200 at once
 * when they are, and otherwise starts the login screen for a result from a BaseActivity.
 */
package com.brinotia.jb.combusiness.web.handle;

import android.content.Context;
import android.content.Intent;

import com.account.ui.LoginV2Activity;
import com.belvitec.jsnative.JsBridgeHandle;
import com.belvitec.jsnative.widget.IWebViewProxy;

import common.support.base.BaseActivity;
import common.support.model.BaseResponse;
import common.support.utils.UserUtils;

public class RequireAuthHandle<T> extends JsBridgeHandle<T> {

    @Override
    public void onInvoke(String clientId, String cmd, T data, IWebViewProxy webViewProxy) {
        Context context = webViewProxy.getConText();
        if (null == context)
            return;


        //如果已经登录 返回成功验证
        if (UserUtils.isPhoneCodeLogin()) {
            BaseResponse baseResponse = new BaseResponse();
            baseResponse.setCode(200);
            baseResponse.setMessage("成功");
            webViewProxy.send(200, clientId, cmd, baseResponse);
        } else {
            //需要登录 拉起登录页面
            if (context instanceof BaseActivity) {
                Intent intent = new Intent(context, LoginV2Activity.class);
                intent.putExtra("from", "task_web_view");
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The page's clientId and cmd travel on the intent, which is started for a result
                // with request code 105. This path sends no reply itself.
                intent.putExtra("clientId", clientId);
                intent.putExtra("cmd", cmd);
                ((BaseActivity) context).startActivityForResult(intent, 105);
            }
        }
    }
}

/*
 * Handles the result of a request tied to one item of the delegate's image list. On success it
 * opens that item in ShowExpressionActivity and logs a click; on failure it hides the loading
 * dialog and may toast the server's message.
 */
package com.brinotia.jb.makeexpression.ui.fragment;

import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.ErrorBea;
import com.brinotia.jb.makeexpression.ui.ShowExpressionActivity;

import common.support.base.BaseApp;
import common.support.net.IGetResultListener;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;

import java.util.HashMap;

class CascadeFlowResultListener implements IGetResultListener {

    final CascadeFlowDelegate delegate;

    final int position;

    CascadeFlowResultListener(CascadeFlowDelegate delegate, int position) {
        this.delegate = delegate;
        this.position = position;

    }

    @Override
    public void success(Object obj) {
        if (delegate.getContext() != null) {

            ShowExpressionActivity.showCascadeFlowExpression(delegate.getContext(),
                    (EmotionBean) delegate.imageAdapter.getDatas().get(position), null, -1);
            HashMap<String, String> hashMap = new HashMap<>();
            // Items past pageSize log type "0" and the rest "1"; with pageSize 20, position 20
            // gives "1" and 21 gives "0".
            if (position > delegate.pageSize) {
                hashMap.put("type", "0");
            } else {
                hashMap.put("type", "1");
            }
            hashMap.put("content", delegate.emotionBean.getImgId());
            CountUtil.doClick(3, 2036, hashMap);
        }

    }

    @Override
    public void fial(Object obj) {
        //链接失败
        delegate.dismissLoadingDialog();
        // Only an ErrorBea with code 2106 shows a toast; other failures just close the loading
        // dialog.
        if (obj instanceof ErrorBea) {
            if (((ErrorBea) obj).getErrorCode() == 2106) {
                ToastUtils.showSafeToast(BaseApp.getContext(),
                        ((ErrorBea) obj).getMsg());
            }
        }

    }
}

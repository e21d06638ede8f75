/*
 * Handles the network call that asks about using a skin in lovers mode. It adds the skin's uniqKey
 * as the skinUniqKey parameter. On success, the response bean, the fragment's context, its mFrom
 * value and the skin are passed to the fragment's skinModle. On failure, the server message is
 * shown as a toast.
 */
package com.brinotia.jp.expression_skin.nui.fragment;

import com.qualavel.client.pinyin.lovers.resp.UseLoversStatusResponse;
import com.qualavel.client.pinyin.lovers.resp.bean.UseLoversStatusBean;

import common.support.base.BaseApp;
import common.support.model.skin.SkinBean;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import java.util.HashMap;

class UseLoversListener implements NetUtils.OnPostNetDataListener {

    final MySkinFragment fragment;
    final SkinBean skinBean;

    UseLoversListener(MySkinFragment fragment, SkinBean skinBean) {
        this.fragment = fragment;
        this.skinBean = skinBean;
    }

    @Override
    public HashMap<String, Object> onParams(HashMap params) {
        params.put("skinUniqKey", skinBean.uniqKey);
        return params;
    }

    @Override
    public void onSuccess(Object data) {
        // A response of any other type, or a fragment without skinModle, is dropped silently.
        if (!(data instanceof UseLoversStatusResponse)){
            return;
        }
        if (fragment.skinModle == null) {
            return;
        }
        UseLoversStatusBean bean = ((UseLoversStatusResponse)data).data;
        fragment.skinModle.jumpLoversSuccess(fragment.getContext(), bean, fragment.mFrom,skinBean);
    }

    @Override
    public void onFail(int code, String msg, Object data) {
        ToastUtils.showSafeToast(BaseApp.getContext(), msg);
    }
}

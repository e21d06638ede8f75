/*
 * Receives the result of updating an existing custom phrase group on PhraseCreateActivity, and
 * both outcomes first hide the loading dialog. Success refreshes the title, posts
 * EventUpdatePhraseCustom, toasts a confirmation and shows the title bar's right text again. It
 * then reports a click with type 1, where a save reports type 0. Failure only toasts the message.
 */
package com.qualavel.duoduo.ui.phrase;

import common.support.phrase.EventUpdatePhraseCustom;
import common.support.phrase.OnUpdatePhraseListener;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

class PhraseUpdateCallback implements OnUpdatePhraseListener {
    final PhraseCreateActivity activity;

    PhraseUpdateCallback(PhraseCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdateSuccess() {
        activity.dismissLoadingDialog();
        int groupId = activity.groupId;
        activity.groupId = groupId;
        activity.setTitleInfo();
        EventBus.getDefault().post(new EventUpdatePhraseCustom());
        ToastUtils.showSafeToast(activity,"修改成功");
        activity.setRightTextVisible(true);

        Map<String,String> params = new HashMap<>();
        params.put("type","1");
        params.put("from",activity.fromType+"");
        CountUtil.doClick(80,2921,params);
    }

    @Override
    public void onUpdateFail(int code, String msg, Object data) {
        activity.dismissLoadingDialog();
        ToastUtils.showSafeToast(activity,msg);
    }
}

/*
 * Receives the result of saving a new custom phrase group on PhraseCreateActivity, and both
 * outcomes first hide the loading dialog. Success stores the returned groupId, shows the share
 * text, refreshes the title and posts EventUpdatePhraseCustom so the list screen refetches. It
 * then opens an IMDialog and reports a click with type 0 and the activity's fromType. Failure only
 * toasts the message.
 */
package com.qualavel.duoduo.ui.phrase;

import android.view.View;

import com.brinotia.jb.makeexpression.upload.dialog.IMDialog;

import common.support.phrase.EventUpdatePhraseCustom;
import common.support.phrase.OnSaveCustomPhrase;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

class PhraseSaveCallback implements OnSaveCustomPhrase {
    final PhraseCreateActivity activity;

    PhraseSaveCallback(PhraseCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSaveSuccess(int groupId) {
        activity.dismissLoadingDialog();
        activity.shareText.setVisibility(View.VISIBLE);
        activity.groupId = groupId;
        activity.setTitleInfo();
        EventBus.getDefault().post(new EventUpdatePhraseCustom());
        new IMDialog(activity).show();

        Map<String,String> params = new HashMap<>();
        params.put("type","0");
        params.put("from",activity.fromType+"");
        CountUtil.doClick(80,2921,params);
    }

    @Override
    public void onSaveFail(int code, String msg, Object data) {
        activity.dismissLoadingDialog();
        ToastUtils.showSafeToast(activity,msg);
    }
}

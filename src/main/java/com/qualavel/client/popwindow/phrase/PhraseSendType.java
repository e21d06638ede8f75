/*
 * Maps the phrase_type string array onto the four numeric send modes, looks up the label for a
 * mode, and stores the selected phrase tab id. Each lookup re-reads the array from resources and
 * matches every entry against an exact label.
 */
package com.qualavel.client.popwindow.phrase;

import android.content.Context;

import com.brinotia.inputmethod.R;
import com.qualavel.client.popwindow.phrase.model.PhraseSendMode;

import common.support.kv.KVStorage;
import common.support.utils.RecordIndexUtil;

import java.util.ArrayList;
import java.util.List;

public final class PhraseSendType {

    public static final int PRE_SEND = 0; //预览发送
    public static final int SINGLE_SEND = 1; //单条发送
    public static final int THREE_CONTINUE_SEND = 2; //3连发送
    public static final int ALL_CONTINUE_SEND = 3; //无敌发送


    /**
     * Builds one PhraseSendMode per array entry, in array order, and keeps the entry text as its
     * label; if an exception occurs, the loop stops and the modes built so far are returned.
     */
    public static List<PhraseSendMode> getPhraseSendTypeArray(Context context) {
        List<PhraseSendMode> sendModeList = new ArrayList<>();
        String[] phraseTextValue = context.getResources().getStringArray(R.array.phrase_type);
        try {
            for (int i = 0; i < phraseTextValue.length; i++) {
                PhraseSendMode sendMode = null;
                if ("预览发送".equals(phraseTextValue[i])) {
                    sendMode = new PhraseSendMode();
                    sendMode.sendMode = 0;
                } else if ("单条发送".equals(phraseTextValue[i])) {
                    sendMode = new PhraseSendMode();
                    sendMode.sendMode = 1;

                } else if ("3连发送".equals(phraseTextValue[i])) {
                    sendMode = new PhraseSendMode();
                    sendMode.sendMode = 2;

                } else if ("无敌发送".equals(phraseTextValue[i])) {
                    sendMode = new PhraseSendMode();
                    sendMode.sendMode = 3;
                }
                sendMode.sendLabel = phraseTextValue[i];
                sendModeList.add(sendMode);
            }
        } catch (Exception e) {
            return sendModeList;
        }
        return sendModeList;
    }

    /**
     * Returns the label of the first mode whose number equals sendType; an unmatched number, or
     * any exception, yields the single-send label.
     */
    public static String getSendTypeText(Context context, int sendType) {
        try {
            List<PhraseSendMode> list = getPhraseSendTypeArray(context);
            for (PhraseSendMode sendMode : list) {
                if (sendMode.sendMode == sendType) {
                    return sendMode.sendLabel;
                }
            }
        } catch (Exception e) {

        }
        return "单条发送";
    }

    public static String getSelectTabId() {
        return RecordIndexUtil.getPhraseIndexId();
    }

    public static void saveSelectTabId(String id) {
        KVStorage.getDefault().saveString("s_p_t_k", id);
    }

}

/*
 * Holds the ids, delays and push payloads for the two keyboard reminder jobs; each send method
 * passes its JSON and task id to the push manager.
 */
package com.qualavel.duoduo.utils;

import android.content.Context;

import common.support.push.QjpPushManager;

public class KeyboardSettingUtils {


    public static final int settingType = 10001;
    /**
     * 250 * 1000 is 250000 ms, about four minutes; the input delay below is 300000 ms, five
     * minutes.
     */
    public static final long settingIntervalMs = 250 * 1000;

    /**
     * The type field matches settingType, and brinotia_task_id matches the id passed to handleMsg.
     */
    private static String settingMessageJson = "{'type':10001,'content':'使用见萌输入法，打字秒配表情包','title':'已下载的表情键盘还未生效，马上启用', 'brinotia_task_id':'settingMessageId'}";
    public static void sendSettingMessage(Context context) {
        QjpPushManager.getInstance().handleMsg(context, settingMessageJson, "settingMessageId");
    }



    public static final int inputType = 10002;
    public static final long inputIntervalMs = 300 * 1000;

    /**
     * Its type equals inputType, and inputMessageId is also passed to handleMsg.
     */
    private static String inputMessageJson = "{'type':10002,'content':'赶快去聊天试试吧~','title':'您的输入法已升级成“打字斗图的聊天神器”','innotech_task_id':'inputMessageId'}";
    public static void sendInputMessage(Context context) {
        QjpPushManager.getInstance().handleMsg(context, inputMessageJson, "inputMessageId");
    }
}

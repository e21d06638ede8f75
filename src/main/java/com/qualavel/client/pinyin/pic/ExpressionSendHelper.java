package com.qualavel.client.pinyin.pic;

import com.jk.lgxs.PlatformType;
import com.qualavel.client.pinyin.PinyinIME;

import common.support.share.bean.IMEExpressionData;

/**
 * 键盘里发送表情: 每次发送起一个 ExpressionSendTask, 新的发送取消还没完成的上一次.
 */
public class ExpressionSendHelper {

    private static ExpressionSendHelper instance;

    private ExpressionSendTask sendTask;

    public static synchronized ExpressionSendHelper getInstance() {
        if (instance == null) {
            instance = new ExpressionSendHelper();
        }
        return instance;
    }

    /**
     * @param key        表情上的文字
     * @param similarity 文字大小
     * @param type       发送渠道
     */
    public void sendExpression(PinyinIME ime, IMEExpressionData data, String key, float similarity, PlatformType type,
                               MakeExpressionProgressListener listener) {
        if (sendTask != null) {
            sendTask.cancelTask();
        }
        IMEBusinessHelper.isInShare = true;
        sendTask = new ExpressionSendTask();
        sendTask.setMakeExpressionProgressListener(listener);
        sendTask.sendExpressionForIME(ime, data, key, similarity, type);
    }
}

package com.qualavel.client.pinyin.pic;

/**
 * 制作表情流程进度监听
 */
public interface MakeExpressionProgressListener {
    /**
     * 制作表情流程完成
     */
    void onFinishMake();
}

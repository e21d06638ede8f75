package com.qualavel.client.pinyin.pic;

/**
 * 无障碍自动发送的结果回调, 由表情服务交给表情面板.
 */
public interface AccessibilityResultListener {
}

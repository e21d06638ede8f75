/*
 * Callback pair: onError receives an int code and message; onFinish takes nothing.
 */
package com.qualavel.client.popwindow.phrase;

/**
 * description ： 下载常用语监听
 */

public interface DownLoadPhraseListener {
    void onError(int code, String message);

    void onFinish();
}

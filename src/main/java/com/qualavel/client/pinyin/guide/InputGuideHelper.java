/*
 * Keeps a single process-wide helper, created lazily by getInstance, which holds the PinyinIME
 * given to init and a guide popup window. dismissPopup closes that window only while it is showing
 * and drops the reference, ignoring any exception from the dismiss.
 */
package com.qualavel.client.pinyin.guide;

import android.widget.PopupWindow;

import com.qualavel.client.pinyin.PinyinIME;

/**
 * 输入引导帮助类
 * 管理引导弹窗
 */
public class InputGuideHelper {

    private static InputGuideHelper instance;
    private InputGuideHelper() {
    }

    public static InputGuideHelper getInstance() {
        if (instance == null) {
            synchronized (InputGuideHelper.class) {
                if (instance == null) {
                    instance = new InputGuideHelper();
                }
            }
        }
        return instance;
    }

    private PinyinIME pinyinIME;
    public void init(PinyinIME pinyinIME) {
        this.pinyinIME = pinyinIME;
    }

    private PopupWindow window = null;


    /**
     * 消除操作
     */
    public void dismissPopup() {
        try {
            if (window != null && window.isShowing()) {
                window.dismiss();
                // Clearing the reference makes later calls skip dismissal until a new window is
                // assigned.
                window = null;
            }
        } catch (Exception e) {
        }
    }
}

/*
 * A result callback for an ad request: onCpcAdReturn delivers the guide bean and ad object to
 * bind, and onCpcAdFailed makes ComposingBar fall back to an inner guide.
 */
package com.qualavel.client.pinyin.composing;

import com.elvenor.advlib.core.IMultiAdObject;

import common.support.model.composing.ComposingGuideBean;

public interface CpcGuideListener {
    void onCpcAdReturn(ComposingGuideBean guideBean, IMultiAdObject cpcAdObject, String from, String source);
    void onCpcAdFailed();
}

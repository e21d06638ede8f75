package com.qualavel.client.pinyin.express;

/**
 * Callback for a click on an expression CPC ad.
 */
public interface ExpressionCpcAdListener {
    void onCpcAdClick();
}

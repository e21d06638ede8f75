package com.elvenor.advlib.core;

/**
 * 带落地页的 dsp 广告封装
 */
public interface IDspLandPageWapper {
}

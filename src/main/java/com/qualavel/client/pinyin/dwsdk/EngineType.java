package com.qualavel.client.pinyin.dwsdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

//各个引擎类型的识别字符串
@Retention(RetentionPolicy.SOURCE)
public @interface EngineType {
    /**
     * 九宫拼音
     */
    String PY9_ENGINETYPE = "PY9_ENGINETYPE";
    /**
     * 全键盘拼音
     */
    String PY26_ENGINETYPE = "PY26_ENGINETYPE";
    /**
     * 五笔输入
     */
    String WB_ENGINETYPE = "WB_ENGINETYPE";
    /**
     * 英文输入
     */
    String EN_ENGINETYPE = "EN_ENGINETYPE";

    /**
     * 手写输入
     */
    String HW_ENGINETYPE = "HW_ENGINETYPE";
    /**
     * SK 引擎
     */
    String SK_ENGINETYPE = "SK_ENGINETYPE";
}

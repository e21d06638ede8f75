/*
 * Plain bean with one public string field holding watermark information.
 */
package com.qualavel.client.pinyin.pic.bean;

public class PredictWaterMarkData {
    /**
     * 水印信息
     */
    public String watermark;
}

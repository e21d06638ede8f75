package com.qualavel.client.pinyin.personal.dict;

/**
 * 一个分类词库：名称、下载地址和版本。
 */
public class CellDictInfo {
    public String cikuName;
    public String cikuUrl;
    public int cikuVersion;
}

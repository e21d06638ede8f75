/*
 * Holds one settings row: a type code and its mode items.
 */
package com.qualavel.client.pinyin.widiget.popwindows.bean;

import com.qualavel.client.pinyin.inputmode.ModeItem;

import java.util.List;

public class SettingBean {

    public int type;
    public List<ModeItem> dataList;


}

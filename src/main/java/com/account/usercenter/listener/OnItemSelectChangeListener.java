package com.account.usercenter.listener;

import com.fennetec.modle.bean.EmotionBean;

import java.util.TreeMap;

/**
 * 编辑模式下选中项变化：key 为列表位置，value 为该位置的表情
 */
public interface OnItemSelectChangeListener {

    void selectItemChange(TreeMap<Integer, EmotionBean> selectedItems);
}

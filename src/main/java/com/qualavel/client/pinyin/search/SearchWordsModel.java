package com.qualavel.client.pinyin.search;

/**
 * 搜索词: 词本身和它的来源类型(热词、历史等), SearchHelper 把一级列表转换成它.
 */
public class SearchWordsModel {

    public String word;
    public String type;

    public SearchWordsModel(String word, String type) {
        this.word = word;
        this.type = type;
    }
}

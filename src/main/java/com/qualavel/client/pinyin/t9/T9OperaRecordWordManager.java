package com.qualavel.client.pinyin.t9;

import java.util.ArrayList;
import java.util.List;

/**
 * 九键输入的选词流水：记录一次输入中依次选中的词，上屏时拼在一起，删除时撤销最近一次选词。
 */
public class T9OperaRecordWordManager {
    private static final T9OperaRecordWordManager INSTANCE = new T9OperaRecordWordManager();

    private final List<T9Words> t9WordsOperationList = new ArrayList<>();

    public static T9OperaRecordWordManager getInstance() {
        return INSTANCE;
    }

    public List<T9Words> getT9WordsOperationList() {
        return t9WordsOperationList;
    }

    public void addOperaRecordWord(T9Words words) {
        t9WordsOperationList.add(words);
    }

    /**
     * 取出并移除最近一次选词
     */
    public T9Words getOperaRecordWord() {
        return t9WordsOperationList.remove(t9WordsOperationList.size() - 1);
    }

    /**
     * 从 start 起已选中的文字，按选词顺序拼接
     */
    public StringBuilder getT9WordsOperationStringBuilder(int start) {
        StringBuilder builder = new StringBuilder();
        for (int i = start; i < t9WordsOperationList.size(); i++) {
            builder.append(t9WordsOperationList.get(i).chooseChinese);
        }
        return builder;
    }

    public void clearAllOperaRecordWord() {
        t9WordsOperationList.clear();
    }
}

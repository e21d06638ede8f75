/*
 * Holds one candidate lookup result: the input it came from, the composing text to draw,
 * syllables, full and single-character candidate lists, and how much context text was used.
 */
package com.qualavel.client.pinyin.dwsdk;

import com.lib.pinyincore.JavaCandidateData;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取候选词的结果
 */
public class InputCandidate {

    public static final int CANDIDATE_TYPE_NORMAL    = 0;
    /**
     * Values for candidateType; a result counts as normal unless a caller sets the clipboard type.
     */
    public static final int CANDIDATE_TYPE_CLIPBOARD = 1;

    public int    candidateType  = CANDIDATE_TYPE_NORMAL; //候选词的类型：普通或剪切板
    public String inputString;    //获取候选词时的输入字符串
    public String composingString; //绘制composing的文字
    public String hwPinyinString;//手写拼音字符串,手写专用
    //所用上下文文本的长度
    public int mUsedContextTextLength = 0;
    /**
     * 候选词数据列表
     */
    public List<JavaCandidateData> dataList    = new ArrayList<JavaCandidateData>();
    public List<String>            syllableList    = new ArrayList<String>();

    //单字候选列表
    public List<JavaCandidateData> singleWordList = new ArrayList<JavaCandidateData>();

    @Override
    public String toString() {
        // Prints only the candidate list, not the input or syllables.
        return dataList.toString();
    }
}

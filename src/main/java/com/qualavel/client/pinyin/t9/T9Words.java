package com.qualavel.client.pinyin.t9;

/**
 * 九键输入中一次选词的记录：被替换的数字序列和选中的文字，删除时用来撤销这次选词。
 */
public class T9Words {
    public String replaceBeforeStr;
    public String replaceAfterStr;
    public String chooseChinese;
    public String choosePingYin;
    public String digital;
    /**
     * 0 选的是数字序列开头的词，1 选的是分隔符之后的词
     */
    public int wordType;

    @Override
    public String toString() {
        return "T9Words{replaceBeforeStr=" + replaceBeforeStr + ", replaceAfterStr=" + replaceAfterStr
                + ", chooseChinese=" + chooseChinese + ", choosePingYin=" + choosePingYin
                + ", digital=" + digital + ", wordType=" + wordType + "}";
    }
}

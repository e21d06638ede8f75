// Stand-in for the native typing engine's range of a syllable in the composing string.
package com.lib.pinyincore;

public class JavaPinyinRange {
    public int m_beginPos;
    public int m_length;

    public JavaPinyinRange() {
    }

    JavaPinyinRange(int beginPos, int length) {
        m_beginPos = beginPos;
        m_length = length;
    }
}

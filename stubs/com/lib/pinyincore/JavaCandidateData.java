// Stand-in for the candidate record of the native typing engine (com.lib.pinyincore), which no
// registry serves. Filled by PinyinDecoder; fields as the keyboard reads them.
package com.lib.pinyincore;

public class JavaCandidateData {
    public String m_text;
    public int m_type;
    public int m_index;
    public int m_srcDictId;
    public String m_srcDictName;
    public int m_usrWordSrcDictId = -1;
    public int m_pyType;
    boolean userWord;

    public boolean IsIntelligentCorrect() {
        return false;
    }

    /** Words the user dictionary learned can be deleted from the candidate bar. */
    public boolean IsDeletableUserWord() {
        return userWord;
    }

    @Override
    public String toString() {
        return m_text;
    }
}

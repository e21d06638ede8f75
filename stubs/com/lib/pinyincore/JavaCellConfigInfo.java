// Stand-in for the native typing engine's record of an installed cell dictionary.
package com.lib.pinyincore;

public class JavaCellConfigInfo {
    public String m_dictName;
    public String m_version;
}

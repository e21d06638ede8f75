// Stand-in for the native typing engine's special-mode record (name input and recommendations).
package com.lib.pinyincore;

public class JavaSpecialModeInfo {
    public int m_mode;
    public String m_hintText;
    public String m_hintText2;
    public int m_extraValue;
}

// Stand-in for the native typing engine's cloud-input result item.
package com.lib.pinyincore;

public class JavaCloudResponseItem {
    public int m_index;
    public int m_type;
    public int m_freq;
    public String m_input;
    public String m_py;
    public String m_hz;

    public JavaCloudResponseItem(int index, int type, int freq, String input, String py, String hz) {
        m_index = index;
        m_type = type;
        m_freq = freq;
        m_input = input;
        m_py = py;
        m_hz = hz;
    }
}

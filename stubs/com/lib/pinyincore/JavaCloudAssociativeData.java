// Stand-in for the native typing engine's cloud association record.
package com.lib.pinyincore;

public class JavaCloudAssociativeData {
    public String m_precedingText;
    public JavaCloudAssociativeItem[] m_itemArr;
}

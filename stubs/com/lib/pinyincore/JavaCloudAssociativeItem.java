// Stand-in for the native typing engine's cloud association item (filled from the server's JSON).
package com.lib.pinyincore;

public class JavaCloudAssociativeItem {
    /** The predicted word. */
    public String hz;
}

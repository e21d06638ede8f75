// Stand-in for the native typing engine's cloud prediction item.
package com.lib.pinyincore;

public class CloudPredictItem {
    public int type;
    public int freq;
    public String py;
    public String hz;
}

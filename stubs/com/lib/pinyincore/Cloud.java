// Stand-in for the native typing engine's cloud-input answer, as the keyboard reads it.
package com.lib.pinyincore;

import java.util.List;

public class Cloud {
    public String hz;
    public String hz1;
    public String py;
    public String py1;
    public String opy;
    public String opy1;
    public int type;
    public int type1;
    public int freq;
    public int freq1;
    public String counter;
    public int tp;
    public List<CloudPredictItem> predict;
}

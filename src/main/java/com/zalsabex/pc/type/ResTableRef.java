/*
 * Holds one four-byte identifier; toString shows it as hex and getSize returns the fixed width of
 * 4.
 */
package com.zalsabex.pc.type;

import com.zalsabex.pc.Utils;

public class ResTableRef{

    public int ident;   //判断id 是否指向这个的复杂资源的父子层级

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ident:0x");
        sb.append(Utils.bytesToHexString(Utils.int2Byte(ident)));
        return sb.toString();
    }
    public int getSize(){
        return 4;
    }
}

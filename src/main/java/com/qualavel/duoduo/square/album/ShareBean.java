/*
 * Holds one share target: an icon resource id and a text label.
 */
package com.qualavel.duoduo.square.album;

public class ShareBean {

    public int iconRes;

    public CharSequence label;

    public ShareBean(int iconRes, CharSequence label) {
        this.iconRes = iconRes;
        this.label = label;
    }
}

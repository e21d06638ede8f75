/*
 * Holds one entry of the imgList sent when removing a favorite emotion.
 */
package com.fennetec.ui.keyboard.bean;

public class KeyboardFavorBean {
    public long imgId;
    public long uploadId;
    public int imgType;
}

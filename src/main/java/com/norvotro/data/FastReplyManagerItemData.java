/*
 * Holds one phrase text together with a selection flag, both set at construction.
 */
package com.norvotro.data;

public class FastReplyManagerItemData {

    public String content;
    public boolean isSelected;

    public FastReplyManagerItemData(String content, boolean isSelected) {
        this.content = content;
        this.isSelected = isSelected;
    }
}

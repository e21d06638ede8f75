/*
 * Holds one selectable send mode: its display label, its numeric mode value and whether it is
 * selected.
 */
package com.qualavel.client.popwindow.phrase.model;

public class PhraseSendMode {
    public String sendLabel;
    public int sendMode;
    public boolean isSelected;
}

/*
 * Callback pair for the close and confirm buttons shared by the menu panels.
 */
package com.brinotia.jb.makeexpression.make.widget.menu;

public interface ITopMenuListener {

    public void onCloseClick();

    public void onSureClick();
}

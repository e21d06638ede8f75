/*
 * Mutable row description for a settings menu: an icon resource id, label text, a visibility flag
 * and a status icon id. All four are set and read through plain accessors with no checks.
 */
package com.account.modle;

public class SettingMenuData {

    private int resIcon;
    private String menuText;
    private boolean isVisible;
    private int statusIcon;

    public int getResIcon() {
        return resIcon;
    }

    public void setResIcon(int resIcon) {
        this.resIcon = resIcon;
    }

    public String getMenuText() {
        return menuText;
    }

    public void setMenuText(String menuText) {
        this.menuText = menuText;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public int getStatusIcon() {
        return statusIcon;
    }

    public void setStatusIcon(int statusIcon) {
        this.statusIcon = statusIcon;
    }
}

/*
 * Pairs each control-key tag with a numeric action code; variants sharing a tag, such as "<back>",
 * differ only by code.
 */
package com.qualavel.client.pinyin;

public enum CtrlLogAction {
    DELETE_PINYIN("<back>", 1),
    DELETE_INPUT("<back>", 2),
    DELETE_ALL("<back>", 3),
    ENTER_LINE ("<enter>", 1),
    ENTER_INPUT("<enter>", 2),
    TURN_OPEN_PAGE("<turn>", 1),
    TURN_CLOSE_PAGE("<turn>", 2);

    public String key;
    public int action;

    private CtrlLogAction(String key, int action) {
        this.key = key;
        this.action = action;
    }
}

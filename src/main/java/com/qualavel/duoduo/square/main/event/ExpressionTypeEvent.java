package com.qualavel.duoduo.square.main.event;

/**
 * Carries an int type; isType treats only the value 1 as true.
 */
public class ExpressionTypeEvent {
    /** A choice made in the dialog or the full list: no classification source. */
    public ExpressionTypeEvent() {
    }

    public ExpressionTypeEvent(int type) {
        this.type = type;
    }

    public int type;

    private boolean isType() {
        return type == 1;
    }
    private int getType() {
        return type;
    }
}

/*
 * Event asking subscribers on the default EventBus to refresh one search result item at a
 * position, tagged by type as a template or an expression. sendTemplate and sendExpression fill in
 * the type for the caller, and a subscriber branches on it through isTemplate and isExpression
 * before reading isFavor and templateCount.
 */
package com.brinotia.jb.makeexpression.event;

import org.greenrobot.eventbus.EventBus;

public class RefreshSearchItemEvent {

    public static int TYPE_TEMPLATE = 1;
    public static int TYPE_EXPRESSION = 2;

    public int type;
    public int position;
    public boolean isFavor;
    public int templateCount;

    public RefreshSearchItemEvent(int type, int position, boolean isFavor, int templateCount) {
        this.type = type;
        this.position = position;
        this.isFavor = isFavor;
        this.templateCount = templateCount;
    }

    public static void sendTemplate(int position, boolean isFavor) {
        // A template refresh carries no template count, so it is always posted as 0.
        EventBus.getDefault().post(new RefreshSearchItemEvent(TYPE_TEMPLATE, position, isFavor, 0));
    }

    public static void sendExpression(int position, boolean isFavor, int templateCount) {
        EventBus.getDefault().post(new RefreshSearchItemEvent(TYPE_EXPRESSION, position,
                isFavor, templateCount));
    }

    public boolean isTemplate() {
        return type == TYPE_TEMPLATE;
    }

    public boolean isExpression() {
        return type == TYPE_EXPRESSION;
    }
}

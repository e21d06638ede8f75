/*
 * Posting through send() puts a new PinyinIMEHide on the default EventBus, which makes
 * ExpressionCandidateView dismiss its popup.
 */
package com.brinotia.jb.makeexpression.event;

import org.greenrobot.eventbus.EventBus;

/**
 * pinyinIME hide
 */
public class PinyinIMEHide {
    public static void send() {
        EventBus.getDefault().post(new PinyinIMEHide());
    }
}

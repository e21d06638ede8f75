/*
 * ShareEvent subclass that carries the EmotionBean being shared in a public field.
 */
package com.fennetec.modle.bean;

import common.support.model.event.ShareEvent;

public class EmotionBeanShareEvent extends ShareEvent {
    public EmotionBean shareObject;
}

/*
 * Empty marker event; its class alone is the message to subscribers.
 */
package com.qualavel.duoduo.square.main.event;

public class MainGuideFinishEvent {
}

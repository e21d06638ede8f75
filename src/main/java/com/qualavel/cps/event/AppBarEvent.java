/*
 * Event carrying whether an app bar is open, set once when the event is constructed.
 */
package com.qualavel.cps.event;

public class AppBarEvent {
    public boolean isOpen;

    public AppBarEvent(boolean isOpen) {
        this.isOpen = isOpen;
    }
}

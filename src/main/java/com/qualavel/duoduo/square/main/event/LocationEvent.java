/*
 * Value event carrying a list position and whether something there is visible.
 */
package com.qualavel.duoduo.square.main.event;

public class LocationEvent {

    public boolean visible;

    public int position;

    public LocationEvent(int position, boolean visible) {
        this.visible = visible;
        this.position = position;
    }
}

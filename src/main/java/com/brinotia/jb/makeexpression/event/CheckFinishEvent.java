/*
 * Empty class with no fields or methods, so an instance carries no data.
 */
package com.brinotia.jb.makeexpression.event;

public class CheckFinishEvent {
}

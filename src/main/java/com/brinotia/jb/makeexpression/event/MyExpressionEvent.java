/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.brinotia.jb.makeexpression.event;

public class MyExpressionEvent {
}

/*
 * One feed cell: payload, width-to-height ratio and a type code.
 */
package com.qualavel.duoduo.square.main.model;

public class FeedItem {
    public Object object;
    public double aspectRatio;
    public int type;

}

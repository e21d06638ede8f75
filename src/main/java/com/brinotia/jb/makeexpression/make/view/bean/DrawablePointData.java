/*
 * Holds one mutable pair of float coordinates, x and y, as public fields.
 */
package com.brinotia.jb.makeexpression.make.view.bean;

public class DrawablePointData {
    public float x;
    public float y;
}

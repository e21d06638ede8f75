/*
 * Mutable pair of a display name and an int size, both public fields.
 */
package com.brinotia.jb.makeexpression.make;

public class ExpressionMakeTextSizeBean {
    public String name;
    public int size;
}

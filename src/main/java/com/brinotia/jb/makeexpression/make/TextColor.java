/*
 * Pairs a solid colour with a border colour, both public int fields set by the constructor.
 */
package com.brinotia.jb.makeexpression.make;

public class TextColor {

    public int solidColor;
    public int borderColor;

    public TextColor(int solidColor, int borderColor){
        this.solidColor = solidColor;
        this.borderColor = borderColor;
    }
}

/*
 * Records how text is laid out on an expression image: canvas width and height, the text, its box
 * centre and size, font size and scale, fill and border colours, rotation angle and the text
 * area's background colour.
 */
package com.brinotia.jb.makeexpression.model.bean;

public class ExpressionStyle {
    public int width;
    public int height;

    public String text;
    public float textCenterX;//文字框中心点坐标
    public float textCenterY;
    public int textWidth;
    public int textHeight;

    public float textSize;

    public float textScale;

    public int textColor;
    public int textBorderColor;

    public float degree; //文字旋转角

    public int textAreaColor; //文字区域背景颜色

    /**
     * Lists all thirteen fields in declaration order and wraps the text in single quotes, so a
     * null text prints as 'null'.
     */
    @Override
    public String toString() {
        return "ExpressionStyle{" +
                "width=" + width +
                ", height=" + height +
                ", text='" + text + '\'' +
                ", textCenterX=" + textCenterX +
                ", textCenterY=" + textCenterY +
                ", textWidth=" + textWidth +
                ", textHeight=" + textHeight +
                ", textSize=" + textSize +
                ", textScale=" + textScale +
                ", textColor=" + textColor +
                ", textBorderColor=" + textBorderColor +
                ", degree=" + degree +
                ", textAreaColor=" + textAreaColor +
                '}';
    }
}

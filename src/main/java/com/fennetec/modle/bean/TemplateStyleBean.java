package com.fennetec.modle.bean;

/**
 * 文字模板的样式：文字颜色、背景色和字体（1、2 为两种字体）。
 */
public class TemplateStyleBean {
    public int textColor;
    public int backgroundColor;
    public int textTypeface;
}

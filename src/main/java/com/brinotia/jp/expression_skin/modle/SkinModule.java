/*
 * Holds skin data: a list of images plus text and image colour lists, kept under fields such as
 * pcolor, p3color and p8color.
 */
package com.brinotia.jp.expression_skin.modle;

import java.util.List;

/**
 * 皮肤相关的数据
 */
public class SkinModule {

    public List<String> imgs;
    public TextColor text;
    public ImgColor imgColor;


    /**
     * Non-static inner classes, so their instances need an enclosing SkinModule. TextColor has
     * p0color and p5color, where ImgColor has p95color instead.
     */
    public class TextColor{
        public List<String> pcolor;
        public List<String> p0color;
        public List<String> p3color;
        public List<String> p5color;
        public List<String> p8color;
    }

    public class ImgColor{
        public List<String> pcolor;
        public List<String> p3color;
        public List<String> p8color;
        public List<String> p95color;
    }
}

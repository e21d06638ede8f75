/*
 * Describes a key press shape: its id, its shape name, the press style it belongs to, and lists of
 * pressed and default background resources.
 */
package com.brinotia.jp.expression_skin.modle;

import java.util.List;

public class SkinPressShape {

    /**
     * Value of shape that names the rectangular form.
     */
    public static final String SHAPE_RECT = "rec";
    public long id;
    public String shape;
    public CusSkinPressModule.SkinPress press;
    public Resources resources;


    public class Resources {
        public List<String> pressed_bg;
        public List<String> default_bg;
    }
}

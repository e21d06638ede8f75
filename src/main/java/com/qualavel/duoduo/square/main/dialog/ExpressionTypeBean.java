/*
 * Serializable record of an image URL, classification id and name, and GIF flag.
 */
package com.qualavel.duoduo.square.main.dialog;

import java.io.Serializable;

public class ExpressionTypeBean implements Serializable {
    public String imgUrl;
    public String classificationId;
    public String classificationName;
    public boolean gif;
}

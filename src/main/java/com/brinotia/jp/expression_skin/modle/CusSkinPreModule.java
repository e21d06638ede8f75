/*
 * One custom skin preview entry: a portrait URL, a picture URL and a comment text.
 */
package com.brinotia.jp.expression_skin.modle;

public class CusSkinPreModule {

    public String portraitUrl;
    public String picUrl;
    public String comment;
}

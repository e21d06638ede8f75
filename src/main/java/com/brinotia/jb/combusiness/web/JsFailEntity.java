/*
 * Plain holder pairing a numeric code with a message string.
 */
package com.brinotia.jb.combusiness.web;

public class JsFailEntity {
    public int code;
    public String message;
}

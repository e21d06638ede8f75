/*
 * Holds the qrcode string returned by an upload.
 */
package com.brinotia.jb.makeexpression.portrait.bean;

public class PortraitUploadBean {
    public String qrcode;
}

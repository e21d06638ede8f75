/*
 * Plain record of six public mutable fields; nothing in this class reads, checks or fills them.
 */
package com.brinotia.jb.makeexpression.make.view.bean;

public class GraffitiDataBean {
    public int type;

    public boolean isDraw;

    public String name;

    public String mPath;

    public String id;

    public int space;
}

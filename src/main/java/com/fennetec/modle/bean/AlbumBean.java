/*
 * Plain data holder for one album's display and vote fields.
 */
package com.fennetec.modle.bean;

/**
 * 相册对应的bean
 */
public class AlbumBean {

    public double aspectRatio;
    public String coverUrl;
    public int attribute;
    public FixAspectRatio fixAspectRatio;
    public int originalHeight;
    public int originalWidth;
    public long id;
    public String name;
    public String remark;
    public int type;
    public int module;
    public long voteUp;
    public boolean hasVoted;


    /**
     * As a non-static inner class, it can be created only through an enclosing AlbumBean instance.
     */
    public class FixAspectRatio {
        public int widthRatio;
        public int heightRatio;
    }
}

/*
 * Immutable description of one image entry: an id, a gif flag, an aspect ratio, three URL
 * variants, pixel width and height, and an image type code. Every value is set once in the
 * constructor and is only read afterwards through getters.
 */
package com.account.modle;

public class MyCollectionModel {


    private double aspectRatio;
    private String imgId;
    private String isGif;
    private String url;
    private String weakUrl;
    private String firstUrl;
    private int width;
    private int height;
    private int imgType;

    /**
     * Parameter order differs from field order: aspectRatio comes third, after isGif. Callers
     * passing arguments positionally must follow this order, not the field list.
     */
    public MyCollectionModel(String imgId, String isGif, double aspectRatio, String url, String weakUrl,
                             String firstUrl, int width, int height, int imgType) {
        this.imgId = imgId;
        this.isGif = isGif;
        this.aspectRatio = aspectRatio;
        this.url = url;
        this.weakUrl = weakUrl;
        this.firstUrl = firstUrl;
        this.width = width;
        this.height = height;
        this.imgType = imgType;
    }


    public String getImgId() {
        return imgId;
    }

    public String getIsGif() {
        return isGif;
    }

    public double getAspectRatio() {
        return aspectRatio;
    }

    public String getUrl() {
        return url;
    }

    public String getWeakUrl() {
        return weakUrl;
    }
    public String getFirstUrl() {
        return firstUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getImgType() {
        return imgType;
    }
}

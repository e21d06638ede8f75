package com.android.innoshortvideo.core.InnoAVVender.faceUnity.entity;

/**
 * 美颜滤镜，按名字区分
 */
public class Filter {

    private final String filterName;

    public Filter(String filterName) {
        this.filterName = filterName;
    }

    public String filterName() {
        return filterName;
    }
}

package com.android.innoshortvideo.core.InnoAVVender.faceUnity.entity;

/**
 * 美妆效果
 */
public class Makeup {
}

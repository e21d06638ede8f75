package com.android.innoshortvideo.core.InnoAVVender.faceUnity.entity;

/**
 * 人脸特效（道具）
 */
public class Effect {
}

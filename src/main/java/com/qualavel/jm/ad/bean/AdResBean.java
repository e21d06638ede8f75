package com.qualavel.jm.ad.bean;

import java.io.Serializable;

/**
 * 广告素材资源，随 BaseAdEntity 一起序列化
 */
public class AdResBean implements Serializable {
}

package com.fennetec.modle.response;

/**
 * 表情专辑的标题项。
 */
public class EmotionAlbumData {
    public String albumName;
}

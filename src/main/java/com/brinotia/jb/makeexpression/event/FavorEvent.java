/*
 * Plain holder of two public ints, position and favor, with no posting helper of its own.
 */
package com.brinotia.jb.makeexpression.event;

/**
 * 模板收藏成功
 */
public class FavorEvent {
    public int position;
    public int favor;

    public FavorEvent(int position, int favor) {
        this.position = position;
        this.favor = favor;
    }
}

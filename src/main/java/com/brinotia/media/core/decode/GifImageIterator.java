/*
 * Base for walking decoded GIF frames as GifImage values. Subclasses supply hasNext, next and
 * close, while remove always throws.
 */
package com.brinotia.media.core.decode;

import java.util.Iterator;

/**
 * 遍历gif 元素
 */
public abstract class GifImageIterator implements Iterator<GifImage> {

    abstract public boolean hasNext();

    abstract public GifImage next();

    /**
     * 该遍历器不支持删除操作
     */
    public void remove() {
        throw new UnsupportedOperationException();
    }

    abstract public void close();
}

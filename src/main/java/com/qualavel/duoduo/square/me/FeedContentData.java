/*
 * Holds one page of feedback records plus the total page count.
 */
package com.qualavel.duoduo.square.me;

import java.util.List;

public class FeedContentData {
    /**
     列表
     */
    public List<FeedContent> list;

    /**
     总页数
     */
    public int pages;

}

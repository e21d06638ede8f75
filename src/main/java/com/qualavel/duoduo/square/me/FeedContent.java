/*
 * Plain data holder for one feedback record shown in the feedback progress list.
 */
package com.qualavel.duoduo.square.me;

public class FeedContent {
    /**
     id
     */
    public int id;

    /**
     反馈内容
     */
    public String content;

    /**
     状态;0:待回复 其他:已回复
     */
    public int replyStatus;

    /**
     创建时间
     */
    public String createTime;


}

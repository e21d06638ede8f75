/*
 * Plain data holder for one comment or reply; canDelete() reads any positive flag value as
 * deletable, and zero or negative as not.
 */
package com.qualavel.jm.community.bean;

public class CommunityCommentBean {

    public String userName;
    public String replyUserName;
    public String content;
    public String createTime;
    public long replyUserId;
    public long userId;
    public long replyId;
    public long commentId;
    public long id;
    public int canDelete;

    public boolean canDelete() {
        return canDelete > 0;
    }
}

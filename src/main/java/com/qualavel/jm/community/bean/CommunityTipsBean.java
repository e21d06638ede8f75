/*
 * Plain data holder for one notification entry; actionUserName starts as an empty string, not
 * null.
 */
package com.qualavel.jm.community.bean;

public class CommunityTipsBean {

    public String actionUserName = "";
    public String createTime;
    public int status;
    public int actionUserId;
    public int actionCommentId;
    public int actionType;
    public int actionSubjectId;
    public String actionSubjectName;
    public int id;
    public String showTime;
    public String showDate;

    /**
     * Only a status of exactly 1 counts as read; 0, 2 or any other value is unread.
     */
    public boolean isRead() {
        return status == 1;
    }
}

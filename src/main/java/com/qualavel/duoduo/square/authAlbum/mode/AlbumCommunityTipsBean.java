/*
 * Holds one community notice about a user's action on an album or comment; isRead counts only a
 * status of exactly 1 as read, so 0, unset or any other value means unread.
 */
package com.qualavel.duoduo.square.authAlbum.mode;

public class AlbumCommunityTipsBean {

    public int id;
    public String actionUserName = "";
    public int actionUserId;
    public String createTime;
    public int actionAlbumId;
    public int actionCommentId;
    public int status;
    public int actionType;
    public String actionAlbumName;
    public String showDate;
    public String showTime;

    public boolean isRead() {
        return status == 1;
    }

}

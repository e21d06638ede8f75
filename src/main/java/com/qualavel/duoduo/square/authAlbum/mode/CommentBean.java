/*
 * Holds one album comment and, when it answers another, the replied-to user and comment. The
 * canDelete field keeps the received int, and canDelete() turns any positive value into true, so 0
 * or a negative value means not deletable.
 */
package com.qualavel.duoduo.square.authAlbum.mode;

public class CommentBean {
    public int id;
    public int userId;
    public int replyUserId;
    public int replyCommentId;
    public String userName;
    public String replyUserName;
    public String userAvatar;
    public String replayUserAvatar;
    public String content;
    public String createTime;
    public int canDelete;
    public int likes;
    public int albumId;
    public boolean isLike;
    public boolean isGodFlag;

    public boolean canDelete() {
        return canDelete > 0;
    }

}

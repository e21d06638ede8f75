/*
 * Result of sending a comment; any positive flag value means the nickname should be updated.
 */
package com.qualavel.jm.community.bean;

public class SendCommentBean {

    public int shouldUpdateNickname;

    public boolean shouldUpdateNickname() {
        return shouldUpdateNickname > 0;
    }
}

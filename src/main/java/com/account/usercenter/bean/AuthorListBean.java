/*
 * Wraps a list of author vote entries, each holding numeric ids plus a display name and an avatar
 * string.
 */
package com.account.usercenter.bean;

import java.util.List;

public class AuthorListBean {

    public List<AuthorBean> voteList;

    public static class AuthorBean {
        public int id;
        public int authorUid;
        public int authorId;
        public String authorName;
        public String authorAvatar;
    }
}

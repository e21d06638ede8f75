/*
 * Author leaderboard payload: a list of entries, each with its rank, author and user ids, display
 * name, avatar URL and a recommendation index.
 */
package com.qualavel.duoduo.home.selected.bean;

import java.util.List;

/**
 * 说明：作者排行榜
 */
public class AuthorRankBean {

    public static class AuthorRank {
        public int rank;
        public int authorId;
        public String authorName;
        public String authorAvatar;
        public int recommendIndex;
        public int userId;
    }

    public List<AuthorRank> rankings;
}

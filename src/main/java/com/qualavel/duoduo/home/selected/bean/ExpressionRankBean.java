/*
 * Album leaderboard payload: a list of entries carrying rank, album id, name, description, three
 * image URLs, author ids, recommendation index, send count, a favorite flag and a status value.
 */
package com.qualavel.duoduo.home.selected.bean;

import java.util.List;

/**
 * 说明：表情专辑排行榜
 */
public class ExpressionRankBean {

    public static class ExpressionRank {
        public int rank;
        public int id;
        public String name;
        public String description;
        public String coverUrl;
        public String listCoverUrl;
        public String keyboardUrl;
        public int authorIpId;
        public int recommendIndex;
        public int authorId;
        public int sendTimes;
        public boolean favor;
        public int status;
    }

    public List<ExpressionRank> albums;
}

package com.sylelix.innocommon.bean;

import java.util.ArrayList;

/**
 * 一条滤敏规则：type 为命中类型，filter 为匹配的正则，replace 为对匹配内容的替换
 */
public class FilterConfigBean {
    private String type;
    private String filter;
    private ArrayList<ReplaceConfigBean> replace;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public ArrayList<ReplaceConfigBean> getReplace() {
        return replace;
    }

    public void setReplace(ArrayList<ReplaceConfigBean> replace) {
        this.replace = replace;
    }

    public static class ReplaceConfigBean {
        private String from;
        private String to;

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getTo() {
            return to;
        }

        public void setTo(String to) {
            this.to = to;
        }
    }
}

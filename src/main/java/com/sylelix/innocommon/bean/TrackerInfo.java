package com.sylelix.innocommon.bean;

import com.sylelix.innocommon.constant.Constant;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 一条上报事件。由 Bulder 构建；序号和会话在入队时由 ProduceRunnable 补上。
 * toJsonObject 只写入已设置的字段，扩展参数按原键并入。
 */
public class TrackerInfo {
    private String type;
    private String ts;
    private String page;
    private String page_depth;
    private String is_fragment_page;
    private String fragment_page;
    private String page_seq;
    private String page_action;
    private String category;
    private String duration;
    private String filter;
    private String action_seq;
    private String session_id;
    private Map<String, String> extraMap;

    public String getType() {
        return type;
    }

    public String getFilter() {
        return filter;
    }

    public void setAction_seq(String action_seq) {
        this.action_seq = action_seq;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject object = new JSONObject();
        put(object, Constant.ConstantKey.TYPE, type);
        put(object, Constant.ConstantKey.TS, ts);
        put(object, Constant.ConstantKey.PAGE, page);
        put(object, Constant.ConstantKey.PAGE_DEPTH, page_depth);
        put(object, Constant.ConstantKey.IS_FRAGMENT_PAGE, is_fragment_page);
        put(object, Constant.ConstantKey.FRAGMENT_PAGE, fragment_page);
        put(object, Constant.ConstantKey.PAGE_SEQ, page_seq);
        put(object, Constant.ConstantKey.PAGE_ACTION, page_action);
        put(object, Constant.ConstantKey.CATEGORY, category);
        put(object, Constant.ConstantKey.DURATION, duration);
        put(object, Constant.ConstantKey.ACTION_SEQ, action_seq);
        put(object, Constant.ConstantKey.SESSION_ID, session_id);
        if (extraMap != null) {
            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                if (entry.getKey() != null) {
                    object.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return object;
    }

    private static void put(JSONObject object, String key, String value) throws JSONException {
        if (value != null) {
            object.put(key, value);
        }
    }

    public static class Bulder {
        private final TrackerInfo info = new TrackerInfo();

        public Bulder setType(String type) {
            info.type = type;
            return this;
        }

        public Bulder setTs(String ts) {
            info.ts = ts;
            return this;
        }

        public Bulder setPage(String page) {
            info.page = page;
            return this;
        }

        public Bulder setPage_depth(String page_depth) {
            info.page_depth = page_depth;
            return this;
        }

        public Bulder setIs_fragment_page(String is_fragment_page) {
            info.is_fragment_page = is_fragment_page;
            return this;
        }

        public Bulder setFragment_page(String fragment_page) {
            info.fragment_page = fragment_page;
            return this;
        }

        public Bulder setPage_seq(String page_seq) {
            info.page_seq = page_seq;
            return this;
        }

        public Bulder setPage_action(String page_action) {
            info.page_action = page_action;
            return this;
        }

        public Bulder setCategory(String category) {
            info.category = category;
            return this;
        }

        public Bulder setDuration(String duration) {
            info.duration = duration;
            return this;
        }

        public Bulder setFilter(String filter) {
            info.filter = filter;
            return this;
        }

        public Bulder setExtraMap(Map<String, String> extraMap) {
            info.extraMap = extraMap;
            return this;
        }

        public TrackerInfo bulid() {
            return info;
        }
    }
}

package com.elvenor.advlib.__remote__.ui.banner.json2view.cache;

import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;
import com.elvenor.advlib.__remote__.ui.banner.json2view.bean.JsonStyleBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 本地的样式缓存。样式包形如 {"version":..,"list":[{"styleId":..,"styleJson":..}]}；
 * 首次使用时读入随库带的样式包 assets/json2view/styles.json
 */
public class JsonCache {
    private static final String LOCAL_STYLES = "json2view/styles.json";
    private static final Map<String, JsonStyleBean> STYLES = new HashMap<>();
    private static boolean loaded;

    /**
     * 缓存中该样式ID的样式，没有时为 null
     */
    public static synchronized JsonStyleBean hasLocalJsonWithRecode(String styleId) {
        if (!loaded && ContextUtils.getAppContext() != null) {
            loaded = true;
            try (InputStreamReader reader = new InputStreamReader(ContextUtils.getAppContext().getAssets().open(LOCAL_STYLES), "UTF-8")) {
                putStyles(new Gson().fromJson(reader, JsonObject.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return STYLES.get(styleId);
    }

    /**
     * 存入样式包中的样式，同一样式ID以后存入的为准
     */
    public static synchronized void putStyles(JsonObject payload) {
        for (JsonStyleBean bean : new Gson().fromJson(payload.get("list"), JsonStyleBean[].class)) {
            STYLES.put(bean.styleId, bean);
        }
    }
}

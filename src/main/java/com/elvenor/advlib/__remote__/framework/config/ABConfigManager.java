package com.elvenor.advlib.__remote__.framework.config;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告服务下发的实验配置，按名字取；未下发的配置为 null
 */
public class ABConfigManager {
    private static final ABConfigManager instance = new ABConfigManager();
    private final Map<String, JSONObject> configs = new HashMap<>();

    public static ABConfigManager getInstance() {
        return instance;
    }

    public synchronized JSONObject getConfigWithName(String name) {
        return configs.get(name);
    }
}

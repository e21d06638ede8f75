package com.elvenor.advlib.__remote__.core.proto.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Small builders for report parameters.
 */
public final class FactoryUtils {

    private FactoryUtils() {
    }

    /** Builds a parameter map in a chain; a null map appends nothing. */
    public static class MapFactory {
        private final Map<String, Object> map = new HashMap<>();

        public MapFactory append(String key, Object value) {
            map.put(key, value);
            return this;
        }

        public MapFactory append(Map<String, ?> other) {
            if (other != null) {
                map.putAll(other);
            }
            return this;
        }

        public Map<String, Object> getMap() {
            return map;
        }
    }
}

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
    public static class MapFactory<K, V> {
        private final Map<K, V> map = new HashMap<>();

        public MapFactory<K, V> append(K key, V value) {
            map.put(key, value);
            return this;
        }

        public MapFactory<K, V> append(Map<? extends K, ? extends V> other) {
            if (other != null) {
                map.putAll(other);
            }
            return this;
        }

        public Map<K, V> getMap() {
            return map;
        }
    }
}

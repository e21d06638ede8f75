package com.elvenor.advlib.trdparty.components;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the parts the host app lends the ad library, such as its video player, by name.
 */
public class Components {
    private static final Components INSTANCE = new Components();
    private final Map<String, ComponentCallback> components = new HashMap<>();

    public static Components getInstance() {
        return INSTANCE;
    }

    public synchronized void putComponents(String name, ComponentCallback callback) {
        components.put(name, callback);
    }

    public interface ComponentCallback {
        <T> T newInstance(Object... args);
    }
}

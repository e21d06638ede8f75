/*
 * The helper sits in the environment's package so it can write domain directly. A caller restores
 * the old host by passing the returned value back in.
 */
package com.brinotia.lib.simplehttp.appplatform;

/** Points an environment at another host (the enum keeps it in its package field) and returns the old one. */
public class AppPlatformEnvironmentHost {
    public static String point(AppPlatformEnvironment environment, String domain) {
        String old = environment.domain;
        environment.domain = domain;
        return old;
    }
}

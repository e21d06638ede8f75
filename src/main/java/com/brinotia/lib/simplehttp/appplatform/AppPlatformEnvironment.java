/*
 * Enum of two server environments, each holding a base address that urlJoin prefixes to a relative
 * path.
 */
package com.brinotia.lib.simplehttp.appplatform;

public enum AppPlatformEnvironment {
    TEST("http://appmanager.test.example"),

    ONLINE("https://appmanage.api.example");

    String domain;

    AppPlatformEnvironment(String domain) {
        this.domain = domain;
    }

    public final String getDomain() {
        return domain;
    }

    public final String urlJoin(String path) {
        // A slash is added only when missing, so "a" and "/a" both give domain + "/a".
        if (path.startsWith("/")) {
            return domain + path;
        } else {
            return domain + "/" + path;
        }
    }
}

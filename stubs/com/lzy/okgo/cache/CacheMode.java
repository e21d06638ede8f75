// Stand-in for the OkGo 3 HTTP library (com.lzy.okgo): cache modes. The app only asks for no cache.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}

/* Stand-in for an obfuscated class of the ad-aggregation SDK (com.dorvanor.sdk), written only as far as the tree's calls need. */
package com.dorvanor.sdk.c1;

import com.dorvanor.sdk.v0.v;

/** A resource that holds its value as it is. */
public class a<T> implements v<T> {
    protected final T data;

    public a(T data) {
        this.data = data;
    }
}

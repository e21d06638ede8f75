/* Stand-in for an obfuscated class of the ad-aggregation SDK (com.dorvanor.sdk), written only as far as the tree's calls need. */
package com.dorvanor.sdk.s0;

import com.dorvanor.sdk.v0.v;

/** A decoder: whether it takes a source, and the decoded resource. */
public interface l<T, Z> {
    boolean a(T source, k options);

    v<Z> a(T source, int width, int height, k options);
}

/* Stand-in for the ad-aggregation SDK (com.dorvanor.sdk) whose fragment the tree holds; the SDK is not rebuilt: its loaders reach the ad networks' stand-ins and get "no ad". */
package com.dorvanor.sdk.util;

import java.util.UUID;

public class UuidGenerator {
    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }
}

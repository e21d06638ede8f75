/* Stand-in for an obfuscated class of the ad-aggregation SDK (com.dorvanor.sdk), written only as far as the tree's calls need. */
package com.dorvanor.sdk.s0;

/** The options handed to a decoder. */
public class k {
}

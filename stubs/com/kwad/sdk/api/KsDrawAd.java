/* Stand-in for the Kuaishou ad network SDK (com.kwad.sdk.api), which no registry serves. Ads are not rebuilt: init succeeds and every load reports "no ad". */
package com.kwad.sdk.api;

public interface KsDrawAd {
}

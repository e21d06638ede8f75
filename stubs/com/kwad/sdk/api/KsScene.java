/* Stand-in for the Kuaishou ad network SDK (com.kwad.sdk.api), which no registry serves. Ads are not rebuilt: init succeeds and every load reports "no ad". */
package com.kwad.sdk.api;

public class KsScene {

    public static class Builder {
        /**
         * Position id and ad count are ignored here, unlike the library.
         */
        public Builder(long posId) {
        }

        public Builder adNum(int num) {
            return this;
        }

        public KsScene build() {
            return new KsScene();
        }
    }
}

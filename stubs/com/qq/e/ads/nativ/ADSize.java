/* Stand-in for the GDT ad network SDK (com.qq.e), which no registry serves. Ads are not rebuilt: init succeeds and every load reports "no ad". */
package com.qq.e.ads.nativ;

public class ADSize {
    /**
     * Both sizes are dropped; GDT's ADSize keeps them.
     */
    public ADSize(int width, int height) {
    }
}

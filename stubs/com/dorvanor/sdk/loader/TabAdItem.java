/* Stand-in for the ad-aggregation SDK (com.dorvanor.sdk) whose fragment the tree holds; the SDK is not rebuilt: its loaders reach the ad networks' stand-ins and get "no ad". */
package com.dorvanor.sdk.loader;

import com.dorvanor.sdk.tab.TabAdContract;

/** A loaded tab ad with the loader that reports its exposure. */
public class TabAdItem {
    public final TabAdLoader loader;
    public final TabAdContract adContract;

    public TabAdItem(TabAdLoader loader, TabAdContract adContract) {
        this.loader = loader;
        this.adContract = adContract;
    }
}

/* Stand-in for the ad-aggregation SDK (com.dorvanor.sdk) whose fragment the tree holds; the SDK is not rebuilt: its loaders reach the ad networks' stand-ins and get "no ad". */
package com.dorvanor.sdk.model;

import java.util.List;

/** One ad as the SDK's ad server sends it: the page to load and its tracking URLs. */
public class AdData {
    public String loadUrl;
    public List<String> exposureUrls;
    public List<String> showUrls;

    public String getLoadUrl() {
        return loadUrl;
    }

    public List<String> getExposureUrls() {
        return exposureUrls;
    }

    public List<String> getShowUrls() {
        return showUrls;
    }
}

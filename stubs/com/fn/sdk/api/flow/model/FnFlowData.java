/* Stand-in for the FuNeng ad network SDK (com.fn.sdk), which no registry serves. Ads are not rebuilt; no load ever hands out one of these. */
package com.fn.sdk.api.flow.model;

import android.view.View;

public interface FnFlowData {
    void render();

    View getViews();

    void onDestroy();
}

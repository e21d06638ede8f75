// Stand-in for SmartRefreshLayout 2.x (com.scwang.smart, served only for AndroidX): the refresh
// layout as its listeners and headers see it.
package com.scwang.smart.refresh.layout.api;

import android.view.ViewGroup;

public interface RefreshLayout {

    ViewGroup getLayout();

    /** Ends a refresh: the header shows its finish state, then the content moves back up. */
    RefreshLayout finishRefresh();
}

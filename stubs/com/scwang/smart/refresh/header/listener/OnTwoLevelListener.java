// Stand-in for SmartRefreshLayout 2.x (com.scwang.smart, served only for AndroidX): told when the
// user lets go past the second-floor line; returning true opens the second floor.
package com.scwang.smart.refresh.header.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface OnTwoLevelListener {
    boolean onTwoLevel(RefreshLayout refreshLayout);
}

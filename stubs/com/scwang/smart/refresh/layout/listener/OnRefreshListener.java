// Stand-in for SmartRefreshLayout 2.x (com.scwang.smart, served only for AndroidX): told when the
// user has pulled far enough and let go.
package com.scwang.smart.refresh.layout.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}

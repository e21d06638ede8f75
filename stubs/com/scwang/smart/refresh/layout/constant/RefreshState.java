// Stand-in for SmartRefreshLayout 2.x (com.scwang.smart, served only for AndroidX): the states a
// pull-to-refresh passes through, reported to the header.
package com.scwang.smart.refresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, ReleaseToTwoLevel, Refreshing, RefreshFinish, TwoLevel
}

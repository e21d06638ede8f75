// Stand-in for SmartRefreshLayout 2.x (com.scwang.smart, served only for AndroidX): the layout as
// handed to a header's onInitialized; no header here calls anything on it.
package com.scwang.smart.refresh.layout.api;

public interface RefreshKernel {
}

// Stand-in for SmartRefreshLayout 2.x (com.scwang.smart, served only for AndroidX): follows the
// header's movement; subclasses override what they need.
package com.scwang.smart.refresh.layout.simple;

import com.scwang.smart.refresh.layout.api.RefreshHeader;

public class SimpleMultiListener {

    /** offset is how far the content has moved down, percent that offset over headerHeight. */
    public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
    }
}

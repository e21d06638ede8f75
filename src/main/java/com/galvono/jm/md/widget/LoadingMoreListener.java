/*
 * Callback that LoadMoreRecyclerView invokes when its last item becomes fully visible.
 */
package com.galvono.jm.md.widget;

public interface LoadingMoreListener {

    void loadMore();
}

/*
 * RecyclerView that asks its LoadingMoreListener for more data once the last item is fully
 * visible. The isLoading flag blocks repeat requests until the caller clears it with
 * setLoading(false), and setComplete(true) stops further requests for good.
 */
package com.galvono.jm.md.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class LoadMoreRecyclerView extends RecyclerView {

    private LoadingMoreListener loadMoreListener;
    private boolean isLoading = false;
    private boolean isComplete = false;

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast requires a LinearLayoutManager or a subclass; another layout manager
                // would throw here on the first scroll callback.
                LinearLayoutManager layoutManager =
                        (LinearLayoutManager) recyclerView.getLayoutManager();
                Adapter adapter = recyclerView.getAdapter();

                if (!isLoading && !isComplete && adapter != null && layoutManager != null) {
                    int pos = layoutManager.findLastCompletelyVisibleItemPosition();

                    // With 20 items the request fires when position 19 is fully visible; on an
                    // empty adapter the count minus one is -1, which also matches the NO_POSITION
                    // result.
                    if (pos == adapter.getItemCount() - 1 && loadMoreListener != null) {
                        loadMoreListener.loadMore();
                        // Stays true until the caller calls setLoading(false), and until then no
                        // further loadMore fires.
                        isLoading = true;
                    }
                }
            }
        });
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public void setLoadMoreListener(LoadingMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}

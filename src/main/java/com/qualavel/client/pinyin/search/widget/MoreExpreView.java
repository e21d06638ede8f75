/*
 * Footer view for a SwipeRecyclerView list that shows the loading, waiting, finished and error
 * states of paging. The recycler drives it through the LoadMoreView callbacks, each of which makes
 * the footer visible and sets the progress bar and message text. Tapping the message notifies an
 * optional OnMoreClickListener, whatever state is showing. The view starts hidden until the first
 * callback.
 */
package com.qualavel.client.pinyin.search.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class MoreExpreView extends LinearLayout implements SwipeRecyclerView.LoadMoreView {

    /**
     * An error with this code hides the message instead of showing errorMessage.
     */
    public static final int ERROR_CODE = 65537;

    private ProgressBar mProgressBar;
    private TextView mTvMessage;

    private OnMoreClickListener mListener;

    /**
     * Decides whether a finished, non-empty list still shows the more-expressions link.
     */
    private boolean showMessage = true;

    public MoreExpreView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
        // 60dp converted to pixels and rounded: at density 2.0 this is 120.5, which truncates to
        // 120.
        setMinimumHeight((int) (60 * getResources().getDisplayMetrics().density + 0.5));
        inflate(context, R.layout.sk_tool_search_content_result_more, this);
        mProgressBar = findViewById(R.id.progress_bar);
        mTvMessage = findViewById(R.id.tv_message);
        mTvMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onMoreListener();
                }
            }
        });
    }

    @Override
    public void onLoading() {
        setVisibility(VISIBLE);
        mProgressBar.setVisibility(VISIBLE);
        mTvMessage.setVisibility(VISIBLE);
        mTvMessage.setText("正在努力加载");
        // Clears any link background left from a finished state so the loading text appears plain.
        mTvMessage.setBackground(null);
    }

    @Override
    public void onLoadFinish(boolean dataEmpty, boolean hasMore) {
        // With more pages the footer only becomes visible and keeps its current children. Without
        // more, empty data always shows the link, while non-empty data follows showMessage.
        if (!hasMore) {
            setVisibility(VISIBLE);
            if (dataEmpty) {
                mProgressBar.setVisibility(GONE);
                mTvMessage.setVisibility(VISIBLE);
                mTvMessage.setText("查看更多表情 >>");
                mTvMessage.setBackgroundResource(R.drawable.sk_tool_bar_search_content_bottom_bg);
            } else {
                mProgressBar.setVisibility(GONE);
                if (showMessage) {
                    mTvMessage.setVisibility(VISIBLE);
                    mTvMessage.setText("查看更多表情 >>");
                    mTvMessage.setBackgroundResource(R.drawable.sk_tool_bar_search_content_bottom_bg);
                } else {
                    mTvMessage.setVisibility(GONE);
                }
            }
        } else {
            setVisibility(VISIBLE);
        }
    }

    /**
     * Expects a View visibility constant such as VISIBLE or GONE.
     */
    public void setMessageVisbility(int showFlag) {
        mTvMessage.setVisibility(showFlag);
    }

    @Override
    public void onWaitToLoadMore(SwipeRecyclerView.LoadMoreListener loadMoreListener) {
        setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        mTvMessage.setVisibility(VISIBLE);
        mTvMessage.setText("点我加载更多");
    }

    @Override
    public void onLoadError(int errorCode, String errorMessage) {
        setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        if (errorCode == ERROR_CODE) {
            mTvMessage.setVisibility(GONE);
        } else {
            mTvMessage.setVisibility(VISIBLE);
            mTvMessage.setText(errorMessage);
        }
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        mListener = listener;
    }

    public interface OnMoreClickListener {
        void onMoreListener();
    }

}

/*
 * Footer view for a SwipeRecyclerView's load-more cycle. The list calls onLoading, onLoadFinish,
 * onWaitToLoadMore and onLoadError, and each callback sets the progress bar and the message text
 * to match. The footer starts hidden and becomes visible on the first callback. Taps on the
 * message text go to an optional OnMoreClickListener, not to the list's own load-more listener.
 */
package com.qualavel.client.pinyin.search.subject;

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

    private ProgressBar mProgressBar;
    private TextView mTvMessage;
    public static final int ERROR_CODE = 0x10001;
    private boolean showMessage = true;
    private OnMoreClickListener mListener;

    public MoreExpreView(Context context){
        super(context);
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(p);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
        // Converts 60 dp to pixels with rounding: density 2.75 gives 165 + 0.5 = 165.5, which the
        // int cast truncates to 165.
        int minHeight = (int) (60 * getResources().getDisplayMetrics().density + 0.5);
        setMinimumHeight(minHeight);
        inflate(context, R.layout.sk_tool_search_content_result_more, this);
        mProgressBar = findViewById(R.id.progress_bar);
        mTvMessage = findViewById(R.id.tv_message);
        mTvMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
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
        // Clears the button background that onLoadFinish may have set.
        mTvMessage.setBackground(null);
    }

    @Override
    public void onLoadFinish(boolean dataEmpty, boolean hasMore) {
        if (!hasMore) {
            setVisibility(VISIBLE);
            // With no data the prompt shows whatever showMessage holds; with data, showMessage
            // decides whether the text appears.
            if (dataEmpty) {
                mProgressBar.setVisibility(GONE);
                mTvMessage.setVisibility(VISIBLE);
                mTvMessage.setText("查看更多表情 >>");

                mTvMessage.setBackgroundResource(R.drawable.sk_tool_bar_search_content_bottom_bg);
            } else {
                mProgressBar.setVisibility(GONE);
                if(showMessage) {
                    mTvMessage.setVisibility(VISIBLE);
                    mTvMessage.setText("查看更多表情 >>");
                    mTvMessage.setBackgroundResource(R.drawable.sk_tool_bar_search_content_bottom_bg);
                }else{
                    mTvMessage.setVisibility(GONE);
                }
            }
        } else {
            // When more pages exist, the progress bar and text keep whatever state the previous
            // callback left.
            setVisibility(VISIBLE);
        }

    }

    public void setMessageVisbility(int visibility){
        mTvMessage.setVisibility(visibility);
    }

    @Override
    public void onWaitToLoadMore(final SwipeRecyclerView.LoadMoreListener loadMoreListener) {
        setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        mTvMessage.setVisibility(VISIBLE);
        mTvMessage.setText("点我加载更多");
    }

    @Override
    public void onLoadError(int errorCode, String errorMessage) {
        setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        // ERROR_CODE hides the text, leaving an empty footer at minimum height; any other code
        // shows errorMessage exactly as given.
        if (errorCode == ERROR_CODE) {
            mTvMessage.setVisibility(GONE);
        } else {
            mTvMessage.setVisibility(VISIBLE);
            mTvMessage.setText(errorMessage);
        }
    }

    public interface OnMoreClickListener{
        void onMoreListener();
    }

    public void setOnMoreClickListener(OnMoreClickListener listener){
        this.mListener = listener;
    }
}

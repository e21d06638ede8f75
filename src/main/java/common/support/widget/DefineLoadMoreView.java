/*
 * Footer for SwipeRecyclerView that receives its load-more callbacks and switches between a
 * progress bar with text, an end or error message, a reload view and an empty view.
 * onWaitToLoadMore stores the list's listener, and a tap anywhere on the footer calls it through
 * onClick. onLoadFinish records hasMore in isHasMore, and showMessage decides whether the
 * end-of-list text appears.
 */
package common.support.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.R;

/**
 * 适用于SwipeRecycleView 的 自定义加载更多View
 */
public class DefineLoadMoreView extends LinearLayout implements View.OnClickListener, SwipeRecyclerView.LoadMoreView {

    /**
     * onLoadError shows the reload view for this code and the error text for any other code.
     */
    public static final int ERROR_CODE = 0x00010001;
    private ProgressBar mProgressBar;
    private TextView mTvMessage;
    /**
     * 加载更多回调
     */
    private SwipeRecyclerView.LoadMoreListener mLoadMoreListener;
    public boolean isHasMore;
    private View mErrorView;
    private View mEmptyView;
    private boolean showMessage = true;

    public DefineLoadMoreView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        // The footer stays hidden until the first callback arrives.
        setVisibility(GONE);
        // 60 dp in pixels, rounded by adding 0.5 before truncating. For example, density 1.33
        // gives 79.8 + 0.5, which truncates to 80.
        int minHeight = (int) (60 * getResources().getDisplayMetrics().density + 0.5);
        setMinimumHeight(minHeight);
        inflate(context, R.layout.layout_fotter_loadmore, this);
        mProgressBar = findViewById(R.id.progress_bar);
        mTvMessage = findViewById(R.id.tv_message);
        mErrorView = findViewById(R.id.reload_view);
        mEmptyView = findViewById(R.id.id_layout_empty_ll);
        mEmptyView.setVisibility(GONE);
        setOnClickListener(this);
    }

    @Override
    public void onLoading() {
        setVisibility(VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mTvMessage.setVisibility(VISIBLE);
        mTvMessage.setText("正在努力加载，请稍后");
        mErrorView.setVisibility(GONE);
        mEmptyView.setVisibility(GONE);
    }

    @Override
    public void onLoadFinish(boolean dataEmpty, boolean hasMore) {
        this.isHasMore = hasMore;
        // 没有更多数据时显示底部提示，还有更多时隐藏
        if (!hasMore) {
            setVisibility(VISIBLE);
            mErrorView.setVisibility(GONE);
            if (dataEmpty) {
                mProgressBar.setVisibility(View.GONE);
                mTvMessage.setVisibility(View.GONE);
                mTvMessage.setText("暂时没有数据");
                mEmptyView.setVisibility(VISIBLE);
            } else {
                mProgressBar.setVisibility(GONE);
                mEmptyView.setVisibility(GONE);
                if (showMessage) {
                    mTvMessage.setVisibility(VISIBLE);
                    mTvMessage.setText("我可是有底线的哟～");
                } else {
                    mTvMessage.setVisibility(GONE);
                }
            }
        } else {
            setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onWaitToLoadMore(SwipeRecyclerView.LoadMoreListener loadMoreListener) {
        this.mLoadMoreListener = loadMoreListener;
        setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        mTvMessage.setVisibility(VISIBLE);
        mTvMessage.setText("点我加载更多");
        mEmptyView.setVisibility(GONE);
    }

    @Override
    public void onLoadError(int errorCode, String errorMessage) {
        setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        mEmptyView.setVisibility(GONE);
        if (errorCode == ERROR_CODE) {
            mErrorView.setVisibility(VISIBLE);
            mTvMessage.setVisibility(GONE);
        } else {
            mErrorView.setVisibility(GONE);
            mTvMessage.setVisibility(VISIBLE);
            mTvMessage.setText(errorMessage);
        }
    }

    /**
     * Only the text is hidden; the next callback that shows the text brings it back.
     */
    public void hideMessage() {
        mTvMessage.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // This runs in any footer state. The listener stays null until onWaitToLoadMore or
        // setLoadMoreListener supplies one.
        if (mLoadMoreListener != null)
            mLoadMoreListener.onLoadMore();
    }

    public void setLoadMoreListener(SwipeRecyclerView.LoadMoreListener loadMoreListener) {
        this.mLoadMoreListener = loadMoreListener;
    }

    /**
     * The value is read at the next onLoadFinish; the current display does not change.
     */
    public void setShowMessage(boolean showMessage) {
        this.showMessage = showMessage;
    }
}

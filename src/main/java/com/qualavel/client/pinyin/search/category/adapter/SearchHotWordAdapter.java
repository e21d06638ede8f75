/*
 * Drives a row of hot-word tabs with an optional leading recent-expressions tab, and tracks which
 * tab is highlighted. When mHasRecentExpression is true, adapter positions are one ahead of
 * indexes into mDataList. mCurrentPosition and mLastPosition hold adapter positions, so a tap can
 * rebind just the old and new tabs. The listener hears which hot word, or the recent tab, is
 * selected, both after a tap and when addData restores a saved tab.
 */
package com.qualavel.client.pinyin.search.category.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.search.SearchManager;
import com.qualavel.client.pinyin.search.category.bean.HotWordBean;

import common.support.utils.ABTestUtils;
import common.support.utils.CountUtil;
import common.support.utils.RecordIndexUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchHotWordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<HotWordBean> mDataList;
    private List<HotWordBean> mHotSearchList;
    /**
     * Both positions count the recent slot, so with a recent tab position 1 is the first hot word.
     */
    private int mLastPosition;
    private int mCurrentPosition;
    private boolean mHasRecentExpression; // 是否有最近使用的表情包点位

    public SearchHotWordAdapter() {
        this.mDataList = new ArrayList<>();
    }

    /**
     * Null or empty data is ignored and the previous list stays. The saved index falls back to the
     * first hot word when out of range. The listener is notified without a tap, but only if it was set before
     * this call.
     */
    public void addData(List<HotWordBean> data, List<HotWordBean> hotSearchList) {
        if (data != null && data.size() > 0) {
            this.mDataList = data;
            this.mHotSearchList = hotSearchList;
            notifyDataSetChanged();
            if (mISearchTopComponentListener != null) {
                int position = RecordIndexUtil.getSearchTopIndex();
                // Turns the saved adapter position into a data index. With a recent tab, saved
                // position 3 gives index 2. If only two hot words exist, that index is out of
                // range, so the selection resets to the first hot word at adapter position 1.
                int index = mHasRecentExpression ? position - 1 : position;
                if (index < 0 || index >= data.size()) {
                    index = 0;
                    position = mHasRecentExpression ? 1 : 0;
                }
                mLastPosition = position;
                mCurrentPosition = position;
                mISearchTopComponentListener.onSelectItem(data.get(index), hotSearchList);
            }
        }
    }

    /**
     * Only when the experiment flag is off: the highlight resets to the first hot word, which is
     * position 1 behind the recent tab or position 0 without it.
     */
    public void setHasRecentExpression(boolean hasRecentExpression) {
        this.mHasRecentExpression = hasRecentExpression;
        if (!ABTestUtils.loadExprKeyboardHistory()) {
            if (mHasRecentExpression) { // 如果有最近表情包，默认选中第二个
                mLastPosition = 1;
                mCurrentPosition = 1;
            } else { // 默认选中第一个
                mLastPosition = 0;
                mCurrentPosition = 0;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * With a recent tab the highlight moves to it at position 0. Without one the positions are
     * left as they are, but the listener is still told the recent tab was selected.
     */
    public void setHasRecentExpressionByNoHotWord(boolean hasRecentExpression) {
        this.mHasRecentExpression = hasRecentExpression;
        if (!ABTestUtils.loadExprKeyboardHistory()) {
            if (mHasRecentExpression) { // 如果有最近表情包，默认选中第一个
                mLastPosition = 0;
                mCurrentPosition = 0;
            }
            notifyDataSetChanged();
            if (mISearchTopComponentListener != null) {
                mISearchTopComponentListener.onRecentSelectItem();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_hot_word, parent, false);
        return new SearchWordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchWordViewHolder) {
            SearchWordViewHolder viewHolder = (SearchWordViewHolder) holder;
            viewHolder.init(position);
        }
    }

    @Override
    public int getItemCount() {
        // Counts one extra item for the recent tab.
        return mDataList.size() + (mHasRecentExpression ? 1 : 0);
    }

    public class SearchWordViewHolder extends RecyclerView.ViewHolder {
        private TextView mHotWordTv;
        private View mIndicatorView;
        ImageView mImageView;

        public SearchWordViewHolder(View itemView) {
            super(itemView);
            mHotWordTv = itemView.findViewById(R.id.id_hot_word_tv);
            mIndicatorView = itemView.findViewById(R.id.id_indicator_view);
            mImageView = itemView.findViewById(R.id.id_search_recent_iv);

            itemView.setOnClickListener(view -> {
                try {
                    // Taps are ignored while a search is loading, so the highlight cannot move
                    // ahead of the results.
                    if (SearchManager.ins().isLoading) {
                        return;
                    }
                    // Rebinding both the previous and the new tab moves the highlight. The new
                    // adapter position, recent slot included, is then saved.
                    mLastPosition = mCurrentPosition;
                    mCurrentPosition = getAdapterPosition();
                    notifyItemChanged(mCurrentPosition);
                    notifyItemChanged(mLastPosition);

                    // save hot names position
                    RecordIndexUtil.saveSearchIndex(mCurrentPosition, 0);

                    if (mISearchTopComponentListener != null) {
                        // Maps the tapped adapter position back to a data index, so with a recent
                        // tab position 2 becomes index 1.
                        int position = mHasRecentExpression ? mCurrentPosition - 1 : mCurrentPosition;
                        // A tap on the recent tab only notifies the listener and sends no click
                        // report.
                        if (mHasRecentExpression && mCurrentPosition == 0) {
                            mISearchTopComponentListener.onRecentSelectItem();
                            return;
                        }
                        if (position < 0 || position >= mDataList.size()) {
                            return;
                        }
                        mISearchTopComponentListener.onSelectItem(mDataList.get(position), mHotSearchList);

                        // Hot expressions are reported with the keyword as content, and other hot
                        // words with the keyword as tab.
                        if (mDataList.get(position).isHotExpression()) {
                            // 上报搜索热门表情点击次数(9-2932)
                            HashMap<String, String> params = new HashMap<>();
                            params.put("content", mDataList.get(position).keyword);
                            CountUtil.doClick(9, 2932, params);
                        } else {
                            // 上报热搜词点击
                            HashMap<String, String> params = new HashMap<>();
                            params.put("tab", mDataList.get(position).keyword);
                            CountUtil.doClick(9, 2989, params);
                        }
                    }
                } catch (Exception e) {}
            });
        }

        public void init(int position) {
            // Position 0 with a recent tab shows only the recent icon. Every other position shows
            // the keyword of the hot word at position minus one.
            int index = mHasRecentExpression ? position - 1 : position;
            if (mHasRecentExpression && position == 0) { // 最近的表情包
                mImageView.setVisibility(View.VISIBLE);
                mHotWordTv.setVisibility(View.GONE);
                mIndicatorView.setVisibility(View.GONE);
                // Picks the on or off recent icon by whether this tab is the current one.
                if (mCurrentPosition == position) {
                    mImageView.setImageResource(R.drawable.ic_recent_on);
                } else {
                    mImageView.setImageResource(R.drawable.ic_recent_off);
                }
            } else {
                HotWordBean bean = mDataList.get(index);
                mImageView.setVisibility(View.GONE);
                mHotWordTv.setVisibility(View.VISIBLE);
                mIndicatorView.setVisibility(View.VISIBLE);
                mHotWordTv.setText(bean.keyword);
                TextPaint textPaint = mHotWordTv.getPaint();
                // The current tab gets darker fake-bold text and a visible indicator. Other tabs
                // get grey normal text and no indicator.
                if (mCurrentPosition == position) {
                    mHotWordTv.setTextColor(Color.parseColor("#3D3B3F"));
                    textPaint.setFakeBoldText(true);
                    mIndicatorView.setVisibility(View.VISIBLE);
                } else {
                    mHotWordTv.setTextColor(Color.parseColor("#666666"));
                    textPaint.setFakeBoldText(false);
                    mIndicatorView.setVisibility(View.GONE);
                }
            }
        }
    }

    private ISearchTopComponentListener mISearchTopComponentListener;

    public void setOnSearchTopComponentListener(ISearchTopComponentListener onSearchHotWordListener) {
        this.mISearchTopComponentListener = onSearchHotWordListener;
    }

    public interface ISearchTopComponentListener {
        void onSelectItem(HotWordBean data, List<HotWordBean> hotSearchList);

        void onRecentSelectItem(); // 最近使用表情包
    }
}

/*
 * Holds rows that each carry a title and a nested five-column grid driven by a
 * HotWordResultAdapter. Selections made in any nested grid are gathered into one shared list owned
 * by this adapter, and the selected count is forwarded to a single outer listener. setCheckedModel
 * redraws every row and empties that shared list.
 */
package com.qualavel.client.pinyin.search.category.adapter;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.search.category.bean.HotWordBean;

import common.support.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class HotSearchResultAdapter extends RecyclerView.Adapter<HotSearchResultAdapter.HotWordResultViewHolder> {

    
    private PinyinIME mContext;
    private String keyword;
    private boolean isScrolled;
    private HotWordBean mHotWordBean;
    private boolean mIsCheckModel;
    private HotWordResultAdapter.OnItemSelectedListener itemSelectedListener;
    private List<EmotionBean> mSelectedDataList;
    
    
    public HotSearchResultAdapter(PinyinIME mContext) {
        this.mSelectedDataList = new ArrayList<>();
        this.mContext = mContext;
    }
    
    @Override
    public HotWordResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_search_result, null);
        return new HotWordResultViewHolder(view);
    }
    
    public void setScrolled(boolean scrolled) {
        isScrolled = scrolled;
    }
    
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
    
    public void setHotWordBean(HotWordBean bean) {
        mHotWordBean = bean;
    }
    
    /**
     * Switching the check mode in either direction discards everything selected so far.
     */
    public void setCheckedModel(boolean isChecked) {
        this.mIsCheckModel = isChecked;
        notifyDataSetChanged();
        if (mSelectedDataList != null) {
            mSelectedDataList.clear();
        }
    }
    
    /**
     * Returns the live shared list rather than a copy, so later selections change what the caller
     * holds.
     */
    public List<EmotionBean> getSelectedBeans() {
        return mSelectedDataList;
    }
    
    public void setOnItemSelectedListener(HotWordResultAdapter.OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }
    
    @Override
    public void onBindViewHolder(@NonNull HotWordResultViewHolder holder, int position) {
    
    }
    
    public void clear() {
        notifyDataSetChanged();
    }
    
    @Override
    public int getItemCount() {
        return 0;
    }
    
    /**
     * Each holder builds its nested adapter, grid and decoration once in its constructor, and
     * recycled holders reuse them.
     */
    public class HotWordResultViewHolder extends RecyclerView.ViewHolder {
        
        private TextView mTitleTv;
        private RecyclerView mRecyclerView;
        private HotWordResultAdapter adapter;
        
        public HotWordResultViewHolder(View itemView) {
            super(itemView);
            mTitleTv = itemView.findViewById(R.id.id_search_result_title_tv);
            mRecyclerView = itemView.findViewById(R.id.id_search_result_content_rv);
            // The value 5 passed here matches the grid's span count on the next line.
            adapter =new HotWordResultAdapter(mContext,5);
            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));
            int padding = DisplayUtil.dip2px(5) ;
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Each cell gets a 5 dp gap on its top and left, and the right padding set
                    // below adds the last gap, giving six 5 dp gaps across the five columns.
                    outRect.top = outRect.left = padding;
                }
            });
            
            // The cast needs the grid's parent in the item layout to be a LinearLayout, otherwise
            // it throws a ClassCastException. The width is then forced to the full screen width.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
            lp.width = DisplayUtil.screenWidthPx;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mRecyclerView.setPadding(0, 0, padding, 0);
            mRecyclerView.setLayoutParams(lp);
            adapter.setOnItemSelectedListener(new HotWordResultAdapter.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int selectedCount) {
                    if (itemSelectedListener != null) {
                        itemSelectedListener.onItemSelected(mSelectedDataList.size());
                    }
                }
    
                @Override
                public void onItemSelected(boolean isSelected, EmotionBean bean) {
                    if (isSelected) {
                        mSelectedDataList.add(bean);
                    } else {
                        mSelectedDataList.remove(bean);
                    }
                }
            });
            
        }
    }
}

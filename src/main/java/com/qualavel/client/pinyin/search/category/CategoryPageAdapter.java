/*
 * A RecyclerView adapter whose pages are themselves RecyclerViews, either category pages laid out
 * as a three-column grid or detail pages laid out as a vertical list. The constructor used picks
 * the mode and the page size, spacing and data map. The item count comes from setTotal, not from
 * the maps. onBindViewHolder sets up each page's layout manager, one spacing decoration and its
 * size. In detail mode it also finds the page's data by page number and clears the inner adapter
 * when that page has no entry.
 */
package com.qualavel.client.pinyin.search.category;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fennetec.modle.bean.AlbumBean;

import common.support.share.bean.IMEExpressionData;
import common.support.utils.DisplayUtil;

import java.util.List;
import java.util.Map;

public class CategoryPageAdapter extends RecyclerView.Adapter<CategoryPageAdapter.PageViewHolder> {

    public static final int ITEM_TYPE_CATEGORY = 1;
    public static final int ITEM_TYPE_DETAIL = 2;
    /**
     * Chooses the branch in onBindViewHolder and the divisor used in positionToPageNum and
     * realPosition.
     */
    private int mCurrentItemType = ITEM_TYPE_CATEGORY;
    private Map<Integer, List<AlbumBean>> mCategoryDatas;
    private Map<Integer, List<IMEExpressionData>> mDetailDatas;
    int mWidth;
    int mHeight;
    int mPadding;
    int mMargin;

    /**
     * Stays 0 until setTotal is called, so no pages show before then.
     */
    private int mTotal;
    private int mPageSize;
    
    private View mSendDialog;

    /**
     * Category pages span the full screen width in pixels with 6dp padding; mMargin stays 0 in
     * this mode.
     */
    public CategoryPageAdapter(Map<Integer, List<AlbumBean>> categoryDatas, int height, int currentItemType,
                               int pageSize, View sendDialog) {
        mCategoryDatas = categoryDatas;
        mPadding = DisplayUtil.dip2pxRough(6f);
        mHeight = height;
        mCurrentItemType = currentItemType;
        mPageSize = pageSize;
        mWidth = DisplayUtil.screenWidthPx;
        mPadding = DisplayUtil.dip2pxRough(6f);
        mSendDialog = sendDialog;
    }

    /**
     * Fixes the mode to detail, with 72dp-wide pages and 4dp vertical spacing between rows.
     */
    public CategoryPageAdapter(Map<Integer, List<IMEExpressionData>> detailDatas, int height, int pageSize, View sendDialog) {
        mDetailDatas = detailDatas;
        mPadding = DisplayUtil.dip2pxRough(6f);
        mHeight = height;
        mCurrentItemType = ITEM_TYPE_DETAIL;
        mPageSize = pageSize;
        mWidth = DisplayUtil.dip2pxRough(72f);
        mMargin = DisplayUtil.dip2pxRough(4f);
        mSendDialog = sendDialog;
    }
    
    public void setTotal(int total) {
        mTotal = total;
    }

    @NonNull
    @Override
    public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored; every page is a bare RecyclerView whose layout is set later in
        // onBindViewHolder.
        RecyclerView recyclerView = new RecyclerView(parent.getContext());
        return new PageViewHolder(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull PageViewHolder holder, int position) {
        if (mCurrentItemType == ITEM_TYPE_CATEGORY) {
            holder.mRecyclerView.setPadding(mPadding * 2, mPadding * 2, mPadding * 2, mPadding * 2);
            GridLayoutManager manager = new GridLayoutManager(holder.mRecyclerView.getContext(), 3);
            holder.mRecyclerView.setLayoutManager(manager);
            // Holders are recycled, and each bind adds one decoration, so the previous one is
            // removed first to keep spacing from stacking up on rebinds.
            if (holder.mRecyclerView.getItemDecorationCount() > 0) {
                holder.mRecyclerView.removeItemDecorationAt(0);
            }
            // Each cell gets mPadding on every side, so neighbouring cells sit 2 × mPadding apart;
            // with 6dp that is 12dp, plus the 12dp page padding at the edges.
            holder.mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.left = mPadding;
                    outRect.right = mPadding;
                    outRect.bottom = mPadding;
                    outRect.top = mPadding;
                }
            });
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mWidth, mHeight);
            holder.itemView.setLayoutParams(params);
        } else {
            LinearLayoutManager manager = new LinearLayoutManager(holder.mRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
            holder.mRecyclerView.setLayoutManager(manager);
            if (holder.mRecyclerView.getItemDecorationCount() > 0) {
                holder.mRecyclerView.removeItemDecorationAt(0);
            }
            holder.mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Detail rows get only top and bottom spacing, so rows are 2 × mMargin apart,
                    // 8dp in all.
                    outRect.bottom = mMargin;
                    outRect.top = mMargin;
                }
            });

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mWidth, mHeight);
            holder.itemView.setLayoutParams(params);

            int pageNum = positionToPageNum(position);

            // Map.get gives null for a page with no entry; the adapter is then cleared so a
            // recycled page does not keep showing another page's items.
            List<IMEExpressionData> datas = mDetailDatas.get(pageNum);
            if (datas == null) {

                holder.mRecyclerView.setAdapter(null);
            }
        }
    }

    /**
     * Category traces: positions 0 to 3 give 1; 4 gives 4/3 = 1 with remainder 1, so 2; 6 gives 2;
     * 7 gives 3. Detail traces: 0 to 5 give 1; 6 gives 6/5 + 1 = 2; 10 gives 3.
     */
    private int positionToPageNum(int position) {
        int pageNum = 1;
        if (mCurrentItemType == ITEM_TYPE_CATEGORY) {
            if (position > 3) {
                int reminder = position % 3;
                pageNum = position / 3;
                if (reminder != 0) {
                    pageNum++;
                }
            }
        } else {
            if (position > 5) {
                pageNum = position / 5;
                if (pageNum != 0) {
                    pageNum++;
                }
            }
        }

        return pageNum;
    }

    private int realPosition(int position) {
        // Index within a page, for example position 7 gives 1 in category mode and 2 in detail
        // mode.
        int realPosition = position % (mCurrentItemType == ITEM_TYPE_CATEGORY ? 3 : 5);
        return realPosition;
    }

    @Override
    public int getItemCount() {
        return mTotal;
    }

    class PageViewHolder extends RecyclerView.ViewHolder {

        RecyclerView mRecyclerView;

        public PageViewHolder(@NonNull View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder always creates the item view as a
            // RecyclerView.
            mRecyclerView = (RecyclerView) itemView;
        }
    }

}

/*
 * Shows favorited albums, each as a name, a four-column grid of its images and a check mark for
 * multi-select. Selection lives in selectedItems, keyed by adapter position. Tapping a card
 * toggles its entry and reports the new count to selectionListener. setSelectionMode switches the
 * mode, clears the selection and rebinds every row so the check marks appear or hide. The bulk
 * select and move operations also clear or refill the map and then rebind all rows.
 */
package com.account.usercenter.adapter;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.account.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennetec.modle.bean.AuthAlbumFavoriteBean;

import common.support.utils.DisplayUtil;

import java.util.TreeMap;

public class UserCollectionAlbumAdapter extends BaseQuickAdapter<AuthAlbumFavoriteBean, BaseViewHolder> {

    public boolean selectionMode;//是否处于多选模式
    /**
     * Maps adapter position to the selected album; the TreeMap keeps its keys in ascending
     * position order.
     */
    public TreeMap<Integer, AuthAlbumFavoriteBean> selectedItems = new TreeMap<>();
    /**
     * Told the selected count after each tap toggle; it may be null.
     */
    public IOnSelectedListener selectionListener;


    public UserCollectionAlbumAdapter() {
        super(R.layout.item_user_collection_album);
    }

    private void setSelectionListener(IOnSelectedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void convert(BaseViewHolder holder, AuthAlbumFavoriteBean data) {
        ImageView checkIV = holder.getView(R.id.id_check_iv);
        TextView nameTv = holder.getView(R.id.id_album_name_tv);
        nameTv.setText(data.albumName);
        RecyclerView rv = holder.getView(R.id.id_data_rv);
        // Added only once per recycled grid. Every cell gets an 8dp left gap. Positions 0 to 3
        // form the first row of the four-column grid and get 15dp above them; later rows get 8dp.
        if (rv.getItemDecorationCount() == 0) {
            rv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int layoutPosition = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewLayoutPosition();
                    outRect.left = DisplayUtil.dip2px(8);
                    if (layoutPosition < 4) {
                        outRect.top = DisplayUtil.dip2px(15);
                    } else {
                        outRect.top = DisplayUtil.dip2px(8);
                    }
                }
            });
        }
        UserCollectionAlbumDetailAdapter rvAdapter = new UserCollectionAlbumDetailAdapter();
        rv.setLayoutManager(new GridLayoutManager(mContext, 4));
        rv.setAdapter(rvAdapter);
        rvAdapter.setNewData(data.images);
        //多选逻辑
        holder.itemView.setOnClickListener(v -> toggleSelection(data, holder, checkIV, v));
        // The check state is worked out from the map on every bind, so a recycled view never keeps
        // another row's mark.
        if (selectedItems.containsValue(data)) {
            checkIV.setSelected(true);
        } else {
            checkIV.setSelected(false);
        }
        if (selectionMode) {
            checkIV.setVisibility(View.VISIBLE);
        } else {
            checkIV.setVisibility(View.GONE);
        }
    }

    /**
     * Membership is tested by value, while keys come from the holder's current adapter position;
     * e.g. tapping an unselected row at position 2 stores key 2 with the album at index 2, and the
     * listener then gets the map's new size.
     */
    private void toggleSelection(AuthAlbumFavoriteBean data, BaseViewHolder holder, ImageView checkIV, View v) {
        if (selectedItems.containsValue(data)) {
            selectedItems.remove(holder.getAdapterPosition());
            checkIV.setSelected(false);
        } else {
            selectedItems.put(holder.getAdapterPosition(), getData().get(holder.getAdapterPosition()));
            checkIV.setSelected(true);
        }
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedItems.size());
        }
    }

    /**
     * Clearing here means that entering or leaving the mode always starts with nothing selected.
     */
    public final void setSelectionMode(boolean isSelectionEnable) {
        this.selectionMode = isSelectionEnable;
        selectedItems.clear();
        notifyDataSetChanged();
    }

    // 全选逻辑
    private void selectAll(boolean isSelectAll) {
        // Does nothing outside selection mode.
        if (!selectionMode) {
            return;
        }
        if (isSelectAll) {
            // 实现全选逻辑
            for (int i = 0; i < getData().size(); i++) {
                selectedItems.put(i, getData().get(i));
            }
        } else {
            selectedItems.clear();
        }
        notifyDataSetChanged();
    }

    private TreeMap<Integer, AuthAlbumFavoriteBean> getSelectedItems() {
        return selectedItems;
    }

    // 移动到第一个位置
    private void moveToFirst(int position) {
        // The check on 0 fails only for an empty list. Moving an item shifts the positions after
        // it, so the position-keyed selection is cleared; e.g. moving position 3 turns the former
        // positions 0 to 2 into 1 to 3.
        if (isValidPosition(position) && isValidPosition(0)) {
            AuthAlbumFavoriteBean item = getData().remove(position);
            getData().add(0, item);
            // 清空选中状态
            selectedItems.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * True for 0 through size - 1; false for negative positions and whenever the list is empty.
     */
    public final boolean isValidPosition(int position) {
        return position >= 0 && position < getData().size();
    }

    /**
     * Receives the number of albums selected after a toggle.
     */
    public interface IOnSelectedListener {
        void onSelectionChanged(int selectedNum);
    }
}

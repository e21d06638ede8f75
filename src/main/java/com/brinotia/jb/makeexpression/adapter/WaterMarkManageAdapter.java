/*
 * Drives the watermark management list. Position 0 is the "no watermark" row and position 1 the
 * default watermark. The user's watermarks from mDatas follow, and outside edit mode a trailing
 * "add" row closes the list. Check marks come from shared adapter state: selectedNone for the
 * first row, a non-empty mStatusList for the default row, and each item's status for the rest.
 * setSelectWatermark writes this state and the bindView methods read it. In edit mode, taps toggle
 * ids in selectedSet instead, and clearSelectItem removes those items and reports whether the
 * current watermark went with them.
 */
package com.brinotia.jb.makeexpression.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennetec.modle.response.WatermarkData;
import com.fennetec.widget.refresh.recyclerview.BaseRecyclerAdapter;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.monitor.MonitorHelper;

import common.support.utils.AssetsUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WaterMarkManageAdapter extends BaseRecyclerAdapter {

    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_HEADER = 3;

    /**
     * Preview images for data rows, picked by adapter position modulo 4.
     */
    private int[] drawableItem = {R.drawable.watermark_pic3, R.drawable.watermark_pic4, R.drawable.watermark_pic5, R.drawable.watermark_pic6};
    private OnItemClickListener itemClickListener;
    /**
     * Used as a flag: non-empty means the default row shows its check mark.
     * setSelectWatermark(-2), clearSelectItem and data-row binding append to it; choosing "none"
     * or a specific id empties it.
     */
    public List<Integer> mStatusList = new ArrayList<>();

    /**
     * Watermark treated as current. It is set while binding a row whose status is 1, nulled by
     * taps on the three fixed rows, and looked for in clearSelectItem.
     */
    private WatermarkData mCurrentData;

    private List<WatermarkData> mDatas = new ArrayList<>();

    // 管理界面有两个头部
    public static final int DEFAULT_HEADER_COUNT = 2;


    /**
     * In edit mode there is no add row, and data rows show deletion toggles instead of the current
     * mark.
     */
    private boolean isInEditMode = false;
    private boolean selectedNone = false;
    /**
     * Ids chosen for deletion in edit mode; cleared on entering edit mode and after
     * clearSelectItem.
     */
    private Set<Long> selectedSet = new HashSet<>();


    public WaterMarkManageAdapter() {
        super();
        mCurrentData = new WatermarkData();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View itemView) {
        return new WaterMarkViewHolder(itemView);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only data rows report exposure. The two leading rows give a negative pos and the add row
        // gives pos equal to mDatas.size(); the checks exclude both.
        int pos = holder.getAdapterPosition() - DEFAULT_HEADER_COUNT;
        if (pos < 0) {
            return;
        }
        if (pos >= 0 && pos < mDatas.size()) {
            // 水印曝光埋点
            MonitorHelper.showMyWatermark(mDatas.get(pos).getId());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        if (viewType == TYPE_FIRST) {
            return new DefaultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_default_water_mark, null));
        } else if (viewType == TYPE_HEADER) {
            return new NoneSelectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prohibition_watermark, null));
        } else if (viewType == TYPE_FOOTER) {
            return new AddViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_watermark, null));
        }
        return new WaterMarkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_water_mark, null));
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // Example with three watermarks outside edit mode: the count is 6, positions 0 and 1 are
        // the fixed rows, 2 to 4 are data and 5 is the add row. The footer test runs first, so
        // with an empty list position 2 is the add row.
        if (isInEditMode) {
            if (position == 0) {
                return TYPE_HEADER;
            } else if (position == 1) {
                return TYPE_FIRST;
            } else {
                return super.getAdapterItemViewType(position);
            }
        }else {
            //添加水印
            if (position == getAdapterItemCount() - 1){
                return TYPE_FOOTER;
            }
            //禁用水印
            if (position == 0) {
                return TYPE_HEADER;
            } else if (position == 1) {//默认水印
                return TYPE_FIRST;
            } else {
                return super.getAdapterItemViewType(position);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        // Fixed rows carry no data, and the add row needs no binding at all.
        if (getAdapterItemViewType(position) == TYPE_HEADER || getAdapterItemViewType(position) == TYPE_FOOTER || getAdapterItemViewType(position) == TYPE_FIRST) {
            if (getAdapterItemViewType(position) == TYPE_FIRST) {
                ((DefaultViewHolder) holder).bindView();
            } else if (getAdapterItemViewType(position) == TYPE_HEADER) {
                ((NoneSelectViewHolder) holder).bindView();
            }
            return;
        }
        // Data rows start after the two fixed rows, so position 2 reads mDatas index 0.
        int adapterPosition = position - DEFAULT_HEADER_COUNT;
        WatermarkData watermarkInfo = mDatas.get(adapterPosition);
        ((WaterMarkViewHolder) holder).bindView(watermarkInfo, position);
    }

    /**
     * isClear true replaces the contents and false appends; a null list only redraws.
     */
    public void refreshData(List<WatermarkData> dataList, boolean isClear) {
        if (isClear)
            mDatas.clear();
        if (dataList != null) {
            mDatas.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getAdapterItemCount() {
        // Two fixed rows plus, outside edit mode, one add row.
        return isInEditMode ? mDatas.size() + DEFAULT_HEADER_COUNT : mDatas.size() + DEFAULT_HEADER_COUNT +1;
    }

    /**
     * -1 selects no watermark and -2 the default. Any other id gives status 1 to the matching
     * items and 0 to the rest. -2 leaves item statuses untouched.
     */
    public void setSelectWatermark(long id) {
        if (id == -1L) {//禁用水印
            selectedNone = true;
            mStatusList.clear();
        } else if (id == -2L) {//默认
            selectedNone = false;
            mStatusList.add(1);
        } else {
            selectedNone = false;
            mStatusList.clear();
            for (int i = 0; i < mDatas.size(); i++) {
                WatermarkData watermarkData = mDatas.get(i);
                if (watermarkData.getId() == id) {
                    watermarkData.setStatus(1);
                } else {
                    watermarkData.setStatus(0);
                }
            }
        }
        notifyDataSetChanged();
    }


    /**
     * 删除选中项
     *
     * @return 返回true 说明删除的项包括当前水印
     */
    public boolean clearSelectItem() {
        //这里为了避开并发问题
        List<WatermarkData> remove = new ArrayList<>();
        // Starts true, so a null mCurrentData counts as deleted.
        boolean isCurrentItemZero = true;
        // Matches are gathered first and removed together, so mDatas is not modified while it is
        // being iterated.
        for (WatermarkData watermarkInfo : mDatas) {
            if (selectedSet.contains(watermarkInfo.getId())) {
                remove.add(watermarkInfo);
            }
        }
        mDatas.removeAll(remove);

        if (mCurrentData != null) {
            for (WatermarkData watermarkInfo : mDatas) {
                if (watermarkInfo.equals(mCurrentData)) {
                    isCurrentItemZero = false;
                }
            }
        }
        //当前水印已不在列表中
        if (isCurrentItemZero){
            // The current watermark is no longer listed, so the default row's check mark is turned
            // on and true is returned.
            mStatusList.add(1);
            notifyDataSetChanged();
            selectedSet.clear();
        }else {
            notifyDataSetChanged();
            selectedSet.clear();
        }
        return isCurrentItemZero;
    }

    /**
     * Entering edit mode starts with an empty selection, while leaving it keeps selectedSet.
     * Either way the item count changes by the add row.
     */
    public void setInEditMode(boolean inEditMode) {
        isInEditMode = inEditMode;
        if (inEditMode) {
            selectedSet.clear();
        }
        notifyDataSetChanged();
    }

    public boolean isInEditMode() {
        return isInEditMode;
    }

    public List<Long> getSelectedSetIds() {
        // Returns a copy, so callers can keep it while the selection changes.
        return new ArrayList<>(selectedSet);
    }

    /**
     * Unlike refreshData with isClear, this leaves selection state and mStatusList as they are.
     */
    public void clearData() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    class DefaultViewHolder extends RecyclerView.ViewHolder {
        public ImageView expressionBrowseView;
        public ImageView mSelectedIv;

        public DefaultViewHolder(View itemView) {
            super(itemView);
            expressionBrowseView = itemView.findViewById(R.id.id_expression_ebv);
            mSelectedIv = itemView.findViewById(R.id.check_image);
            expressionBrowseView.setImageResource(R.drawable.watermark_pic3);
            // Taps on fixed rows forget the current watermark and pass null data; the listener
            // tells rows apart by view type.
            itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    mCurrentData = null;
                    itemClickListener.onItemClick(getItemViewType(), null);
                }
            });
        }

        public void bindView() {
            // Check mark shows only outside edit mode, and only while mStatusList holds something.
            if (mStatusList.size() > 0 && !isInEditMode) {
                mSelectedIv.setVisibility(View.VISIBLE);
            } else {
                mSelectedIv.setVisibility(View.GONE);
            }

        }
    }

    class NoneSelectViewHolder extends RecyclerView.ViewHolder {
        public ImageView mSelectedIv;

        public NoneSelectViewHolder(View itemView) {
            super(itemView);
            mSelectedIv = itemView.findViewById(R.id.check_image);
            itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    mCurrentData = null;
                    itemClickListener.onItemClick(getItemViewType(), null);
                }
            });
        }

        public void bindView() {
            // Check mark shows only outside edit mode, and only while "no watermark" is the chosen
            // option.
            if (selectedNone && !isInEditMode) {
                mSelectedIv.setVisibility(View.VISIBLE);
            } else {
                mSelectedIv.setVisibility(View.GONE);
            }
        }
    }

    class AddViewHolder extends RecyclerView.ViewHolder {
        public AddViewHolder(View itemView) {
            super(itemView);
            // This row exists only outside edit mode.
            itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    mCurrentData = null;
                    itemClickListener.onItemClick(getItemViewType(), null);
                }
            });
        }
    }


    class WaterMarkViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView selectImageView;
        private TextView textView;

        public WaterMarkViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            selectImageView = itemView.findViewById(R.id.check_image);
            textView = itemView.findViewById(R.id.text_view);
            itemView.setOnClickListener(v -> {
                if (!isInEditMode) {
                    if (itemClickListener != null) {
                        // getAdapterPosition returns -1 for a row being removed, giving pos -3,
                        // which this check rejects.
                        int pos = getAdapterPosition() - DEFAULT_HEADER_COUNT;
                        if (pos >= 0 && pos < mDatas.size()) {
                            WatermarkData watermarkData = mDatas.get(pos);
                            itemClickListener.onItemClick(getItemViewType(), watermarkData);
                        }
                    }
                } else {
                    // In edit mode the tap toggles the id and mirrors it on the row's selected
                    // state; the listener still receives the item.
                    int pos = getAdapterPosition() - DEFAULT_HEADER_COUNT;
                    WatermarkData watermarkInfo = mDatas.get(pos);
                    long id = watermarkInfo.getId();
                    // Membership is toggled from selectedSet, not from the row view's own
                    // selected flag.
                    if (selectedSet.contains(id)) {
                        selectedSet.remove(id);
                        v.setSelected(false);
                    } else {
                        selectedSet.add(id);
                        v.setSelected(true);
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(getItemViewType(), watermarkInfo);
                    }
                }
            });
        }

        public void bindView(WatermarkData watermarkData, int position) {
            textView.setText(watermarkData.getWatermarkText());
            textView.setTypeface(AssetsUtils.getTypeface(textView.getContext()));
            imageView.setVisibility(View.VISIBLE);
            // Uses the adapter position, not the data index: position 2 gets watermark_pic5 and
            // position 4 wraps to watermark_pic3.
            imageView.setImageResource(drawableItem[position % 4]);

            if (isInEditMode) {
                selectImageView.setVisibility(View.VISIBLE);
                //编辑状态下选中颜色
                if (selectedSet.contains(watermarkData.getId())) {
                    selectImageView.setSelected(true);
                } else {
                    selectImageView.setSelected(false);
                }
            } else {
                //非编辑状态下显示暂选中数据
                if (!selectedNone && (watermarkData.getDefaultState() == 1 || mStatusList.size() > 0)) {
                    // While the default is in effect, because this item is flagged default or
                    // mStatusList is already non-empty, the row's own check stays hidden and the
                    // flag stays set. This branch wins over status 1.
                    mStatusList.add(1);
                    selectImageView.setVisibility(View.GONE);
                } else if (!selectedNone && watermarkData.getStatus() == 1) {
                    // Records this item as current so clearSelectItem can tell whether it was
                    // deleted.
                    mCurrentData = watermarkData;
                    selectImageView.setVisibility(View.VISIBLE);
                    selectImageView.setSelected(true);
                } else {
                    selectImageView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }


    public interface OnItemClickListener {

        void onItemClick(int itemViewType, WatermarkData watermarkData);
    }
}

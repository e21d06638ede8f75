/*
 * Lists the shuangpin schemes as single-choice rows and persists the chosen one. The constructor
 * builds one item per entry of the InputConstant value array, pairs it with the title at the same
 * index and marks it selected when it equals the value from Settings. A tap on an unselected row
 * selects it, writes its value through SPUtils, clears the other rows, tells the listener and
 * redraws every row so the check marks move. A tap on the already selected row does nothing.
 */
package com.qualavel.client.ui.setting;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Settings;

import common.support.utils.InputConstant;
import common.support.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class ShuangPinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ShuangPinItem> mShuangPinItemList = new ArrayList<>();
    private ShuangPinItemListener mItemListener;

    public ShuangPinAdapter(ShuangPinItemListener listener) {
        // 获取sharePre配置信息
        int shuangPinSettingInt = Settings.getShuangPinSettingInt();
        // 创建Adpter数据列表
        for (int i = 0; i < InputConstant.SHUANGPIN_SETTING_INT_VALUES.length; i++) {
            ShuangPinItem shuangPinItem = new ShuangPinItem();
            shuangPinItem.mIntValue = InputConstant.SHUANGPIN_SETTING_INT_VALUES[i];
            shuangPinItem.title = InputConstant.SHUANGPIN_SETTING_SCENE_TITLES[i];
            // Every item equal to the stored value starts selected; if no item matches, no row
            // shows a check mark.
            shuangPinItem.selected = shuangPinSettingInt == shuangPinItem.mIntValue;
            mShuangPinItemList.add(shuangPinItem);
        }
        mItemListener = listener;
    }

    @Override
    public ShuangPinHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(parent.getContext());
        View view = mLayoutInflater.inflate(R.layout.item_shuangpin_setting, parent, false);
        return new ShuangPinHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShuangPinHolder shuangPinHolder = (ShuangPinHolder)holder;
        ShuangPinItem shuangPinItem = mShuangPinItemList.get(position);
        shuangPinHolder.bindView(position, shuangPinItem);
    }

    @Override
    public int getItemCount() {
        return mShuangPinItemList.size();
    }

    public void setShuangPinItemListener(ShuangPinItemListener listener) {
        mItemListener = listener;
    }

    class ShuangPinHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView checkedView;

        public ShuangPinHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title);
            checkedView = view.findViewById(R.id.checkbox);
        }

        public void bindView(final int position, final ShuangPinItem shuangPinItem) {
            titleView.setText(shuangPinItem.title);
            // Set on every bind so that a recycled row never keeps another row's check mark.
            checkedView.setVisibility(shuangPinItem.selected ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shuangPinItem.selected) {
                        return;
                    }
                    shuangPinItem.selected = true;
                    // 保存配置
                    SPUtils.putInt(v.getContext(),
                        "key_shuangpin_setting_scene_int", shuangPinItem.mIntValue);
                    // 其他的部置为false
                    for (int i = 0; i < mShuangPinItemList.size(); i++) {
                        // Compares against the position captured at bind, which matches the list
                        // index because the list is only filled in the constructor.
                        if (i != position) mShuangPinItemList.get(i).selected = false;
                    }
                    if (mItemListener != null) {
                        mItemListener.onShuangPinItemClick(shuangPinItem.mIntValue);
                    }
                    // A full redraw is used because two rows change: the new selection and the row
                    // that lost its check mark.
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Plain mutable row model; the click handler flips selected in place.
     */
    public static class ShuangPinItem {
        public String title;
        public int mIntValue;
        public boolean selected;
    }

    public interface ShuangPinItemListener {
        void onShuangPinItemClick(int intValue);
    }
}

/*
 * Binds each SettingBean row to a nested four-column grid whose cells come from that row's
 * dataList through a new SettingModeAdapter. The cell layout depends on the keyboard flag given at
 * construction. A click on any cell is passed to the single registered OnSettingItemClickListener
 * with both the row position and the cell position, so callers get a two-level index.
 */
package com.qualavel.client.pinyin.widiget.popwindows.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.widiget.popwindows.SettingModeAdapter;
import com.qualavel.client.pinyin.widiget.popwindows.bean.SettingBean;

public class SettingAdapter extends BaseQuickAdapter<SettingBean, BaseViewHolder> {

    private boolean isGameKeyboard;
    private OnSettingItemClickListener listener;

    public SettingAdapter(boolean isGameKeyboard) {
        super(R.layout.item_keyboard_setting);
        this.isGameKeyboard=isGameKeyboard;
    }

    @Override
    protected void convert(final BaseViewHolder helper, SettingBean item) {
        RecyclerView rvList = helper.getView(R.id.id_data_rv);
        // A new layout manager and inner adapter are built on every bind, so a recycled row never
        // keeps the previous row's cells or click handler.
        rvList.setLayoutManager(new GridLayoutManager(mContext, 4));
        int layoutId = R.layout.item_setting_mode;
        if (isGameKeyboard) {
            layoutId = R.layout.item_setting_mode_game;
        }
        SettingModeAdapter adapter = new SettingModeAdapter(false, layoutId);
        rvList.setAdapter(adapter);
        adapter.setNewData(item.dataList);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int childPosition) {
                if (listener != null) {
                    // getLayoutPosition and the listener field are both read at click time rather
                    // than bind time, so the row index follows moved rows and the listener may be
                    // set after binding.
                    listener.onItemClick(adapter, view, helper.getLayoutPosition(), childPosition);
                }
            }
        });
    }

    /**
     * For type 2 this returns the number of rows whose type is not 2, e.g. row types [1, 1, 2]
     * give 3 - 1 = 2; any other type returns 0.
     */
    public int getPosition(int type) {
        int position = 0;
        if (type == 2) {
            int itemCount = getData().size();
            for (SettingBean bean : getData()) {
                if (bean.type == 2) {
                    --itemCount;
                }
            }
            position = itemCount;
        }
        return position;
    }


    public void setOnSettingItemClickListener(OnSettingItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnSettingItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position, int childPosition);
    }

}

/*
 * Lets the user pick one cloud-input mode. The choices come from two parallel arrays in
 * InputConstant: one of values and one of titles. initViews builds one item per value and
 * pre-selects the item equal to Settings.getCloudInputSettingInt(). A row click selects that item,
 * saves its value under "key_cloud_setting_scene_int" and clears every other item. Value 2 is
 * applied at once, and any other value first needs confirmation in a two-button dialog. onStop
 * reports the setting read back through Settings when the page closes.
 */
package com.qualavel.client.ui.setting;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Settings;

import common.support.base.BaseActivity;
import common.support.utils.CountUtil;
import common.support.utils.InputConstant;
import common.support.utils.SPUtils;
import common.support.widget.dialog.PublicDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CloudInputSettingActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Shared by the adapter and every holder. A click keeps at most one item selected.
     */
    private List<CloudInputItem> cloudInputItemList;

    @Override
    public int getContentView() {
        return R.layout.activity_cloud_input_setting;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public void initViews() {
        setTitleText("云输入");
        cloudInputItemList = new ArrayList<>();
        int cloudInputValue = Settings.getCloudInputSettingInt();
        // The titles array is indexed with the values array's index, so it needs at least as many
        // entries.
        for (int i = 0; i < InputConstant.CLOUD_SETTING_INT_VALUES.length; i++) {
            CloudInputItem item = new CloudInputItem();
            item.cloudInputValue = InputConstant.CLOUD_SETTING_INT_VALUES[i];
            item.title = InputConstant.CLOUD_SETTING_SCENE_TITLES[i];
            // If the stored value matches none of the values, no row starts checked.
            item.selected = cloudInputValue == item.cloudInputValue;
            cloudInputItemList.add(item);
        }
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new CloudInputAdapter());
        CountUtil.doShow(8, 2880);
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The reported state is whatever Settings returns at stop time, including a choice made on
        // this page.
        int inputMode = Settings.getCloudInputSettingInt();
        HashMap<String, String> map = new HashMap<>();
        map.put("state", String.valueOf(inputMode));
        CountUtil.doClose(8, 2881, map);
    }

    class CloudInputAdapter extends RecyclerView.Adapter<CloudInputHolder> {

        private CloudInputAdapter() {
        }

        @Override
        public CloudInputHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(CloudInputSettingActivity.this).inflate(R.layout.item_cloud_input_setting, null);
            return new CloudInputHolder(v);
        }

        @Override
        public void onBindViewHolder(CloudInputHolder holder, int position) {
            // Positions index straight into cloudInputItemList, whose size getItemCount reports.
            holder.bindView(position, cloudInputItemList.get(position));
        }

        @Override
        public int getItemCount() {
            return cloudInputItemList.size();
        }
    }

    class CloudInputHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView checkedView;

        public CloudInputHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            checkedView = itemView.findViewById(R.id.checkbox);
        }

        /**
         * The click listener captures this position and item, so each rebind replaces the listener
         * with one for the current row.
         */
        public void bindView(int position, CloudInputItem cloudInputItem) {
            titleView.setText(cloudInputItem.title);
            checkedView.setVisibility(cloudInputItem.selected ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row that is already selected does nothing.
                    if (!cloudInputItem.selected) {
                        // Value 2 is applied without the dialog. Every other value goes through
                        // the confirmation branch below.
                        if (cloudInputItem.cloudInputValue == 2) {
                            cloudInputItem.selected = true;
                            // The choice is saved before the other rows are cleared and the list
                            // is redrawn.
                            SPUtils.putInt(CloudInputSettingActivity.this, "key_cloud_setting_scene_int", cloudInputItem.cloudInputValue);
                            for (int i = 0; i < cloudInputItemList.size(); i++) {
                                if (i != position) {
                                    cloudInputItemList.get(i).selected = false;
                                }
                            }
                            // A full refresh rebinds every row, so the check marks follow the
                            // updated selected flags.
                            recyclerView.getAdapter().notifyDataSetChanged();
                        } else {
                            // "否" only dismisses the dialog and leaves the selection as it was.
                            // "是" dismisses it and then applies the same select, save and clear
                            // steps as the value-2 branch.
                            PublicDialogUtils.getInstance().showTwoButtonAlertDialog("云服务", "云服务功能开启后，将上传你的输入信息， " +
                                            "如文字、符号信息等 ，用于提升打字效率及发送表情的使用体验。不开启仍可使用输入法基本功能。是否开启？",
                                    CloudInputSettingActivity.this, "否", "是", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            PublicDialogUtils.getInstance().dismissDialog();
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            PublicDialogUtils.getInstance().dismissDialog();
                                            cloudInputItem.selected = true;
                                            SPUtils.putInt(CloudInputSettingActivity.this, "key_cloud_setting_scene_int", cloudInputItem.cloudInputValue);
                                            for (int i = 0; i < cloudInputItemList.size(); i++) {
                                                if (i != position) {
                                                    cloudInputItemList.get(i).selected = false;
                                                }
                                            }
                                            recyclerView.getAdapter().notifyDataSetChanged();
                                        }
                                    });
                        }
                    }
                }
            });
        }
    }

    /**
     * Row model. selected drives the check mark, and cloudInputValue is the number that is saved
     * and compared with the stored setting.
     */
    static class CloudInputItem {
        public String title;
        public boolean selected;
        public int cloudInputValue;

        private CloudInputItem() {
        }
    }
}

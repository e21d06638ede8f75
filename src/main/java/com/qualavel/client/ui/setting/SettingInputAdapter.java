/*
 * Drives a settings list whose rows are section titles, tappable menu entries or on/off toggles,
 * each described by an InputSwitch whose type picks the row layout. Callers fill the list with
 * setInputSwitchs or extend it with addInputSwitch. Both methods keep a parallel list of checked
 * states, one per row, which toggle rows read on bind and write when flipped. A flipped toggle
 * with a save key is stored through SPUtils and reported to the ItemChangeListener. A tap on a
 * menu row goes to the ItemViewListener, and rows of other types get no click handling.
 */
package com.qualavel.client.ui.setting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.inputmethod.R;

import common.support.model.InputSwitch;
import common.support.utils.SPUtils;
import common.support.widget.AppToggleButton;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class SettingInputAdapter extends RecyclerView.Adapter<SettingInputAdapter.InputHolder> {

    public static final String KEY_SETTING_SWITCH_WORD_SIZE = "KEY_SETTING_SWITCH_WORD_SIZE";
    public static final String KEY_SETTING_SWITCH_QWENUMER = "KEY_SETTING_SWITCH_QWENUMER";

    private Context context;
    private List<InputSwitch> inputSwitchs;
    /**
     * Checked state per position, kept parallel to inputSwitchs. Toggles update this list rather
     * than the InputSwitch objects, so menu rows, which read isSwitchStatus, do not see those
     * changes.
     */
    private List<Boolean> booleanlist = new ArrayList<>();
    private ItemViewListener itemViewListener;
    private ItemChangeListener itemChangeListener;

    public void setItemViewListener(ItemViewListener itemViewListener) {
        this.itemViewListener = itemViewListener;
    }

    public void setItemChangeListener(ItemChangeListener itemChangeListener) {
        this.itemChangeListener = itemChangeListener;
    }

    public List<InputSwitch> getInputSwitchs() {
        return inputSwitchs;
    }

    /**
     * Replaces the rows with the given list, which must not be null, and keeps the caller's
     * reference rather than a copy. It then rebuilds the checked states from each item's
     * isSwitchStatus before a full redraw.
     */
    public void setInputSwitchs(List<InputSwitch> inputSwitchs) {
        this.inputSwitchs = inputSwitchs;
        booleanlist.clear();
        for (int i = 0; i < inputSwitchs.size(); i++) {
            booleanlist.add(inputSwitchs.get(i).isSwitchStatus());
        }
        notifyDataSetChanged();
    }

    /**
     * Appends rows and their switch states after the existing ones. With 5 existing rows and 3 new
     * ones, positions 5 to 7 are inserted. Nothing happens if either list is null.
     */
    public void addInputSwitch(List<InputSwitch> inputSwitchList) {
        if (this.inputSwitchs != null && inputSwitchList != null && booleanlist != null) {
            int cound = this.inputSwitchs.size();
            this.inputSwitchs.addAll(inputSwitchList);
            for (int i = 0; i < inputSwitchList.size(); i++) {
                booleanlist.add(inputSwitchList.get(i).isSwitchStatus());
            }
            notifyItemRangeInserted(cound, inputSwitchList.size());
        }
    }

    /**
     * Marks the row at the given position as on and redraws only that row. It never turns a row
     * off, and the position must be inside the list.
     */
    public void notifySwitchChange(int cound) {
        if (booleanlist != null) {
            booleanlist.set(cound, true);
            notifyItemChanged(cound);
        }
    }

    public List<InputSwitch> getInputSwitchList() {
        return inputSwitchs;
    }

    public SettingInputAdapter(Context context) {
        this.context = context;
        inputSwitchs = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type doubles as the view type that onCreateViewHolder switches on.
        return inputSwitchs.get(position).getType();
    }

    @Override
    public InputHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        InputHolder viewHolder = null;
        // Type 2 is a menu row and 3 a toggle row, while 1 or any other type falls back to a title
        // row, so an unexpected type still yields a holder.
        switch (viewType) {
            case 2:
                viewHolder = new InputMenuHolder(LayoutInflater.from(context)
                        .inflate(R.layout.setting_input_desc, parent, false));
                break;
            case 3:
                viewHolder = new InputViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.setting_input_switch, parent, false));
                break;
            case 1:
            default:
                viewHolder = new InputTitleHolder(LayoutInflater.from(context)
                        .inflate(R.layout.setting_input_title, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(InputHolder holder, int position) {
        InputSwitch inputSwitch = inputSwitchs.get(position);
        if (holder instanceof InputTitleHolder) {
            InputTitleHolder inputTitleHolder = (InputTitleHolder) holder;
            inputTitleHolder.settingTitle.setText(inputSwitch.getTitle());
        } else if (holder instanceof InputMenuHolder) {
            InputMenuHolder inputViewHolder = (InputMenuHolder) holder;
            inputViewHolder.settingTitle.setText(inputSwitch.getTitle());
            // Icon visibility and status color are reset on every bind because the hidden-icon
            // branch below changes both, and a recycled holder would otherwise keep them.
            inputViewHolder.settingIcon.setVisibility(View.VISIBLE);
            int color = SkinCompatResources.getColor(context, R.color.emotion_collect_title_select_duoduo);
            inputViewHolder.settingStatus.setTextColor(color);
            // Status text comes from the first branch that applies: an on or off label from the
            // item's own switch status; then the subtitle, or a fallback label when empty, in grey
            // with the arrow icon hidden; then the subtitle in the accent color with the icon
            // kept; otherwise no text. INVISIBLE rather than GONE keeps the status slot's space.
            if (inputSwitch.isNeedSwitchStatus()) {
                String status = inputSwitch.isSwitchStatus() ? "已开启" : "已关闭";
                inputViewHolder.settingStatus.setText(status);
                inputViewHolder.settingStatus.setVisibility(View.VISIBLE);
            } else {
                if (inputSwitch.isHideNextIcon()) {
                    inputViewHolder.settingIcon.setVisibility(View.GONE);
                    String subTitle = !TextUtils.isEmpty(inputSwitch.getSubTitle()) ?
                            inputSwitch.getSubTitle() : "去查看";
                    inputViewHolder.settingStatus.setText(subTitle);
                    inputViewHolder.settingStatus.setVisibility(View.VISIBLE);
                    int txtColor999999 = SkinCompatResources.getColor(context, R.color.txt_999999);
                    inputViewHolder.settingStatus.setTextColor(txtColor999999);
                } else {
                    if (inputSwitch.isNeedSubTitle()) {
                        String subTitle = !TextUtils.isEmpty(inputSwitch.getSubTitle()) ?
                                inputSwitch.getSubTitle() : "去查看";
                        inputViewHolder.settingStatus.setText(subTitle);
                        inputViewHolder.settingStatus.setVisibility(View.VISIBLE);
                    } else {
                        inputViewHolder.settingStatus.setVisibility(View.INVISIBLE);
                    }
                }
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemViewListener != null) {
                        // The position passed on is the one captured at bind time.
                        itemViewListener.onItemClick(position, inputSwitch);
                    }
                }
            });
            // Returning here skips the listener reset at the end of the method, and this is the
            // only way a row keeps its click handler.
            return;
        } else if (holder instanceof InputViewHolder) {
            InputViewHolder inputViewHolder = (InputViewHolder) holder;
            inputViewHolder.settingTitle.setText(inputSwitch.getTitle());
            // A recycled holder still has the previous row's listener; drop it before setChecked.
            inputViewHolder.toggleVibration.setOnCheckedChangeListener(null);
            inputViewHolder.toggleVibration.setChecked(booleanlist.get(position));
            // Without a save key no change listener is attached, so the toggle still flips on
            // screen but nothing is stored, recorded in the checked states or reported.
            if (!TextUtils.isEmpty(inputSwitch.getSaveKey())) {
                inputViewHolder.toggleVibration.setOnCheckedChangeListener(
                        (buttonView, isChecked) -> {
                            SPUtils.put(context, inputSwitch.getSaveKey(), isChecked);
                            // Recording the state here lets a rebound row show what the user chose
                            // instead of the item's original status.
                            booleanlist.set(position, isChecked);
                            if (itemChangeListener != null) {
                                itemChangeListener.onItemChange(position, isChecked, inputSwitch);
                            }
                        }
                );
            }
        }
        // Title and toggle rows reach this line and lose any click handler that a recycled holder
        // carried.
        holder.itemView.setOnClickListener(null);
    }

    @Override
    public int getItemCount() {
        return inputSwitchs.size();
    }

    /**
     * Common base so that onCreateViewHolder can return one type. The subclasses are inner classes
     * because they read the adapter's context for skin colors.
     */
    public class InputHolder extends RecyclerView.ViewHolder {
        public InputHolder(View itemView) {
            super(itemView);
        }
    }

    public class InputTitleHolder extends InputHolder {
        private TextView settingTitle;

        public InputTitleHolder(View inflate) {
            super(inflate);
            settingTitle = inflate.findViewById(R.id.settingTitle);
        }
    }

    public class InputMenuHolder extends InputHolder {
        private TextView settingTitle, settingStatus;
        private ImageView settingIcon;

        public InputMenuHolder(View inflate) {
            super(inflate);
            settingTitle = inflate.findViewById(R.id.settingTitle);
            settingStatus = inflate.findViewById(R.id.settingStatus);
            settingIcon = inflate.findViewById(R.id.settingDetailIcon);
            // Initial accent color; onBindViewHolder sets the color again on each bind.
            settingStatus.setTextColor(SkinCompatResources.getColor(context,
                    R.color.emotion_collect_title_select_duoduo));
        }
    }

    public class InputViewHolder extends InputHolder {
        private TextView settingTitle;
        private AppToggleButton toggleVibration;

        public InputViewHolder(View inflate) {
            super(inflate);
            settingTitle = inflate.findViewById(R.id.settingSwitchTitle);
            toggleVibration = inflate.findViewById(R.id.toggleButton);
            toggleVibration.setCheckedColor(SkinCompatResources.getColor(context,
                    R.color.emotion_collect_title_select_duoduo));
        }
    }

    /**
     * Receives taps on menu rows only.
     */
    public interface ItemViewListener {
        void onItemClick(int position, InputSwitch inputSwitch);
    }

    /**
     * Called after a toggle that has a save key changes and its new value has been stored.
     */
    public interface ItemChangeListener {
        void onItemChange(int position, boolean checked, InputSwitch inputSwitch);
    }

}

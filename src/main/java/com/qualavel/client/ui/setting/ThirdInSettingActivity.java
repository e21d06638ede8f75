/*
 * Lists twelve fuzzy-pinyin pairs as toggles, backed by two SharedPreferences values: a master
 * on/off flag and a bitmask with one bit per pair. addAllFruzzSyablleData builds the rows from the
 * mask when the screen starts. onItemChange, called by the adapter, sets or clears the toggled
 * row's bit through setSoMode, keeps the flag in step with the mask and records a click event.
 */
package com.qualavel.client.ui.setting;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brinotia.inputmethod.R;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.model.InputSwitch;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 模糊音设置页
 */
public class ThirdInSettingActivity extends BaseActivity implements SettingInputAdapter.ItemChangeListener {

    private RecyclerView recycleView;
    private SettingInputAdapter settingInputAdapter;
    public static final String KEY_INPUTSWITCH_TITLE = "KEY_INPUTSWITCHTITLE";
    private List<InputSwitch> fruzzInputList;

    /**
     * The two arrays are parallel by index, and each mask value is a single bit. For example, a
     * mask of 0x5 turns on "zh=z" (0x1) and "sh=s" (0x4).
     */
    private String[] syablle = {"zh=z", "ch=c", "sh=s", "g=k", "l=n", "r=l", "f=h", "an=ang", "en=eng", "in=ing", "ian=iang", "uan=uang"};
    private int[] syablleData = {0x1, 0x2, 0x4, 0x8, 0x10, 0x20, 0x40, 0x200, 0x400, 0x800, 0x1000, 0x2000};

    @Override
    public int getContentView() {
        return R.layout.layout_setting_third;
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
        recycleView = findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        settingInputAdapter = new SettingInputAdapter(this);
        recycleView.setAdapter(settingInputAdapter);
        settingInputAdapter.setItemChangeListener(this);
        fruzzInputList = new ArrayList<>();
        addAllFruzzSyablleData();
        CountUtil.doShow(BaseApp.getContext(), 47, 386);
    }

    private String getTitleData() {
        return getIntent().getStringExtra(KEY_INPUTSWITCH_TITLE);
    }

    private void addAllFruzzSyablleData() {
        // A row shows as on only if the master flag is true, the mask is nonzero and the row's bit
        // is set. The mask is written back unchanged, which stores 0 when it was absent.
        boolean fuzzyPinyin = (boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_FUZZY_SYLLABLES", false);
        int mSyllable = (int) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_FRZZY_SYLLABLES_DATA", 0);
        fruzzInputList.clear();
        InputSwitch inputSwitch;
        for (int i = 0; i < syablle.length; i++) {
            inputSwitch = new InputSwitch();
            inputSwitch.setType(3);
            inputSwitch.setTitle(syablle[i]);
            inputSwitch.setNeedSwitchStatus(false);
            inputSwitch.setSaveKey(syablle[i]);
            if (fuzzyPinyin && mSyllable != 0)
                inputSwitch.setSwitchStatus((syablleData[i] & mSyllable) != 0);
            else
                inputSwitch.setSwitchStatus(false);
            fruzzInputList.add(inputSwitch);
        }
        SPUtils.put(BaseApp.getContext(), "KEY_SETTING_FRZZY_SYLLABLES_DATA", mSyllable);
        settingInputAdapter.setInputSwitchs(fruzzInputList);
    }


    /**
     * The position indexes syablleData directly, so the adapter's row order must match the array.
     * Example: turning off "sh=s" in mask 0x5 gives 0x5 & ~0x4 = 0x1. The master flag becomes
     * false only when the mask reaches 0.
     */
    private void setSoMode(boolean isOpen, int loation) {
        int mSyllable = (int) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_FRZZY_SYLLABLES_DATA", 0);
        if (isOpen) {
            mSyllable |= syablleData[loation];
        } else {
            mSyllable &= (~syablleData[loation]);
        }
        if (mSyllable == 0) {
            SPUtils.put(BaseApp.getContext(), "KEY_SETTING_SWITCH_FUZZY_SYLLABLES", false);
        } else {
            SPUtils.put(BaseApp.getContext(), "KEY_SETTING_SWITCH_FUZZY_SYLLABLES", true);
        }
        SPUtils.put(BaseApp.getContext(), "KEY_SETTING_FRZZY_SYLLABLES_DATA", mSyllable);
    }

    @Override
    public void onDestroy() {
        CountUtil.doClose(BaseApp.getContext(), 44, 657);
        super.onDestroy();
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
    public boolean needFullScreen() {
        return false;
    }

    @Override
    public void initData() {
        setTitleText(getTitleData());
        setTitleTextColor(Color.BLACK);
    }

    @Override
    public void onItemChange(int position, boolean isOpen, InputSwitch inputSwitch) {
        setSoMode(isOpen, position);
        HashMap<String, String> hm = new HashMap<>();
        hm.put("state", isOpen ? "1" : "0");
        // The pair's title is read from the same list the adapter was given, at the reported
        // position.
        hm.put("content", fruzzInputList.get(position).getTitle());
        CountUtil.doClick(BaseApp.getContext(), 47, 388, hm);
    }
}

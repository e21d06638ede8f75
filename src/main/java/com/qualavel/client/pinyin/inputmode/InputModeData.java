package com.qualavel.client.pinyin.inputmode;

import com.brinotia.inputmethod.R;

/**
 * Holds five parallel arrays in which index i across all of them describes one input mode, so all
 * five must keep the same length (five) and order. For example, index 0 pairs 拼音9键 with type 1,
 * PY9_ENGINETYPE, the nine-key icon and event number 78. A type is not its index: index 1 has type
 * 0.
 */
public class InputModeData {
    //name
    public static final String[] MODE_NAME = new String[]{"拼音9键", "拼音26键", "中文笔画",
            "中文手写", "五笔26键"};

    //type
    public static final int[] MODE_TYPE = new int[]
            {
                    1,
                    0,
                    2,
                    3,
                    4
            };

    //engine
    public static final String[] ENGINE_TYPE = new String[]{"PY9_ENGINETYPE", "EN_ENGINETYPE",
            "SK_ENGINETYPE", "HW_ENGINETYPE", "WB_ENGINETYPE"};

    //icon[new]
    public static final int[] MODE_ICON = new int[]
            {
                    R.drawable.sk_keyboard_nine_icon_new,
                    R.drawable.sk_keyboard_bigmode_icon_new,
                    R.drawable.sk_keyboard_bihua_icon_new,
                    R.drawable.sk_keyboard_hw_icon_new,
                    R.drawable.sk_keyboard_guide_wb_icon_new
            };

    public static final int[] MODE_EVENT_NO = new int[]
            {
                    78,
                    79,
                    106,
                    105,
                    102
            };
}

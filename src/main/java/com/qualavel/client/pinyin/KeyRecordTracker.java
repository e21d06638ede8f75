package com.qualavel.client.pinyin;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录从上一次选词到现在按过的键，选词时清空。
 */
public class KeyRecordTracker {
    private static final KeyRecordTracker INSTANCE = new KeyRecordTracker();

    private final List<Integer> mKeyCodes = new ArrayList<>();

    public static KeyRecordTracker getInstance() {
        return INSTANCE;
    }

    public void onProcessKey(int keyCode) {
        mKeyCodes.add(keyCode);
    }

    public void reset() {
        mKeyCodes.clear();
    }
}

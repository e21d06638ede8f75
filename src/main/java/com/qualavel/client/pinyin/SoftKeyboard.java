package com.qualavel.client.pinyin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 一个软键盘：按行排列的按键，由 {@link XmlKeyboardLoader} 从 R.xml.skb_* 读出。
 * 行和按键的位置以键盘宽高的比例保存，{@link #setSkbCoreSize} 换算成像素。
 * 带行号的行只在该行号被启用时显示（中文、英文、九宫格的底行不同）。
 */
public class SoftKeyboard {
    // 总是显示的行
    public static final int ALWAYS_SHOW_ROW_ID = -1;

    public static class KeyRow {
        public List<SoftKey> mSoftKeys = new ArrayList<>();
        public int mRowId = ALWAYS_SHOW_ROW_ID;
        float mTopF;
        float mBottomF;
        int mTop;
        int mBottom;
    }

    private final int mSkbXmlId;
    // 按一次键后是否留在这个键盘上（符号键盘按一次后回到原键盘）
    private final boolean mIsSticky;
    private final List<KeyRow> mKeyRows = new ArrayList<>();

    // 按键背景距按键边缘的距离，相对按键宽高的比例
    private final float mKeyXMarginFactor;
    private final float mKeyYMarginFactor;

    private int mSkbCoreWidth;
    private int mSkbCoreHeight;
    private int mKeyXMargin;
    private int mKeyYMargin;

    // 当前启用的行号和状态
    private int mEnabledRowId;
    private int[] mEnabledStates = new int[0];

    public SoftKeyboard(int skbXmlId, boolean isSticky, float keyXMarginFactor, float keyYMarginFactor) {
        mSkbXmlId = skbXmlId;
        mIsSticky = isSticky;
        mKeyXMarginFactor = keyXMarginFactor;
        mKeyYMarginFactor = keyYMarginFactor;
    }

    public boolean getIsSticky() {
        return mIsSticky;
    }

    public KeyRow beginNewRow(int rowId, float top, float bottom) {
        KeyRow row = new KeyRow();
        row.mRowId = rowId;
        row.mTopF = top;
        row.mBottomF = bottom;
        mKeyRows.add(row);
        return row;
    }

    public void addSoftKey(SoftKey softKey) {
        mKeyRows.get(mKeyRows.size() - 1).mSoftKeys.add(softKey);
    }

    public void setSkbCoreSize(int skbCoreWidth, int skbCoreHeight) {
        if (skbCoreWidth == mSkbCoreWidth && skbCoreHeight == mSkbCoreHeight) {
            return;
        }
        mSkbCoreWidth = skbCoreWidth;
        mSkbCoreHeight = skbCoreHeight;
        for (KeyRow row : mKeyRows) {
            row.mTop = (int) (row.mTopF * skbCoreHeight);
            row.mBottom = (int) (row.mBottomF * skbCoreHeight);
            for (SoftKey key : row.mSoftKeys) {
                key.setSkbCoreSize(skbCoreWidth, skbCoreHeight);
            }
        }
        SoftKey first = mKeyRows.isEmpty() || mKeyRows.get(0).mSoftKeys.isEmpty() ? null
                : mKeyRows.get(0).mSoftKeys.get(0);
        mKeyXMargin = first == null ? 0 : (int) (first.width() * mKeyXMarginFactor);
        mKeyYMargin = first == null ? 0 : (int) (first.height() * mKeyYMarginFactor);
    }

    public int getSkbCoreWidth() {
        return mSkbCoreWidth;
    }

    public int getSkbCoreHeight() {
        return mSkbCoreHeight;
    }

    public int getKeyXMargin() {
        return mKeyXMargin;
    }

    public int getKeyYMargin() {
        return mKeyYMargin;
    }

    public int getRowNum() {
        return mKeyRows.size();
    }

    /**
     * 第 row 行，若该行当前不显示则返回 null。
     */
    public KeyRow getKeyRowForDisplay(int row) {
        if (row < 0 || row >= mKeyRows.size()) {
            return null;
        }
        KeyRow keyRow = mKeyRows.get(row);
        if (keyRow.mRowId == ALWAYS_SHOW_ROW_ID || keyRow.mRowId == mEnabledRowId) {
            return keyRow;
        }
        return null;
    }

    /**
     * 坐标所在的按键；不在任何按键上时取最近的按键。
     */
    public SoftKey mapToKey(int x, int y) {
        SoftKey nearest = null;
        long nearestDistance = Long.MAX_VALUE;
        for (int i = 0; i < mKeyRows.size(); i++) {
            KeyRow row = getKeyRowForDisplay(i);
            if (row == null) {
                continue;
            }
            for (SoftKey key : row.mSoftKeys) {
                if (key.mLeft <= x && key.mTop <= y && key.mRight > x && key.mBottom > y) {
                    key.pressX = x;
                    key.pressY = y;
                    return key;
                }
                long dx = (key.mLeft + key.mRight) / 2 - x;
                long dy = (key.mTop + key.mBottom) / 2 - y;
                if (dx * dx + dy * dy < nearestDistance) {
                    nearestDistance = dx * dx + dy * dy;
                    nearest = key;
                }
            }
        }
        if (nearest != null) {
            nearest.pressX = x;
            nearest.pressY = y;
        }
        return nearest;
    }

    /**
     * 按输入模式启用行和按键状态（{@link InputModeSwitcher#getToggleStates()} 的各项）。
     */
    public void enableToggleStates(int[] keyStates, int keyStatesNum, int rowIdToEnable) {
        mEnabledRowId = rowIdToEnable;
        mEnabledStates = Arrays.copyOf(keyStates, keyStatesNum);
        for (KeyRow row : mKeyRows) {
            for (SoftKey key : row.mSoftKeys) {
                if (key instanceof SoftKeyToggle) {
                    ((SoftKeyToggle) key).enableToggleState(keyStates, keyStatesNum);
                }
            }
        }
    }

    /**
     * 键盘和当前状态的标识，键盘画面按它缓存。
     */
    public int getStateHashCode() {
        int hash = mSkbXmlId;
        hash = hash * 31 + mEnabledRowId;
        hash = hash * 31 + Arrays.hashCode(mEnabledStates);
        hash = hash * 31 + mSkbCoreWidth;
        return hash * 31 + mSkbCoreHeight;
    }

    /**
     * 各显示按键的中心点 {x, y, 键值}，交给内核做滑动输入。
     */
    public int[][] getKeyCenterPosArr() {
        List<int[]> centers = new ArrayList<>();
        for (int i = 0; i < mKeyRows.size(); i++) {
            KeyRow row = getKeyRowForDisplay(i);
            if (row == null) {
                continue;
            }
            for (SoftKey key : row.mSoftKeys) {
                centers.add(new int[]{(key.mLeft + key.mRight) / 2, (key.mTop + key.mBottom) / 2, key.getKeyCode()});
            }
        }
        return centers.toArray(new int[0][]);
    }
}

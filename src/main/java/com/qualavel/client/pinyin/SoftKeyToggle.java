package com.qualavel.client.pinyin;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 有多个状态的按键（如回车键在搜索框里显示“搜索”，Shift 键的大小写状态）。
 * 键盘按当前的 {@link InputModeSwitcher.ToggleStates} 选中第一个匹配的状态，状态中设置的键值、文字和图标替换按键自己的。
 */
public class SoftKeyToggle extends SoftKey {

    public static class ToggleState {
        int mIdInSkb;
        int mKeyCode;
        String mLabel;
        Drawable mIcon;
        SoftKeyType mKeyType;
    }

    private final List<ToggleState> mToggleStates = new ArrayList<>();
    private ToggleState mEnabled;

    public void addToggleState(ToggleState state) {
        mToggleStates.add(state);
    }

    /**
     * @return 状态是否改变
     */
    public boolean enableToggleState(int[] stateIds, int stateNum) {
        ToggleState found = null;
        for (ToggleState state : mToggleStates) {
            for (int i = 0; i < stateNum && found == null; i++) {
                if (stateIds[i] == state.mIdInSkb) {
                    found = state;
                }
            }
        }
        boolean changed = found != mEnabled;
        mEnabled = found;
        return changed;
    }

    @Override
    public int getKeyCode() {
        return mEnabled != null && mEnabled.mKeyCode != 0 ? mEnabled.mKeyCode : mKeyCode;
    }

    @Override
    public String getKeyLabel() {
        return mEnabled != null && mEnabled.mLabel != null ? mEnabled.mLabel : mKeyLabel;
    }

    @Override
    public Drawable getKeyIcon() {
        if (mEnabled != null && (mEnabled.mIcon != null || mEnabled.mLabel != null)) {
            return mEnabled.mIcon;
        }
        return mKeyIcon;
    }

    @Override
    public Drawable getKeyBg() {
        return mEnabled != null && mEnabled.mKeyType != null ? mEnabled.mKeyType.mKeyBg : super.getKeyBg();
    }

    @Override
    public int getColor() {
        return mEnabled != null && mEnabled.mKeyType != null ? mEnabled.mKeyType.mColor : super.getColor();
    }

    @Override
    public boolean isKeyCodeKey() {
        return getKeyCode() > 0;
    }

    @Override
    public boolean isUserDefKey() {
        return getKeyCode() < 0;
    }

    @Override
    public boolean isUniStrKey() {
        return null != getKeyLabel() && getKeyCode() == 0;
    }
}

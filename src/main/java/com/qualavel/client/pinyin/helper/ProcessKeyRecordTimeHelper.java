package com.qualavel.client.pinyin.helper;

import android.content.Context;
import android.os.SystemClock;

import com.qualavel.client.pinyin.InputModeSwitcher;
import com.qualavel.client.pinyin.SoftKey;

/**
 * 记录内核处理按键的耗时。最近几次按键平均耗时过长时关闭内核的高耗时功能，足够快时再打开
 * （见 {@link InputHelper#handleCoreHighCostFunc}）。只统计中文输入时的按键。
 */
public class ProcessKeyRecordTimeHelper {
    // 统计最近的按键数
    private static final int RECORD_COUNT = 10;
    // 平均耗时超过此值（毫秒）关闭高耗时功能
    private static final long SLOW_MS = 60;
    // 平均耗时低于此值（毫秒）打开高耗时功能
    private static final long FAST_MS = 20;

    private static volatile ProcessKeyRecordTimeHelper sInstance;

    private InputModeSwitcher mInputModeSwitcher;
    private final long[] mCosts = new long[RECORD_COUNT];
    private int mCount;
    private long mBeforeTime;
    private boolean mRecording;
    private SoftKey mPressDownKey;
    private int mKeyCode;
    private int mUnicodeChar;

    public static ProcessKeyRecordTimeHelper getInstance() {
        if (sInstance == null) {
            synchronized (ProcessKeyRecordTimeHelper.class) {
                if (sInstance == null) {
                    sInstance = new ProcessKeyRecordTimeHelper();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context, InputModeSwitcher inputModeSwitcher) {
        mInputModeSwitcher = inputModeSwitcher;
        mCount = 0;
    }

    public void setPressDownKey(SoftKey softKey, int keyCode, int unicodeChar) {
        mPressDownKey = softKey;
        mKeyCode = keyCode;
        mUnicodeChar = unicodeChar;
    }

    public void setBeforeCallCoreTime() {
        mRecording = mInputModeSwitcher == null || mInputModeSwitcher.isChineseText();
        mBeforeTime = SystemClock.elapsedRealtime();
    }

    public void setAfterCallCoreTime() {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        mCosts[mCount % RECORD_COUNT] = SystemClock.elapsedRealtime() - mBeforeTime;
        mCount++;
    }

    private long averageCost() {
        int n = Math.min(mCount, RECORD_COUNT);
        long sum = 0;
        for (int i = 0; i < n; i++) {
            sum += mCosts[i];
        }
        return n == 0 ? 0 : sum / n;
    }

    public boolean needEnableHighCostCore() {
        return mCount >= RECORD_COUNT && averageCost() < FAST_MS;
    }

    public boolean needDisableHighCostCore() {
        return mCount >= RECORD_COUNT && averageCost() > SLOW_MS;
    }
}

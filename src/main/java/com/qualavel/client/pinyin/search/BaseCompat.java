package com.qualavel.client.pinyin.search;

import android.view.View;

import com.qualavel.client.pinyin.PinyinIME;

/**
 * 键盘内表情搜索的一个面板(首页、分类、结果、标签): 持有输入法和面板的根视图,
 * 由 SearchManager 按搜索状态调用 onShow / onHide / onDestroy.
 */
public abstract class BaseCompat {

    protected PinyinIME mIme;
    /**
     * 面板的根视图, 各面板从中找自己的子视图.
     */
    protected View mRootView;
    protected boolean mIsShow;
    protected boolean mIsDetailShow;

    public BaseCompat(PinyinIME ime, View rootView) {
        mIme = ime;
        mRootView = rootView;
    }

    public abstract void onShow(String text);

    public abstract void onHide();

    public abstract void onDestroy();
}

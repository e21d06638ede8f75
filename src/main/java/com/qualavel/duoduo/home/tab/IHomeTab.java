package com.qualavel.duoduo.home.tab;

import android.support.v4.app.Fragment;

/**
 * 首页tab接口
 * <ul>
 * <li>tag维护
 * <li>tab显示
 * <li>创建fragment
 * </ul>
 */
public interface IHomeTab {
    /**
     * tab的tag
     */
    String getTabTag();

    /**
     * 创建tab对应的fragment
     */
    Fragment createFragment();

    /**
     * tab文字和图标设置
     */
    void setupTab(HomeTabView tabView);

    /**
     * Tab-hidden hook; SkinPhraseTab leaves it empty.
     */
    void onTabHidden();
}

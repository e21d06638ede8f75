package com.account.usercenter.presenter;

import com.account.usercenter.bean.AchievementItemBean;

import java.util.List;

import common.support.base.IBaseView;

/**
 * 我的成就：AchievementPresenter 加载的成就列表。
 */
public interface IAchievementView extends IBaseView {

    void showAchievements(List<AchievementItemBean.Achievement> achievements);

    void showLoadFailed();
}

/*
 * Groups achievement entries under one title, reusing AchievementItemBean's nested Achievement
 * type.
 */
package com.account.usercenter.bean;

import java.util.List;

public class AchievementBean {

    public String title;
    public List<AchievementItemBean.Achievement> dataList;

}

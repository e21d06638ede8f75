package com.qualavel.duoduo.ui.business;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention: the annotation is dropped at compile time, so it only constrains source, and
 * values stay plain strings.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ScreenOperateType {

    /**
     * wepage H5页面
     * mine 我的
     * make_money 有钱赚
     * task 热门有限
     * withdraw 提现
     */
    String SCOP_H5_TYPE = "H5";
    String SCOP_MINE_TYPE = "MINE";
    String SCOP_TASK_TYPE = "TASK";
    String SCOP_WITHDRAW_TYPE = "WITHDRAW";

    String SCOP_MAKE_MONEY_TYPE = "MAKE_MONEY";

    //头条banner
    String SCOP_TW_BANNER = "TW_BANNER";

}

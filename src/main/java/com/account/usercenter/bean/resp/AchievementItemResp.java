/*
 * Response whose data field carries the user's medal list as an AchievementItemBean.
 */
package com.account.usercenter.bean.resp;

import com.account.usercenter.bean.AchievementItemBean;

import common.support.model.BaseResponse;

public class AchievementItemResp extends BaseResponse {

    public AchievementItemBean data;

}

/*
 * Serializable aggregate of the home screen payload: int counters, several task and banner lists,
 * and single nested sections. The ints stay 0 and object or list fields stay null until filled, so
 * callers must check lists for null before iterating them.
 */
package common.support.model;

import common.support.model.banner.BannerData;
import common.support.model.response.home.Regulations;
import common.support.model.response.home.SignUp;
import common.support.model.response.home.TimeRewardResp;

import java.io.Serializable;
import java.util.List;

public class HomeData implements Serializable {
    public int balance; // 余额
    public int amount; // 广告次数
    public int upperLimit; // 广告上限
    public List<Info> recommendTasks; // 首页广告列表
    public TimeRewardResp timeRewardResp;//时段奖励
    public List<BannerData> banners; // banner
    public List<UserTask> newTasks;//新手任务
    public List<VideoMakeMoney> video4MakeMoney;//视频赚钱
    public List<UserTask> moreTasks;//更多任务
    public List<UserTask> advanceTasks;//进阶任务
    public SignUp signUpResp;//签到
    public Regulations regulations;//省钱规则
    public DailyGift daily;//日常福利
    public int countDown; //倒计时时间
}

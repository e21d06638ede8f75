package com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.init;

/**
 * 领券中心的一条任务：任务ID、广告类型、栏位、文案、每日次数与用户已完成次数
 */
public class VoucherCenterAdTaskListItem {
    public int id;
    public int ad_type;
    public String slot_id;
    public String title;
    public String desc;
    public String sub_start_title;
    public int title_ticket;
    /**
     * 完成一次可得的提现券数
     */
    public int ticket;
    public int daily_limit;
    public int completed_times;
    public int last_time;
    /**
     * 两次完成之间的间隔（秒）
     */
    public int interval;
    /**
     * 金刚位视频任务对应的拉活任务ID
     */
    public int next_task;
    /**
     * 互动任务的 H5 地址
     */
    public String h5_url;

    public int getId() {
        return id;
    }

    public int getAdType() {
        return ad_type;
    }

    public String getSlotId() {
        return slot_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getSubStartTitle() {
        return sub_start_title;
    }

    public int getTitleTicket() {
        return title_ticket;
    }

    public int getTicket() {
        return ticket;
    }

    public int getDailyLimit() {
        return daily_limit;
    }

    public int getCompletedTimes() {
        return completed_times;
    }

    public int getLastTime() {
        return last_time;
    }

    public void setLastTime(int lastTime) {
        this.last_time = lastTime;
    }

    public void setCompletedTimes(int completedTimes) {
        this.completed_times = completedTimes;
    }

    public int getNext_task() {
        return next_task;
    }

    /**
     * 今日还可完成的次数
     */
    public int getUnCompleteTaskCount() {
        return daily_limit - completed_times;
    }

    /**
     * 距下次可做任务的秒数：做过且还有次数时，上次完成时间加间隔减当前时间；否则为 0
     */
    public int getTaskCountDownSecond(int completedTimes, int currentTime, int lastTime) {
        if (completedTimes <= 0 || completedTimes >= daily_limit) {
            return 0;
        }
        return lastTime + interval - currentTime;
    }
}

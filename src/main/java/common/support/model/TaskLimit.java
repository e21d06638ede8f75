/*
 * Serializable per-task record of popup counts, countdown and deadline times, and flags, changed
 * directly through public fields. status starts at 1 while every other field starts at its Java
 * default of 0, false or null.
 */
package common.support.model;

import java.io.Serializable;

public class TaskLimit implements Serializable {
    public int popCount;//已经弹出的次数
    public int dailyCountLimit;//每天最大弹出次数
    public int remainDailyCountLimit;//每天剩余次数
    public int remainountLimit;//总剩余次数
    public long taskCountTime;//倒计时时间
    public int taskId; //大任务id
    public int modelKey; //小任务id
    public String code; //从接口获取过来的code,作用于本地完成任务的时候需要，激活成功后置空
    public boolean isReceive;//某条任务是否领取过(每日只能领取一次)
    public long endTime; //某个任务截止时间，过了这个时间，本地也认为这个任务已经完成
    public boolean isStart; //激活后启动计时器标志位
    public int status = 1;
}

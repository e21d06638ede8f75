/*
 * Serializable item: int id and coin, plus a countdown end time kept as a String.
 */
package common.support.model;

import java.io.Serializable;

public class VideoMakeMoney implements Serializable {
    public int id; //id  1.大满贯,转一弹烟花
    public int coin; //金币
    public String countDownEndTime; //距离倒计时结束时间
}

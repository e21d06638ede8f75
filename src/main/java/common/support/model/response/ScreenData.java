package common.support.model.response;

import common.support.model.UserTask;

/**
 * Splash screen config. beginTime and endTime are long because 13-digit millisecond values like
 * 1617935868990 exceed the int range.
 */
public class ScreenData {

    /**
     * id : 1
     * title : 开屏
     * image : 100001_xxxxx.png
     * beginTime : 1617935868990
     * endTime : 1628485200000
     * maxShow : 1
     * operateType : 1
     * operateValue : 2
     * operateShow : 1
     * operateCall : 3
     * coinTask : {"id": 1,"taskCode": "TCincreasereading","eventCode":"1","coin": 30,"completeNum": 3,"name": "阅读新闻","jumpUrl": "","dayLimit": 10,"finishNum": 0,"type": 3,"buttonText": "做任务"}
     * type : 1
     * isForNew : 1
     */

    public int id;
    public String title;
    public String image;
    public long beginTime;
    public long endTime;
    public int maxShow;
    public String operateType;
    public String operateValue;
    public int operateShow;
    public String operateCall;
    public UserTask coinTask;
    public int type;
    public int isForNew;

}

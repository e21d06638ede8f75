/*
 * Serializable task record in which isDouble starts null and isRedPackage starts false. toString
 * prints only taskId, eventId, ticket, isGoldDouble and adPositionId.
 */
package common.support.model;

import java.io.Serializable;

public class TaskInfo implements Serializable {
    public int taskId;
    public int eventId;
    public String ticket;
    public boolean isGoldDouble;
    public String isDouble = null;
    public int coinNum;
    public int exchangeNum;
    public boolean isRedPackage = false;
    public int doubleNum;
    public String adPositionId;

    @Override
    public String toString() {
        return "*****taskId:" + taskId + ";eventId:" + eventId + ";ticket:" + ticket + ";isGoldDouble:" + isGoldDouble + ";adPositionId:" + adPositionId + "**********";
    }
}

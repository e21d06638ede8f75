/*
 * Describes a daily task, its progress and its countdown. The status value maps to one of three
 * states: 0 is init, 1 is unclaimed and 2 is complete; any other value matches none of them.
 * getTaskEvent never returns null.
 */
package com.galvono.jm.md.modle;

public class MdTaskBean {
    public int completedTimes;
    public long countdown;
    public String extConfig;
    public int maxTimes;
    public int status;
    public TaskEventBean taskEvent;

    public TaskEventBean getTaskEvent() {
        return taskEvent == null ? new TaskEventBean() : taskEvent;
    }

    public boolean isComplete() {
        return status == 2;
    }

    public boolean isUnclaimed() {
        return status == 1;
    }

    public boolean isInit(){
        return status == 0;
    }
}

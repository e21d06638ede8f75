/*
 * Describes one sign-up day; each int flag reads as true only when it equals 1, so 0 or any other
 * value counts as false. getTaskEvent returns an empty event instead of null.
 */
package com.galvono.jm.md.modle;

public class MdSignUpBean {
    public int isSignUp;
    public int isToday;
    public int isTomorrow;
    public String signUpDate;
    public TaskEventBean taskEvent;

    public boolean isSign() {
        return isSignUp == 1;
    }

    public boolean isToday() {
        return isToday == 1;
    }

    public boolean isTomorrow() {
        return isTomorrow == 1;
    }

    public TaskEventBean getTaskEvent() {
        return taskEvent == null ? new TaskEventBean() : taskEvent;
    }
}

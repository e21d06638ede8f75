/*
 * Plain holder of display text for the countdown states (wait, success, fail, repeat, award) and
 * for the close dialog's title, body and buttons.
 */
package com.qualavel.jm.ad.bean;

public class AdMessageBean {
    public String countdownWaitDes;
    public String countdownSuccessDes;
    public String countdownFailDes;
    public String countdownRepeatDes;
    public String countdownAwardDes;
    public String closeDialogContinueBtnDes;
    public String closeDialogExitDes;
    public String closeDialogDes;
    public String closeDialogTitle;
}

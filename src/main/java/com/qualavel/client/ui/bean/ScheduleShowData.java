package com.qualavel.client.ui.bean;

/**
 * 小人本次要显示的文字，以及它是否是行程提示。
 */
public class ScheduleShowData {
    public String msg;
    public boolean isJourneyPrompt;
}

package com.qualavel.client.ui.bean;

import java.util.List;

/**
 * 爱豆小人的提示数据：行程提示优先，其次是定时提示，最后是不定时提示。
 */
public class SchedulePromptBean {
    public long idolId;
    public int type;
    public String robotImg;
    public String journeyPrompt;
    public List<PromptBean> timedPromptList;
    public List<PromptBean> noTimePromptList;

    /**
     * 一条提示；targetValue 不为空时点击按 targetType 跳转。
     */
    public static class PromptBean {
        public String prompt;
        public int targetType;
        public String targetValue;
    }
}

package com.qualavel.client.ui.bean;

/**
 * 小人根据输入内容给出的提示：有专题 id 时点击进入专题，否则按提示文字搜索表情。
 */
public class PredictPromptBean {
    public String prompt;
    public long subjectId;

    public boolean isSubject() {
        return subjectId > 0;
    }

    public boolean isSearch() {
        return !isSubject() && prompt != null && prompt.length() > 0;
    }
}

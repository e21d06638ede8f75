package com.brinotia.innotechpush.bean;

import java.io.Serializable;

/**
 * 推送消息：custom 为业务自定义的 JSON 负载
 */
public class BrinotiaMessage implements Serializable {
    private String messageId;
    private String title;
    private String content;
    private String custom;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }
}

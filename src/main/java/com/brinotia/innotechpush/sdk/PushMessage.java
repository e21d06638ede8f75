package com.brinotia.innotechpush.sdk;

import java.io.Serializable;

/**
 * 长连接下发的消息，推送进程经广播转给应用进程（extra "PushMessage"）
 * type: SocketCons.NOTIFICATION 通知栏消息，SocketCons.TRANSMIT 透传消息
 */
public class PushMessage implements Serializable {
    private String msg_id;
    private int type;
    private String title;
    private String content;
    private String custom;
    private int appId;
    private boolean offLineMsg;

    public String getMsg_id() {
        return msg_id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustom() {
        return custom;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public boolean isOffLineMsg() {
        return offLineMsg;
    }

    public void setOffLineMsg(boolean offLineMsg) {
        this.offLineMsg = offLineMsg;
    }
}

package com.elvenor.advlib.__remote__.ui.incite;

/**
 * EventBus 上的一条消息：类型与内容（130 应用安装成功，内容为包名；133 加券成功，内容为加券数据）
 */
public class EventMsg {
    public int what;
    public Object obj;

    public EventMsg(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }
}

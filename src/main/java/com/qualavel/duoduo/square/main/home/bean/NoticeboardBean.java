/*
 * A single noticeboard entry with an id, title, body content and online time as text.
 */
package com.qualavel.duoduo.square.main.home.bean;

public class NoticeboardBean {
    public int id;
    public String title;
    public String content;
    public String onlineTime;
}

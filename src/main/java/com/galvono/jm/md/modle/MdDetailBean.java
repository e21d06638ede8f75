/*
 * One account flow record with amount, business number, creation time, description and id.
 */
package com.galvono.jm.md.modle;

public class MdDetailBean {
    public int amount;
    public String bizNo;
    public String createTime;
    public String description;
    public int id;
}

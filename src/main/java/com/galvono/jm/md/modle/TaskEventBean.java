/*
 * Task event with id, code, type, name and amount; its id is what is sent as taskEventId.
 */
package com.galvono.jm.md.modle;

public class TaskEventBean {
    public int amount;
    public String eventName;
    public int id;
    public String taskCode;
    public int taskType;
}

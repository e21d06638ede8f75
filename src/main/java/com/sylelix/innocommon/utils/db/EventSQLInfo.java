/*
 * Holds one row read from the event table: its database id, which DatabaseManager uses to update
 * or delete the row, and its event text. Both can be changed through setters.
 */
package com.sylelix.innocommon.utils.db;

/**
 * class :EventSQLInfo.
 */
public class EventSQLInfo {
    private long id;
    private String envent_text;

    public EventSQLInfo(long id, String envent_text) {
        this.id = id;
        this.envent_text = envent_text;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getEnvent_text() {
        return envent_text;
    }

    public void setEnvent_text(String envent_text) {
        this.envent_text = envent_text;
    }
}

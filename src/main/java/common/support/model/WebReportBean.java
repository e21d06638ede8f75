package common.support.model;

import java.util.HashMap;

/**
 * 网页通过 JS 发来的打点：action 为 show / click / close
 */
public class WebReportBean {
    private String page_no;
    private String event_id;
    private HashMap<String, String> event_data;
    private String action;

    public String getPageNo() {
        return page_no;
    }

    public String getEventId() {
        return event_id;
    }

    public HashMap<String, String> getEventData() {
        return event_data;
    }

    public String getAction() {
        return action;
    }
}

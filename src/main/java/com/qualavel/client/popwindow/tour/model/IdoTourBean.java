/*
 * Plain data holder for one idol's tour: a title, the idol's id, and a list of months, each
 * holding its list of daily entries.
 */
package com.qualavel.client.popwindow.tour.model;

import java.util.List;

public class IdoTourBean {
    public List<JourneyBean> journeyItemList;
    public long idolId;
    public String title;


    /**
     * 单月的行程
     */
    public class JourneyBean {
        public String journeyMonth;
        /**
         * Marks whether this month entry is the current month.
         */
        public boolean currentMonth;//是否为当前月份
        public List<IdoMouthTourBean> journeyDayList;

    }

    /**
     * 一月中的每天
     */
    public class IdoMouthTourBean {
        public String journeyDate;
        public String publicStation;
        public String action;

    }


}
